/*
 * Shows list in its order. For each row it finds the first index whose sort letter matches the
 * row's letter, and shows the catalog header only when that index is the row itself. A list sorted
 * by PinyinComparator therefore gets one header per letter. updateListView swaps in another
 * backing list.
 */
package com.sylarex.thinkernewview.sortlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylarex.thinkernewview.R;

import java.util.List;

/**
 * The brand list; the first brand of each letter shows the letter above it.
 */
public class SortAdapter extends BaseAdapter {
    private List<SortModel> list;
    private final Context mContext;

    public SortAdapter(Context context, List<SortModel> list) {
        this.mContext = context;
        // The list is stored by reference, so changes made to it elsewhere show up at the next
        // notify.
        this.list = list;
    }

    /**
     * Shows another list (a filtered one).
     */
    public void updateListView(List<SortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Rows are recycled, and the catalog visibility is set on every call so a reused view
            // does not keep an old header.
            view = LayoutInflater.from(mContext).inflate(R.layout.support_a_sort_item, parent, false);
        }
        SortModel model = list.get(position);
        TextView catalog = (TextView) view.findViewById(R.id.catalog);
        // Example: with letters A, A, B, positions 0 and 2 show headers, and position 1 does not
        // because the first A is at 0.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            catalog.setVisibility(View.VISIBLE);
            catalog.setText(model.getSortLetters());
        } else {
            catalog.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.title)).setText(model.getName());
        return view;
    }

    /**
     * The first position filed under the letter, or -1.
     */
    public int getPositionForSection(int section) {
        // Scans from the start on every call and compares char codes, so a section of 'B' is 66.
        for (int i = 0; i < getCount(); i++) {
            if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    private int getSectionForPosition(int position) {
        // Gives the char code of the first letter, the form getPositionForSection expects.
        return list.get(position).getSortLetters().charAt(0);
    }
}
