package com.sylarex.thinkernewview.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List adapter for one row layout: rows are inflated and recycled through ViewHolder, and each
 * subclass only fills a row from its item in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;
    /**
     * The row view last bound at each position, for callers that update a shown row directly.
     */
    private final Map<Integer, View> mView = new HashMap<Integer, View>();

    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
        convert(holder, getItem(position), position);
        mView.put(position, holder.getConvertView());
        return holder.getConvertView();
    }

    public Context getContext() {
        return mContext;
    }

    /** The row views by position; rows the list has not drawn yet are bound here first. */
    public Map<Integer, View> getmView() {
        for (int i = 0; i < getCount(); i++) {
            if (!mView.containsKey(i)) {
                getView(i, null, null);
            }
        }
        return mView;
    }

    /**
     * Replaces the shown list and redraws.
     */
    public void setmDatas(List<T> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    /**
     * Takes the item out of the list, e.g. when a drag-sort list starts moving it.
     */
    public void remove(T item) {
        mDatas.remove(item);
    }

    /**
     * Puts the item into the list at position, e.g. where a drag-sort list dropped it.
     */
    public void insert(T item, int position) {
        mDatas.add(position, item);
    }

    public abstract void convert(ViewHolder holder, T item, int position);
}
