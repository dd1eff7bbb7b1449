/*
 * Draws a pad background with two square buttons, A centred in the left half and B in the right
 * half, each side 0.6 of the view height. A tap that starts and ends inside one button reports 12
 * or 14 (press) or 13 or 15 (release) to the single-click listener, chosen by that button's
 * current down flag, except in edit state. The down flags change only through refreshState or
 * refreshBackground, so whoever receives the code drives the visual toggle. onMeasure fixes the
 * size on its first call and rebuilds the hit rectangles on every pass. In edit state, a drag from
 * the bottom-right barSize square resizes the view.
 */
package com.sylarex.thinkernewview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.events.MySingleClickListener;

public class GYABButton extends BaseView {
    private Paint mPaint;

    public Context mContext;
    private Drawable bButtonDrawable;
    private Drawable downbButtonDrawable;
    private Rect bButtonRect;
    private Drawable aButtonDrawable;
    private Drawable downaButtonDrawable;
    private Rect aButtonRect;
    //控件宽高
    private int w;
    private int h;
    /**
     * 图片宽高
     */
    private int buttonWidth;
    private int buttonHeight;
    public int buttonDWidth;
    public int buttonDHeight;
    private int bButtonWidth;
    private int bButtonHeight;
    private int aButtonWidth;
    private int aButtonHeight;

    /**
     * All three load the same pad image, so the background looks the same whichever one onDraw
     * picks.
     */
    public Drawable upDrawable, nostudyDrawable, downDrawable;
    /**
     * Down flags that onDraw reads; touches never set them, only refreshState and
     * refreshBackground do.
     */
    private boolean isbButtonDown;
    private boolean isaButtonDown;
    /**
     * True while the current gesture began inside the A or B hit rectangle; an up event reports
     * only if it also ends inside that same rectangle.
     */
    private boolean isaOnView;
    private boolean isbOnView;
    private boolean isPlayDown;
    /**
     * Makes onMeasure take its initial size only once; later passes keep w and h.
     */
    private boolean isFirst;
    /**
     * Hides BaseView.canClick; setCanClick and onTouchEvent use only this field.
     */
    private boolean canClick;
    private int bButtonW;
    private int bButtonH;
    private int aButtonW;
    private int aButtonH;
    private int imgW = 0;
    private int imgH = 0;

    private int textWidth;
    public int textHeight;

    public MySingleClickListener singleClickListener;
    private Rect playRect;
    /**
     * Set when an edit-state press lands in moveRectRB; while it is true, move events resize the
     * view.
     */
    private boolean canMoveRB;
    /**
     * Bottom-right barSize square that acts as the resize handle.
     */
    private Rect moveRectRB = new Rect();
    /**
     * Last local touch point, used as the origin of each resize step.
     */
    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * Last raw screen point.
     */
    private float mLastMotionXX;
    private float mLastMotionYY;

    /**
     * Button side as a fraction of the view height.
     */
    private float buttonP = 0.6f;

    public GYABButton(Context context, AttributeSet a) {
        super(context);
    }

    public GYABButton(Context context, boolean canClick, int barSize) {
        super(context);
        this.mContext = context;
        isPlayDown = false;
        isaButtonDown = false;
        isaOnView = false;
        isbButtonDown = false;
        isbOnView = false;
        isaOnView = false;
        isbOnView = false;
        this.canClick = canClick;
        this.barSize = barSize;
        aButtonDrawable = context.getResources().getDrawable(R.drawable.gy_a_normal);
        downaButtonDrawable = context.getResources().getDrawable(R.drawable.gy_a_select);
        bButtonDrawable = context.getResources().getDrawable(R.drawable.gy_b_normal);
        downbButtonDrawable = context.getResources().getDrawable(R.drawable.gy_b_select);

        upDrawable = context.getResources().getDrawable(R.drawable.gl_abc_pad_normal);
        nostudyDrawable = context.getResources().getDrawable(R.drawable.gl_abc_pad_normal);
        downDrawable = context.getResources().getDrawable(R.drawable.gl_abc_pad_normal);
        viewId = Long.toString(System.currentTimeMillis());
        isFirst = true;
        canMoveRB = false;
    }

    public void setSingleClickListener(MySingleClickListener listener) {
        this.singleClickListener = listener;
    }

