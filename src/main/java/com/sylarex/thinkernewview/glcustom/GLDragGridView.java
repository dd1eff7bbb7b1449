/*
 * Adds a delete mode to DragGridView. In delete mode the cells can wobble, a short tap goes to the
 * delete-mark listener or the item listener depending on whether it lands on the cell's
 * R.id.right_arrow view, and every cell but the last may be dragged. Drag callbacks from the base
 * class go to a DragGridBaseAdapter, which reorders and hides items. Delete mode must be on before
 * shake() has any effect.
 */
package com.sylarex.thinkernewview.glcustom;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.view.DragGridView;

/**
 * The room grid. In delete mode each room shows its delete mark (R.id.right_arrow), the rooms can
 * shake, and a room is moved by long-pressing and dragging it; the adapter saves each move at
 * once. The last cell (add room) never moves.
 */
public class GLDragGridView extends DragGridView {
    private boolean deleteMode;
    private boolean shaking;
    private OnClickDeleteListener onClickDeleteListener;
    private OnClickDeleteItemListener onClickDeleteItemListener;
    private float downX, downY;
    /**
     * An up event within this distance of the down point on both axes counts as a tap.
     */
    private final int touchSlop;

    public GLDragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Leaving delete mode stops the wobble on the current children. The adapter, if it implements
     * DragGridBaseAdapter, is told the new mode in both directions.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        if (!deleteMode) {
            shaking = false;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).clearAnimation();
            }
        }
        if (getAdapter() instanceof DragGridBaseAdapter) {
            ((DragGridBaseAdapter) getAdapter()).setDeleteItemModel(deleteMode);
        }
    }

    /**
     * Lets the rooms shake until delete mode ends.
     */
    public void shake() {
        // Copies deleteMode, so calling this outside delete mode turns shaking off. requestLayout
        // makes layoutChildren start the animations.
        shaking = deleteMode;
        requestLayout();
    }

    public void setOnClickDeleteListener(OnClickDeleteListener listener) {
        this.onClickDeleteListener = listener;
    }

    public void setOnClickDeleteItemListener(OnClickDeleteItemListener listener) {
        this.onClickDeleteItemListener = listener;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (shaking) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Only children with no running animation get one, so repeated layouts do not
                // restart the wobble. Invisible and gone children are skipped.
                if (child.getAnimation() == null && child.getVisibility() == VISIBLE) {
                    // Rotates between -2 and 2 degrees about the cell centre, 120 ms each way,
                    // reversing until clearAnimation.
                    RotateAnimation rotate = new RotateAnimation(-2, 2, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setDuration(120);
                    rotate.setRepeatMode(Animation.REVERSE);
                    rotate.setRepeatCount(Animation.INFINITE);
                    child.startAnimation(rotate);
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && deleteMode && !isDragging()
                && Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
            // A tap in delete mode: no drag is running and the finger moved less than touchSlop on
            // each axis. The event still reaches the base class below.
            onTap((int) ev.getX(), (int) ev.getY());
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onTap(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return;
        }
        // Only visible cells are children, so the child index is the position minus the first
        // visible position.
        View item = getChildAt(position - getFirstVisiblePosition());
        View mark = item.findViewById(R.id.right_arrow);
        Rect hit = new Rect();
        if (mark != null && mark.getVisibility() == VISIBLE && mark.getGlobalVisibleRect(hit)) {
            int[] grid = new int[2];
            getLocationInWindow(grid);
            // The mark's rect is in global coordinates, so the tap point, local to the grid, is
            // shifted by the grid's window location. For example, a grid at (0,200) and a tap at
            // (50,30) tests (50,230).
            if (hit.contains(grid[0] + x, grid[1] + y)) {
                if (onClickDeleteListener != null) {
                    onClickDeleteListener.onClickDelete(position);
                }
                return;
            }
        }
        if (onClickDeleteItemListener != null) {
            onClickDeleteItemListener.onClickDeleteItem(position);
        }
    }

    @Override
    protected boolean canDrag(int position) {
        // The last cell never drags: with 5 items, positions 0 to 3 can move and position 4
        // cannot.
        return deleteMode && getAdapter() instanceof DragGridBaseAdapter && position < getCount() - 1;
    }

    @Override
    protected void moveItem(int from, int to) {
        ((DragGridBaseAdapter) getAdapter()).reorderItems(from, to);
    }

    @Override
    protected void hideItem(int position) {
        ((DragGridBaseAdapter) getAdapter()).setHideItem(position);
    }

    @Override
    protected void dropped(int start, int end) {
        // every move is saved by the adapter as it happens
    }
}
