/*
 * Shows a list of strings through CommonAdapter, one comm_listview_item_tv row per string, with
 * the string set as the text of its name view.
 */
package com.sylarex.thinkernewview.data;

import android.content.Context;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewHolder;

import java.util.List;

public class IconNameAdapter extends CommonAdapter<String> {

	public IconNameAdapter(Context context, List<String> names) {
		super(context, names, R.layout.comm_listview_item_tv);
	}

	@Override
	public void convert(ViewHolder holder, String name, int position) {
		holder.setText(R.id.name, name);
	}
};
