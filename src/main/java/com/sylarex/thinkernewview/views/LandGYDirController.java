/*
 * Draws a directional keypad and reports which of its five keys is pressed. It is built from a
 * background image, four small arrow icons and a large center key. Every size is a fixed fraction
 * of the current width w and height h, and those sizes are recomputed in onMeasure, refreshSize
 * and during a touch resize. onMeasure also builds the five hit rectangles. onTouchEvent tests a
 * touch point against those rectangles in a fixed order, sets one pressed flag, and stores a state
 * code in viewState and a KeyCtlState value in viewRealState. It also swaps the background for a
 * direction-highlighted image, and onDraw then paints each icon in its normal or pressed form. In
 * edit state, a drag that starts inside the bottom-right square moveRectRB resizes the view.
 */
package com.sylarex.thinkernewview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sylarex.thinkernewview.R;
import com.gl.KeyCtlState;

public class LandGYDirController extends BaseView {

    public final int DIV = 1;
    public Context mContext;

    /**
     * Default background, restored whenever a press ends or is cancelled.
     */
    private Drawable normalDrawable;
    /**
     * Background currently drawn; onTouchEvent points it at normalDrawable or one of the four
     * direction-select images.
     */
    private Drawable mBackGroudDrawable;
    /**
     * 方向键按下图片
     */
    private Drawable upSelectDrawable;
    private Drawable downSelectDrawable;
    private Drawable rightSelectDrawable;
    private Drawable leftSelectDrawable;
    private Drawable playDrawable;
    private Drawable playingDrawable;
    private Drawable pauseDrawable;
    private Drawable downPauseDrawable;
    private Drawable stopDrawable;
    private Drawable downStopDrawable;
    private Drawable forwardDrawable;
    private Drawable downForwardDrawable;
    private Drawable backwardDrawable;
    private Drawable downBackwardDrawable;

    /**
     * Pressed flags, at most one set by a single ACTION_DOWN; onDraw uses them to choose the
     * pressed icon variants, and UP, CANCEL, a large move, clearState and refreshBackground clear
     * them all.
     */
    public boolean isPlayDown;
    public boolean isStopDown;
    public boolean isBackwardDown;
    public boolean isForwardDown;
    public boolean isPauseDown;

    private boolean isFirst;

    private int playWidth;
    private int playHeight;
    public int playingWidth;
    public int playingHeight;
    private int pauseWidth;
    private int pauseHeight;
    private int stopWidth;
    private int stopHeight;
    private int backwardWidth;
    private int backwardHeight;
    private int forwardWidth;
    private int forwardHeight;
    public int downForwardWidth;
    public int downForwardHeight;
    public int downPauseWidth;
    public int downPauseHeight;
    public int downStopWidth;
    public int downStopHeight;
    public int downBackwardWidth;
    public int downBackwardHeight;

    private int mBackGroundWidth;
    private int mBackGroundHeight;

    // 当前的宽度和高度
    private int w;
    private int h;

    /**
     * Drawn sizes derived from w and h; they replace the intrinsic sizes copied in just before
     * them in onMeasure.
     */
    private int playW;
    private int playH;
    private int pauseW;
    private int pauseH;
    private int stopW;
    private int stopH;
    private int backwardW;
    private int backwardH;
    private int forwardW;
    private int forwardH;
    private int backgroundW;
    private int backgroundH;

    /**
     * Last local touch position, used as the base of the per-event resize delta while dragging
     * moveRectRB.
     */
    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * Last raw screen position, used to detect a slide of more than 40 pixels between two events,
     * which cancels a press.
     */
    private float mLastMotionXX;
    private float mLastMotionYY;

    /**
     * Hit area of the center key, rebuilt with the other four rectangles at the end of every
     * onMeasure call.
     */
    private Rect playRect;
    private Rect moveRectRB = new Rect();// 右下缩放的区域

    // 移动时高低变化的像素值
    private int imgW = 0;
    private int imgH = 0;

    /**
     * Set on ACTION_DOWN inside moveRectRB in edit state; while set, ACTION_MOVE resizes the view
     * instead of only tracking.
     */
    private boolean canMoveRB;

    /**
     * Fraction of w (and of h in the next line) given to each arrow icon; at w = 200 an icon is
     * rint(9.2) = 9 pixels.
     */
    final float dirSmallButtonWidthP = 0.046f;
    final float dirSmallButtonHeightP = 0.046f;

