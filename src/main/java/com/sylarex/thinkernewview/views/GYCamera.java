/*
 * Draws a resizable camera tile: a white fill, a stroked outline around w by h, and the camera
 * drawable centered as a square half the height tall. The size lives in w and h. onMeasure seeds
 * them once from defaultWidth/defaultHeight or viewRect, and then they change by deltas through
 * refreshSize. They also change by dragging the bottom-right handle moveRectRB in edit state,
 * floored at barSize. onTouchEvent itself handles only this resizing. refreshState(0) swaps in the
 * gy_camera drawables, and other states just redraw.
 */
package com.sylarex.thinkernewview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.util.DensityUtil;

public class GYCamera extends BaseView {
	
	private Context mContext;
	private int w, h;
	private Paint mPaint;
	private int buttonWidth, buttonHeight;
	private Drawable upDrawable,nostudyDrawable,downDrawable;
	private float mLastMotionX, mLastMotionY;
	private float mLastMotionXX, mLastMotionYY;
	
	private Rect moveRectRB = new Rect();
	private boolean isFirst;
	private Rect playRect;
	private boolean canMoveRB;
	private boolean isLongClick;
	private int imgW = 0, imgH = 0;
	private boolean canClick;

	public GYCamera(Context context, AttributeSet attrs) {
		super(context);
	}

	/**
	 * Only upDrawable is loaded here, and it is the only drawable onDraw paints; the other two
	 * stay null until refreshState(0).
	 */
	public GYCamera(Context context, boolean canClick, int barSize) {
		super(context);
		this.mContext = context;
		this.isLongClick = false;
		this.canClick = canClick;
		this.barSize = barSize;
		viewName = "";
		upDrawable = mContext.getResources().getDrawable(R.drawable.line_blue_camera);
		viewId = Long.toString(System.currentTimeMillis());
		this.isFirst = true;
		this.canMoveRB = false;
	}
	
	@Override
	public void refreshState(int state) {
		// State 0 replaces all three drawables with gy_camera; any other value only triggers a
		// redraw.
		if(state == 0){
			upDrawable = mContext.getResources().getDrawable(R.drawable.gy_camera);
            nostudyDrawable = mContext.getResources().getDrawable(R.drawable.gy_camera);
            downDrawable=mContext.getResources().getDrawable(R.drawable.gy_camera);
			invalidate();
		}
		else{
			invalidate();
		}
	}
	
	@Override
	public void refreshFont() {
		if(viewName != null
				){
			nameTextView.setTextColor(getResources().getColor(R.color.black));
			nameTextView.setText(viewName);
			nameTextView.setSingleLine(true);
			
			Paint paint = new Paint();
			paint.setTextSize(nameTextView.getTextSize());
			int fontHeight = nameTextView.getLineHeight();
			int nameW = (int)paint.measureText(nameTextView.getText().toString());
			int mW = viewRect.right - viewRect.left;
			int startX = (int)(viewRect.left + (mW - nameW)/2f);
			int mH = viewRect.bottom - viewRect.top;
			int startY = 
					viewType == 23
					? (int)(viewRect.top + (mH - fontHeight)/2f) : viewRect.bottom;
			RelativeLayout.LayoutParams lp = 
					new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.leftMargin = startX;
			lp.topMargin = startY;
			nameTextView.setLayoutParams(lp);
		}
		invalidate();
	}

	@Override
	public void refreshSize(int w, int h) {
		this.imgW = w;
		this.imgH = h;
		this.w += imgW;
		this.h += imgH;
		if(this.w <= barSize){
			this.w = barSize;
		}
		if(this.h <= barSize){
			this.h = barSize;
		}
		postInvalidate();
	}

	@Override
	public void refreshBackground() {
	}

	public void setCanClick(boolean canClick) {
		this.canClick = canClick;
	}

	public void setVibrate(boolean feelVibrate) {
		this.feelVibrate = feelVibrate;
	}
	