    @Override
    public void refreshState(int viewState) {
        // 12 and 13 press and release A, 14 and 15 press and release B; any other value only
        // repaints.
        if (viewState == 12) {
            isaButtonDown = true;
        } else if (viewState == 13) {
            isaButtonDown = false;
        }
        if (viewState == 14) {
            isbButtonDown = true;
        } else if (viewState == 15) {
            isbButtonDown = false;
        }
        postInvalidate();
    }

    /**
     * 根据显示设置重绘标题
     */
    @Override
    public void refreshFont() {
        if (viewName != null) {
            nameTextView.setTextColor(getResources().getColor(R.color.black));
            nameTextView.setText(viewName);
            nameTextView.setSingleLine(true);
            Paint f = new Paint();
            f.setTextSize(nameTextView.getTextSize());
            int fh = nameTextView.getLineHeight();
            float fw = f.measureText(nameTextView.getText().toString());
            int tw = (int) fw;
            int vw = viewRect.right - viewRect.left;
            // Centres the label on viewRect: left 100, width 200 and text width 60 give x 170.
            // Type 23 also centres it vertically; every other type places its top at the bottom
            // edge.
            int x = (int) (viewRect.left + (vw - tw) / 2.0f);
            int vh = viewRect.bottom - viewRect.top;
            int y = viewType == 23 ? (int) ((vh - fh) / 2.0f + viewRect.top) : viewRect.bottom;

            // The margins only take effect when nameTextView's parent is a RelativeLayout.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);

            lp.leftMargin = x;
            lp.topMargin = y;
            nameTextView.setLayoutParams(lp);

        }

        invalidate();
    }

    @Override
    public void refreshBackground() {
        // After a release code has been stored, this clears the matching down flag and repaints
        // only if the flag was still set.
        if (viewState == 13) {

            if (isaButtonDown) {
                isaButtonDown = false;
                this.invalidate();
            }
        }

        if (viewState == 15) {

            if (isbButtonDown) {
                isbButtonDown = false;
                this.invalidate();
            }
        }

    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;

    }

    public void setVibrate(boolean feelVibrate) {
        this.feelVibrate = feelVibrate;

    }

    public boolean isInRect(float x, float y, Rect r) {
        int _x = (int) x;
        int _y = (int) y;
        // Points on any edge count as inside.
        return _x >= r.left && _y >= r.top && _x <= r.right && _y <= r.bottom;
    }