    /**
     * Background fraction used by the first measure pass without a viewRect and by touch resizing;
     * at w = 200 it gives rint(106.28) = 106 pixels.
     */
    final float dirCenterBottomP = 0.5314f;
    /**
     * The same fraction sizes both the center icon and playRect; at w = 200 it gives rint(92.36) =
     * 92 pixels.
     */
    final float dirCenterP = 0.4618f;// 中心圆的大小

    /**
     * Hit areas of the four arrow keys, laid out as strips around playRect.
     */
    private Rect pauseRect;
    private Rect stopRect;
    private Rect forwardRect;
    private Rect backwardRect;

    public boolean isUpStudy;
    public boolean isDownStudy;
    public boolean isRightStudy;
    public boolean isLeftStudy;
    public boolean isCenterStudy;

    /**
     * Loads all images through the given context and clears every flag. isFirst is set so the
     * first onMeasure call does the initial sizing. canClick disables all touch handling when
     * false, and barSize is both the side of the resize square and the smallest allowed width or
     * height.
     */
    public LandGYDirController(Context mContext, boolean canClick, int barSize) {
        super(mContext);
        this.mContext = mContext;
        this.isPlayDown = false;
        this.canClick = canClick;
        this.barSize = barSize;
        // The default background is shared with mBackGroudDrawable, so reassigning
        // mBackGroudDrawable later never changes normalDrawable.
        this.normalDrawable = mContext.getResources().getDrawable(R.drawable.ui_icon_tv_center_bg);
        this.mBackGroudDrawable = normalDrawable;
        upSelectDrawable = mContext.getResources().getDrawable(R.drawable.tv_up_select);
        downSelectDrawable = mContext.getResources().getDrawable(R.drawable.tv_down_select);
        rightSelectDrawable = mContext.getResources().getDrawable(R.drawable.tv_right_select);
        leftSelectDrawable = mContext.getResources().getDrawable(R.drawable.tv_left_select);
        playDrawable = mContext.getResources().getDrawable(R.drawable.ui_icon_ok_normal);
        playingDrawable = mContext.getResources().getDrawable(R.drawable.ui_icon_ok_select);
        pauseDrawable = mContext.getResources().getDrawable(R.drawable.ui_icon_up_normal);
        downPauseDrawable = mContext.getResources().getDrawable(R.drawable.ui_icon_up_select);
        stopDrawable = mContext.getResources().getDrawable(R.drawable.ui_icon_down_normal);
        downStopDrawable = mContext.getResources().getDrawable(R.drawable.ui_icon_down_select);
        forwardDrawable = mContext.getResources().getDrawable(R.drawable.ui_icon_right_normal);
        downForwardDrawable = mContext.getResources().getDrawable(R.drawable.ui_icon_right_select);
        backwardDrawable = mContext.getResources().getDrawable(R.drawable.ui_icon_left_normal);
        downBackwardDrawable = mContext.getResources().getDrawable(R.drawable.ui_icon_left_select);

        this.isPlayDown = false;
        this.isStopDown = false;
        this.isBackwardDown = false;
        this.isForwardDown = false;
        this.isPauseDown = false;

        // The view id is the construction time in milliseconds, written as a decimal string.
        this.viewId = Long.toString(System.currentTimeMillis());
        this.isFirst = true;
        this.canMoveRB = false;

        this.isUpStudy = false;
        this.isDownStudy = false;
        this.isRightStudy = false;
        this.isLeftStudy = false;
        this.isCenterStudy = false;
    }

    /**
     * Passes only the context to the superclass; attrs is not read, and none of this class's
     * images, flags or sizes are set here.
     */
    public LandGYDirController(Context context, AttributeSet attrs) {
        super(context);
    }

