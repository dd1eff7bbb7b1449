// Stand-in for the draggable grid view library, in the form this project's screens use it: child
// views laid out in a grid of equal cells. A tap on a child reports an item click; a long press
// reports an item long click and, when enabled, lifts the child so it follows the finger; dropping
// it on another cell moves it there and reports the rearrangement. The pager callbacks tell the
// screen about drags, drops and taps on the empty part of the grid.
package com.animoto.android.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.sylarex.thinkernewview.custom.OnViewpagerDragged;
import com.sylarex.thinkernewview.custom.OnViewpagerDraggedUp;
import com.sylarex.thinkernewview.custom.OnViewpagerItemUp;
import com.sylarex.thinkernewview.custom.OnViewpagerUp;

import java.util.List;

public class DraggableGridView extends ViewGroup {
    private final int touchSlop;
    private int cellWidth, cellHeight, columns = 1;
    private boolean longClickEnabled;
    private boolean dragging, moved;
    private int touched = -1, dragged = -1;
    private float downX, downY;
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;
    private OnRearrangeListener rearrangeListener;
    private OnViewpagerDragged draggedListener;
    private OnViewpagerUp upListener;
    private OnViewpagerItemUp itemUpListener;
    private OnViewpagerDraggedUp draggedUpListener;

    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            if (touched < 0 || touched >= getChildCount()) {
                return;
            }
            View child = getChildAt(touched);
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(null, child, touched, touched);
            }
            if (longClickEnabled) {
                dragging = true;
                dragged = touched;
                child.setTranslationZ(8 * getResources().getDisplayMetrics().density);
                getParent().requestDisallowInterceptTouchEvent(true);
                if (draggedListener != null) {
                    draggedListener.ViewpagerDragged();
                }
            }
            touched = -1;
        }
    };

    public DraggableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        itemClickListener = l;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener l) {
        itemLongClickListener = l;
    }

    public void setOnRearrangeListener(OnRearrangeListener l) {
        rearrangeListener = l;
    }

    public void setOnViewpagerDraggedListener(OnViewpagerDragged l) {
        draggedListener = l;
    }

    public void setOnViewpagerUpListener(OnViewpagerUp l) {
        upListener = l;
    }

    public void setOnViewpagerItemUp(OnViewpagerItemUp l) {
        itemUpListener = l;
    }

    public void setOnViewpagerDraggedUPListener(OnViewpagerDraggedUp l) {
        draggedUpListener = l;
    }

    /** true lets a long press lift the pressed child for dragging. */
    public void onLongClickEable(boolean enabled) {
        longClickEnabled = enabled;
    }

    /** Adds the views in front of the last child (the grid keeps its last child last). */
    public void addListView(List<View> views) {
        for (View v : views) {
            addView(v, Math.max(0, getChildCount() - 1));
        }
    }

    /** Ends a drag that is still going and lays the children out in their current order. */
    public void reorderChildren() {
        removeCallbacks(longPress);
        if (dragged >= 0 && dragged < getChildCount()) {
            resetDragged(getChildAt(dragged));
        }
        dragging = false;
        dragged = touched = -1;
        requestLayout();
    }

    public void setDarkBackgrund(int position) {
        if (position >= 0 && position < getChildCount()) {
            getChildAt(position).setForeground(new ColorDrawable(0x66000000));
        }
    }

    public void clearDarkBackground() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setForeground(null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        cellWidth = cellHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            cellWidth = Math.max(cellWidth, child.getMeasuredWidth());
            cellHeight = Math.max(cellHeight, child.getMeasuredHeight());
        }
        int inner = width - getPaddingLeft() - getPaddingRight();
        columns = cellWidth > 0 ? Math.max(1, inner / cellWidth) : 1;
        if (cellWidth > inner && inner > 0) {
            cellWidth = inner;
        }
        int rows = (getChildCount() + columns - 1) / columns;
        int height = rows * cellHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int gap = (getWidth() - getPaddingLeft() - getPaddingRight() - columns * cellWidth) / (columns + 1);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + gap + (i % columns) * (cellWidth + gap)
                    + (cellWidth - child.getMeasuredWidth()) / 2;
            int top = getPaddingTop() + (i / columns) * cellHeight + (cellHeight - child.getMeasuredHeight()) / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    /** The index of the cell under (x, y), or -1 outside the cells. */
    private int cellAt(float x, float y) {
        if (cellWidth <= 0 || cellHeight <= 0) {
            return -1;
        }
        int gap = (getWidth() - getPaddingLeft() - getPaddingRight() - columns * cellWidth) / (columns + 1);
        int col = (int) ((x - getPaddingLeft() - gap / 2f) / (cellWidth + gap));
        int row = (int) ((y - getPaddingTop()) / cellHeight);
        if (x < getPaddingLeft() || y < getPaddingTop() || col < 0 || col >= columns || row < 0) {
            return -1;
        }
        int index = row * columns + col;
        return index < getChildCount() ? index : -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                touched = cellAt(x, y);
                if (touched >= 0) {
                    postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
                    moved = true;
                    if (!dragging) {
                        removeCallbacks(longPress);
                    }
                }
                if (dragging) {
                    View child = getChildAt(dragged);
                    child.setTranslationX(x - downX);
                    child.setTranslationY(y - downY);
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                if (dragging) {
                    drop(cellAt(x, y));
                } else if (touched >= 0 && !moved) {
                    View child = getChildAt(touched);
                    if (itemUpListener != null) {
                        itemUpListener.ViewpagerItemUp();
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(null, child, touched, touched);
                    }
                } else if (touched < 0 && upListener != null) {
                    upListener.ViewpagerUp();
                }
                touched = -1;
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                if (dragging) {
                    drop(-1);
                }
                touched = -1;
                return true;
            default:
                return false;
        }
    }

    private void drop(int target) {
        View child = getChildAt(dragged);
        resetDragged(child);
        int from = dragged;
        dragging = false;
        dragged = -1;
        if (target >= 0 && target != from) {
            removeViewAt(from);
            addView(child, target);
            if (rearrangeListener != null) {
                rearrangeListener.onRearrange(from, target);
            }
        } else {
            target = from;
            if (rearrangeListener != null) {
                rearrangeListener.onRearrange(-1, from);
            }
        }
        if (draggedUpListener != null) {
            draggedUpListener.ViewpagerDraggedUp(target);
        }
    }

    private static void resetDragged(View child) {
        child.setTranslationX(0);
        child.setTranslationY(0);
        child.setTranslationZ(0);
    }
}
