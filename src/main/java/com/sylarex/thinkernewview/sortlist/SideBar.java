/*
 * Splits its height into equal rows, one for each entry of b, draws each letter centred in its row
 * and highlights the row held in choose. A touch maps its y to a row. When the row changes, the
 * listener gets that letter and the optional text view shows it; lifting or cancelling the touch
 * clears choose and hides that view.
 */
package com.sylarex.thinkernewview.sortlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter bar beside the brand list: touching a letter reports it and shows it large in the
 * text view given.
 */
public class SideBar extends View {
    /**
     * "#" after Z matches PinyinComparator, which places "#" last, so the bar follows the list
     * order.
     */
    public static final String[] b = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener listener;
    private TextView mTextDialog;
    /**
     * Index into b of the row under the finger, or -1 when there is none. onDraw uses it to pick
     * the highlighted row.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
        if (mTextDialog != null) {
            // The view starts hidden and is shown only while a letter is touched.
            mTextDialog.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float singleHeight = getHeight() / (float) b.length;
        // The text size is the smaller of 80% of a row and 60% of the width. Example: height 540
        // gives 27 rows of 20 and size 16, unless the bar is narrower than about 27 px.
        paint.setTextSize(Math.min(singleHeight * 0.8f, getWidth() * 0.6f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < b.length; i++) {
            paint.setColor(i == choose ? Color.rgb(0x1E, 0x88, 0xE5) : Color.DKGRAY);
            // Placing the baseline at 0.8 of the row sits the letter in the lower part of its row.
            canvas.drawText(b[i], getWidth() / 2f, singleHeight * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Example: height 540 and y 100 give (int)(100 / 540 * 27) = 5, which is "F". Dragging
        // below the bottom gives 27 or more, which the range check below ignores.
        int c = (int) (event.getY() / getHeight() * b.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
        } else if (c != choose && c >= 0 && c < b.length) {
            choose = c;
            if (listener != null) {
                listener.onTouchingLetterChanged(b[c]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(b[c]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Consuming every event keeps the whole gesture on this view, including the later
        // ACTION_UP.
        return true;
    }
}
