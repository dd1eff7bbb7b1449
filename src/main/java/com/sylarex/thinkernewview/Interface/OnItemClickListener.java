package com.sylarex.thinkernewview.Interface;

import android.view.View;

/**
 * Taps on the items of a RecyclerView, and taps beside them.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);

    void onOutSideClick();

    void onSectionItemClick(View convertView, int section, int position);
}
