/*
 * Draws one image button that shows a normal drawable, or a pressed drawable while held, and in
 * edit state lets the user resize it by dragging a square in its bottom-right corner. The
 * constructor picks both drawables from a KeyCtlType. The first onMeasure sets the starting size
 * from defaultWidth/defaultHeight or from viewRect, and creates playRect (the press area) and
 * moveRectRB (the resize handle); later passes reuse viewWidth and viewHeight. onTouchEvent
 * updates isPlayDown and the stored size, then invalidates, and onDraw stretches the matching
 * drawable over viewWidth x viewHeight. The measured size only picks up new values on a later
 * onMeasure, because the resize paths here only invalidate.
 */
package com.sylarex.thinkernewview.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.sylarex.thinkernewview.R;
import com.gl.KeyCtlType;

public class GYRoundShapeButton extends BaseView {

    private Context mContext;
    /**
     * Image drawn while not pressed; set by the constructor's switch on KeyCtlType.
     */
    private Drawable upDrawable;
    /**
     * Image drawn while isPlayDown is true; always set in the same switch case as upDrawable.
     */
    private Drawable downDrawable;
    /**
     * True until the first onMeasure, which then computes the starting size and creates playRect;
     * later measure passes reuse viewWidth and viewHeight.
     */
    private boolean isFirst;
    /**
     * Pressed flag read by onDraw. A down inside playRect sets it. Up, cancel, a move of more than
     * 40 raw pixels, clearState and refreshBackground clear it.
     */
    private boolean isPlayDown;
    /**
     * True only while an edit-state gesture that began inside moveRectRB is still down; resizing
     * in ACTION_MOVE happens only while it is set.
     */
    private boolean canMoveRB;
    private int buttonWidth;
    private int buttonHeight;
    private int buttonDWidth;
    private int buttonDHeight;
    private int textHeight;
    private int textWidth;
    /**
     * Current size used for the measured dimensions, the drawable bounds, playRect and moveRectRB;
     * setDelta, refreshSize and corner drags change it.
     */
    private int viewWidth;
    private int viewHeight;
    private Paint mPaint;
    /**
     * View-local position of the last resize step. It is set on down and after each resize step,
     * so each move adds only the distance since the previous step.
     */
    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * Raw screen position of the previous event. Because it is overwritten on every move, the 40
     * pixel cancel limit applies between consecutive events, not to the total distance from the
     * down point.
     */
    private float mLastMotionXX;
    private float mLastMotionYY;
    /**
     * Press area covering the whole view; created on the first onMeasure and reset to (0, 0,
     * viewWidth, viewHeight) on every measure.
     */
    private Rect playRect;
    /**
     * Square handle of side barSize at the bottom-right corner, in view coordinates; e.g. a
     * 200x120 view with barSize 30 gives (170, 90, 200, 120).
     */
    private Rect moveRectRB = new Rect();
    /**
     * Set and cleared together with isPlayDown in onTouchEvent.
     */
    private boolean isNotShake;
    /**
     * When false, onTouchEvent returns true for every event without changing any state or
     * redrawing.
     */
    private boolean canClick;

    public GYRoundShapeButton(Context context, AttributeSet set) {
        super(context);
    }

    /**
     * Adds the deltas to the stored size. Unlike refreshSize it skips the barSize floor and does
     * not invalidate, so the change shows only when the view is next measured or drawn.
     */
    public void setDelta(int dx, int dy) {
        viewWidth += dx;
        viewHeight += dy;
    }

    /**
     * Drops the pressed look; postInvalidate queues the redraw, so this can be called off the UI
     * thread.
     */
    @Override
    public void clearState() {
        isPlayDown = false;
        postInvalidate();
    }

    /**
     * Redraws only when the button was shown pressed. invalidate, unlike postInvalidate, must be
     * called on the UI thread.
     */
    @Override
    public void refreshBackground() {
        if (isPlayDown) {
            isPlayDown = false;
            invalidate();
        }
    }

