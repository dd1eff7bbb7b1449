/*
 * Draws a circular background drawable centred in the view and scaled by a factor taken from the
 * screen width. Over it, three white texts are drawn: a reading value in the centre, a unit
 * right-aligned inside the circle, and a level label in the lower part. Mode 1 or 2, set from an
 * XML attribute or from initView, chooses the default background, the text sizes and the vertical
 * placement. The refresh methods replace the value, and optionally the background, then post a
 * redraw, so they can be called off the UI thread.
 */
package com.sylarex.thinkernewview.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

/**
 * only responsible for displaying pm25AndAgs
 * pleace execute initView() immediately if you use it !
 */
public class Pm25AndAgsView extends View {

    private Context context;
    private Drawable roundView;
    //text below ags
    private String unit;
    //air quality level
    private String valueType;
    /**
     * Drawn until a refresh method supplies a reading.
     */
    private String pm25AndAgsValue = "14";
    //1--pm25  2---ags
    private int viewType = 1;
    /**
     * Size of the background drawable after scaling. This is different from
     * mesureHight/mesureWidth, which hold the space the view was given.
     */
    private int hight;
    private int width;
    private int mesureHight;
    private int mesureWidth;
    private Paint textPain;
    private int textHight;
    private int textWidth;
    private float time;
    private int agsValueTextHight;
    /**
     * Base sizes in pixels, before scaling; initView scales them against their current values.
     */
    private int agsValueSize = 80;
    private int unitSize = 30;
    private int valueTypeSize = 60;

