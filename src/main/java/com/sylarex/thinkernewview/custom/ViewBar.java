/*
 * Builds a top bar from R.layout.commontopbar. The constructor reads the TopBar styleable
 * attributes and applies them to the left text, right text, right icon and title found in the
 * inflated layout, then adds that layout with fixed 50dp params. Taps on the backRY area go to a
 * LeftListener or, with none set, finish the hosting Activity. Taps on rightRL reach a
 * RightListener only while the right text or icon is visible. The setters change text, icons,
 * visibility and backgrounds on the same child views, so they assume the constructor's attribute
 * branch has run.
 */
package com.sylarex.thinkernewview.custom;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.thinkernewview.R;

/**
 * Top bar that inflates R.layout.commontopbar once and adds it as its only child, 50dp tall and
 * vertically centered.
 */
public class ViewBar extends RelativeLayout {
    private TextView leftTv;
    private ImageView back;
    private TextView rightTv;
    private ImageView rightImg;
    private TextView tilte;
    /**
     * Layout params for the inflated child: full width, with a height of 50dp converted to pixels
     * by dip2px.
     */
    private RelativeLayout.LayoutParams params;
    /**
     * Set through setLeftClick; while it is null, the back area finishes the Activity instead.
     */
    private LeftListener leftListener;
    /**
     * Set through setRightClick; while it is null, right taps do nothing.
     */
    private RightListener rightListener;
    private View view;
    private String leftButtonText;
    private Drawable background;
    private int colorNumber;
    private int leftTextColor;
    private float leftTextSize;
    private Drawable leftTextBg;
    private String leftTextStr;
    private int rightTextColor;
    private Drawable rightTextbg;
    private String rightTextStr;
    private Drawable tiltebg;
    private int tilteColor;
    private String tilteStr;
    private Drawable rightImgbg;
    private boolean rightImgIsvisible;
    private boolean rightTextIsvisible = true;
    private boolean tilteIsvisible = false;
    private float rightTextSize;
    private float tilteSize;

