/*
 * A resizable touch area drawn from two resource drawables. It is fully transparent in normal use
 * and visible only in edit state. Touch follows the same press and resize rules as the image view:
 * a down inside marks a press, and up, cancel or a raw step over 40 pixels clears it. In edit
 * state, a drag from the bottom-right handle changes the size. The first measure pass reports the
 * drawable's own minimum size and later passes the tracked size, while onDraw sets alpha from the
 * edit flag.
 */
package com.sylarex.thinkernewview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sylarex.thinkernewview.R;

public class TransparentButton extends BaseView {

    private Paint mPaint;
    /**
     * Pressed state chosen in onDraw; cleared by up, cancel or a raw step over 40 pixels.
     */
    private boolean isPlayDown;
    private boolean canClick;
    private Context mContext;

    /**
     * Bottom-right square of side barSize that starts a resize when touched in edit state.
     */
    private Rect moveRectRB = new Rect();
    private float mLastMotionX;//上一次触摸的视图内坐标，用于拖动改变大小
    private float mLastMotionY;
    private float mLastMotionXX;//上一次触摸的屏幕坐标，位移超过40像素则不再视为点击
    private float mLastMotionYY;
    private boolean canMoveRB;//能否移动右下方的控件

    /**
     * Tracked size, floored at barSize whenever a resize drag runs.
     */
    private int viewWidth,viewHeight;
    private int imgW = 0, imgH = 0;
    private int buttonWidth, buttonHeight;
    private int textWidth, textHeight;
    private Drawable upDrawable, downDrawable;
    /**
     * True until the first onMeasure sets the starting size and creates playRect.
     */
    private boolean isFirst;
    private int buttonDWidth, buttonDHeight;

    /**
     * Whole-view press area, created by the first onMeasure, which must run before any touch
     * reaches isInRect.
     */
    private Rect playRect;

    /**
     * Inflation constructor: not clickable, with a handle size of 0.
     */
    public TransparentButton(Context context, AttributeSet attrs) {
        this(context, false, 0);
    }

    /**
     * Both states come from resource drawables; dotSize is stored as barSize, the handle side and
     * the resize floor, and the id is the current time in milliseconds.
     */
    public TransparentButton(Context context, boolean canClick, int dotSize) {
        super(context);
        mContext = context;
        isPlayDown = false;
        this.canClick = canClick;
        barSize = dotSize;
        upDrawable = context.getResources().getDrawable(R.drawable.view_button_transparent);
        downDrawable = context.getResources().getDrawable(R.drawable.view_button_transparent_select);
        viewId = Long.toString(System.currentTimeMillis());
        isFirst = true;
        canMoveRB = false;
    }

