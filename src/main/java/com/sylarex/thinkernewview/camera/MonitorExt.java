/*
 * Monitor2 variant that lets one outside listener see each event passed to onTouch before the
 * parent's own touch handling runs, and then returns whatever the parent returns.
 */
package com.sylarex.thinkernewview.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MonitorExt extends Monitor2{
	public interface MonitorExtTouch {
		abstract public void monitorExtTouch(View v, MotionEvent event);   
	}
	
	public MonitorExtTouch monitorTouch;
	
	public void setMonitorTouch(MonitorExtTouch monitorTouch) {
		this.monitorTouch = monitorTouch;
	}

	public MonitorExt(Context context, AttributeSet attr) {
		super(context, attr);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The listener is optional; when none is set, touches go straight to the parent.
		if(monitorTouch != null){
			 monitorTouch.monitorExtTouch(v, event);
		}
		return super.onTouch(v, event);
	}
	
	
}