    @Override
    public void refreshSize(int w, int h) {
        // The arguments are deltas added to the current size, not a new size. Each side is then
        // held to at least barSize, so w 200 with -180 becomes 60 when barSize is 60.
        this.imgW = w;
        this.imgH = h;
        this.w += imgW;
        this.h += imgH;
        if (this.w <= barSize) {
            this.w = barSize;
        }
        if (this.h <= barSize) {
            this.h = barSize;
        }
        postInvalidate();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view still returns true, so it consumes every event without reacting.
        if (!canClick) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        int action = event.getAction();
        float moveX = 0;
        float moveY = 0;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The resize handle is armed only in edit state.
                if (isEditState && isInRect(x, y, moveRectRB)) {
                    canMoveRB = true;
                }

                if (isInRect(x, y, aButtonRect)) {
                    isaOnView = true;
                }
                if (isInRect(x, y, bButtonRect)) {
                    isbOnView = true;
                }

                mLastMotionX = x;
                mLastMotionY = y;
                mLastMotionXX = rawX;
                mLastMotionYY = rawY;

                break;
            case MotionEvent.ACTION_UP:
                // The code sent depends on the current down flag: an up A sends 12 and a down A
                // sends 13. In edit state viewState still changes, but the listener is not called.
                if (isInRect(x, y, aButtonRect) && isaOnView) {
                    if (!isaButtonDown) {
                        viewState = 12;
                        if (singleClickListener != null && !isEditState) {
                            singleClickListener.mySingleClick(this, viewState, 0);
                        }
                    } else {
                        viewState = 13;
                        if (singleClickListener != null && !isEditState) {
                            singleClickListener.mySingleClick(this, viewState, 0);
                        }
                    }
                }
                if (isInRect(x, y, bButtonRect) && isbOnView) {
                    if (!isbButtonDown) {
                        viewState = 14;
                        if (singleClickListener != null && !isEditState) {
                            singleClickListener.mySingleClick(this, viewState, 0);
                        }
                    } else {
                        viewState = 15;
                        if (singleClickListener != null && !isEditState) {
                            singleClickListener.mySingleClick(this, viewState, 0);
                        }
                    }
                }
                // Reset so the next gesture starts unarmed.
                isaOnView = false;
                isbOnView = false;

                if (isEditState) {
                    canMoveRB = false;
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                isaOnView = false;
                isbOnView = false;
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = rawX - mLastMotionXX;
                moveY = rawY - mLastMotionYY;
                if (Math.abs(moveX) > 0 || Math.abs(moveY) > 0) {
                }

                mLastMotionXX = rawX;
                mLastMotionYY = rawY;

                // The size grows by the finger's local movement since the last step. Because x and
                // y are relative to the view's top-left, the corner follows the finger: w 200
                // dragged 30px right becomes 230, and the handle moves to 170..230 with barSize
                // 60.
                if (isEditState && canMoveRB) {
                    this.imgW = (int) (x - mLastMotionX);
                    this.imgH = (int) (y - mLastMotionY);
                    this.w += imgW;
                    this.h += imgH;
                    if (this.w <= barSize) {
                        this.w = barSize;
                    }
                    if (this.h <= barSize) {
                        this.h = barSize;
                    }
                    // Button sides track the new height, so h 230 gives 138.
                    this.aButtonW = (int) Math.rint(this.h * buttonP);
                    this.aButtonH = (int) Math.rint(this.h * buttonP);
                    this.bButtonW = (int) Math.rint(this.h * buttonP);
                    this.bButtonH = (int) Math.rint(this.h * buttonP);
                    this.moveRectRB.left = this.w - barSize;
                    this.moveRectRB.top = this.h - barSize;
                    this.moveRectRB.right = this.moveRectRB.left + barSize;
                    this.moveRectRB.bottom = this.moveRectRB.top + barSize;
                    mLastMotionX = x;
                    mLastMotionY = y;
                }

                break;
        }

        postInvalidate();


        // After ACTION_DOWN, the superclass result decides whether this view keeps receiving the
        // rest of the gesture.
        return super.onTouchEvent(event);
    }