    /**
     * Positions nameTextView against viewRect. The label is centred horizontally. When viewType is
     * 23 it is also centred vertically; otherwise its top sits on the rect's bottom edge.
     */
    @Override
    public void refreshFont() {
        if (viewName != null) {
            nameTextView.setText(viewName);
            nameTextView.setSingleLine(true);
            Paint pTemp = new Paint();
            pTemp.setTextSize(nameTextView.getTextSize());
            int heightTemp = nameTextView.getLineHeight();
            // Width is measured with a new Paint that copies only the label's text size, so the
            // label's typeface does not affect the centring.
            int widthTemp = (int) pTemp.measureText(nameTextView.getText().toString());
            int hoT = viewRect.right - viewRect.left;
            // Example: viewRect left 10, right 110 and text width 40 give (100 - 40) / 2 + 10 = 40
            // as the left margin.
            int hi = (int) (viewRect.left + (hoT - widthTemp) / 2.0f);
            int oT = viewRect.bottom - viewRect.top;
            int whT;
            if (viewType == 23) {
                // Example: top 50, bottom 130 and line height 20 give (80 - 20) / 2 + 50 = 80 as
                // the top margin.
                whT = (int) ((oT - heightTemp) / 2.0f + viewRect.top);
            } else {
                whT = viewRect.bottom;
            }
            // Both dimensions stay MATCH_PARENT, so only the two margins place the label's
            // top-left corner.
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rp.leftMargin = hi;
            rp.topMargin = whT;
            nameTextView.setLayoutParams(rp);
        }
        // Redraws even when viewName is null and the label is left unchanged.
        invalidate();
    }

