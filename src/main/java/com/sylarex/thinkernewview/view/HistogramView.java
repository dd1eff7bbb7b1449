/*
 * Draws a bar chart: ten horizontal guide lines, an X axis, one label per entry under it, and for
 * each value a column bitmap stretched to the value's height with the value divided by 100 printed
 * above it. setData stores the values, labels and scale, then start runs a two-second animation
 * that writes into the same value array the drawing reads. With flag 2 each value grows from zero
 * to its target; otherwise the targets appear at once. Each animation step invalidates, so onDraw
 * reruns with the current values while maxValue stays as setData set it.
 */
package com.sylarex.thinkernewview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.sylarex.thinkernewview.R;

/**
 * 直方图
 *
 */

public class HistogramView extends View {

    /**
     * Column labels; while this is null or empty, onDraw draws only the guide lines and the axis.
     */
    private String[] xWeeks;
    /**
     * Values onDraw turns into column heights; the animation overwrites them in place.
     */
    private int[] aniProgress;
    /**
     * Target values for the animation. setData replaces them with a copy of the caller's data, and
     * the animation copies them into aniProgress by index.
     */
    private int[] progress = new int[]{2000, 5000, 6000, 8000, 500, 6000, 9000};

    private int[] text;
    private final int TRUE = 1;
    private Paint xLinePaint;// Ox轴 Paint
    private Paint hLinePaint;// Oy轴Paint
    private Paint titlePaint;// 文字TitlePaint
    private Paint paint;
    private HistogramAnimation ani;
    /**
     * Chosen by start; only 2 makes the animation scale the values up from zero.
     */
    private int flag;
    private int type = TRUE;
    /**
     * Column image, stretched into each bar's rectangle.
     */
    private Bitmap bitmap;
    private int titleTextSize=10;


    public HistogramView(Context context) {
        super(context);
        init();
    }

