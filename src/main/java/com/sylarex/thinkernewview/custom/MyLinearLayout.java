/*
 * Watches touches on their way to the children and, when a gesture that began within 200 raw
 * pixels of the screen top ends after moving more than 30 pixels down, and further down than
 * right, shows the room edit popup anchored to this layout and consumes the event. The popup is
 * shown only when one has been set and it has entries. Every other event is passed on to the
 * children, and a showing popup is dismissed first.
 */
package com.sylarex.thinkernewview.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.sylarex.thinkernewview.views.RoomEditPopuWondow;

/**
 * Intercepts a downward swipe started near the top to show the room edit popup,
 * and dismisses the popup on other touches.
 */
public class MyLinearLayout extends LinearLayout {
	/**
	 * Raw screen coordinates, so the thresholds below are measured against the screen and not this
	 * layout; the offsets are reset on each down.
	 */
	float startX = 0;
	float startY = 0;
	float moveX = 0;
	float moveY = 0;
	private RoomEditPopuWondow mwindow;
	public MyLinearLayout(Context context) {
		super(context);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			startX = ev.getRawX();
			startY = ev.getRawY();
			moveX = 0;
			moveY = 0;
			break;
		case MotionEvent.ACTION_UP:
			if(startY < 200){
				// Example: a down at y=100 and a move to y=150 with x changed by 10 give moveY 50,
				// which is above 30 and above 10, so the popup shows.
				if(moveY > 30 && moveY > moveX && mwindow != null && mwindow.getsize() > 0){//edit room
					mwindow.setLocation(MyLinearLayout.this, 0);
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float currentY = ev.getRawY();
			float currentX = ev.getRawX();
			moveX = currentX - startX;
			moveY = currentY - startY;
			break;
		default:
			break;
		}
		// Returning false leaves the event with the children, so normal taps and scrolls still
		// reach them.
		if(mwindow != null){
			if(mwindow.isShowing())
				mwindow.dismiss();
		}
		return false;
	}

	public void setpopwindow(RoomEditPopuWondow popuWondow){
		mwindow = popuWondow;
	}
	
}
