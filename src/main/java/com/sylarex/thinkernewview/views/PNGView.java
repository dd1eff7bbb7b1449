/*
 * Draws an image stretched over the whole view. The image comes from a PNG file path or, failing
 * that, the launcher icon. A held touch tints the image gray. On touch down inside the view the
 * press is marked, it is dropped once the finger jumps more than 40 raw pixels between events, and
 * it is cleared on up. In edit state, a drag that starts on the bottom-right handle resizes the
 * view instead. onMeasure sets the starting size on its first pass and afterwards reports the size
 * built up by touch resizing or refreshSize, while onDraw picks the drawable from the pressed and
 * study flags.
 */
package com.sylarex.thinkernewview.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sylarex.thinkernewview.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class PNGView extends BaseView {

    private Paint mPaint;
    /**
     * isPlayDown selects the gray-tinted drawable in onDraw; it is cleared by touch up, by a raw
     * step over 40 pixels, and by refreshBackground and clearState.
     */
    private boolean isPlayDown, isNotShake;
    /**
     * When false, onTouchEvent consumes every event without changing any state.
     */
    private boolean canClick;
    private Context mContext;

    /**
     * Square of side barSize at the bottom-right corner; a down inside it in edit state arms
     * resizing. It is recomputed whenever touch or the first measure changes the size.
     */
    private Rect moveRectRB = new Rect();
    private float mLastMotionX;//上一次触摸的视图内坐标，用于拖动改变大小
    private float mLastMotionY;
    private float mLastMotionXX;//上一次触摸的屏幕坐标，位移超过40像素则不再视为点击
    private float mLastMotionYY;
    private boolean canMoveRB;//能否移动右下方的控件

    /**
     * Current drawn and measured size, set on the first onMeasure and then changed by drag steps
     * and refreshSize, each time floored at barSize.
     */
    private int viewWidth, viewHeight;
    private int imgW = 0, imgH = 0;
    private int buttonWidth, buttonHeight;
    private int textWidth, textHeight;
    /**
     * When loaded from a file, all three point at one shared BitmapDrawable, so a color filter set
     * through one field shows through all of them.
     */
    private Drawable upDrawable, downDrawable, nostudyDrawable;
    /**
     * True until the first onMeasure has set the starting size and created playRect.
     */
    private boolean isFirst;
    private int buttonDWidth, buttonDHeight;

    /**
     * Whole-view press area; it stays null until the first onMeasure, so touch handling depends on
     * measuring having run.
     */
    private Rect playRect;

    /**
     * Inflation constructor: not clickable, handle size 0 and no image path, so the launcher icon
     * is drawn.
     */
    public PNGView(Context context, AttributeSet attrs) {
        this(context, false, 0, null, null);
    }

    /**
     * A null, empty or missing upPngPath falls back to the launcher icon for all three states;
     * dotSize becomes barSize, the handle side and the minimum size.
     */
    public PNGView(Context context, boolean canClick, int dotSize, String upPngPath, String downPngPath) {
        super(context);
        mContext = context;
        isPlayDown = false;
        isNotShake = false;
        this.canClick = canClick;
        barSize = dotSize;
        if (upPngPath != null && !upPngPath.equals("")) {
            File file = new File(upPngPath);
            if (file.exists()) {
                Log.i("test", upPngPath + " is exist!");
                Bitmap bitmap = getLoacalBitmap(upPngPath);
                BitmapDrawable bd = new BitmapDrawable(bitmap);
                upDrawable = bd;
                nostudyDrawable = bd;
                downDrawable = bd;
            } else {
                upDrawable = context.getResources().getDrawable(R.drawable.ic_launcher);
                nostudyDrawable = context.getResources().getDrawable(R.drawable.ic_launcher);
                downDrawable = context.getResources().getDrawable(R.drawable.ic_launcher);
            }
        } else {
            upDrawable = context.getResources().getDrawable(R.drawable.ic_launcher);
            nostudyDrawable = context.getResources().getDrawable(R.drawable.ic_launcher);
            downDrawable = context.getResources().getDrawable(R.drawable.ic_launcher);
        }
        // The id is the current time in milliseconds, so two views built within the same
        // millisecond get the same id.
        viewId = Long.toString(System.currentTimeMillis());
        isFirst = true;
        canMoveRB = false;
    }

    /**
     * Replaces all three drawables with the image at path; postInvalidate lets this run off the UI
     * thread. A missing file only logs and keeps the current image.
     */
    public void refreshDrawable(String path) {
        File file = new File(path);
        if (file.exists()) {
            Log.i("test", path + " is exist!");
            Bitmap bitmap = getLoacalBitmap(path);
            BitmapDrawable bd = new BitmapDrawable(bitmap);
            upDrawable = bd;
            nostudyDrawable = bd;
            downDrawable = bd;
            postInvalidate();
        } else {
            Log.i("test", "png file is not exit!");
        }
    }

    /**
     * Returns null when the file cannot be opened, and BitmapFactory also yields null for data it
     * cannot decode; callers wrap the result either way.
     */
    public Bitmap getLoacalBitmap(String url) {
        try {
            FileInputStream fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Redraws only when a press was actually showing.
     */
    @Override
    public void refreshBackground() {
        if (isPlayDown) {
            isPlayDown = false;
            invalidate();
        }
    }

    /**
     * Unlike refreshBackground, this clears the press and schedules a redraw unconditionally, from
     * any thread.
     */
    @Override
    public void clearState() {
        isPlayDown = false;
        postInvalidate();
    }

    /**
     * Centers the single-line name horizontally over viewRect, measuring its width with a Paint at
     * the label's text size. Example: left 100, width 200 and text 80 wide gives 100 + (200 - 80)
     * / 2 = 160.
     */
    @Override
    public void refreshFont() {
        if (viewName != null) {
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
            // Type 23 centers the label vertically inside the view; every other type puts its top
            // at viewRect.bottom, just below the image.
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
     * All four edges count as inside, and the coordinates are truncated first, so (10.9, 5) is
     * tested as (10, 5) and lies inside a rect whose right edge is 10.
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
     * Treats width and height as amounts added to the current size rather than as the new size,
     * then floors each at barSize. Example: 200 wide with width -250 and barSize 30 ends at 30.
     */
    @Override
    public void refreshSize(int width, int height) {
        imgW = width;
        imgH = height;
        viewWidth += imgW;
        viewHeight += imgH;
        if (viewWidth <= barSize) {
            viewWidth = barSize;
        }
        if (viewHeight <= barSize) {
            viewHeight = barSize;
        }

        postInvalidate();
    }

    /**
     * Returning true when not clickable consumes the gesture; otherwise every action ends in a
     * redraw and is passed on to the base view.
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
                // Both checks can hold at once, so a down on the handle in edit state arms
                // resizing and also marks a press.
                if(isEditState){
                    if (isInRect(curX, curY, moveRectRB)) {
                        canMoveRB = true;
                    }
                }
                if(isInRect(curX, curY, playRect)){
                    isPlayDown = true;
                    isNotShake = true;
                }
                mLastMotionX = curX;
                mLastMotionY = curY;
                mLastMotionXX = rawX;
                mLastMotionYY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                // The raw anchor is updated on every move, so the 40-pixel test measures the step
                // between consecutive events, not the distance from the down point.
                if (Math.abs(mLastMotionXX - rawX) > 40) {
                    isPlayDown = false;
                    isNotShake = false;
                }
                if (Math.abs(mLastMotionYY - rawY) > 40) {
                    isPlayDown = false;
                    isNotShake = false;
                }
                mLastMotionXX = rawX;
                mLastMotionYY = rawY;
                // Adds the local drag step to the size, floors it at barSize and moves the handle
                // to the new corner. Example: width 200, barSize 30 and a 15-pixel step give width
                // 215 and a handle spanning 185 to 215.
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
                    // The local anchor advances only while resizing, so each step is measured from
                    // the last applied position.
                    mLastMotionX = curX;
                    mLastMotionY = curY;
                }
                break;
            case MotionEvent.ACTION_UP:
                isPlayDown = false;
                isNotShake = false;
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
     * The measure specs are ignored. The first pass starts from defaultWidth and defaultHeight, or
     * from viewRect when its right or bottom is positive, and places the handle and playRect.
     * Later passes report whatever size touch or refreshSize has left.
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
            setMeasuredDimension(viewWidth, viewHeight);
            isFirst = false;
            playRect = new Rect(0, 0, viewWidth, viewHeight);
        } else {
            setMeasuredDimension(viewWidth, viewHeight);
        }
        // playRect is reset on every pass so the press area keeps matching the size after a
        // resize.
        playRect.left = 0;
        playRect.top = 0;
        playRect.right = viewWidth;
        playRect.bottom = viewHeight;
    }

    /**
     * Derives a label position and size from the height band between 31% and 71%. Example:
     * viewHeight 100 gives top 31 and bottom 71; the first value is rint(31.8) + 31 = 63 and the
     * second is rint(30.12) = 30, returned as {63, 30}.
     */
    public int[] calculateFontPosAndSize() {
        int fontTop = (int) Math.rint(viewHeight * 0.31f);
        int fontBottom = (int) Math.rint(viewHeight * 0.71f);
        int fontHeight = (int) Math.rint(0.795 * (fontBottom - fontTop)) + fontTop;
        int fontWidth = (int) Math.rint(0.753 * (fontBottom - fontTop));
        return new int[]{fontHeight, fontWidth};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // In the released state, nostudyDrawable is drawn until isStudy is true, and then
        // upDrawable; both are stretched to the full size.
        if (!isPlayDown) {
            if (!isStudy) {
                nostudyDrawable.setBounds(0, 0, viewWidth, viewHeight);
                // With a file-loaded image all three fields share one drawable, so clearing
                // upDrawable's filter also removes the gray set while pressed.
                upDrawable.clearColorFilter();
                nostudyDrawable.draw(canvas);
            } else {
                upDrawable.setBounds(0, 0, viewWidth, viewHeight);
                upDrawable.clearColorFilter();
                upDrawable.draw(canvas);
            }
        } else {
            downDrawable.setBounds(0, 0, viewWidth, viewHeight);
            // MULTIPLY with gray darkens every pixel, giving the pressed look.
            downDrawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            downDrawable.draw(canvas);
        }
    }
}
