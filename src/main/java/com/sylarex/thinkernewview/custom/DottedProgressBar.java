/*
 * Lights five dots one at a time, moving on every 300 ms once startProgress is called, until the
 * view leaves the window.
 */
package com.sylarex.thinkernewview.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots in which one dot after the other lights up, to show that the app is waiting.
 */
public class DottedProgressBar extends View {
    private static final int DOTS = 5;
    private static final long STEP = 300;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no dot is lit until the first step.
     */
    private int active = -1;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            active = (active + 1) % DOTS;
            invalidate();
            postDelayed(this, STEP);
        }
    };

    public DottedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startProgress() {
        // Removing a pending step first keeps repeated calls from running two loops at double
        // speed.
        removeCallbacks(step);
        post(step);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot gets a 12 dp size and the wanted width is ten of those; at density 2 that gives
        // 240 by 24 px.
        int size = (int) (12 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * DOTS * 2, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) DOTS;
        // The radius is a third of the smaller of cell width and height; 240 by 24 gives cells of
        // 48 and a radius of 8.
        float radius = Math.min(cell, getHeight()) / 3;
        for (int i = 0; i < DOTS; i++) {
            paint.setColor(i == active ? Color.rgb(0x1E, 0x88, 0xE5) : Color.LTGRAY);
            canvas.drawCircle(cell * i + cell / 2, getHeight() / 2f, radius, paint);
        }
    }
}