    public ViewBar(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with no parent, so the root's own layout params from the XML are not applied;
        // size and centering come from params when the view is added below.
        view = inflate(context, R.layout.commontopbar, null);
        leftTv = (TextView) view.findViewById(R.id.left_tv);
        rightTv = (TextView) view.findViewById(R.id.right_tv);
        tilte = (TextView) view.findViewById(R.id.title);
        back = (ImageView) view.findViewById(R.id.back);
        rightImg = (ImageView) view.findViewById(R.id.right_icon);
        // Every read from this TypedArray must happen before recycle() below; colorNumber is the
        // fallback color for both side texts.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopBar);
        colorNumber = getResources().getColor(R.color.theme_font_light_black);
        if (a != null) {
            if (a != null) {
                background = a.getDrawable(R.styleable.TopBar_barBackground);
                leftTextColor = a.getColor(R.styleable.TopBar_barLeftTextColor, colorNumber);
                leftTextBg = a.getDrawable(R.styleable.TopBar_barLeftTextBg);
                leftTextStr = a.getString(R.styleable.TopBar_barLeftText);
                // getDimension returns pixels, and -2 is the value kept when the attribute is
                // absent.
                leftTextSize = a.getDimension(R.styleable.TopBar_barLeftTextSize, -2);

                rightTextColor = a.getColor(R.styleable.TopBar_barRightTextColor, colorNumber);
                rightTextbg = a.getDrawable(R.styleable.TopBar_barRightTextBg);
                rightTextStr = a.getString(R.styleable.TopBar_barRightText);
                rightTextIsvisible = a.getBoolean(R.styleable.TopBar_barRightTextIsvisible, true);
                rightTextSize = a.getDimension(R.styleable.TopBar_barRightTextSize, -2);

                tilteColor = a.getColor(R.styleable.TopBar_barTitleColor, getResources().getColor(R.color.theme_font_black));
                tiltebg = a.getDrawable(R.styleable.TopBar_barTitleBg);
                tilteStr = a.getString(R.styleable.TopBar_barTitle);
                tilteIsvisible = a.getBoolean(R.styleable.TopBar_barTitleIsvisible, true);
                tilteSize = a.getDimension(R.styleable.TopBar_barTitleSize, -2);

                rightImgbg = a.getDrawable(R.styleable.TopBar_barRightImg);
                rightImgIsvisible = a.getBoolean(R.styleable.TopBar_barRightImgIsvisible, true);
                // Recycled once all attributes are copied into fields; the TypedArray must not be
                // touched after this.
                a.recycle();

                leftTv.setTextColor(leftTextColor);
                leftTv.setBackgroundDrawable(leftTextBg);
                leftTv.setText(leftTextStr);
                leftTv.setTextSize(leftTextSize);

                rightTv.setText(rightTextStr);
                rightTv.setBackgroundDrawable(rightTextbg);
                rightTv.setTextColor(rightTextColor);
                rightTv.setTextSize(rightTextSize);

                rightImg.setBackgroundDrawable(rightImgbg);

                Log.e("ViewBar", " tilteStr:" + tilteStr);
                tilte.setText(tilteStr);
                tilte.setTextColor(tilteColor);
                tilte.setBackgroundDrawable(tiltebg);
                tilte.setTextSize(tilteSize);

                // The icon is hidden again after the child is added, so this attribute-driven
                // visibility does not survive construction.
                if (rightImgIsvisible) {
                    rightImg.setVisibility(View.VISIBLE);
                } else {
                    rightImg.setVisibility(View.GONE);
                }
                if (rightTextIsvisible) {
                    rightTv.setVisibility(View.VISIBLE);
                } else {
                    rightTv.setVisibility(View.GONE);
                }
                // Even when barRightTextIsvisible is true, an empty right text leaves rightTv
                // GONE, for example when no barRightText attribute is given.
                if (rightTv.getText().toString().equals("") || rightTv.getText().toString() == null) {
                    rightTv.setVisibility(View.GONE);
                }

                // The ViewBar itself always gets theme_bg_white; setParentBg and
                // reSetBackgroundColor change the inflated child instead, which draws over it.
                setBackgroundColor(getResources().getColor(R.color.theme_bg_white));
            }
            boolean rightTvIsvisible = rightTextIsvisible;
            boolean tilteIsvisible = this.tilteIsvisible;
            // 50dp in pixels, e.g. 100 at density 2.0; the -1 in the rule is RelativeLayout.TRUE.
            params = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(context, 50f));
            params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            addView(view, params);
            // With a LeftListener the tap is handed to it; otherwise the context is cast to
            // Activity and finished, so a context that is not an Activity throws
            // ClassCastException on tap.
            view.findViewById(R.id.backRY).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ViewBar.this.leftListener != null) {
                        leftListener.leftClick();
                    } else {
                        ((Activity) context).finish();
                    }
                }
            });
            // Hides the right icon whatever barRightImgIsvisible said; it shows only after
            // setRightImgIsVisible(true).
            rightImg.setVisibility(View.GONE);
            view.findViewById(R.id.rightRL).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap is dropped when the text and icon are both not VISIBLE, and also when
                    // no RightListener is set.
                    if (rightTv.getVisibility() == View.VISIBLE || rightImg.getVisibility() == View.VISIBLE) {
                        if (rightListener != null) {
                            rightListener.rightClick();
                        }
                    }
                }
            });

            // Gives the right text a pressed color: black on DOWN, theme_font_listview_black on
            // MOVE and UP. After the first touch this replaces the color from barRightTextColor.
            view.findViewById(R.id.rightRL).setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            rightTv.setTextColor(getResources().getColor(android.R.color.black));
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            rightTv.setTextColor(getResources().getColor(R.color.theme_font_listview_black));
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            rightTv.setTextColor(getResources().getColor(R.color.theme_font_listview_black));
                            break;
                        }
                    }
                    // Returning false leaves the event unconsumed, so the click listener set above
                    // still receives the tap.
                    return false;
                }
            });
        }
    }

    public void setLiftText(int textId) {
        leftTv.setText(textId);
    }

    public void setRightText(int textId) {
        rightTv.setText(textId);
    }

    public void setRightImgIsVisible(boolean isVisible) {
        if (isVisible) {
            rightImg.setVisibility(View.VISIBLE);
        } else {
            rightImg.setVisibility(View.GONE);
        }
    }

    /**
     * rightTv is returned only when rightImg is INVISIBLE; VISIBLE or GONE, the states the setters
     * use, both return rightImg.
     */
    public View getRightShowingView() {
        if (rightImg.getVisibility() != View.INVISIBLE) {
            return rightImg;
        }
        return rightTv;
    }

    /**
     * Applies to the inflated child, not to the ViewBar, whose own background stays
     * theme_bg_white.
     */
    public void setParentBg(int resId) {
        view.setBackgroundDrawable(getResources().getDrawable(resId));
    }


    public void reSetBackgroundColor(int bgId) {
        view.setBackgroundColor(getResources().getColor(bgId));
    }

    public void setRightImg(int resId) {
        rightImg.setBackgroundResource(resId);
    }

    public ImageView getRightImg() {
        return rightImg;
    }

    public void setRightTextIsVisible(boolean isvisible) {
        if (isvisible) {
            rightTv.setVisibility(View.VISIBLE);
        } else {
            rightTv.setVisibility(View.GONE);
        }
    }

    /**
     * Hides or shows the whole backRY area, so while it is GONE it also takes no back taps.
     */
    public void setLeftIsVisible(boolean isVisible) {
        if (isVisible) {
            view.findViewById(R.id.backRY).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.backRY).setVisibility(View.GONE);
        }
    }

    public void setTitleText(String text) {
        tilte.setText(text);
    }

    /**
     * Takes a string resource id and resolves it before setting the title.
     */
    public void setTitleText(int text) {
        tilte.setText(getResources().getString(text));
    }

    public void setLeftClick(LeftListener listener) {
        this.leftListener = listener;
    }

    public void setRightClick(RightListener listener) {
        this.rightListener = listener;
    }

    public void setLeftImg(int resId) {
        view.findViewById(R.id.back).setBackground(getResources().getDrawable(resId));
    }

    /**
     * Converts dp to pixels, rounding to nearest: 50dp at density 1.5 gives 50*1.5+0.5 = 75.5,
     * which is cast to 75.
     */
    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public interface LeftListener {
        void leftClick();
    }

    public interface RightListener {
        void rightClick();
    }
}