    /**
     * Places the label as the image view does but in black: centered horizontally over viewRect
     * and, for type 23, vertically inside it, otherwise just below viewRect.bottom. Example: top
     * 50, height 100 and line height 20 give 50 + 40 = 90 for type 23.
     */
    @Override
    public void refreshFont() {
        if (viewName != null) {
            nameTextView.setTextColor(getResources().getColor(R.color.black));
            nameTextView.setText(viewName);
            nameTextView.setSingleLine(true);

            Paint paint = new Paint();
            paint.setTextSize(nameTextView.getTextSize());

            int fontHeight = nameTextView.getLineHeight();
            int fontWidth = (int) paint.measureText(nameTextView.getText().toString());
            int widthOff = viewRect.right - viewRect.left;
            int hidthOff = viewRect.bottom - viewRect.top;

            int left = (int) (viewRect.left + (widthOff - fontWidth) / 2.0f);
            int top;
            if (viewType == 23) {
                top = (int) (viewRect.top + (hidthOff - fontHeight) / 2.0f);
            } else {
                top = viewRect.bottom;
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            nameTextView.setLayoutParams(layoutParams);
        }
        invalidate();
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    public void setVibrate(boolean vibrate) {
        feelVibrate = vibrate;
    }

    /**
     * Edges count as inside, and coordinates are truncated first, so 9.99 is tested as 9.
     */
    public boolean isInRect(float x, float y, Rect rect) {
        int px = (int) x;
        int py = (int) y;
        if (px >= rect.left && py >= rect.top && px <= rect.right && py <= rect.bottom) {
            return true;
        }
        return false;
    }

    /**
     * When not clickable every event is consumed with no effect; otherwise each action ends with a
     * redraw and the base view's handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float curX, curY;
        if (!canClick) {
            return true;
        }
        curX = event.getX();
        curY = event.getY();
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        int iAction = event.getAction();
        switch (iAction) {
            case MotionEvent.ACTION_DOWN:
                if(isEditState){
                    if (isInRect(curX, curY, moveRectRB)) {
                        canMoveRB = true;
                    }
                }
                if(isInRect(curX, curY, playRect)){
                    isPlayDown = true;
                }
                mLastMotionX = curX;
                mLastMotionY = curY;
                mLastMotionXX = rawX;
                mLastMotionYY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                // The raw anchor moves on each move event, so the 40-pixel limit applies to a
                // single step, not to the whole drag.
                if (Math.abs(mLastMotionXX - rawX) > 40) {
                    isPlayDown = false;
                }
                if (Math.abs(mLastMotionYY - rawY) > 40) {
                    isPlayDown = false;
                }
                mLastMotionXX = rawX;
                mLastMotionYY = rawY;
                // The size grows by the local drag step and is floored at barSize. Example: height
                // 120, a -100 step and barSize 30 give 30, and the handle then spans 0 to 30.
                if (isEditState && canMoveRB) {
                    imgW = (int) (curX - mLastMotionX);
                    imgH = (int) (curY - mLastMotionY);
                    viewWidth += imgW;
                    viewHeight += imgH;
                    if (viewWidth <= barSize) {
                        viewWidth = barSize;
                    }
                    if (viewHeight <= barSize) {
                        viewHeight = barSize;
                    }

                    moveRectRB.left = viewWidth - barSize;
                    moveRectRB.top = viewHeight - barSize;
                    moveRectRB.right = moveRectRB.left + barSize;
                    moveRectRB.bottom = moveRectRB.top + barSize;
                    mLastMotionX = curX;
                    mLastMotionY = curY;
                }
                break;
            // Cancel is handled like up, so a gesture taken over by a parent still clears the
            // press and ends resizing.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isPlayDown = false;
                if (isEditState) {
                    canMoveRB = false;
                }
                break;
            default:
                break;

        }
        postInvalidate();
        return super.onTouchEvent(event);
    }

    /**
     * The first pass sets viewWidth and viewHeight from defaultWidth and defaultHeight, or from
     * viewRect when its right or bottom is positive, but reports the up drawable's minimum size.
     * Every later pass reports the tracked size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isFirst) {
            buttonHeight = upDrawable.getMinimumHeight();
            buttonWidth = upDrawable.getMinimumWidth();
            viewWidth = defaultWidth;
            viewHeight = defaultHeight;
            if (viewRect.right > 0 || viewRect.bottom > 0) {
                viewWidth = viewRect.right - viewRect.left;
                viewHeight = viewRect.bottom - viewRect.top;
            }
            moveRectRB.left = viewWidth - barSize;
            moveRectRB.top = viewHeight - barSize;
            moveRectRB.right = moveRectRB.left + barSize;
            moveRectRB.bottom = moveRectRB.top + barSize;

            buttonDWidth = downDrawable.getMinimumWidth();
            buttonDHeight = downDrawable.getMinimumHeight();
            setMeasuredDimension(buttonWidth, buttonHeight);
            isFirst = false;
            playRect = new Rect(0, 0, viewWidth, viewHeight);
        } else {
            setMeasuredDimension(viewWidth, viewHeight);
        }
        // playRect is refreshed each pass so presses cover the current size.
        playRect.left = 0;
        playRect.top = 0;
        playRect.right = viewWidth;
        playRect.bottom = viewHeight;
    }


    /**
     * Released: alpha 255 in edit state and 0 otherwise, since the later check replaces the 200.
     * Pressed: alpha 200 in edit state and 0 otherwise. Either drawable is stretched over the
     * whole view, so outside edit state nothing shows.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isPlayDown) {
            if (isEditState) {
                upDrawable.setAlpha(200);
            } else {
                upDrawable.setAlpha(0);
            }

            if (isEditState) {
                upDrawable.setAlpha(255);
            }
            upDrawable.setBounds(0, 0, viewWidth, viewHeight);
            upDrawable.draw(canvas);
        } else {
            downDrawable.setAlpha(200);
            if (!isEditState){
                downDrawable.setAlpha(0);
            }
            downDrawable.setBounds(0, 0, viewWidth, viewHeight);
            downDrawable.draw(canvas);
        }
    }
}