    /**
     * Places nameTextView relative to viewRect when viewName is set: it is centered horizontally
     * in every case, vertically centered for viewType 23, and otherwise placed with its top at
     * viewRect.bottom. The view is redrawn even when viewName is null.
     */
    public void refreshFont() {
        if (viewName != null) {
            nameTextView.setTextColor(getResources().getColor(R.color.black));
            nameTextView.setText(viewName);
            nameTextView.setSingleLine(true);
            Paint paint = new Paint();
            paint.setTextSize(nameTextView.getTextSize());
            int textHeight = nameTextView.getLineHeight();
            // The width is measured with a fresh Paint given the same text size, so it ignores any
            // typeface set on nameTextView.
            int textWidth = (int) paint.measureText(nameTextView.getText().toString());
            int draw2hLeft = (viewRect.right - viewRect.left);
            // Example: with viewRect.left = 10, viewRect.right = 210 and a text width of 60, the
            // left margin is 10 + (200 - 60) / 2 = 80.
            draw2hLeft = (int) (viewRect.left + (draw2hLeft - textWidth) / 2.0f);
            int draw2HTop = (viewRect.bottom - viewRect.top);
            if (viewType == 23) {
                draw2HTop = (int) ((draw2HTop - textHeight) / 2.0f + viewRect.top);
            } else {
                draw2HTop = viewRect.bottom;
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.leftMargin = draw2hLeft;
            params.topMargin = draw2HTop;
            nameTextView.setLayoutParams(params);
        }

        invalidate();
    }

    /**
     * Unconditionally clears every pressed flag and restores the default background. It uses
     * postInvalidate, so it may be called from a thread other than the UI thread.
     */
    public void clearState() {
        this.isPlayDown = false;
        this.isStopDown = false;
        this.isPauseDown = false;
        this.isBackwardDown = false;
        this.isForwardDown = false;
        mBackGroudDrawable = normalDrawable;
        postInvalidate();
    }

    /**
     * The first call reads intrinsic image sizes, reports the background's intrinsic size as the
     * measured size and sets w and h. Every later call reports w and h as they are now. Each call
     * then rebuilds the five hit rectangles from w, h and playW.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isFirst) {
            mBackGroundHeight = mBackGroudDrawable.getMinimumHeight();
            mBackGroundWidth = mBackGroudDrawable.getMinimumWidth();
            playHeight = playDrawable.getMinimumHeight();
            playWidth = playDrawable.getMinimumWidth();
            playingHeight = playingDrawable.getMinimumHeight();
            playingWidth = playingDrawable.getMinimumWidth();
            stopHeight = stopDrawable.getMinimumHeight();
            stopWidth = stopDrawable.getMinimumWidth();
            pauseHeight = pauseDrawable.getMinimumHeight();
            pauseWidth = pauseDrawable.getMinimumWidth();
            backwardHeight = backwardDrawable.getMinimumHeight();
            backwardWidth = backwardDrawable.getMinimumWidth();
            forwardHeight = forwardDrawable.getMinimumHeight();
            forwardWidth = forwardDrawable.getMinimumWidth();
            downStopHeight = downStopDrawable.getMinimumHeight();
            downStopWidth = downStopDrawable.getMinimumWidth();
            downPauseHeight = downPauseDrawable.getMinimumHeight();
            downPauseWidth = downPauseDrawable.getMinimumWidth();
            downBackwardHeight = downBackwardDrawable.getMinimumHeight();
            downBackwardWidth = downBackwardDrawable.getMinimumWidth();
            downForwardHeight = downForwardDrawable.getMinimumHeight();
            downForwardWidth = downForwardDrawable.getMinimumWidth();

            // Only on this first pass is the measured size the background image's intrinsic size
            // rather than w and h.
            this.setMeasuredDimension(mBackGroundWidth, mBackGroundHeight);
            isFirst = false;

            // Starts from the default size; the branch below overrides it when viewRect already
            // holds a position.
            this.w = defaultWidth;
            this.h = defaultHeight;

            this.playW = playWidth;
            this.playH = playHeight;
            this.pauseW = pauseWidth;
            this.pauseH = pauseHeight;
            this.stopW = stopWidth;
            this.stopH = stopHeight;
            this.forwardW = forwardWidth;
            this.forwardH = forwardHeight;
            this.backwardW = backwardWidth;
            this.backwardH = backwardHeight;
            this.backgroundW = mBackGroundWidth;
            this.backgroundH = mBackGroundHeight;

            this.playW = (int) Math.rint(this.w * dirCenterP);
            this.playH = (int) Math.rint(this.h * dirCenterP);
            this.pauseW = (int) Math.rint(this.w * dirSmallButtonWidthP);
            this.pauseH = (int) Math.rint(this.h * dirSmallButtonHeightP);
            this.stopW = (int) Math.rint(this.w * dirSmallButtonWidthP);
            this.stopH = (int) Math.rint(this.h * dirSmallButtonHeightP);
            this.forwardW = (int) Math.rint(this.w * dirSmallButtonWidthP);
            this.forwardH = (int) Math.rint(this.h * dirSmallButtonHeightP);
            this.backwardW = (int) Math.rint(this.w * dirSmallButtonWidthP);
            this.backwardH = (int) Math.rint(this.h * dirSmallButtonHeightP);
            this.backgroundW = (int) Math.rint(this.w * dirCenterBottomP);
            this.backgroundH = (int) Math.rint(this.h * dirCenterBottomP);

            // The resize square is the barSize by barSize corner at the bottom right; with w = h =
            // 200 and barSize = 30 it spans (170, 170) to (200, 200).
            this.moveRectRB.left = this.w - barSize;
            this.moveRectRB.top = this.h - barSize;
            this.moveRectRB.right = this.moveRectRB.left + barSize;
            this.moveRectRB.bottom = this.moveRectRB.top + barSize;

            // A viewRect with a positive right or bottom takes priority over the default size, and
            // then the background fills the whole view instead of the dirCenterBottomP fraction.
            if (viewRect.right > 0 || viewRect.bottom > 0) {
                this.w = viewRect.right - viewRect.left;
                this.h = viewRect.bottom - viewRect.top;

                this.playW = (int) Math.rint(this.w * dirCenterP);
                this.playH = (int) Math.rint(this.h * dirCenterP);
                this.pauseW = (int) Math.rint(this.w * dirSmallButtonWidthP);
                this.pauseH = (int) Math.rint(this.h * dirSmallButtonHeightP);
                this.stopW = (int) Math.rint(this.w * dirSmallButtonWidthP);
                this.stopH = (int) Math.rint(this.h * dirSmallButtonHeightP);
                this.forwardW = (int) Math.rint(this.w * dirSmallButtonWidthP);
                this.forwardH = (int) Math.rint(this.h * dirSmallButtonHeightP);
                this.backwardW = (int) Math.rint(this.w * dirSmallButtonWidthP);
                this.backwardH = (int) Math.rint(this.h * dirSmallButtonHeightP);
                this.backgroundW = this.w;
                this.backgroundH = this.h;

                this.moveRectRB.left = this.w - barSize;
                this.moveRectRB.top = this.h - barSize;
                this.moveRectRB.right = this.moveRectRB.left + barSize;
                this.moveRectRB.bottom = this.moveRectRB.top + barSize;
            }

        } else {
            this.setMeasuredDimension(this.w, this.h);
        }

        // Worked example for w = h = 200, playW = 92, margin (200 - 92) / 2 = 54: play is (54, 54,
        // 146, 146), stop is (54, 146, 146, 200), pause is (54, 0, 146, 54), forward is (146, 54,
        // 200, 146) and backward is (0, 54, 54, 146).
        playRect = new Rect((this.w - this.playW) / 2, (this.h - this.playH) / 2, ((this.w - this.playW) / 2) + this.playW, ((this.h - this.playH) / 2) + this.playH);
        // The top and bottom strips use the horizontal margin (w - playW) / 2 as their height, so
        // on a non-square view they do not match the left and right strips.
        stopRect = new Rect((this.w - this.playW) / 2, (this.h - ((this.w - this.playW) / 2)), ((this.w - this.playW) / 2) + this.playW, this.h);
        pauseRect = new Rect((this.w - this.playW) / 2, 0, ((this.w - this.playW) / 2) + this.playW, ((this.w - this.playW) / 2));
        forwardRect = new Rect((this.w - ((this.w - this.playW) / 2)), (this.h - this.playH) / 2, this.w, ((this.h + this.playH) / 2));
        backwardRect = new Rect(0, (this.h - this.playH) / 2, ((this.w - this.playW) / 2), ((this.h + this.playH) / 2));
    }

    /**
     * Clears the pressed state and redraws only when some flag is set, so calling it while nothing
     * is pressed does no work; it uses invalidate, which must run on the UI thread.
     */
    public void refreshBackground() {
        if (isPlayDown || isPauseDown || isStopDown || isForwardDown || isBackwardDown) {
            this.isPlayDown = false;
            this.isPauseDown = false;
            this.isStopDown = false;
            this.isForwardDown = false;
            this.isBackwardDown = false;
            mBackGroudDrawable = normalDrawable;
            invalidate();
        }
    }

    /**
     * Truncates the point to int and treats all four edges as inside. A point on a shared edge,
     * such as (54, 54) in the example, matches several rectangles, and the order of tests in
     * onTouchEvent decides which key wins.
     */
    public boolean isInRect(float x2, float y2, Rect rect2) {
        if ((int) x2 < rect2.left || (int) y2 < rect2.top || (int) x2 > rect2.right || (int) y2 > rect2.bottom) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Grows or shrinks w and h by the given deltas, clamps each to at least barSize, and
     * recomputes the icon sizes, with the background filling the whole view. moveRectRB and the
     * hit rectangles are left as they are until the next onMeasure.
     */
    public void refreshSize(int imgW, int imgH) {
        this.imgW = imgW;
        this.imgH = imgH;
        this.w = this.w + this.imgW;
        this.h = this.h + this.imgH;

        // A negative delta can shrink the view; a side at or below barSize snaps to barSize, so
        // the resize square always fits.
        if (this.w <= barSize) {
            this.w = barSize;
        }
        if (this.h <= barSize) {
            this.h = barSize;
        }

        this.playW = (int) Math.rint(this.w * dirCenterP);
        this.playH = (int) Math.rint(this.h * dirCenterP);
        this.pauseW = (int) Math.rint(this.w * dirSmallButtonWidthP);
        this.pauseH = (int) Math.rint(this.h * dirSmallButtonHeightP);
        this.stopW = (int) Math.rint(this.w * dirSmallButtonWidthP);
        this.stopH = (int) Math.rint(this.h * dirSmallButtonHeightP);
        this.forwardW = (int) Math.rint(this.w * dirSmallButtonWidthP);
        this.forwardH = (int) Math.rint(this.h * dirSmallButtonHeightP);
        this.backwardW = (int) Math.rint(this.w * dirSmallButtonWidthP);
        this.backwardH = (int) Math.rint(this.h * dirSmallButtonHeightP);
        this.backgroundW = this.w;
        this.backgroundH = this.h;

        this.postInvalidate();
    }

    /**
     * Consumes every event without effect when canClick is false. Otherwise it updates press,
     * resize and background state, requests a redraw and returns the superclass result.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canClick) {
            return true;
        }

        float x = event.getX();
        float y = event.getY();
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.e("LandGYDirController", "ACTION_DOWN");
                // Resizing can only start in edit state and inside the corner square; the key hit
                // test below still runs for the same press.
                if (isEditState && isInRect(x, y, moveRectRB)) {
                    canMoveRB = true;
                }

                // Tests run in the order play, stop, pause, backward, forward, and the first match
                // wins. A touch outside all five sets no flag and leaves viewState and
                // viewRealState unchanged.
                if (isInRect(x, y, playRect)) {
                    this.isPlayDown = true;
                    viewState = 9;
                    viewRealState = KeyCtlState.CTL_STATE_CENTER;
                    // A center press keeps the plain background; only the four directions swap in
                    // a highlighted one.
                    mBackGroudDrawable = normalDrawable;
                } else if (isInRect(x, y, stopRect)) {
                    this.isStopDown = true;
                    viewState = 7;
                    viewRealState = KeyCtlState.CTL_STATE_DOWN;
                    mBackGroudDrawable = downSelectDrawable;
                } else if (isInRect(x, y, pauseRect)) {
                    this.isPauseDown = true;
                    viewState = 5;
                    viewRealState = KeyCtlState.CTL_STATE_UP;
                    mBackGroudDrawable = upSelectDrawable;
                } else if (isInRect(x, y, backwardRect)) {
                    this.isBackwardDown = true;
                    viewState = 8;
                    viewRealState = KeyCtlState.CTL_STATE_LEFT;
                    mBackGroudDrawable = leftSelectDrawable;
                } else if (isInRect(x, y, forwardRect)) {
                    this.isForwardDown = true;
                    viewState = 6;
                    viewRealState = KeyCtlState.CTL_STATE_RIGHT;
                    mBackGroudDrawable = rightSelectDrawable;
                }
                // Both the local and the raw positions are kept: local for the resize delta, raw
                // for the slide check.
                mLastMotionX = x;
                mLastMotionY = y;
                mLastMotionXX = rawX;
                mLastMotionYY = rawY;
                break;

            case MotionEvent.ACTION_MOVE:
                Log.e("LandGYDirController", "ACTION_MOVE");

                // The distance is measured from the previous event, not from ACTION_DOWN, because
                // the raw base is updated on every move. Down at rawX 100 and moves to 130 and
                // then 175 give steps of 30 and 45, so only the second step clears the press.
                // viewState and viewRealState keep their values.
                if (Math.abs(mLastMotionXX - rawX) > 40) {
                    this.isPlayDown = false;
                    this.isStopDown = false;
                    this.isPauseDown = false;
                    this.isBackwardDown = false;
                    this.isForwardDown = false;
                    mBackGroudDrawable = normalDrawable;
                }
                if (Math.abs(mLastMotionYY - rawY) > 40) {
                    this.isPlayDown = false;
                    this.isStopDown = false;
                    this.isPauseDown = false;
                    this.isBackwardDown = false;
                    this.isForwardDown = false;
                    mBackGroudDrawable = normalDrawable;
                }

                mLastMotionXX = rawX;
                mLastMotionYY = rawY;

                // Each move adds the change in local position to w and h; the base is advanced
                // only inside this branch.
                if (isEditState && canMoveRB) {
                    this.imgW = (int) (x - mLastMotionX);
                    this.imgH = (int) (y - mLastMotionY);
                    this.w = this.w + this.imgW;
                    this.h = this.h + this.imgH;
                    // Clamping to barSize keeps the view at least as large as the resize square.
                    if (this.w <= barSize) {
                        this.w = barSize;
                    }
                    if (this.h <= barSize) {
                        this.h = barSize;
                    }

                    this.playW = (int) Math.rint(this.w * dirCenterP);
                    this.playH = (int) Math.rint(this.h * dirCenterP);
                    this.pauseW = (int) Math.rint(this.w * dirSmallButtonWidthP);
                    this.pauseH = (int) Math.rint(this.h * dirSmallButtonHeightP);
                    this.stopW = (int) Math.rint(this.w * dirSmallButtonWidthP);
                    this.stopH = (int) Math.rint(this.h * dirSmallButtonHeightP);
                    this.forwardW = (int) Math.rint(this.w * dirSmallButtonWidthP);
                    this.forwardH = (int) Math.rint(this.h * dirSmallButtonHeightP);
                    this.backwardW = (int) Math.rint(this.w * dirSmallButtonWidthP);
                    this.backwardH = (int) Math.rint(this.h * dirSmallButtonHeightP);
                    // Unlike refreshSize and the viewRect branch of onMeasure, touch resizing
                    // sizes the background as the dirCenterBottomP fraction of the view.
                    this.backgroundW = (int) Math.rint(this.w * dirCenterBottomP);
                    this.backgroundH = (int) Math.rint(this.h * dirCenterBottomP);

                    // The corner square follows the new bottom-right corner so the drag can
                    // continue; the hit rectangles are rebuilt only in the next onMeasure.
                    this.moveRectRB.left = this.w - barSize;
                    this.moveRectRB.top = this.h - barSize;
                    this.moveRectRB.right = this.moveRectRB.left + barSize;
                    this.moveRectRB.bottom = this.moveRectRB.top + barSize;
                    mLastMotionX = x;
                    mLastMotionY = y;
                    mBackGroudDrawable = normalDrawable;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            // Clears all pressed flags, but leaves viewState and viewRealState as they are.
            // canMoveRB is cleared only in edit state.
            case MotionEvent.ACTION_UP:
                this.isPlayDown = false;
                this.isStopDown = false;
                this.isPauseDown = false;
                this.isBackwardDown = false;
                this.isForwardDown = false;
                if (isEditState) {
                    canMoveRB = false;
                }
                Log.e("LandGYDirController", "ACTION_UP");
                mBackGroudDrawable = normalDrawable;
                break;

            default:
                break;
        }
        // postInvalidate lets every handled action redraw.
        postInvalidate();
        return super.onTouchEvent(event);
    }

    /**
     * Paints the centered background first, then the four arrow icons and the center key on top.
     * Each icon is drawn at the origin with its own bounds and moved into place with translate
     * between save and restore, so no translation carries over to the next icon.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The background is scaled to backgroundW by backgroundH and centered in the w by h area.
        mBackGroudDrawable.setBounds(0, 0, backgroundW, backgroundH);
        canvas.save();
        canvas.translate((this.w - backgroundW) / 2, (this.h - backgroundH) / 2);
        mBackGroudDrawable.draw(canvas);
        canvas.restore();

        if (!isPlayDown && !isStopDown && !isForwardDown && !isBackwardDown) {
            if (!isStudy) {
                canvas.save();
                canvas.translate((this.w - backgroundW) / 2, (this.h - backgroundH) / 2);
                canvas.restore();
            } else {
                canvas.save();
                canvas.translate((this.w - backgroundW) / 2, (this.h - backgroundH) / 2);
                canvas.restore();
            }
        } else {
            if (!isStudy) {
                canvas.save();
                canvas.translate((this.w - backgroundW) / 2, (this.h - backgroundH) / 2);
                canvas.restore();
            } else {
                canvas.save();
                canvas.translate((this.w - backgroundW) / 2, (this.h - backgroundH) / 2);
                canvas.restore();
            }
        }
        // 上下左右键
        // 向上
        if (!isPauseDown) {
            pauseDrawable.setBounds(0, 0, pauseW, pauseH);
            canvas.save();
            // The up icon's vertical offset is w / 10, based on the width; at w = h = 200 with a 9
            // pixel icon it is drawn at (95, 20).
            canvas.translate((this.w - pauseW) / 2, (this.w) / 10);
            pauseDrawable.draw(canvas);
            canvas.restore();
        } else {
            downPauseDrawable.setBounds(0, 0, pauseW, pauseH);
            canvas.save();
            canvas.translate((this.w - pauseW) / 2, (this.w) / 10);
            downPauseDrawable.draw(canvas);
            canvas.restore();
        }
        // 向下
        if (!isStopDown) {
            stopDrawable.setBounds(0, 0, stopW, stopH);
            canvas.save();
            // The down icon mirrors the up icon from the bottom edge; at 200 by 200 it lands at
            // (95, 200 - 9 - 20) = (95, 171).
            canvas.translate((this.w - stopW) / 2, this.h - stopH - (this.w) / 10);
            stopDrawable.draw(canvas);
            canvas.restore();
        } else {
            downStopDrawable.setBounds(0, 0, stopW, stopH);
            canvas.save();
            canvas.translate((this.w - stopW) / 2, this.h - stopH - (this.w) / 10);
            downStopDrawable.draw(canvas);
            canvas.restore();
        }
        // 向左
        if (!isBackwardDown) {
            backwardDrawable.setBounds(0, 0, backwardW, backwardH);
            canvas.save();
            // The left icon sits w / 10 from the left edge and is vertically centered; at 200 by
            // 200 it is at (20, 95).
            canvas.translate((this.w) / 10, (this.h - backwardH) / 2);
            backwardDrawable.draw(canvas);
            canvas.restore();
        } else {
            downBackwardDrawable.setBounds(0, 0, backwardW, backwardH);
            canvas.save();
            canvas.translate((this.w) / 10, (this.h - backwardH) / 2);
            downBackwardDrawable.draw(canvas);
            canvas.restore();
        }
        // 向右
        if (!isForwardDown) {
            forwardDrawable.setBounds(0, 0, forwardW, forwardH);
            canvas.save();
            // The right icon sits w / 10 from the right edge; at 200 by 200 it is at (200 - 9 -
            // 20, 95) = (171, 95).
            canvas.translate(this.w - forwardW - (this.w) / 10, (this.h - forwardH) / 2);
            forwardDrawable.draw(canvas);
            canvas.restore();
        } else {
            downForwardDrawable.setBounds(0, 0, forwardW, forwardH);
            canvas.save();
            canvas.translate(this.w - forwardW - (this.w) / 10, (this.h - forwardH) / 2);
            downForwardDrawable.draw(canvas);
            canvas.restore();
        }
        // 中心键
        if (!isPlayDown) {
            // The center key is drawn last so it covers anything beneath it; at 200 by 200 it is
            // at (54, 54) and matches playRect exactly.
            playDrawable.setBounds(0, 0, playW, playH);
            canvas.save();
            canvas.translate((this.w - playW) / 2, (this.h - playH) / 2);
            playDrawable.draw(canvas);
            canvas.restore();
        } else {
            playingDrawable.setBounds(0, 0, playW, playH);
            canvas.save();
            canvas.translate((this.w - playW) / 2, (this.h - playH) / 2);
            playingDrawable.draw(canvas);
            canvas.restore();
        }
    }

}
