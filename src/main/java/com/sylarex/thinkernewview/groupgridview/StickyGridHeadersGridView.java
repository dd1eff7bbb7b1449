/*
 * Keeps a band at the top of the grid showing the group title of the first visible cell. The
 * constructor reserves room for the band by adding its height to the top padding and turning off
 * clip-to-padding. dispatchDraw paints the band after the children, so it covers cells scrolling
 * under it.
 */
package com.sylarex.thinkernewview.groupgridview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView whose group title stays on a band at its top: the band shows the title of the group
 * of the first visible cell (see StickyGridHeadersSimpleArrayAdapter).
 */
public class StickyGridHeadersGridView extends GridView {
    private final Paint bandPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int bandHeight;

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // This is 36 dp in pixels, for example 108 px at density 3.
        bandHeight = (int) (36 * density);
        bandPaint.setColor(0xFFEEEEEE);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(15 * density);
        setPadding(getPaddingLeft(), getPaddingTop() + bandHeight, getPaddingRight(), getPaddingBottom());
        setClipToPadding(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getAdapter() instanceof StickyGridHeadersSimpleArrayAdapter && getCount() > 0) {
            String title = ((StickyGridHeadersSimpleArrayAdapter) getAdapter()).getHeaderTitle(getFirstVisiblePosition());
            canvas.drawRect(0, 0, getWidth(), bandHeight, bandPaint);
            // The text is inset by a third of the band height, and its baseline sits a third of
            // the text size below the band's middle, roughly centring it.
            canvas.drawText(title == null ? "" : title, getPaddingLeft() + bandHeight / 3f,
                    bandHeight / 2f + textPaint.getTextSize() / 3, textPaint);
        }
    }
}
