/*
 * Binds RouterHostData entries to list rows the same way RouterHostAdapter does, but inflates
 * host_circle_list_item. Each row shows a name and a key, and getItemId is just the position. The
 * list is kept by reference and replaced wholesale through setData.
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

public class RouterHostAdpt extends BaseAdapter {

	Context context;
	List<RouterHostData> listData;

	public RouterHostAdpt(Context context, List<RouterHostData> listData) {
		super();
		this.context = context;
		this.listData = listData;
	}

	/**
	 * Replaces the list reference only; an attached view keeps showing old rows until
	 * notifyDataSetChanged is called on this adapter.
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
		// Both text views are rewritten below on every call, so a reused row never keeps another
		// host's values.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.host_circle_list_item, null);
		}
		TextView txtName = (TextView) convertView.findViewById(R.id.device_name);
		String key = listData.get(position).mac;
		// A host with an empty name is shown as the text_device_thinker resource string.
		if (listData.get(position).name.equals("")) {
			txtName.setText(context.getResources().getString(R.string.text_device_thinker));
		} else
			txtName.setText(listData.get(position).name);

		TextView txtKey = (TextView) convertView.findViewById(R.id.device_key);

		// With mac non-null and empty the key shown comes from the md5 bytes; otherwise mac is
		// displayed directly.
		if (key != null && key.equals("")) {
			txtKey.setText(MD5Generator.bytes2String(listData.get(position).md5));
		} else {
			txtKey.setText(key);
		}

		return convertView;
	}
}