    public HistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ani = new HistogramAnimation();
        ani.setDuration(2000);
        xLinePaint = new Paint();
        hLinePaint = new Paint();
        titlePaint = new Paint();
        paint = new Paint();
        xLinePaint.setColor(0xFFFFFFFF);
        hLinePaint.setColor(0xFFFFFFFF);
        titlePaint.setColor(0xFFFFFFFF);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.column);
    }

    public void start(int flag) {
        this.flag = flag;
        startAnimation(ani);
    }

    /**
     * Keeps the caller's array itself and a copy of it in progress. The animation later overwrites
     * its entries with values from progress.
     */
    public void setData(int[] aniProgress, String[] xWeeks, int type) {
        this.xWeeks = xWeeks;
        this.aniProgress = aniProgress;
        this.progress = aniProgress.clone();
        this.type = type;
        // The scale is ten times the largest value, so a column holding the largest value is one
        // tenth of chartH tall. With values {2000, 8000}, maxValue is 80000 and the 8000 column
        // covers 0.1 of the chart height. If the largest value is zero, the scale falls back to
        // 10000.
        maxValue = getMaxValue(aniProgress) * 10.0F;//获取最大值
        if (maxValue == 0) {
            maxValue = 10000;
        }
        postInvalidate();
    }


    /**
     * Scale used before setData runs; setData replaces it.
     */
    private float maxValue = 100;





    /**
     * Needs at least one element because it starts from data[0]; an empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    private int getMaxValue(int[] data) {
        int max = data[0];
        for (int i = 1; i < data.length; i++) {
            if (max < data[i]) {
                max = data[i];
            }
        }
        return max;
    }


    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        //======================================
        //绘制X轴
        int xH = height - dp2px(50);
        // The axis sits 3dp below xH, while every column ends at xH itself.
        canvas.drawLine(0, xH + dp2px(3), width, xH + dp2px(3), xLinePaint);//X轴
        //绘制X轴坐标刻度
        int hCount = 10;//多少根横线
        // Worked case at density 1 and height 300: xH is 250, chartH is 245 and hGapH is 24, so
        // the guide lines fall at y 10, 34, … 226.
        int chartH = xH - dp2px(5);
        int hGapH = chartH / hCount;
        hLinePaint.setTextAlign(Paint.Align.CENTER);
        for (int x = 0; x < hCount; x++) {
            canvas.drawLine(0, dp2px(10) + hGapH * x, width, dp2px(10) + hGapH * x, hLinePaint);//Y轴刻度
        }
        //======================================
        //绘制标题
        if (xWeeks!=null&&xWeeks.length > 0) {
            titlePaint.setTextAlign(Paint.Align.RIGHT);
            titlePaint.setTextSize(sp2px(12));
            titlePaint.setAntiAlias(true);
            titlePaint.setStyle(Paint.Style.FILL);
            //======================================
            int cols = width - dp2px(10) * 2;//自定义一个dp2px(10)的偏移
            int rectW = cols / xWeeks.length;//宽度
            int gap = dp2px(10);//间差
            //======================================

            for (int x = 0; x < xWeeks.length; x++) {
                Rect r = new Rect();
                String name = xWeeks[x];
                titlePaint.getTextBounds(name, 0, name.length(), r);
                int w = r.width();
                // With RIGHT alignment, drawing at the slot centre plus half the text width puts
                // the text's centre on the slot centre.
                canvas.drawText(name, rectW * x + gap + rectW / 2 + w / 2, xH + dp2px(20), titlePaint);
            }
            //======================================
            if (aniProgress.length == 7) {
                titleTextSize=12;
            } else {
                titleTextSize=10;
            }
            //======================================
            if (aniProgress != null && aniProgress.length > 0) {
                for (int x = 0; x < aniProgress.length; x++) {
                    int value = aniProgress[x];
                    //绘制直方
                    paint.setAntiAlias(true);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setTextSize(sp2px(1));
                    paint.setColor(Color.WHITE);
                    Rect RF = new Rect();
                    // The column is inset 10px from each side of its slot, so slot 0 above spans
                    // 30 to 107.
                    RF.left = rectW * x + gap + 10;
                    RF.right = rectW * (1 + x) + gap - 10;
                    // This height is measured from the top of the chart area; adding xH - chartH
                    // (5dp) below turns it into a y coordinate.
                    int h = (int) (chartH - value / maxValue * chartH);
                    // A zero value gives a zero-height rectangle on the baseline.
                    if (value == 0) {
                        RF.top = xH;
                    } else {
                        RF.top = h + (xH - chartH);
                    }
                    RF.bottom = xH;
                    canvas.drawBitmap(bitmap, null, RF, paint);
                    //绘制文字
                    double a = value;
                    // The printed value is value/100 as a double, so 2000 prints 20.0.
                    a/=100;
                    String value1=a+"";
                    Rect r = new Rect();
                    titlePaint.setTextSize(sp2px(titleTextSize));
                    titlePaint.getTextBounds(value1, 0, value1.length(), r);
                    int w = r.width();
                    // The label sits 5dp above the column top and is centred the same way as the
                    // axis labels.
                    canvas.drawText(a + "", rectW * x + gap + rectW / 2 + w / 2, RF.top - dp2px(5), titlePaint);

                }
            }
        }
    }


    private int dp2px(int dp) {
        // Adding 0.5 before truncation rounds positive results to the nearest pixel, so 10dp at
        // density 1.5 gives 15.
        return (int) (getContext().getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    private int sp2px(int sp) {
        return (int) (getContext().getResources().getDisplayMetrics().scaledDensity * sp + 0.5f);
    }

    /**
     * 自定义动画效果
     *
     *
     */
    private class HistogramAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // While running with flag 2, each value is its target times the elapsed fraction, so
            // 6000 at 0.5 gives 3000. The final step, or any other flag, copies the targets
            // exactly, so no scaled remainder is left.
            if (interpolatedTime < 1 && flag == 2) {// 否则不执行
                for (int i = 0; i < aniProgress.length; i++) {
                    aniProgress[i] = (int) (progress[i] * interpolatedTime);
                }
            } else {
                for (int i = 0; i < aniProgress.length; i++) {
                    aniProgress[i] = progress[i];
                }
            }
            // Repaints so onDraw picks up the values written in this step.
            invalidate();

        }
    }

}
