/*
 * Draws a resizable pad with a centered square A button and turns taps on that button into state
 * reports. The size lives in w and h. onMeasure seeds them once from defaultWidth/defaultHeight or
 * viewRect. After that, refreshSize and edit-mode drags change them by deltas, floored at barSize.
 * Size changes recompute the bottom-right drag handle moveRectRB and the button side as 60% of h.
 * A release inside aButtonRect reports state 12 or 13 to singleClickListener. Only refreshState
 * and refreshBackground actually change isaButtonDown, which onDraw uses to pick the A drawable.
 */
package com.sylarex.thinkernewview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.events.MySingleClickListener;

public class GYAButton extends BaseView {
	
	public Context mContext;
	/**
	 * Current drawn width and height in pixels, shared by measuring, touch resizing and drawing.
	 */
	private int w, h;
	private Paint mPaint;
	public int buttonDWidth, buttonDHeight;
	private int buttonWidth, buttonHeight;
	private int textWidth;
	public int textHeight;
	public Drawable upDrawable,nostudyDrawable,downDrawable;
	/**
	 * Local coordinates of the last handled drag point; the XX/YY pair holds the raw screen
	 * coordinates.
	 */
	private float mLastMotionX, mLastMotionY;
	private float mLastMotionXX, mLastMotionYY;
	
	public MySingleClickListener singleClickListener;
	/**
	 * Square of side barSize in the bottom-right corner; a press inside it in edit state starts a
	 * resize.
	 */
	private Rect moveRectRB = new Rect();
	/**
	 * isFirst stays true until the first onMeasure; isPlayDown picks the down drawable over the up
	 * one in onDraw.
	 */
	private boolean isFirst, isPlayDown;
	private Rect playRect;
	private boolean canMoveRB;
	
	private int imgW = 0, imgH = 0;
	private boolean canClick;

    /**
     * isaButtonDown selects the pressed A drawable; it is set by refreshState and cleared there or
     * by refreshBackground.
     */
    public boolean isaButtonDown,isaButtonShake;
	/**
	 * Set when a press starts inside aButtonRect, so a release counts only if the press also began
	 * on the button.
	 */
	private boolean isaOnView;
	private Drawable aButtonDrawable,downaButtonDrawable;
	private Rect aButtonRect;
	private int aButtonHeight,aButtonWidth,aButtonW,aButtonH;
	/**
	 * With h=100 the A button is drawn 60 px square.
	 */
	private float buttonP=0.6f;//A按钮占总按钮比例
	
	public GYAButton(Context context, AttributeSet attrs) {
		super(context);
	}

	/**
	 * canClick gates all touch handling, and barSize sets both the handle size and the minimum
	 * width and height.
	 */
	public GYAButton(Context context,boolean canClick, int barSize) {
		super(context);
		this.mContext = context;
		this.isPlayDown = false;
		this.isaOnView=false;
        this.isaButtonDown=false;
        this.isaButtonShake=false;
		this.canClick = canClick;
		this.barSize = barSize;
		aButtonDrawable=mContext.getResources().getDrawable(R.drawable.gy_a_normal);
        downaButtonDrawable=mContext.getResources().getDrawable(R.drawable.gy_a_select);
		upDrawable = mContext.getResources().getDrawable(R.drawable.gl_abc_pad_normal);
		nostudyDrawable = mContext.getResources().getDrawable(R.drawable.gl_abc_pad_normal);
		downDrawable=mContext.getResources().getDrawable(R.drawable.gl_abc_pad_normal);
		viewId = Long.toString(System.currentTimeMillis());
		this.isFirst = true;
		this.canMoveRB = false;
	}
	
	public void setSingleClickListener(
			MySingleClickListener listener){
		this.singleClickListener = listener;
	}
	
	@Override
	public void refreshState(int state) {
		// 12 marks the A button pressed and 13 releases it; any other value only redraws.
		if(state==12){
			isaButtonDown=true;
		}else if(state==13){
			isaButtonDown=false;
		}
		postInvalidate();
	}
	