    /**
     * 测量控件的宽高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The measure specs are ignored: the size set below always replaces the result of the
        // super call.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isFirst) {
            buttonHeight = upDrawable.getMinimumHeight();
            buttonWidth = upDrawable.getMinimumWidth();
            // Defaults to 200x200 unless viewRect has a right or bottom above zero, in which case
            // viewRect's size wins.
            w = defaultWidth;
            h = defaultHeight;


            aButtonHeight = aButtonDrawable.getMinimumHeight();
            aButtonWidth = aButtonDrawable.getMinimumWidth();

            bButtonHeight = bButtonDrawable.getMinimumHeight();
            bButtonWidth = bButtonDrawable.getMinimumWidth();

            aButtonW = aButtonWidth;
            aButtonH = aButtonHeight;

            bButtonW = bButtonWidth;
            bButtonH = bButtonHeight;

            // Side = rint(h * 0.6), so h 200 gives 120.
            aButtonW = (int) Math.rint(this.h * buttonP);
            aButtonH = (int) Math.rint(this.h * buttonP);
            bButtonW = (int) Math.rint(this.h * buttonP);
            bButtonH = (int) Math.rint(this.h * buttonP);


            if (viewRect.right > 0 || viewRect.bottom > 0) {
                this.w = viewRect.right - viewRect.left;
                this.h = viewRect.bottom - viewRect.top;
                this.aButtonW = (int) Math.rint(this.h * buttonP);
                this.aButtonH = (int) Math.rint(this.h * buttonP);
                this.bButtonW = (int) Math.rint(this.h * buttonP);
                this.bButtonH = (int) Math.rint(this.h * buttonP);
            }

            // Handle square at the bottom-right; with 200x200 and barSize 60 it is
            // (140,140)-(200,200).
            this.moveRectRB.left = this.w - barSize;
            this.moveRectRB.top = this.h - barSize;
            this.moveRectRB.right = this.moveRectRB.left + barSize;
            this.moveRectRB.bottom = this.h - barSize + barSize;


            buttonDWidth = downDrawable.getMinimumWidth();
            buttonDHeight = downDrawable.getMinimumHeight();
            setMeasuredDimension(w, h);
            isFirst = false;
            playRect = new Rect(0, 0, w, h);
        } else {
            setMeasuredDimension(w, h);
        }
        // playRect is refreshed on every pass, so it follows size changes made by dragging or by
        // refreshSize.
        playRect.left = 0;
        playRect.top = 0;
        playRect.right = w;
        playRect.bottom = h;


        // A's hit box is centred in the left half: w 300, h 200 and side 120 give
        // (15,40)-(135,160).
        aButtonRect = new Rect((playRect.right / 2 - aButtonW) / 2,
                (int) Math.rint(((playRect.bottom - aButtonH) / 2.0f)),
                (w / 2 - aButtonW) / 2 + aButtonW,
                (int) Math.rint(((h - aButtonH) / 2.0f + aButtonH)));   //left top right bottom

        // B's hit box is centred in the right half, here (165,40)-(285,160). Its vertical position
        // reuses aButtonH, which equals bButtonH because both come from the same formula.
        bButtonRect = new Rect((w - w / 2 - bButtonW) / 2 + w / 2,
                (int) Math.rint(((h - aButtonH) / 2.0f)),
                (w - w / 2 - bButtonW) / 2 + w / 2 + bButtonW,
                (int) Math.rint(((h - aButtonH) / 2.0f + bButtonH)));   //left top right bottom

    }


    /**
     * 计算字体的大小的间距，以适应不同的按钮类型
     *
     * @return
     */
    public int[] calculateFontPosAndSize() {
        // Works from the current height. The first value is 71% of h plus 79.5% of the band
        // between 71% and 91% of h; the second is 75.3% of that band, with each step rounded. h
        // 200 gives method 142, band 40 and result [174, 30].
        int height = h;
        int method = (int) Math.rint((height * 0.71f));

        double methods = (int) Math.rint((height * 0.91f)) - method;

        method += (int) Math.rint(0.795 * methods);

        return new int[]{method, (int) Math.rint(methods * 0.753)};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // isPlayDown picks the pressed background; otherwise isStudy picks between nostudyDrawable
        // and upDrawable.
        if (!isPlayDown) {
            if (!isStudy) {
                nostudyDrawable.setBounds(0, 0, w, h);
                nostudyDrawable.draw(canvas);
            } else {
                upDrawable.setBounds(0, 0, w, h);
                upDrawable.draw(canvas);
            }

        } else {
            downDrawable.setBounds(0, 0, w, h);
            downDrawable.draw(canvas);
        }

        // Side lengths are recomputed from h on every draw, so they match the latest size even
        // when no measure pass has run.
        aButtonW = (int) Math.rint(this.h * buttonP);
        aButtonH = (int) Math.rint(this.h * buttonP);
        bButtonW = (int) Math.rint(this.h * buttonP);
        bButtonH = (int) Math.rint(this.h * buttonP);

        if (!isaButtonDown) {
            aButtonDrawable.setBounds(0, 0, aButtonW, aButtonH);
            canvas.save();
            // The translation mirrors the hit-box maths in onMeasure, but keeps the vertical
            // offset as a float instead of rounding it.
            canvas.translate((w / 2 - aButtonW) / 2, (h - aButtonH) / 2.0f);
            aButtonDrawable.draw(canvas);
            canvas.restore();
        } else {
            downaButtonDrawable.setBounds(0, 0, aButtonW, aButtonH);
            canvas.save();
            canvas.translate((w / 2 - aButtonW) / 2, (h - aButtonH) / 2.0f);
            downaButtonDrawable.draw(canvas);
            canvas.restore();
        }

        if (!isbButtonDown) {
            bButtonDrawable.setBounds(0, 0, bButtonW, bButtonH);
            canvas.save();
            canvas.translate((w - w / 2 - bButtonW) / 2 + w / 2, (h - aButtonH) / 2.0f);
            bButtonDrawable.draw(canvas);
            canvas.restore();
        } else {
            downbButtonDrawable.setBounds(0, 0, bButtonW, bButtonH);
            canvas.save();
            canvas.translate((w - w / 2 - bButtonW) / 2 + w / 2, (h - aButtonH) / 2.0f);

            downbButtonDrawable.draw(canvas);
            canvas.restore();
        }


    }


}
