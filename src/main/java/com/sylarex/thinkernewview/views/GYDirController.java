/*
 * Draws a five-button direction pad (up, down, left, right and a center button), each with a
 * normal and a pressed drawable, and turns touches into pressed flags plus the inherited viewState
 * code and a KeyCtlState value in viewRealState. The first onMeasure fixes the pad size w by h,
 * from defaultWidth and defaultHeight or from viewRect when it is set, and derives every button
 * size as a fixed fraction of it; later measures reuse that size. Sizes and hit rectangles are
 * shared fields: onMeasure builds the hit rectangles, onTouchEvent tests them, and onDraw places
 * the drawables from the same sizes. In edit state, dragging the barSize square at the
 * bottom-right corner resizes the pad, and refreshSize does the same from outside.
 */
package com.sylarex.thinkernewview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.sylarex.thinkernewview.R;
import com.gl.KeyCtlState;

public class GYDirController extends BaseView {
	public Context mContext;
	public boolean isPlayDown;
	/**
	 * Each button has a normal drawable and a pressed one, and onDraw picks between them from the
	 * matching is...Down flag. The up arm uses the pause pair, down uses stop, right uses forward,
	 * left uses backward, and the center uses play and playing.
	 */
	private Drawable mBackGroudDrawable;
	private Drawable playDrawable;
	private Drawable playingDrawable;
	private Drawable pauseDrawable;
	private Drawable downPauseDrawable;
	private Drawable stopDrawable;
	private Drawable downStopDrawable;
	private Drawable forwardDrawable;
	private Drawable downForwardDrawable;
	private Drawable backwardDrawable;
	private Drawable downBackwardDrawable;
	public boolean isStopDown;
	public boolean isBackwardDown;
	public boolean isForwardDown;
	public boolean isPauseDown;
	/**
	 * Minimum sizes of the drawables, read once in the first onMeasure.
	 */
	private int mBackGroundWidth;
	private int mBackGroundHeight;
	/**
	 * Current pad size in pixels; all button sizes and the resize handle are derived from it, and
	 * refreshSize and a resize drag clamp it to at least barSize.
	 */
	private int w;
	private int h;
	public int playingWidth;
	public int playingHeight;
	private int pauseWidth;
	private int pauseHeight;
	private int stopHeight;
	private int stopWidth;
	private int forwardHeight;
	private int forwardWidth;
	private int backwardHeight;
	private int backwardWidth;
	public int downStopWidth;
	public int downStopHeight;
	public int downPauseHeight;
	public int downPauseWidth;
	public int downBackwardWidth;
	public int downBackwardHeight;
	public int downForwardWidth;
	public int downForwardHeight;
	/**
	 * Sizes the background and buttons are drawn at, recomputed from w and h whenever the size
	 * changes.
	 */
	private int backgroundW;
	private int backgroundH;
	private int backwardW;
	private int backwardH;
	private int forwardW;
	private int forwardH;
	private int stopW;
	private int stopH;
	private int pauseW;
	private int pauseH;
	private int playW;
	private int playH;
	private int playHeight;
	private int playWidth;

	/**
	 * True until the first onMeasure, which reads the drawable sizes and picks the initial w and
	 * h.
	 */
	private boolean isFirst;
	/**
	 * Hit areas in view coordinates, built in onMeasure and tested by onTouchEvent.
	 */
	private Rect playRect;
	private Rect pauseRect;
	private Rect stopRect;
	private Rect forwardRect;
	private Rect backwardRect;

	// 小圆点按钮用来改变按钮大小
	private boolean canMoveRB;
	/**
	 * Resize handle: a barSize square whose bottom-right corner is the pad's bottom-right corner.
	 */
	private Rect moveRectRB = new Rect();

	/**
	 * Size change last applied, by refreshSize or by one drag step.
	 */
	private int imgW = 0;
	private int imgH = 0;