	/**
	 * Edges are inclusive and the coordinates are truncated to int before comparing.
	 */
	public boolean isInRect(float x,float y,Rect temp ){
		if ((((int) x  >= temp.left) && ((int) y  >= temp.top)
				&& ((int) x  <= temp.right) && ((int) y  <= temp.bottom))){
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With clicks disabled every event is swallowed without resizing.
		if(!canClick){
			return true;
		}
		float x = event.getX();
		float y = event.getY();
		float xx = event.getRawX();
		float yy = event.getRawY();
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if(isEditState){
				if(isInRect(x, y, moveRectRB)){
					canMoveRB = true;
				}
			}
			
			mLastMotionX = x;
			mLastMotionY = y;
			mLastMotionXX = xx;
			mLastMotionYY = yy;
			break;
		case MotionEvent.ACTION_MOVE:
			mLastMotionXX = xx;
			mLastMotionYY = yy;
			if(isEditState && canMoveRB){
				// Adds the movement since the last handled point, then advances that point, so the
				// size follows the finger in steps.
				imgW = (int) (x - mLastMotionX);
				imgH = (int) (y - mLastMotionY);
				w += imgW;
				h += imgH;
				if (w <= barSize) {
					w = barSize;
				}
				if (h <= barSize) {
					h = barSize;
				}
				moveRectRB.left = w - barSize;
				moveRectRB.top = h - barSize;
				moveRectRB.right = moveRectRB.left + barSize;
				moveRectRB.bottom = moveRectRB.top + barSize;
				mLastMotionX = x;
				mLastMotionY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
		// Both release and cancel end any resize in progress.
		case MotionEvent.ACTION_CANCEL:
			canMoveRB = false;
			break;
		default:
			break;
		}
		postInvalidate();
		return super.onTouchEvent(event);
	}

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The first pass reports the up drawable's minimum size while w and h come from the
		// defaults, or from viewRect when its right or bottom is positive; later passes report w
		// by h.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(isFirst){
			buttonHeight = upDrawable.getMinimumHeight();
			buttonWidth = upDrawable.getMinimumWidth();
			w = defaultWidth;
			h = defaultHeight;
			if (viewRect.right > 0 || viewRect.bottom > 0) {
				w = viewRect.right - viewRect.left;
				h = viewRect.bottom - viewRect.top;
			}
			moveRectRB.left = w - barSize;
			moveRectRB.top = h - barSize;
			moveRectRB.right = moveRectRB.left + barSize;
			moveRectRB.bottom = moveRectRB.top + barSize;
			setMeasuredDimension(buttonWidth, buttonHeight);
			isFirst = false;
			this.playRect = new Rect(0, 0, w, h);
		}else{
			setMeasuredDimension(w, h);
		}
		
		playRect.left = 0;
		playRect.top = 0;
		playRect.right = w;
		playRect.bottom = h;
	}
	
	/**
	 * Uses a band from 31% to 71% of h; for h=100 the span is 40, giving fontY 63 and fontSize 30.
	 */
	public int[] calculateFontPosAndSize(){
		int startY = (int) Math.rint(h * 0.31f);
		int endY = (int) Math.rint(h * 0.71f);
		int fontY = (int) Math.rint((endY - startY) * 0.795) + startY;
		int fontSize = (int) Math.rint((endY - startY) * 0.753);
		return new int[]{fontY, fontSize};
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A fresh paint is built on each draw, with a 3 dp stroke width converted by
		// DensityUtil.dip2px.
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.rgb(50, 185, 203));
		canvas.drawColor(Color.WHITE);
		mPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 3.0f));
		mPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(0, 0,w,h, mPaint);
		// The icon side is half of h in both directions; with w=200 and h=100 its bounds are (75,
		// 25, 125, 75).
		int realWidth = (int) (h*0.5);
		int realHeight = (int) (h*0.5);
		upDrawable.setBounds((w-realWidth)/2, (h-realHeight)/2, (w-realWidth)/2+realWidth, (h-realHeight)/2+realHeight);
		upDrawable.draw(canvas);
    }
}
