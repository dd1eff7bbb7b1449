// Stand-in for the pull-to-refresh view library: a pull-to-refresh ScrollView. Views declared
// inside it in a layout become the ScrollView's content. A list or grid handed over with
// setListView / setDragGridView is laid out at the full height of its rows, since inside a
// ScrollView it cannot scroll by itself.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {
    private final List<AbsListView> mFullHeightViews = new ArrayList<AbsListView>();

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context, attrs) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
                for (AbsListView v : mFullHeightViews) {
                    fitToRows(v, width);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
    }

    @Override
    protected boolean isReadyForPull() {
        return getRefreshableView().getScrollY() == 0;
    }

    public void setListView(ListView listView) {
        addFullHeight(listView);
    }

    public void setDragGridView(GridView gridView) {
        addFullHeight(gridView);
    }

    private void addFullHeight(AbsListView v) {
        if (v != null && !mFullHeightViews.contains(v)) {
            mFullHeightViews.add(v);
            requestLayout();
        }
    }

    /** Measured with an open height, a list or grid reports the height of all its rows. */
    private static void fitToRows(AbsListView v, int width) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp == null || v.getVisibility() == View.GONE || width <= 0) {
            return;
        }
        v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        lp.height = v.getMeasuredHeight();
    }
}
