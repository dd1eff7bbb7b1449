/*
 * A long press on a draggable item draws its view into a bitmap, hides the item's cell and sets
 * dragging. From then on onTouchEvent handles every event itself and never passes it to GridView.
 * Moves over another draggable cell move the item there through the adapter. dispatchDraw paints
 * the bitmap at the finger. Release or cancel ends the drag and reports where the item started and
 * where it stayed. touchX/touchY are shared by all of these and are refreshed on every event.
 */
package com.sylarex.thinkernewview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sylarex.thinkernewview.adapter.DragGridBaseAdapter;

/**
 * GridView whose items are reordered by long-pressing one and dragging it: the item follows the
 * finger, the adapter moves it live (reorderItems) and hears the final move on release
 * (reorderResult). The last cell (the add cell) is not dragged.
 */
public class DragGridView extends GridView {
    private OnLongClickLisener onLongClickLisener;
    private boolean dragging;
    /**
     * dragStart is the cell where the drag began and dragPosition is the cell the item now
     * occupies. Both are -1 until the first drag.
     */
    private int dragStart = -1;
    private int dragPosition = -1;
    private Bitmap dragBitmap;
    /**
     * touchX/touchY hold the last touch point in the grid's coordinates. offsetX/offsetY hold
     * where the finger sat inside the item when the drag began, so the bitmap keeps that grip.
     */
    private float touchX, touchY, offsetX, offsetY;

    public interface OnLongClickLisener {
        void onLongClick();
    }

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false for a cell that cannot be dragged leaves the long press
                // unconsumed.
                if (!canDrag(position)) {
                    return false;
                }
                startDrag(view, position);
                if (onLongClickLisener != null) {
                    onLongClickLisener.onLongClick();
                }
                return true;
            }
        });
    }

    public void setOnLongClickLisener(OnLongClickLisener listener) {
        this.onLongClickLisener = listener;
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * Drops a running drag where it is and forgets a pending long press, e.g. when the enclosing
     * pull-to-refresh view takes over the touch.
     */
    public void clearLongClick() {
        if (dragging) {
            stopDrag();
        } else {
            // Without a drag, a synthetic cancel makes GridView drop its pending long press and
            // pressed state.
            cancelTouch();
        }
    }

    protected boolean canDrag(int position) {
        // Only a DragGridBaseAdapter allows dragging, and only positions below getItemSize() - 1.
        // For example, with 5 items, positions 0 to 3 can be dragged, while 4 (the add cell)
        // neither moves nor takes a dragged item.
        return getAdapter() instanceof DragGridBaseAdapter
                && position < ((DragGridBaseAdapter) getAdapter()).getItemSize() - 1;
    }

    protected void moveItem(int from, int to) {
        ((DragGridBaseAdapter) getAdapter()).reorderItems(from, to);
    }

    protected void hideItem(int position) {
        ((DragGridBaseAdapter) getAdapter()).setHideItem(position);
    }

    protected void dropped(int start, int end) {
        ((DragGridBaseAdapter) getAdapter()).reorderResult(start, end);
    }

    private void startDrag(View view, int position) {
        // Math.max(1, …) keeps createBitmap from rejecting a width or height of 0 on a view that
        // has not been laid out yet.
        dragBitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(dragBitmap));
        // touchX/touchY still hold the point of the latest touch event, so the offset is the
        // finger's place inside the item.
        offsetX = touchX - view.getLeft();
        offsetY = touchY - view.getTop();
        dragStart = dragPosition = position;
        dragging = true;
        // Keeps parents such as a scrolling or pull-to-refresh view from taking the moves that
        // follow.
        getParent().requestDisallowInterceptTouchEvent(true);
        hideItem(position);
        invalidate();
    }

    private void stopDrag() {
        dragging = false;
        dragBitmap = null;
        hideItem(-1);
        // GridView saw none of the drag's events, so the touch state it kept from the press is
        // cleared here.
        cancelTouch();
        // start and end are equal when the item is dropped back where it began.
        dropped(dragStart, dragPosition);
        invalidate();
    }

    private void cancelTouch() {
        // A synthetic ACTION_CANCEL, sent straight to GridView's handler so that this class's
        // override is bypassed.
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Recorded before the branch so that startDrag, run from the long-press callback, finds
        // the latest point.
        touchX = ev.getX();
        touchY = ev.getY();
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) touchX, (int) touchY);
                // For example, dragging from 2 onto 5 calls reorderItems(2, 5) and then hides cell
                // 5, where the dragged item now sits; later moves continue from 5.
                if (target != INVALID_POSITION && target != dragPosition && canDrag(target)) {
                    moveItem(dragPosition, target);
                    dragPosition = target;
                    hideItem(dragPosition);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
            default:
                break;
        }
        // Every event is consumed during a drag, so the grid neither scrolls nor clicks.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragging && dragBitmap != null) {
            // Drawn after the children so the dragged picture lies above every cell.
            canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, null);
        }
    }
}
