package com.sylarex.thinkernewview.groupgridview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.AddSaveDevData;

import java.util.List;

/**
 * Cells of the add-device grid (icon and name), grouped by their title; a cell's position is its
 * index in the list.
 */
public class StickyGridHeadersSimpleArrayAdapter extends BaseAdapter {
    private final Context context;
    private final List<AddSaveDevData> items;

    public StickyGridHeadersSimpleArrayAdapter(Context context, List<AddSaveDevData> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The title of the group the item at position belongs to.
     */
    public String getHeaderTitle(int position) {
        return items.get(position).title;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.gridview_choose_item);
        holder.setImageResource(R.id.icon, items.get(position).icon);
        holder.setText(R.id.name, items.get(position).name);
        return holder.getConvertView();
    }
}
