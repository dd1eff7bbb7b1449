package com.sylarex.thinkernewview.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.sylarex.thinkernewview.view.DragGridView;

/**
 * ViewPager whose swiping can be turned off (setScanScroll(false)), so that only setCurrentItem
 * changes the page, and that leaves the touches of a dragging DragGridView to the grid.
 */
public class ViewCommonViewPager extends ViewPager {
    private boolean scanScroll = true;
    private DragGridView dragGridView;

    public ViewCommonViewPager(Context context) {
        super(context);
    }

    public ViewCommonViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    public void setDragGridView(DragGridView dragGridView) {
        this.dragGridView = dragGridView;
    }

    private boolean canSwipe() {
        return scanScroll && (dragGridView == null || !dragGridView.isDragging());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canSwipe() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canSwipe() && super.onTouchEvent(ev);
    }
}