	/**
	 * Fractions of w or h. dirSmallButtonHeightP gives the long side of an arm button (width of up
	 * and down, height of left and right), dirSmallButtonWidthP the short side, dirCenterP both
	 * sides of the center button, and dirCenterBottomP the background in the first measure and
	 * during a drag.
	 */
	final float dirSmallButtonWidthP = 0.236f;
	final float dirSmallButtonHeightP = 0.4673f;
	final float dirCenterBottomP = 0.5314f;
	final float dirCenterP = 0.4618f;
	private final String TAG = "GYDirController";
	public boolean isUpStudy;
	public boolean isDownStudy;
	public boolean isRightStudy;
	public boolean isLeftStudy;
	public boolean isCenterStudy;
	/**
	 * View-local position of the last down or resize step, used for resize deltas.
	 */
	private float mLastMotionX;
	private float mLastMotionY;
	/**
	 * Raw screen position of the previous event, used to cancel a press on large movement.
	 */
	private float mLastMotionXX;
	private float mLastMotionYY;
	
	public final int DIV = 1;
	
	public GYDirController(Context context, AttributeSet attrs) {
		super(context);
	}

	/**
	 * Loads all drawables up front and clears every pressed flag. canEdit decides whether touches
	 * are handled at all, and infoSize becomes barSize, the side of the resize handle. viewId is
	 * the creation time in milliseconds as a string.
	 */
	public GYDirController(Context context, boolean canEdit, int infoSize) {
		super(context);
		mContext = context;
		isPlayDown = false;
		canClick = canEdit;
		barSize = infoSize;
		mBackGroudDrawable = context.getResources().getDrawable(
				R.drawable.ui_icon_blank_normal);
		playDrawable = context.getResources().getDrawable(
				R.drawable.ui_icon_ok_normal);
		playingDrawable = context.getResources().getDrawable(
				R.drawable.ui_icon_ok_select);
		pauseDrawable = context.getResources().getDrawable(
				R.drawable.ui_icon_up_normal);
		downPauseDrawable = context.getResources().getDrawable(
				R.drawable.ui_icon_up_select);
		stopDrawable = context.getResources().getDrawable(
				R.drawable.ui_icon_down_normal);
		downStopDrawable = context.getResources().getDrawable(
				R.drawable.ui_icon_down_select);
		forwardDrawable = context.getResources().getDrawable(
				R.drawable.ui_icon_right_normal);
		downForwardDrawable = context.getResources().getDrawable(
				R.drawable.ui_icon_right_select);
		backwardDrawable = context.getResources().getDrawable(
				R.drawable.ui_icon_left_normal);
		downBackwardDrawable = context.getResources().getDrawable(
				R.drawable.ui_icon_left_select);
		isPlayDown = false;
		isStopDown = false;
		isBackwardDown = false;
		isForwardDown = false;
		isPauseDown = false;
		viewId = Long.toString(System.currentTimeMillis());
		isFirst = true;

		canMoveRB = false;

		isUpStudy = false;
		isDownStudy = false;
		isRightStudy = false;
		isLeftStudy = false;
		isCenterStudy = false;

	}

	@Override
	public void refreshFont() {
		// Centers the name label horizontally over viewRect: for a rect with left 100, 200 wide,
		// and text 60 px long, textX is 100 + (200 - 60) / 2 = 170. With viewType 23 the label is
		// also centered vertically inside the rect; otherwise its top sits at viewRect.bottom,
		// just below the pad.
		if (viewName != null) {
			nameTextView.setText(viewName);
			nameTextView.setSingleLine(true);
			// A new Paint with the label's text size measures the text width in pixels.
			Paint mPaint = new Paint();
			mPaint.setTextSize(nameTextView.getTextSize());
			int tvHeight = nameTextView.getLineHeight();
			int textLength = (int) mPaint.measureText(nameTextView.getText()
					.toString());

			int btnBGWidth = viewRect.right - viewRect.left;
			int textX = (int) (viewRect.left + (btnBGWidth - textLength) / 2.0f);

			int btnBGHeight = viewRect.bottom - viewRect.top;
			int textY;
			if (viewType == 23) {
				textY = (int) (viewRect.top + (btnBGHeight - tvHeight) / 2.0f);
			} else {
				textY = (viewRect.bottom);
			}

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			params.leftMargin = textX;
			params.topMargin = textY;
			nameTextView.setLayoutParams(params);
		}
		// Invalidates even when there is no name.
		invalidate();
	}