    /**
     * Loads the normal and pressed drawables for the given type. A type with no case leaves both
     * drawables null. The id is the creation time in milliseconds, so two buttons built in the
     * same millisecond get the same id.
     */
    public GYRoundShapeButton(Context context, boolean canclick, int barSize, KeyCtlType type) {
        super(context);

        long t0 = System.currentTimeMillis();

        mContext = context;
        isPlayDown = false;
        isNotShake = false;

        canClick = canclick;

        // barSize is both the side of the resize handle and the smallest width or height that
        // refreshSize and dragging allow.
        this.barSize = barSize;

        Resources myResources = context.getResources();
        // Each case assigns both drawables as a pair, so upDrawable and downDrawable are either
        // both set or both null after the switch.
        switch (type) {
            case CTL_SWITCH:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_switch_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_switch_select);
                break;
            case CTL_AVTV:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_tvav_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_tvav_select);
                break;
            case CTL_EXIT:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_exit_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_exit_select);
                break;
            case CTL_RETURN:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_return_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_return_select);
                break;
            case CTL_VOL_UP:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_addvolume_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_addvolume_select);
                break;
            case CTL_VOL_DOWN:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_reducevolume_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_reducevolume_select);
                break;
            case CTL_CH_UP:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_add_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_add_select);
                break;
            case CTL_CH_DOWN:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_reduction_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_reduction_select);
                break;
            case CTL_MUTE:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_mute_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_mute_select);
                break;
            case CTL_FORWARD:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_fastforward_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_fastforward_select);
                break;
            case CTL_BACKWARD:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_slowlyforward_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_slowlyforward_select);
                break;
            case CTL_NEXT:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_afterbeforesong_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_afterbeforesong_select);
                break;
            case CTL_PRE:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_nextsong_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_nextsong_select);
                break;
            case CTL_PLAY_STOP:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_play_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_play_select);
                break;
            case CTL_REPEAT:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_repeats_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_repeats_select);
                break;
            case CTL_RANDOM:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_randombroadcast_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_randombroadcast_select);
                break;
            case CTL_MOVE_OUT:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_popup_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_popup_select);
                break;
            case CTL_MENU:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_menu_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_menu_select);
                break;
            case CTL_COLLECT:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_collection_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_collection_select);
                break;
            case CTL_SET:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_setting_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_setting_select);
                break;
            case CTL_DEL:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_delete_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_delete_select);
                break;
            case CTL_ROUND_BTN:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_blank_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_blank_select);
                break;
            case CTL_AUTO:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_automaticmode_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_automaticmode_select);
                break;
            case CTL_COOL_WIND:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_coldwind_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_coldwind_select);
                break;
            case CTL_WIND_SPEED:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_windspeed_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_windspeed_select);
                break;
            case CTL_O2:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_oxygenbar_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_oxygenbar_select);
                break;
            case CTL_WIND_DIR:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_directionofwind_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_directionofwind_select);
                break;
            case CTL_TIME:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_time_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_time_select);
                break;
            case CTL_WIND_CLASS:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_windclass_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_windclass_select);
                break;
            case CTL_DRY:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_dehumidification_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_dehumidification_select);
                break;
            case CTL_HEAT:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_heating_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_heating_select);
                break;
            case CTL_COOL:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_refrigeration_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_refrigeration_select);
                break;
            case CTL_WIND:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_windclass_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_windclass_select);
                break;
            case CTL_MODE:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_mode_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_model_select);
                break;
            case CTL_SLEEP:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_sleep_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_sleep_select);
                break;
            case CTL_OUTLET:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_socket_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_socket_select);
                break;
            case CTL_PLUG:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_plug_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_plug_select);
                break;
            case CTL_LIGHT:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_light_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_light_select);
                break;
            case CTL_CURTAIN_OPEN:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_curtainopen_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_curtainopen_select);
                break;
            case CTL_CURTAIN_CLOSE:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_curtainclose_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_curtainclose_select);
                break;
            case CTL_CURTAIN_STOP:
                upDrawable = myResources.getDrawable(R.drawable.ui_icon_curtainstop_normal);
                downDrawable = myResources.getDrawable(R.drawable.ui_icon_curtainstop_select);
                break;
            case CTL_BENTENG_0:
                upDrawable = myResources.getDrawable(R.drawable.binteng_0);
                downDrawable = myResources.getDrawable(R.drawable.binteng_0_sel);
                break;
            case CTL_BENTENG_25:
                upDrawable = myResources.getDrawable(R.drawable.binteng_25);
                downDrawable = myResources.getDrawable(R.drawable.binteng_25_sel);
                break;
            case CTL_BENTENG_50:
                upDrawable = myResources.getDrawable(R.drawable.binteng_50);
                downDrawable = myResources.getDrawable(R.drawable.binteng_50_sel);
                break;
            case CTL_BENTENG_75:
                upDrawable = myResources.getDrawable(R.drawable.binteng_75);
                downDrawable = myResources.getDrawable(R.drawable.binteng_75_sel);
                break;
            case CTL_BENTENG_100:
                upDrawable = myResources.getDrawable(R.drawable.binteng_100);
                downDrawable = myResources.getDrawable(R.drawable.binteng_100_sel);
                break;
            case CTL_BENTENG_OFF:
                upDrawable = myResources.getDrawable(R.drawable.binteng_off);
                downDrawable = myResources.getDrawable(R.drawable.binteng_off_sel);
                break;
            case CTL_BENTENG_ON:
                upDrawable = myResources.getDrawable(R.drawable.binteng_on);
                downDrawable = myResources.getDrawable(R.drawable.binteng_on_sel);
                break;
            case CTL_BENTENG_UP:
                upDrawable = myResources.getDrawable(R.drawable.binteng_up_btn);
                downDrawable = myResources.getDrawable(R.drawable.binteng_up_btn_sel);
                break;
            case CTL_BENTENG_DOWN:
                upDrawable = myResources.getDrawable(R.drawable.binteng_down_btn);
                downDrawable = myResources.getDrawable(R.drawable.binteng_down_btn_sel);
                break;
            case CTL_BENTENG_LEFT:
                upDrawable = myResources.getDrawable(R.drawable.binteng_left_btn);
                downDrawable = myResources.getDrawable(R.drawable.binteng_left_btn_sel);
                break;
            case CTL_BENTENG_RIGHT:
                upDrawable = myResources.getDrawable(R.drawable.binteng_right_btn);
                downDrawable = myResources.getDrawable(R.drawable.binteng_right_btn_sel);
                break;
            case CTL_BENTENG_TURN_UP:
                upDrawable = myResources.getDrawable(R.drawable.binteng_go_up);
                downDrawable = myResources.getDrawable(R.drawable.binteng_go_up_sel);
                break;
            case CTL_BENTENG_TURN_DOWN:
                upDrawable = myResources.getDrawable(R.drawable.binteng_go_down);
                downDrawable = myResources.getDrawable(R.drawable.binteng_go_down_sel);
                break;
            case CTL_BENTENG_TURN_LEFT:
                upDrawable = myResources.getDrawable(R.drawable.binteng_go_left);
                downDrawable = myResources.getDrawable(R.drawable.binteng_go_left_sel);
                break;
            case CTL_BENTENG_TURN_RIGHT:
                upDrawable = myResources.getDrawable(R.drawable.binteng_go_right);
                downDrawable = myResources.getDrawable(R.drawable.binteng_go_right_sel);
                break;
            case CTL_BENTENG_STOP:
                upDrawable = myResources.getDrawable(R.drawable.binteng_stop);
                downDrawable = myResources.getDrawable(R.drawable.binteng_stop_sel);
                break;
            case CTL_BENTENG_LOCK:
                upDrawable = myResources.getDrawable(R.drawable.binteng_lock);
                downDrawable = myResources.getDrawable(R.drawable.binteng_lock_sel);
                break;
            case CTL_BENTENG_UNLOCK:
                upDrawable = myResources.getDrawable(R.drawable.binteng_uclock);
                downDrawable = myResources.getDrawable(R.drawable.binteng_uclock_sel);
                break;
            case CTL_BENTENG_OPEN:
                upDrawable = myResources.getDrawable(R.drawable.binteng_open);
                downDrawable = myResources.getDrawable(R.drawable.binteng_open_sel);
                break;
            case CTL_BENTENG_CLOSE:
                upDrawable = myResources.getDrawable(R.drawable.binteng_close);
                downDrawable = myResources.getDrawable(R.drawable.binteng_close_sel);
                break;
            case CTL_BENTENG_UNKNOW:
                upDrawable = myResources.getDrawable(R.drawable.binteng_unknow);
                downDrawable = myResources.getDrawable(R.drawable.binteng_unknow_sel);
                break;
        }

        viewId = Long.toString(System.currentTimeMillis());
        // Makes the next onMeasure compute the starting size, the handle and playRect.
        isFirst = true;
        canMoveRB = false;
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    public void setVibrate(boolean feelVibrate) {
        // Only stores the flag in BaseView's feelVibrate; no method of this class reads it.
        this.feelVibrate = feelVibrate;
    }

    /**
     * Truncates the point to int, then counts all four edges as inside, unlike Rect.contains,
     * which leaves out right and bottom. E.g. in (0, 0, 200, 120), x 200.5 truncates to 200 and
     * still counts, but x 201 does not.
     */
    public boolean isInRect(float x, float y, Rect r) {
        if ((int) x < r.left || (int) y < r.top
                || r.right < (int) x || r.bottom < (int) y) {
            return false;
        }
        return true;
    }

    /**
     * Last size delta applied, from refreshSize or from the latest resize drag step.
     */
    private int imgW = 0, imgH = 0;

    /**
     * Adds w and h to the current size rather than setting it, then raises each side to at least
     * barSize. E.g. width 50, w -40 and barSize 30 give 10, which is raised to 30. moveRectRB is
     * not moved here.
     */
    @Override
    public void refreshSize(int w, int h) {
        imgW = w;
        imgH = h;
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
     * Handles pressing and, in edit state, corner resizing. Every enabled event ends with
     * postInvalidate, so onDraw reflects the new isPlayDown and size.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canClick) {
            return true;
        }

        float x = event.getX();
        float y = event.getY();
        float xx = event.getRawX();
        float yy = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!isEditState) {
                    new Thread() {
                        @Override
                        public void run() {
                        }
                    }.start();
                }

                // The handle is armed only when the gesture starts inside the corner square during
                // edit state.
                if (isEditState && isInRect(x, y, moveRectRB)) {
                    canMoveRB = true;
                }

                // playRect spans the whole view, so any down inside it shows the pressed image, in
                // edit state too.
                if (isInRect(x, y, playRect)) {
                    isPlayDown = true;
                    isNotShake = true;
                }
                // Both positions are kept: local ones for resize deltas, raw ones for the
                // press-cancel distance.
                mLastMotionX = x;
                mLastMotionY = y;
                mLastMotionXX = xx;
                mLastMotionYY = yy;
                break;
            case MotionEvent.ACTION_MOVE:
                // moving the finger too far cancels the press
                if (Math.abs(mLastMotionXX - xx) > 40) {
                    isPlayDown = false;
                    isNotShake = false;
                }
                if (Math.abs(mLastMotionYY - yy) > 40) {
                    isPlayDown = false;
                    isNotShake = false;
                }
                // Stored on every move, so the next check compares against this event rather than
                // the down point.
                mLastMotionXX = xx;
                mLastMotionYY = yy;
                // Resizes by the local movement since the last step. E.g. last x 150 and current x
                // 165 add 15 to viewWidth. The view's origin stays put, so local positions track
                // the dragged edge.
                if (isEditState && canMoveRB) {
                    imgW = (int) (x - mLastMotionX);
                    imgH = (int) (y - mLastMotionY);

                    viewWidth += imgW;
                    viewHeight += imgH;
                    // Same floor as refreshSize: neither side may drop below barSize.
                    if (viewWidth <= barSize) {
                        viewWidth = barSize;
                    }
                    if (viewHeight <= barSize) {
                        viewHeight = barSize;
                    }

                    // Re-anchors the handle to the new bottom-right corner, so later hit tests
                    // follow the dragged edge.
                    moveRectRB.left = viewWidth - barSize;
                    moveRectRB.top = viewHeight - barSize;
                    moveRectRB.right = moveRectRB.left + barSize;
                    moveRectRB.bottom = moveRectRB.top + barSize;

                    // Updated only after a resize step, so the next step adds just the new
                    // movement.
                    mLastMotionX = x;
                    mLastMotionY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending a gesture always clears the press. canMoveRB needs resetting only in edit
                // state because only that state sets it.
                isPlayDown = false;
                isNotShake = false;
                if (isEditState) {
                    canMoveRB = false;
                }
                break;
        }
        // Passes the event on to the superclass; its result becomes this method's return value.
        postInvalidate();
        return super.onTouchEvent(event);
    }

    /**
     * Calls super but then always reports viewWidth x viewHeight, whatever the parent's measure
     * specs allow.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isFirst) {
            buttonHeight = upDrawable.getMinimumHeight();
            buttonWidth = upDrawable.getMinimumWidth();

            viewWidth = defaultWidth;
            viewHeight = defaultHeight;

            // A viewRect with a positive right or bottom overrides the default size; e.g. (20, 40,
            // 220, 160) gives 200x120.
            if (viewRect.right > 0 || viewRect.bottom > 0) {
                viewWidth = viewRect.right - viewRect.left;
                viewHeight = viewRect.bottom - viewRect.top;
            }

            // Places the handle in the bottom-right corner of the starting size.
            moveRectRB.left = viewWidth - barSize;
            moveRectRB.top = viewHeight - barSize;
            moveRectRB.right = moveRectRB.left + barSize;
            moveRectRB.bottom = moveRectRB.top + barSize;

            buttonDWidth = downDrawable.getMinimumWidth();
            buttonDHeight = downDrawable.getMinimumHeight();
            setMeasuredDimension(viewWidth, viewHeight);
            isFirst = false;
            // playRect is created here; the lines below then reset it on every pass to match the
            // current size.
            playRect = new Rect(0, 0, viewWidth, viewHeight);
        } else {
            setMeasuredDimension(viewWidth, viewHeight);
        }

        playRect.left = 0;
        playRect.top = 0;
        playRect.right = viewWidth;
        playRect.bottom = viewHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Either drawable is stretched to the full stored size, whatever its own minimum width and
        // height.
        if (!isPlayDown) {
            upDrawable.setBounds(0, 0, viewWidth, viewHeight);
            upDrawable.draw(canvas);
        } else {

            downDrawable.setBounds(0, 0, viewWidth, viewHeight);
            downDrawable.draw(canvas);
        }
    }
}
