/*
 * Draws a switch-style button: a background stretched over the view, with one of three
 * normal/pressed image pairs centred on it at 60% of its size. A tap that starts and ends inside
 * the view sends the requested next state, 0x02 or 0x03, to the click listener. The shown state
 * changes only through refreshState, refreshBackground or a large drag. In edit state, dragging
 * from the bottom-right square resizes the view. Sizes and the click area are set on the first
 * measure pass.
 */
package com.sylarex.thinkernewview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.events.MySingleClickListener;

public class GYSylarexSwitchButton extends BaseView {
	// 单击监听
	public MySingleClickListener singleClickListener;
	// 是否在视图内按下
	private boolean isOnView;
	// 开关状态
	private boolean isButtonDown;
	// 播放状态
	public boolean isPlayDown;
	private Paint mPaint;
	// 按钮
	private Drawable buttonDrawable;
	// 按下按钮
	private Drawable downButtonDrawable;

	// 背景图
	public Drawable upDrawable;
	// 控件的长宽
	private int layoutWidth, layoutHeight;
	// 上下文
	private Context mContext;
	// 点击事件作用域
	private Rect playRect;
	// 是否可以点击
	private boolean canClick;
	// 按钮图片的绘制大小
	private int aButtonWidth, aButtonHeight;

	// 右下角调整大小的区域
	private Rect moveRectRB = new Rect();

	/**
	 * X/Y hold view-local coordinates for the resize delta and advance only while resizing. XX/YY
	 * hold screen coordinates and advance on every move.
	 */
	private float mLastMotionX; // 用来记录滑动时的坐标
	private float mLastMotionY;
	private float mLastMotionXX;
	private float mLastMotionYY;
	private int imgW = 0;
	private int imgH = 0;

	public int buttonWidth, buttonHeight;
	private int textWidth;
	public int textHeight;
	/**
	 * True until the first onMeasure, which reads the drawable sizes and builds playRect.
	 */
	private boolean isFirst;
	private boolean canMoveRB;

	public GYSylarexSwitchButton(Context context, AttributeSet attrs) {
		// Inflated from XML with clicks disabled and style 48; attrs are not read.
		this(context, false, 48);
	}

	public GYSylarexSwitchButton(Context context, boolean isPlay, int intIndex) {
		super(context);
		mContext = context;
		isOnView = false;
		isButtonDown = false;
		isPlayDown = false;
		canClick = isPlay;

		// 按钮类型
		switch (intIndex) {
			// Only 48, 49 and 50 pick an image pair; any other value leaves both drawables unset.
			case 48:
				buttonDrawable =
						context.getResources().getDrawable(R.drawable.gy_a_normal);
				downButtonDrawable =
						context.getResources().getDrawable(R.drawable.gy_a_select);
				break;
			case 49:
				buttonDrawable =
						context.getResources().getDrawable(R.drawable.gy_b_normal);
				downButtonDrawable =
						context.getResources().getDrawable(R.drawable.gy_b_select);
				break;
			case 50:
				buttonDrawable =
						context.getResources().getDrawable(R.drawable.gy_c_normal);
				downButtonDrawable =
						context.getResources().getDrawable(R.drawable.gy_c_select);
				break;
		}
		// The id is the construction time in milliseconds as text, so two buttons built in the
		// same millisecond share it.
		viewId = Long.toString(System.currentTimeMillis());
		isFirst = true;
		canMoveRB = false;
		upDrawable = context.getResources().getDrawable(R.drawable.ui_icon_blank_select);
	}

	public void setSingleClickListener(MySingleClickListener singleClickListener) {
		this.singleClickListener = singleClickListener;
	}

	@Override
	public void refreshState(int state) {
		// 0x02 shows the pressed image and 0x03 the normal one; other codes only redraw.
		// postInvalidate allows calls off the UI thread.
		if (state == 0x02) {
			isButtonDown = true;
		} else if (state == 0x03) {
			isButtonDown = false;
		}
		postInvalidate();
	}

	@Override
	public void refreshFont() {
		invalidate();
	}

	@Override
	public void refreshBackground() {
		// Clears the pressed look only when viewState is 0x03, and redraws only if it was set.
		if (viewState == 0x03) {
			if (isButtonDown) {
				isButtonDown = false;
				invalidate();
			}
		}
	}

	public void setCanClick(boolean isCanClick) {
		canClick = isCanClick;
	}

	public void setVibrate(boolean isOpen) {
		feelVibrate = isOpen;
	}

