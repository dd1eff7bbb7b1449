/*
 * A view created from layout XML that keeps a size of 60 and, on each draw, builds a new Paint,
 * sets its stroke width and colour twice, then hands drawing to View.
 */
package com.sylarex.thinkernewview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GYGrid extends View {
	private Context context;
	private Paint mPaint;
	private int size;

	public GYGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		size = 60;

	}

	@Override
	protected void onDraw(Canvas canvas) {

		mPaint = new Paint();
		mPaint.setStrokeWidth(3);
		mPaint.setColor(0xff00ad0c);

		mPaint.setStrokeWidth(2);
		mPaint.setColor(0xfffff0f0);

		super.onDraw(canvas);
	}

}
