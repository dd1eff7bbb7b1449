/*
 * Draws a pad of three side-by-side toggle buttons labelled A, B and C, each a square of 0.6 times
 * the view height centred in its own third of the width. onMeasure fixes the size and the three
 * hit rectangles, and onDraw paints the background and each button in its normal or pressed image.
 * onTouchEvent reports a tap through the single-click listener with a code that depends on the
 * button's current pressed flag. Those flags change only through refreshState and
 * refreshBackground, so a tap does not redraw a button as pressed until the caller feeds the code
 * back. In edit state, dragging the bottom-right corner square resizes the view.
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

public class GYABCButton extends BaseView {
	private Paint mPaint;
	/** 记录xy坐标操作 **/
	private float mLastMotionX;
	private float mLastMotionY;
	private float mLastMotionXX;
	private float mLastMotionYY;
	/** 是否处在按下状态 **/
	private boolean isPlayDown;
	private boolean isaButtonDown;
	private boolean isbButtonDown;
	private boolean iscButtonDown;
	/** 是否落在区域内 **/
	private boolean isaOnView;
	private boolean isbOnView;
	private boolean iscOnView;
	private boolean canClick;
	/** 记录当前按键位置 **/
	private Rect playRect;
	/** 记录宽高 **/
	private int buttonHeight;
	private int buttonWidth;
	public int buttonDHeight;
	public int buttonDWidth;
	public Context mContext;
	private int aButtonHeight;
	private int aButtonWidth;
	private int aButtonW;
	private int aButtonH;
	private int bButtonHeight;
	private int bButtonWidth;
	private int bButtonW;
	private int bButtonH;
	private int cButtonHeight;
	private int cButtonWidth;
	private int cButtonW;
	private int cButtonH;
	/**
	 * 按钮区域
	 */
	private Rect aButtonRect;
	private Rect bButtonRect;
	private Rect cButtonRect;
	/** 记录绘图区域 **/
	private int w, h;
	private int imgW = 0;
	private int imgH = 0;
	/** 记录右下角移动区域 **/
	private Rect moveRectRB = new Rect();
	/** 记录文字信息 **/
	private int textWidth;
	public int textHeight;
	/**
	 * Each button's side is rint(h * buttonP); with h = 100 every button is 60 by 60.
	 */
	private float buttonP = 0.6f;// 按钮比例

	/** 判断右下角是否按下 **/
	private boolean canMoveRB;

	/** 图片资源 **/
	private Drawable upDrawable;
	private Drawable nostudyDrawable;
	private Drawable downDrawable;
	private Drawable aButtonDrawable, downaButtonDrawable;
	private Drawable bButtonDrawable, downbButtonDrawable;
	private Drawable cButtonDrawable, downcButtonDrawable;
	/**
	 * True until the first onMeasure, which reads the drawables and defaults only once.
	 */
	private boolean isFirst;
	
	public GYABCButton(Context context, AttributeSet attrs) {
		// Attributes are ignored and canClick is false, so a view inflated this way consumes
		// touches without acting until setCanClick(true) is called.
		this(context, false, 0);
	}

	public GYABCButton(Context context, boolean _canClick, int _barSize) {
		super(context);
		mContext = context;
		isPlayDown = false;
		isaButtonDown = false;
		isaOnView = false;
		isbButtonDown = false;
		isbOnView = false;
		iscButtonDown = false;
		iscOnView = false;
		this.canClick = _canClick;
		this.barSize = _barSize;
		aButtonDrawable = context.getResources().getDrawable(
				R.drawable.gy_a_normal);
		downaButtonDrawable = context.getResources().getDrawable(
				R.drawable.gy_a_select);
		bButtonDrawable = context.getResources().getDrawable(
				R.drawable.gy_b_normal);
		downbButtonDrawable = context.getResources().getDrawable(
				R.drawable.gy_b_select);
		cButtonDrawable = context.getResources().getDrawable(
				R.drawable.gy_c_normal);
		downcButtonDrawable = context.getResources().getDrawable(
				R.drawable.gy_c_select);
		upDrawable = context.getResources().getDrawable(
				R.drawable.gl_abc_pad_normal);
		nostudyDrawable = context.getResources().getDrawable(
				R.drawable.gl_abc_pad_normal);
		downDrawable = context.getResources().getDrawable(
				R.drawable.gl_abc_pad_normal);
		// The id is the creation time in milliseconds, so two views built in the same millisecond
		// share an id.
		viewId = Long.toString(System.currentTimeMillis());
		isFirst = true;

		canMoveRB = false;
	}

	public MySingleClickListener singleClickListener;

	public void setSingleClickListener(MySingleClickListener singleClickListener) {
		this.singleClickListener = singleClickListener;
	}

	@Override
	public void refreshState(int customState) {
		if (customState == 12) {
			isaButtonDown = true;
		} else if (customState == 13) {
			isaButtonDown = false;
		}
		if (customState == 14) {
			isbButtonDown = true;
		} else if (customState == 15) {
			isbButtonDown = false;
		}
		if (customState == 16) {
			iscButtonDown = true;
		} else if (customState == 17) {
			iscButtonDown = false;
		}
		postInvalidate();
	}

	@Override
	public void refreshFont() {
		if (viewName != null) {
			nameTextView.setTextColor(this.getResources().getColor(
					R.color.black));
			nameTextView.setText(viewName);
			nameTextView.setSingleLine(true);
			Paint mPaint = new Paint();
			mPaint.setTextSize(nameTextView.getTextSize());
			int h = nameTextView.getLineHeight();
			int w = (int) mPaint.measureText(nameTextView.getText().toString());
			int viewW = viewRect.right - viewRect.left;
			int curW = (int) (viewRect.left + (float) (viewW - w) / 2.0f);
			int viewH = viewRect.bottom - viewRect.top;
			int curH;
			if (viewType == 23) {
				curH = (int) (viewRect.top + (float) (viewH - h) / 2.0f);
			} else {
				curH = viewRect.bottom;
			}
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.leftMargin = curW;
			lp.topMargin = curH;
			nameTextView.setLayoutParams(lp);
		}
		this.invalidate();
	}

	@Override
	public void refreshBackground() {
		if (viewState == 13 && isaButtonDown) {
			isaButtonDown = false;
			invalidate();
		}
		if (viewState == 15 && isbButtonDown) {
			isbButtonDown = false;
			invalidate();
		}
		if (viewState == 17 && iscButtonDown) {
			iscButtonDown = false;
			invalidate();
		}
	}

	public void setCanClick(boolean canClick) {
		this.canClick = canClick;
	}

	public void setVibrate(boolean isVibrate) {
		this.feelVibrate = isVibrate;
	}

	/** 判断是否在区域内 **/
	public boolean isInRect(float x, float y, Rect rect) {
		int curX = (int) x;
		int curY = (int) y;
		if (curX >= rect.left && curY >= rect.top && curX <= rect.right
				&& curY <= rect.bottom)
			return true;
		return false;
	}

	@Override
	public void refreshSize(int nw, int nh) {
		imgW = nw;
		imgH = nh;
		w += imgW;
		h += imgH;
		if (w <= barSize)
			w = barSize;
		if (h <= barSize)
			h = barSize;
		this.postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true still consumes every event, so nothing underneath gets the touch while
		// clicks are off.
		if (!canClick)
			return true;
		float x = event.getX();
		float y = event.getY();
		float xx = event.getRawX();
		float yy = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only the press position decides which buttons may fire; ACTION_UP also requires the
			// release point to be inside the same rectangle.
			if (isEditState) {
				if (isInRect(x, y, moveRectRB) == true) {
					canMoveRB = true;
				}
			}
			if (isInRect(x, y, aButtonRect) == true) {
				isaOnView = true;
			}
			if (isInRect(x, y, bButtonRect) == true) {
				isbOnView = true;
			}
			if (isInRect(x, y, cButtonRect) == true) {
				iscOnView = true;
			}
			mLastMotionX = x;
			mLastMotionY = y;
			mLastMotionXX = xx;
			mLastMotionYY = yy;
			break;
		case MotionEvent.ACTION_MOVE:
			float xffB = Math.abs(mLastMotionXX - xx);
			float yffB = Math.abs(mLastMotionYY - yy);
			mLastMotionXX = xx;
			mLastMotionYY = yy;
			if (isEditState && canMoveRB) {
				// The delta is measured from the previous move event, because mLastMotionX/Y are
				// updated below; dragging from x = 290 to 310 with w = 300 gives w = 320.
				imgW = (int) (x - mLastMotionX);
				imgH = (int) (y - mLastMotionY);
				w += imgW;
				h += imgH;
				if (w <= barSize)
					w = barSize;
				if (h <= barSize)
					h = barSize;
				// Keeps the drag handle a barSize square in the new bottom-right corner.
				this.moveRectRB.left = w - barSize;
				this.moveRectRB.top = h - barSize;
				this.moveRectRB.right = this.moveRectRB.left + barSize;
				this.moveRectRB.bottom = this.moveRectRB.top + barSize;
				mLastMotionX = x;
				mLastMotionY = y;
			}

			break;
		case MotionEvent.ACTION_UP:
			// The reported code is the opposite of the current state: 12 when A is up, 13 when it
			// is down. viewState keeps the code even in edit state, where the listener is skipped.
			if (isInRect(x, y, aButtonRect) == true && isaOnView) {
				if (!isaButtonDown) {
					viewState = 12;
					if (singleClickListener != null && !isEditState) {
						singleClickListener.mySingleClick(this, viewState, 0);
					}
				} else {
					viewState = 13;
					if (singleClickListener != null && !isEditState) {
						singleClickListener.mySingleClick(this, viewState, 0);
					}
				}
			}
			if (isInRect(x, y, bButtonRect) == true && isbOnView) {
				if (!isbButtonDown) {
					viewState = 14;
					if (singleClickListener != null && !isEditState) {
						singleClickListener.mySingleClick(this, viewState, 0);
					}
				} else {
					viewState = 15;
					if (singleClickListener != null && !isEditState) {
						singleClickListener.mySingleClick(this, viewState, 0);
					}
				}

			}
			if (isInRect(x, y, cButtonRect) == true && iscOnView) {
				if (!iscButtonDown) {
					viewState = 16;
					if (singleClickListener != null && !isEditState) {
						singleClickListener.mySingleClick(this, viewState, 0);
					}
				} else {
					viewState = 17;
					if (singleClickListener != null && !isEditState) {
						singleClickListener.mySingleClick(this, viewState, 0);
					}
				}
			}
			// Press flags are cleared on every release, so a new press is needed before the next
			// click.
			isaOnView = false;
			isbOnView = false;
			iscOnView = false;
			if (isEditState)
				canMoveRB = false;

			break;
		case MotionEvent.ACTION_CANCEL:
			isaOnView = false;
			isbOnView = false;
			iscOnView = false;
			break;
		default:
			break;
		}
		this.postInvalidate();
		// The result of the base handler is returned after the event has already been handled
		// here.
		return super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// On the first pass the size comes from defaultWidth/defaultHeight, or from viewRect when
		// it has a positive right or bottom edge; later passes reuse w and h.
		if (isFirst) {
			buttonHeight = upDrawable.getMinimumHeight();
			buttonWidth = upDrawable.getMinimumWidth();
			w = defaultWidth;
			h = defaultHeight;
			aButtonHeight = aButtonDrawable.getMinimumHeight();
			aButtonWidth = aButtonDrawable.getMinimumWidth();
			bButtonHeight = bButtonDrawable.getMinimumHeight();
			bButtonWidth = bButtonDrawable.getMinimumWidth();
			cButtonHeight = cButtonDrawable.getMinimumHeight();
			cButtonWidth = cButtonDrawable.getMinimumWidth();

			aButtonW = aButtonWidth;
			aButtonH = aButtonHeight;
			bButtonW = bButtonWidth;
			bButtonH = bButtonHeight;
			cButtonW = cButtonWidth;
			cButtonH = cButtonHeight;

			aButtonW = (int) Math.rint(h * buttonP);
			aButtonH = (int) Math.rint(h * buttonP);
			bButtonW = (int) Math.rint(h * buttonP);
			bButtonH = (int) Math.rint(h * buttonP);
			cButtonW = (int) Math.rint(h * buttonP);
			cButtonH = (int) Math.rint(h * buttonP);

			if (viewRect.right > 0 || viewRect.bottom > 0) {
				w = viewRect.right - viewRect.left;
				h = viewRect.bottom - viewRect.top;
				aButtonW = (int) Math.rint(h * buttonP);
				aButtonH = (int) Math.rint(h * buttonP);
				bButtonW = (int) Math.rint(h * buttonP);
				bButtonH = (int) Math.rint(h * buttonP);
				cButtonW = (int) Math.rint(h * buttonP);
				cButtonH = (int) Math.rint(h * buttonP);
			}

			// The resize handle is a barSize square whose bottom-right corner is the view's
			// bottom-right corner.
			this.moveRectRB.left = w - barSize;
			this.moveRectRB.top = h - barSize;
			this.moveRectRB.right = this.moveRectRB.left + barSize;
			this.moveRectRB.bottom = this.moveRectRB.top + barSize;

			buttonDWidth = downDrawable.getMinimumWidth();
			buttonDHeight = downDrawable.getMinimumHeight();

			setMeasuredDimension(w, h);
			isFirst = false;
			playRect = new Rect(0, 0, w, h);
		} else {
			setMeasuredDimension(w, h);
		}
		playRect.left = 0;
		playRect.top = 0;
		playRect.right = w;
		playRect.bottom = h;
		// Hit rectangles are rebuilt on each measure from w and h. With w = 300, h = 100 and
		// 60-pixel buttons, A spans x 20..80, B 120..180 and C 220..280, all y 20..80. Rows use
		// aButtonH because all three heights are equal.
		aButtonRect = new Rect(
				(w / 3 - aButtonW) / 2,
				(int) Math.rint((h - aButtonH) / 2.0f),
				(w / 3 - aButtonW) / 2 + aButtonW,
				(int) Math.rint((h - aButtonH) / 2.0f + aButtonH));
		bButtonRect = new Rect((w / 3 - bButtonW) / 2 + w / 3,
				(int) Math.rint((h - aButtonH) / 2.0f), (w / 3 - bButtonW) / 2
						+ bButtonW + w / 3,
				(int) Math.rint((h - aButtonH) / 2.0f + bButtonH));
		cButtonRect = new Rect((w / 3 - cButtonW) / 2 + w * 2 / 3,
				(int) Math.rint((h - aButtonH) / 2.0f), (w / 3 - cButtonW) / 2
						+ cButtonW + w * 2 / 3,
				(int) Math.rint((h - aButtonH) / 2.0f + cButtonH));
	}

	/**
	 * Returns {baseline y, text size} for a font band from 71% to 91% of the height; with h = 100
	 * the band is 20 high, giving y = 71 + 16 = 87 and size 15.
	 */
	public int[] calculateFontPosAndSize() {
		int tempY = (int) Math.rint(h * 0.71f);
		int fHeight = (int) Math.rint(h * 0.91f) - tempY;
		tempY = (int) Math.rint(fHeight * 0.795) + tempY;
		int tempSize = (int) Math.rint(fHeight * 0.753);
		int[] tempIntArray = { tempY, tempSize };
		return tempIntArray;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The background stretches over the whole w by h area; isStudy picks between the two
		// normal images when isPlayDown is false.
		if (!isPlayDown) {
			if(isStudy){
				upDrawable.setBounds(0, 0, w, h);
				upDrawable.draw(canvas);
			}else{
				nostudyDrawable.setBounds(0, 0, w, h);
				nostudyDrawable.draw(canvas);
			}
		} else {
			downDrawable.setBounds(0, 0, w, h);
			downDrawable.draw(canvas);
		}
		// Sizes are recomputed from h on every draw so buttons follow a resize even before the
		// next measure.
		aButtonW = (int) Math.rint(h * buttonP);
		aButtonH = (int) Math.rint(h * buttonP);
		bButtonW = (int) Math.rint(h * buttonP);
		bButtonH = (int) Math.rint(h * buttonP);
		cButtonW = (int) Math.rint(h * buttonP);
		cButtonH = (int) Math.rint(h * buttonP);
		int tempY = 0;
		if (!isaButtonDown) {
			aButtonDrawable.setBounds(0, tempY, aButtonW, aButtonH + tempY);
			canvas.save();
			// The translation matches the hit rectangles from onMeasure, except that the vertical
			// offset stays a float here instead of being rounded.
			canvas.translate(((w / 3 - aButtonW) / 2),
					((h - aButtonH) / 2.0f));
			aButtonDrawable.draw(canvas);
			canvas.restore();
		} else {
			downaButtonDrawable
					.setBounds(0, tempY, aButtonW, aButtonH + tempY);
			canvas.save();
			canvas.translate(((w / 3 - aButtonW) / 2),
					((h - aButtonH) / 2.0f));
			downaButtonDrawable.draw(canvas);
			canvas.restore();
		}
		if (!isbButtonDown) {
			bButtonDrawable.setBounds(0, tempY, bButtonW, bButtonH + tempY);
			canvas.save();
			canvas.translate(((w / 3 - bButtonW) / 2) + w / 3,
					((h - aButtonH) / 2.0f));
			bButtonDrawable.draw(canvas);
			canvas.restore();
		} else {
			downbButtonDrawable
					.setBounds(0, tempY, bButtonW, bButtonH + tempY);
			canvas.save();
			canvas.translate(((w / 3 - bButtonW) / 2) + w / 3,
					((h - aButtonH) / 2.0f));
			downbButtonDrawable.draw(canvas);
			canvas.restore();
		}
		if (!iscButtonDown) {
			cButtonDrawable.setBounds(0, tempY, cButtonW, cButtonH + tempY);
			canvas.save();
			canvas.translate(((w / 3 - cButtonW) / 2) + w * 2 / 3,
					((h - aButtonH) / 2.0f));
			cButtonDrawable.draw(canvas);
			canvas.restore();
		} else {
			downcButtonDrawable
					.setBounds(0, tempY, cButtonW, cButtonH + tempY);
			canvas.save();
			canvas.translate(((w / 3 - cButtonW) / 2) + w * 2 / 3,
					((h - aButtonH) / 2.0f));
			downcButtonDrawable.draw(canvas);
			canvas.restore();
		}
		
			
	}

}