	@Override
	public void refreshFont() {
		// Centers the name horizontally over viewRect, for example left 100, right 300 and text 80
		// wide gives startX 160; viewType 23 also centers it vertically, otherwise it sits at
		// viewRect's bottom edge.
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
	public void refreshBackground() {
		// Clears the pressed look only when viewState is 13 while the button is still drawn down.
		if(viewState == 13
            && isaButtonDown
				){
            isaButtonDown=false;
			invalidate();
		}
	}
	
	public void setCanClick(boolean canClick) {
		this.canClick = canClick;
	}

	public void setVibrate(boolean feelVibrate) {
		this.feelVibrate = feelVibrate;
	}
	
	/**
	 * Edges are inclusive and coordinates are truncated to int first, so x=59.9 counts as inside a
	 * rect whose right is 59.
	 */
	public boolean isInRect(float x,float y,Rect temp ){
		if ((((int) x  >= temp.left) && ((int) y  >= temp.top)
				&& ((int) x  <= temp.right) && ((int) y  <= temp.bottom))){
			return true;
		}
		return false;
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
		aButtonW = (int) Math.rint(this.h*buttonP);
		aButtonH = (int) Math.rint(this.h*buttonP);
		moveRectRB.left = this.w - barSize;
		moveRectRB.top = this.h - barSize;
		moveRectRB.right = moveRectRB.left + barSize;
		moveRectRB.bottom = moveRectRB.top + barSize;
		aButtonRect=new Rect((this.w-aButtonW)/2, (int)Math.rint((this.h-aButtonH)/2f), (this.w-aButtonW)/2+aButtonW, (int)Math.rint((this.h-aButtonH)/2f+aButtonH));
		postInvalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When clicks are disabled every event is consumed with no state change.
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
			// Resizing needs both edit state and a press that starts on the handle.
			if(isEditState){
				if(isInRect(x, y, moveRectRB)){
					canMoveRB = true;
				}
			}
			if(isInRect(x, y, aButtonRect)){
                isaOnView = true;
			}
			mLastMotionX = x;
			mLastMotionY = y;
			mLastMotionXX = xx;
			mLastMotionYY = yy;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaX = Math.abs(mLastMotionXX - xx);
			float deltaY = Math.abs(mLastMotionYY - yy);
			mLastMotionXX = xx;
			mLastMotionYY = yy;
			if(isEditState && canMoveRB){
				// The change since the last move is added, so the size follows the finger step by
				// step while mLastMotionX/Y advance.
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
				aButtonW = (int) Math.rint(h*buttonP);
		 		aButtonH = (int) Math.rint(h*buttonP);
				moveRectRB.left = w - barSize;
				moveRectRB.top = h - barSize;
				moveRectRB.right = moveRectRB.left + barSize;
				moveRectRB.bottom = moveRectRB.top + barSize;
				mLastMotionX = x;
				mLastMotionY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Reports 12 when the button is not down and 13 when it is, with no report in edit
			// state. isaButtonDown itself is left for refreshState to change.
			if(isInRect(x, y, aButtonRect) && isaOnView){
				if(!isaButtonDown){
                    viewState = 12;
                    if(singleClickListener != null && !isEditState){
                        singleClickListener.mySingleClick(this,viewState,0);
                    }
				}else{
                    viewState = 13;
                    if(singleClickListener != null && !isEditState){
                        singleClickListener.mySingleClick(this,viewState,0);
                    }
				}
			}
            // Cleared on every release, so the next gesture must start on the button again.
            isaOnView = false;
			if(isEditState){
				canMoveRB = false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			isaOnView = false;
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

			aButtonHeight = aButtonDrawable.getMinimumHeight();
            aButtonWidth = aButtonDrawable.getMinimumWidth();
			aButtonW = aButtonWidth;
			aButtonH = aButtonHeight;
			aButtonW = (int) Math.rint(h*buttonP);
	 		aButtonH = (int) Math.rint(h*buttonP);
			if (viewRect.right > 0 || viewRect.bottom > 0) {
				w = viewRect.right - viewRect.left;
				h = viewRect.bottom - viewRect.top;
				aButtonW = (int) Math.rint(h*buttonP);
		 		aButtonH = (int) Math.rint(h*buttonP);
			}
			moveRectRB.left = w - barSize;
			moveRectRB.top = h - barSize;
			moveRectRB.right = moveRectRB.left + barSize;
			moveRectRB.bottom = moveRectRB.top + barSize;
			buttonDWidth = downDrawable.getMinimumWidth();
			buttonDHeight = downDrawable.getMinimumHeight();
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
		// Hit area for the A button, centered. With w=200 and h=100 the side is 60, giving the
		// rect (70, 20, 130, 80). It is also rebuilt in refreshSize.
		aButtonRect=new Rect((w-aButtonW)/2, (int)Math.rint((h-aButtonH)/2f), (w-aButtonW)/2+aButtonW, (int)Math.rint((h-aButtonH)/2f+aButtonH));
	}
	
	/**
	 * Works within a band from 71% to 91% of h; for h=100, startY is 71 and endY is 91, giving
	 * fontY 87 and fontSize 15.
	 */
	public int[] calculateFontPosAndSize(){
		int startY = (int) Math.rint(h * 0.71f);
		int endY = (int) Math.rint(h * 0.91f);
		int fontY = (int) Math.rint((endY - startY) * 0.795) + startY;
		int fontSize = (int) Math.rint((endY - startY) * 0.753);
		return new int[]{fontY, fontSize};
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The chosen pad drawable is stretched to the full w by h.
		if(!isPlayDown){
			upDrawable.setBounds(0, 0, w, h);
			upDrawable.draw(canvas);
		}else{
			downDrawable.setBounds(0, 0, w, h);
			downDrawable.draw(canvas);
		}
		// Recomputed on each draw so the button follows h even after a drag; with w=200 and h=100
		// it is translated to (70, 20).
		aButtonW = (int) Math.rint(h*buttonP);
 		aButtonH = (int) Math.rint(h*buttonP);
 		if(!isaButtonDown){
			aButtonDrawable.setBounds(0, 0, aButtonW, aButtonH);
			canvas.save();
			canvas.translate((w-aButtonW)/2, (h-aButtonH)/2f);
			aButtonDrawable.draw(canvas);
			canvas.restore();
		}else{
			downaButtonDrawable.setBounds(0, 0, aButtonW, aButtonH);
			canvas.save();
			canvas.translate((w-aButtonW)/2, (h-aButtonH)/2f);
			downaButtonDrawable.draw(canvas);
			canvas.restore();
		}
    }
}