	// 点击事件是否点击范围内
	public boolean isInRect(float x, float y, Rect Rect) {
		// Coordinates are truncated and all four edges count as inside, unlike Rect.contains: with
		// right 100, x 100.7 becomes 100 and is accepted.
		int gridX = (int) x;
		int gridY = (int) y;
		if ((gridX >= Rect.left) && (gridY >= Rect.top) && (gridX <= Rect.right) &&
				(gridY <= Rect.bottom)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// A disabled button still consumes the whole gesture.
		if (!canClick) {
			return true;
		}
		float x = event.getX();
		float y = event.getY();

		// raw event为整个屏幕
		float rawx = event.getRawX();
		float rawy = event.getRawY();
		switch (action) {
			// Codes 0, 1 and 2 are MotionEvent down, up and move.
			case 0:
				if (isEditState) {
					if (isInRect(x, y, moveRectRB)) {
						canMoveRB = true;

					}
				}
				mLastMotionX = x;
				mLastMotionY = y;
				mLastMotionXX = rawx;
				mLastMotionYY = rawy;
				if (isInRect(x, y, playRect)) {
					isOnView = true;
				}
				break;
			case 1:
				// The tap counts only if press and release both fall inside playRect. The listener
				// gets the next state, 0x02 when up and 0x03 when down, and isButtonDown is not
				// flipped here.
				if (isInRect(x, y, playRect) && isOnView) {
					if (isButtonDown == false) {
						viewState = 0x02;
						if (singleClickListener != null && !isEditState) {
							singleClickListener.mySingleClick(this, viewState, 0);
						}
					} else if (isButtonDown == true) {
						viewState = 0x03;
						if (singleClickListener != null && !isEditState) {
							singleClickListener.mySingleClick(this, viewState, 0);
						}
					}
				}
				isOnView = false;
				if (isEditState) {
					canMoveRB = false;
				}
				break;
			case 2:
				// A move of more than 40 screen pixels on either axis since the last event drops
				// the pressed look.
				if (Math.abs(mLastMotionXX - rawx) > 40 ||
						Math.abs(mLastMotionYY - rawy) > 40) {
					isButtonDown = false;
				}
				mLastMotionXX = rawx;
				mLastMotionYY = rawy;

				if (isEditState && canMoveRB) {
					int dx = (int) (x - mLastMotionX); // 计算偏移量
					int dy = (int) (y - mLastMotionY);
					imgW = dx;
					imgH = dy;
					layoutWidth = layoutWidth + imgW;
					layoutHeight = layoutHeight + imgH;

					// Size never drops below barSize: with barSize 30, width 200 dragged by -180
					// gives 20, clamped to 30.
					if (layoutWidth <= barSize) {
						layoutWidth = barSize;
					}
					if (layoutHeight <= barSize) {
						layoutHeight = barSize;
					}
					moveRectRB.left = layoutWidth - barSize;
					moveRectRB.top = layoutHeight - barSize;
					moveRectRB.right = moveRectRB.left + barSize;
					moveRectRB.bottom = moveRectRB.top + barSize;

					mLastMotionX = x;
					mLastMotionY = y;
				}
				break;
		}
		postInvalidate();
		return super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The first pass measures to the button image's minimum size; later passes use the layout
		// size, so a resize shows after the next measure.
		if (isFirst) {
			aButtonHeight = buttonDrawable.getMinimumHeight();
			aButtonWidth = buttonDrawable.getMinimumWidth();

			buttonHeight = upDrawable.getMinimumHeight();
			buttonWidth = upDrawable.getMinimumWidth();
			layoutWidth = defaultWidth;
			layoutHeight = defaultHeight;
			if (viewRect.right > 0 || viewRect.bottom > 0) {
				layoutWidth =
						viewRect.right - viewRect.left;
				layoutHeight =
						viewRect.bottom - viewRect.top;
			}
			moveRectRB.left = layoutWidth - barSize;
			moveRectRB.top = layoutHeight - barSize;
			moveRectRB.right = moveRectRB.left + barSize;
			moveRectRB.bottom = moveRectRB.top + barSize;

			setMeasuredDimension(aButtonWidth, aButtonHeight);
			isFirst = false;
			playRect = new Rect(0, 0, layoutWidth, layoutHeight);
			// The drawn button is 60% of the layout, rounded by rint: width 145 gives 87.
			aButtonWidth = (int) Math.rint(0.6 * layoutWidth);
			aButtonHeight = (int) Math.rint(0.6 * layoutHeight);
		} else {
			setMeasuredDimension(layoutWidth, layoutHeight);
		}
		// Resetting playRect on every pass keeps the click area matching a resized layout.
		playRect.left = 0;
		playRect.top = 0;
		playRect.right = layoutWidth;
		playRect.bottom = layoutHeight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		upDrawable.setBounds(0, 0, layoutWidth, layoutHeight);
		upDrawable.draw(canvas);
		// Integer division centres the image: layout 150 and button 90 give offset 30.
		// save/restore keeps the translation out of later drawing.
		if (!isButtonDown) {
			canvas.save();
			canvas.translate((layoutWidth - aButtonWidth) / 2,
					(layoutHeight - aButtonHeight) / 2);
			buttonDrawable.setBounds(0, 0, aButtonWidth, aButtonHeight);
			buttonDrawable.draw(canvas);
			canvas.restore();
		} else {
			canvas.save();
			canvas.translate((layoutWidth - aButtonWidth) / 2,
					(layoutHeight - aButtonHeight) / 2);
			downButtonDrawable.setBounds(0, 0, aButtonWidth, aButtonHeight);
			downButtonDrawable.draw(canvas);
			canvas.restore();
		}
	}
}
