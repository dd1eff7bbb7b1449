// Variant of the drag-sort list view library's DragSortListView for lists placed inside a
// (pull-to-refresh) ScrollView: it takes the full height of its rows instead of scrolling itself.
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;

public class DragSortListView1 extends DragSortListView {

    public DragSortListView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
