/*
 * Feeds a list of RouterHostData to a list view, one row per entry, inflating host_list_item and
 * showing each host's name and key. The adapter holds the caller's list by reference, so edits to
 * that list appear once the view redraws. getItemId returns the position, so an entry's id changes
 * whenever entries move.
 */
package com.sylarex.mythinker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylarex.thinernewview.router.data.RouterHostData;
import com.sylarex.thinkernewview.R;

import java.util.List;

public class RouterHostAdapter extends BaseAdapter {

	Context context;
	List<RouterHostData> listData;

	public RouterHostAdapter(Context context, List<RouterHostData> listData) {
		super();
		this.context = context;
		this.listData = listData;
	}

	/**
	 * Only swaps the reference; nothing here calls notifyDataSetChanged.
	 */
	public void setData(List<RouterHostData> listData) {
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row still carries the previous entry's text, which is why both text views are
		// set on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.host_list_item, null);
		}
		TextView txtName = (TextView) convertView.findViewById(R.id.device_name);
		String key = listData.get(position).mac;
		// An empty name falls back to the text_device_thinker string resource.
		if (listData.get(position).name.equals("")) {
			txtName.setText(context.getResources().getString(R.string.text_device_thinker));
		} else
			txtName.setText(listData.get(position).name);

		TextView txtKey = (TextView) convertView.findViewById(R.id.device_key);

		// Only a non-null, empty mac switches to the text MD5Generator.bytes2String builds from
		// the md5 bytes; any other mac value is shown as it is.
		if (key != null && key.equals("")) {
			txtKey.setText(MD5Generator.bytes2String(listData.get(position).md5));
		} else {
			txtKey.setText(key);
		}

		return convertView;
	}
}
