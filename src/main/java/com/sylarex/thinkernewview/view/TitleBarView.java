/*
 * Builds its four children in code in the constructor and places them with RelativeLayout rules.
 * The left button sits at the left edge, the title in the centre, the right button at the right
 * edge and the icon just left of that button. Callers change only text, visibility and click
 * listeners, through the setters.
 */
package com.sylarex.thinkernewview.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar with a left button, a centred title, a right icon and a right button.
 */
public class TitleBarView extends RelativeLayout {
    private final Button btnLeft;
    private final TextView title;
    private final ImageView imgRight;
    private final Button btnRight;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        btnLeft = new Button(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        addView(btnLeft, lp);
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT centres the title on the whole bar, not on the space between the
        // buttons, so a long title can run under them.
        lp.addRule(CENTER_IN_PARENT);
        addView(title, lp);
        btnRight = new Button(context);
        // The right button needs an id so the icon's LEFT_OF rule can refer to it. generateViewId
        // gives an id that cannot clash with the resource ids.
        btnRight.setId(View.generateViewId());
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(btnRight, lp);
        imgRight = new ImageView(context);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(LEFT_OF, btnRight.getId());
        lp.addRule(CENTER_VERTICAL);
        addView(imgRight, lp);
    }

    /**
     * Visibility of the left button, the title, the right icon and the right button.
     */
    public void setCommonTitle(int btnLeftVisibility, int titleVisibility, int imgRightVisibility, int btnRightVisibility) {
        // Each argument goes to one view in parameter order. INVISIBLE keeps that view's space,
        // while GONE gives it up.
        btnLeft.setVisibility(btnLeftVisibility);
        title.setVisibility(titleVisibility);
        imgRight.setVisibility(imgRightVisibility);
        btnRight.setVisibility(btnRightVisibility);
    }

    /**
     * Takes a string resource id, not the text itself.
     */
    public void setTitleText(int resId) {
        title.setText(resId);
    }

    public void setBtnLeftText(int resId) {
        btnLeft.setText(resId);
    }

    public void setBtnRightText(int resId) {
        btnRight.setText(resId);
    }

    /**
     * Replaces any earlier listener on the left button.
     */
    public void setBtnLeftOnclickListener(OnClickListener listener) {
        btnLeft.setOnClickListener(listener);
    }

    public void setBtnRightOnclickListener(OnClickListener listener) {
        btnRight.setOnClickListener(listener);
    }
}
