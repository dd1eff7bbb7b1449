package com.sylarex.thinkernewview.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The room and remote pager: a ViewCommonViewPager whose swiping the remote screens turn off
 * while a button is dragged or the camera is shown.
 */
public class CustomViewPager extends ViewCommonViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        setScanScroll(canScroll);
    }
}