	@Override
	public void clearState() {
		// postInvalidate lets this redraw be requested from any thread.
		isPlayDown = false;
		isStopDown = false;
		isPauseDown = false;
		isBackwardDown = false;
		isForwardDown = false;
		postInvalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The MeasureSpec sizes are only logged; both branches below report w by h as the measured
		// size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		Log.e("GYDirController", "onMeasure wSize:" + width + " hSize:" + height);
		if (isFirst) {
			// 获取原始图片宽高
			mBackGroundHeight = mBackGroudDrawable.getMinimumHeight();
			mBackGroundWidth = mBackGroudDrawable.getMinimumWidth();
			playHeight = playDrawable.getMinimumHeight();
			playWidth = playDrawable.getMinimumWidth();
			playingHeight = playingDrawable.getMinimumHeight();
			playingWidth = playingDrawable.getMinimumWidth();
			stopHeight = stopDrawable.getMinimumHeight();
			stopWidth = stopDrawable.getMinimumWidth();
			pauseHeight = pauseDrawable.getMinimumHeight();
			pauseWidth = pauseDrawable.getMinimumWidth();
			backwardHeight = backwardDrawable.getMinimumHeight();
			backwardWidth = backwardDrawable.getMinimumWidth();
			forwardHeight = forwardDrawable.getMinimumHeight();
			forwardWidth = forwardDrawable.getMinimumWidth();
			downStopHeight = downStopDrawable.getMinimumHeight();
			downStopWidth = downStopDrawable.getMinimumWidth();
			downPauseHeight = downPauseDrawable.getMinimumHeight();
			downPauseWidth = downPauseDrawable.getMinimumWidth();
			downBackwardHeight = downBackwardDrawable.getMinimumHeight();
			downBackwardWidth = downBackwardDrawable.getMinimumWidth();
			downForwardHeight = downForwardDrawable.getMinimumHeight();
			downForwardWidth = downForwardDrawable.getMinimumWidth();
			isFirst = false;

			// Defaults first. For 200 by 200 the fractions give center 92 by 92 (rint of 92.36),
			// up and down 93 wide by 47 high, left and right 47 by 93, and background 106 by 106.
			w = defaultWidth;
			h = defaultHeight;
			
			playW = playWidth;
			playH = playHeight;
			pauseW = pauseWidth;
			pauseH = pauseHeight;
			stopW = stopWidth;
			stopH = stopHeight;
			forwardW = forwardWidth;
			forwardH = forwardHeight;
			backwardW = backwardWidth;
			backwardH = backwardHeight;
			backgroundW = mBackGroundWidth;
			backgroundH = mBackGroundHeight;
	        playW = (int) Math.rint(w * dirCenterP);
	        playH =  (int) Math.rint(h * dirCenterP);
	        pauseW = (int) Math.rint(w * dirSmallButtonHeightP);
	        pauseH = (int) Math.rint(h * dirSmallButtonWidthP);
	        stopW = (int) Math.rint(w * dirSmallButtonHeightP);
	        stopH = (int) Math.rint(h * dirSmallButtonWidthP);
	        forwardW = (int) Math.rint(w * dirSmallButtonWidthP);
	        forwardH = (int) Math.rint(h * dirSmallButtonHeightP);
	        backwardW = (int) Math.rint(w * dirSmallButtonWidthP);
	        backwardH = (int) Math.rint(h * dirSmallButtonHeightP);
	        backgroundW = (int) Math.rint(w * dirCenterBottomP);
	        backgroundH = (int) Math.rint(h * dirCenterBottomP);
	       
			moveRectRB.left = w - barSize;
			moveRectRB.top = h - barSize;
			moveRectRB.right = moveRectRB.left + barSize;
			moveRectRB.bottom = moveRectRB.top + barSize;

			// A viewRect with a positive right or bottom edge overrides the defaults; in this
			// branch the background fills the whole pad instead of the dirCenterBottomP share.
			if(viewRect.right>0||viewRect.bottom>0){
				w =  viewRect.right - viewRect.left;
				h =  viewRect.bottom - viewRect.top;
		        playW = (int) Math.rint(w * dirCenterP);
		        playH =  (int) Math.rint(h * dirCenterP);
		        pauseW = (int) Math.rint(w * dirSmallButtonHeightP);
		        pauseH = (int) Math.rint(h * dirSmallButtonWidthP);
		        stopW = (int) Math.rint(w * dirSmallButtonHeightP);
		        stopH = (int) Math.rint(h * dirSmallButtonWidthP);
		        forwardW = (int) Math.rint(w * dirSmallButtonWidthP);
		        forwardH = (int) Math.rint(h * dirSmallButtonHeightP);
		        backwardW = (int) Math.rint(w * dirSmallButtonWidthP);
		        backwardH = (int) Math.rint(h * dirSmallButtonHeightP);
		        backgroundW = w;
		        backgroundH = h;
				moveRectRB.left = w - barSize;
				moveRectRB.top = h - barSize;
				moveRectRB.right = moveRectRB.left + barSize;
				moveRectRB.bottom = moveRectRB.top + barSize;
			}
			setMeasuredDimension(w, h);
		}
		else{
			// Later passes keep the current w and h, which refreshSize and resize drags may have
			// changed.
			setMeasuredDimension(w, h);
		}
		// The hit rectangles are rebuilt only here, so size changes from refreshSize or a drag
		// reach touch handling at the next measure pass. For 200 by 200: center (54, 54, 146,
		// 146), up (53, 0, 146, 47), down (53, 153, 146, 200), right (153, 53, 200, 146), left (0,
		// 53, 47, 146).
		playRect = new Rect((w - playW) / 2, (h - playH) / 2, (w - playW) / 2
				+ playW, (h - playH) / 2 + playH);
		stopRect = new Rect((w - stopW) / 2, h - stopH,
				(w - stopW) / 2 + stopW, h);
		pauseRect = new Rect((w - pauseW) / 2, 0, (w - pauseW) / 2 + pauseW,
				pauseH);
		forwardRect = new Rect(w - forwardW, (h - forwardH) / 2, w,
				(h - forwardH) / 2 + forwardH);
		backwardRect = new Rect(0, (h - backwardH) / 2, backwardW,
				(h - backwardH) / 2 + backwardH);
	}

