/*
 * A list adapter with one reusable ImageView row per entry of an array of drawable resource ids.
 */
package com.sylarex.thinkernewview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * List of remote logo icons, one drawable per row.
 */
public class LogoListAdpt extends BaseAdapter {
    private final Context context;
    private final int[] logos;

    public LogoListAdpt(Context context, int[] logos) {
        this.context = context;
        this.logos = logos;
    }

    @Override
    public int getCount() {
        return logos.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the resource id, boxed, not a drawable.
        return logos[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row this adapter makes is an ImageView, so a recycled row can be reused as it is.
        ImageView icon = (ImageView) convertView;
        if (icon == null) {
            icon = new ImageView(context);
            // 56 dp in pixels; at density 2.0 the row is 112 px high.
            int size = (int) (56 * context.getResources().getDisplayMetrics().density);
            icon.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        icon.setImageResource(logos[position]);
        return icon;
    }
}
