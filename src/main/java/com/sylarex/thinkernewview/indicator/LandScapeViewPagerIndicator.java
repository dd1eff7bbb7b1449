package com.sylarex.thinkernewview.indicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The room tab strip of the landscape screens.
 */
public class LandScapeViewPagerIndicator extends TangleViewPagerIndicator {

    public LandScapeViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