    public Pm25AndAgsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Pm25AndAgsView);
        if (ta != null) {
            viewType = ta.getInt(R.styleable.Pm25AndAgsView_pmViewType, 1);
            // getString returns null when an attribute is absent. onDraw measures unit and
            // valueType, so both must be set here or through initView before the first draw.
            unit = ta.getString(R.styleable.Pm25AndAgsView_pmUnit);
            valueType = ta.getString(R.styleable.Pm25AndAgsView_pmValueType);

            switch (viewType) {
                case 1:
                    roundView = context.getResources().getDrawable(R.drawable.liandong_ranqi_green);
                    break;
                case 2:
                    roundView = context.getResources().getDrawable(R.drawable.liandong_ranqico_area_alert);
                    agsValueSize = 90;
                    unitSize = 35;
                    break;

                default:
                    break;
            }
            ta.recycle();
        }
        // scale factor relative to a 720px wide screen, clamped
        time = GlobalVariable.REALSCREEN_WIDTH / 720;
        if (time >= 2) {
            time = 1.4f;
        } else if (time - (float) 0.7 < 0.000001f) {
            time = (float) 0.7;
        }

    }

    /**
     * refresh pm25AndAgs Value
     *
     * @param time pm25AndAgs value
     */
    public void refreshPm25AndAgsValue(String time) {
        pm25AndAgsValue = time;
        postInvalidate();
    }

    /**
     * refresh pm25AndAgs Value and imgState(backgroundDrawable)
     *
     * @param time pm25AndAgs value
     */
    public void refreshImgStateAndValue(String time, int state) {
        pm25AndAgsValue = time;
        // state is a drawable resource id that replaces the background.
        roundView = context.getResources().getDrawable(state);
        postInvalidate();
    }

    /**
     * before you use it, execute initView() first
     * otherwise it can not work!!!
     *
     * @param unit             text below ags
     * @param valueType        air quality level
     * @param viewType--viewType 1-pm2.5   2-ags
     */
    public void initView(String unit, String valueType, int viewType) {
        this.unit = unit;
        this.valueType = valueType;
        this.viewType = viewType;
        // In mode 2, sizes are reset to 90 and 35 before scaling. Mode 1 keeps the current sizes,
        // and any other value leaves the background unchanged.
        switch (viewType) {
            case 1:
                roundView = context.getResources().getDrawable(R.drawable.liandong_ranqi_green);
                break;
            case 2:
                roundView = context.getResources().getDrawable(R.drawable.liandong_ranqico_area_alert);
                agsValueSize = 90;
                unitSize = 35;
                break;

            default:
                break;
        }
        // Compound assignment casts back to int, truncating: with time 1.4, 80 becomes 112 and 60
        // becomes 84.
        agsValueSize *= time;
        unitSize *= time;
        valueTypeSize *= time;

        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        mesureHight = MeasureSpec.getSize(heightMeasureSpec);
        mesureWidth = MeasureSpec.getSize(widthMeasureSpec);

        // Needs a background to be set already, so the view mode must be 1 or 2, or a refresh must
        // have supplied one, before layout. Example: a minimum width of 200 with time 1.4 gives
        // 280.
        width = (int) (roundView.getMinimumWidth() * time);
        hight = (int) (roundView.getMinimumHeight() * time);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (roundView != null) {
            // Centres the scaled drawable in the measured area. In a 400-wide view with width 280,
            // the left edge is 60 and the right edge is 340.
            roundView.setBounds(mesureWidth / 2 - width / 2, mesureHight / 2 - hight / 2, mesureWidth / 2 + width / 2,
                    mesureHight / 2 + hight / 2);
            roundView.draw(canvas);
        }

        // A new Paint is created on every draw, and all three texts share it, changing only its
        // size.
        textPain = new Paint();
        textPain.setColor(Color.WHITE);

        Rect bound1 = new Rect();
        Rect bound2 = new Rect();
        Rect bound3 = new Rect();

        if (viewType == 1) {
            textPain.setTextSize(agsValueSize);
            textPain.getTextBounds(pm25AndAgsValue, 0, pm25AndAgsValue.length(), bound1);

            textHight = bound1.height();
            textWidth = bound1.width();
            // The baseline sits on the vertical centre, so in mode 1 the value is drawn above the
            // centre line.
            canvas.drawText(pm25AndAgsValue, mesureWidth / 2 - textWidth / 2, mesureHight / 2, textPain);

            textPain.setTextSize(unitSize);
            textPain.getTextBounds(unit, 0, unit.length(), bound2);

            textHight = bound2.height();
            textWidth = bound2.width();

            // Right-aligns the unit 30 pixels inside the circle's right edge, on the same baseline
            // as the value.
            canvas.drawText(unit, mesureWidth / 2 + width / 2 - 30 - textWidth, mesureHight / 2, textPain);

            textPain.setTextSize(valueTypeSize);
            textPain.getTextBounds(valueType, 0, valueType.length(), bound3);

            textHight = bound3.height();
            textWidth = bound3.width();
            // Puts the label in the lower half. With hight 280 and a label 40 high, the baseline
            // is centre + 140 - (140 - 40) / 2, which is centre + 90.
            canvas.drawText(valueType, mesureWidth / 2 - textWidth / 2,
                    mesureHight / 2 + hight / 2 - (hight / 2 - textHight) / 2, textPain);
        } else {
            textPain.setTextSize(agsValueSize);

            textPain.getTextBounds(pm25AndAgsValue, 0, pm25AndAgsValue.length(), bound1);

            textHight = bound1.height();
            agsValueTextHight = textHight;
            textWidth = bound1.width();
            // In mode 2, the baseline is lowered by half the text height so the value is centred
            // vertically, and the unit below uses the same baseline.
            canvas.drawText(pm25AndAgsValue, mesureWidth / 2 - textWidth / 2, mesureHight / 2 + agsValueTextHight / 2,
                    textPain);

            textPain.setTextSize(unitSize);
            textPain.getTextBounds(unit, 0, unit.length(), bound2);

            textHight = bound2.height();
            textWidth = bound2.width();

            canvas.drawText(unit, mesureWidth / 2 + width / 2 - 30 - textWidth,
                    mesureHight / 2 + agsValueTextHight / 2, textPain);

            textPain.setTextSize(valueTypeSize);
            textPain.getTextBounds(valueType, 0, valueType.length(), bound3);

            textHight = bound3.height();
            textWidth = bound3.width();
            // Uses twice the label height, so with hight 280 and a label 40 high the baseline is
            // centre + 140 - (140 - 80) / 2, which is centre + 110.
            canvas.drawText(valueType, mesureWidth / 2 - textWidth / 2,
                    mesureHight / 2 + hight / 2 - (hight / 2 - textHight * 2) / 2, textPain);
        }
    }

}