	@Override
	public void refreshBackground() {
		// Clears the flags and redraws only when at least one was set, so an idle pad is not
		// invalidated.
		if (isPlayDown || isPauseDown || isStopDown || isForwardDown
				|| isBackwardDown) {
			isPlayDown = false;
			isPauseDown = false;
			isStopDown = false;
			isForwardDown = false;
			isBackwardDown = false;
			invalidate();
		}
	}

	/**
	 * Truncates the coordinates to int and counts all four edges as inside: for a rect (54, 54,
	 * 146, 146), x = 146.7 becomes 146 and hits.
	 */
	public boolean isInRect(float x, float y, Rect rect) {
		if (((int) x >= rect.left)
				&& ((int) y >= rect.top)
				&& ((int) x <= rect.right)
				&& ((int) y <= rect.bottom))
			return true;
		else
			return false;
	}

	@Override
	public void refreshSize(int deltaW, int deltaH) {
		imgW = deltaW;
		imgH = deltaH;
		// The deltas add to the current size. The result is clamped to barSize on each axis, and
		// moveRectRB follows the new bottom-right corner.
		w += imgW;
		h += imgH;
		// With barSize 40, w 200 and deltaW -180 give 20, which is raised to 40.
		if (w <= barSize) {
			w = barSize;
		}
		if (h <= barSize) {
			h = barSize;
		}
		playW = (int) Math.rint(w * dirCenterP);
        playH =  (int) Math.rint(h * dirCenterP);
        pauseW = (int) Math.rint(w * dirSmallButtonHeightP);
        pauseH = (int) Math.rint(h * dirSmallButtonWidthP);
        stopW = (int) Math.rint(w * dirSmallButtonHeightP);
        stopH = (int) Math.rint(h * dirSmallButtonWidthP);
        forwardW = (int) Math.rint(w * dirSmallButtonWidthP);
        forwardH = (int) Math.rint(h * dirSmallButtonHeightP);
        backwardW = (int) Math.rint(w * dirSmallButtonWidthP);
        backwardH = (int) Math.rint(h * dirSmallButtonHeightP);
        // Unlike a drag, this sets the background to the full w by h.
        backgroundW = w;
        backgroundH = h;
		moveRectRB.left = w - barSize;
		moveRectRB.top = h - barSize;
		moveRectRB.right = moveRectRB.left + barSize;
		moveRectRB.bottom = moveRectRB.top + barSize;
		// postInvalidate redraws but does not re-measure, so the hit rectangles keep their
		// previous geometry.
		postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When editing is off, the event is consumed with no state change.
		if (!canClick) {
			return true;
		}
		float x = event.getX();
		float y = event.getY();

		float xx = event.getRawX();
		float yy = event.getRawY();
		int action = event.getAction();
		switch (action) {

		case MotionEvent.ACTION_DOWN:
			// A down on the handle arms resizing, and the same down can also press a button under
			// it.
			if (isEditState) {
				if (isInRect(x, y, moveRectRB)) {
					canMoveRB = true;
				}
			}
			// Buttons are tested center, down, up, left, right, and the first hit wins. It sets
			// its flag, a viewState code and the KeyCtlState value; a down outside all five leaves
			// both state fields as they were.
			if (isInRect(x, y, playRect)) {
				isPlayDown = true;
				viewState = 9;
				viewRealState = KeyCtlState.CTL_STATE_CENTER;
			} else if (isInRect(x, y, stopRect)) {
				isStopDown = true;
				viewState = 7;
				viewRealState = KeyCtlState.CTL_STATE_DOWN;
			} else if (isInRect(x, y, pauseRect)) {
				isPauseDown = true;
				viewState = 5;
				viewRealState = KeyCtlState.CTL_STATE_UP;
			} else if (isInRect(x, y, backwardRect)) {
				isBackwardDown = true;
				viewState = 8;
				viewRealState = KeyCtlState.CTL_STATE_LEFT;
			} else if (isInRect(x, y, forwardRect)) {
				isForwardDown = true;
				viewState = 6;
				viewRealState = KeyCtlState.CTL_STATE_RIGHT;
			}
			// Both position pairs are recorded on every down, so drag deltas and movement checks
			// start from here.
			mLastMotionX = x;
			mLastMotionY = y;
			mLastMotionXX = xx;
			mLastMotionYY = yy;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Up and cancel release every button but leave viewState and viewRealState as set.
			isPlayDown = false;
			isStopDown = false;
			isPauseDown = false;
			isBackwardDown = false;
			isForwardDown = false;
			if(isEditState)
				canMoveRB = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// a press is cancelled once the finger moves too far
			if (Math.abs(mLastMotionXX - xx) > 40) {
				isPlayDown = false;
				isStopDown = false;
				isPauseDown = false;
				isBackwardDown = false;
				isForwardDown = false;
			}
			if (Math.abs(mLastMotionYY - yy) > 40) {
				isPlayDown = false;
				isStopDown = false;
				isPauseDown = false;
				isBackwardDown = false;
				isForwardDown = false;
			}
			// The raw position is stored on every move, so the 40 px test measures each step from
			// the previous event rather than from the down point; a slow drag made of small steps
			// keeps the press.
			mLastMotionXX = xx;
			mLastMotionYY = yy;
			if (isEditState) {
				if (canMoveRB) {
					// Each step adds the finger's movement since the last step to w and h, clamps
					// at barSize, and derives sizes as in onMeasure, with the background at the
					// dirCenterBottomP share. Since x and y are view-local, dragging right 30 px
					// on a 200-wide pad makes w 230.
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
					playW = (int) Math.rint(w * dirCenterP);
					playH = (int) Math.rint(h * dirCenterP);
					pauseW = (int) Math.rint(w * dirSmallButtonHeightP);
					pauseH = (int) Math.rint(h * dirSmallButtonWidthP);
					stopW = (int) Math.rint(w * dirSmallButtonHeightP);
					stopH = (int) Math.rint(h * dirSmallButtonWidthP);
					forwardW = (int) Math.rint(w * dirSmallButtonWidthP);
					forwardH = (int) Math.rint(h * dirSmallButtonHeightP);
					backwardW = (int) Math.rint(w * dirSmallButtonWidthP);
					backwardH = (int) Math.rint(h * dirSmallButtonHeightP);
					backgroundW = (int) Math.rint(w * dirCenterBottomP);
					backgroundH = (int) Math.rint(h * dirCenterBottomP);
					moveRectRB.left = w - barSize;
					moveRectRB.top = h - barSize;
					moveRectRB.right = moveRectRB.left + barSize;
					moveRectRB.bottom = moveRectRB.top + barSize;
					// Updated only while resizing, so the next step's delta is measured from here.
					mLastMotionX = x;
					mLastMotionY = y;
				}
			}
			break;
		}
		// Redraws after every handled event and returns whatever the base class's handling
		// returns.
		postInvalidate();
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The background is centered: at 200 by 200 with a 106 background it is shifted by 47 on
		// each axis.
		mBackGroudDrawable.setBounds(0, 0, backgroundW, backgroundH);
		canvas.save();
		canvas.translate((w - backgroundW) / 2,
				(h - backgroundH) / 2);
		mBackGroudDrawable.draw(canvas);
		canvas.restore();

		if (isPlayDown || isStopDown || isForwardDown || isBackwardDown) {
			if (!isStudy) {			
				canvas.save();
				canvas.translate((w - backgroundW) / 2,
						(h - backgroundH) / 2);
				canvas.restore();
			} else {
				//	具备学习功能 
				canvas.save();
				canvas.translate((w - backgroundW) / 2,
						(h - backgroundH) / 2);
				canvas.restore();
			}
		} else {
			if (!isStudy) {
				canvas.save();
				canvas.translate((w - backgroundW) / 2,
						(h - backgroundH) / 2);
				canvas.restore();
			} else {
				//	具备学习功能 
				canvas.save();
				canvas.translate((w - backgroundW) / 2,
						(h - backgroundH) / 2);
				canvas.restore();
			}

		}
		// The arms are drawn after the background and the center last, so the center paints over
		// any overlap. Each arm uses its pressed drawable while its flag is set, at the same place
		// and size as its hit rectangle.
		if (!isPauseDown) {
			pauseDrawable.setBounds(0, 0, pauseW, pauseH);
			canvas.save();
			canvas.translate((w - pauseW) / 2, 0);
			pauseDrawable.draw(canvas);
			canvas.restore();
		} else {
			downPauseDrawable.setBounds(0, 0, pauseW, pauseH);
			canvas.save();
			canvas.translate((w - pauseW) / 2, 0);
			downPauseDrawable.draw(canvas);
			canvas.restore();
		}
		if (!isStopDown) {
			stopDrawable.setBounds(0, 0, stopW, stopH);
			canvas.save();
			canvas.translate((w - stopW) / 2, h - stopH);
			stopDrawable.draw(canvas);
			canvas.restore();
		} else {
			downStopDrawable.setBounds(0, 0, stopW, stopH);
			canvas.save();
			canvas.translate((w - stopW) / 2, h - stopH);
			downStopDrawable.draw(canvas);
			canvas.restore();
		}
		if (!isBackwardDown) {
			backwardDrawable.setBounds(0, 0, backwardW, backwardH);
			canvas.save();
			canvas.translate(0, (h - backwardH) / 2);
			backwardDrawable.draw(canvas);
			canvas.restore();
		} else {
			downBackwardDrawable.setBounds(0, 0, backwardW, backwardH);
			canvas.save();
			canvas.translate(0, (h - backwardH) / 2);
			downBackwardDrawable.draw(canvas);
			canvas.restore();
		}
		if (!isForwardDown) {
			forwardDrawable.setBounds(0, 0, forwardW, forwardH);
			canvas.save();
			canvas.translate(w - forwardW, (h - forwardH) / 2);
			forwardDrawable.draw(canvas);
			canvas.restore();
		} else {
			downForwardDrawable.setBounds(0, 0, forwardW, forwardH);
			canvas.save();
			canvas.translate(w - forwardW, (h - forwardH) / 2);
			downForwardDrawable.draw(canvas);
			canvas.restore();
		}
		// The center button is drawn last and uses playingDrawable while isPlayDown is set.
		if (!isPlayDown) {
			playDrawable.setBounds(0, 0, playW, playH);
			canvas.save();
			canvas.translate((w - playW) / 2, (h - playH) / 2);
			playDrawable.draw(canvas);
			canvas.restore();
		} else {
			playingDrawable.setBounds(0, 0, playW, playH);
			canvas.save();
			canvas.translate((w - playW) / 2, (h - playH) / 2);
			playingDrawable.draw(canvas);
			canvas.restore();
		}
	}
}
