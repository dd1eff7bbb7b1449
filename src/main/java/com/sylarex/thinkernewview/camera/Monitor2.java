/*
 * Monitor view that can be told to ignore incoming video frames: while the flag is false,
 * receiveFrameData drops each frame instead of passing it to the parent Monitor.
 */
package com.sylarex.thinkernewview.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.Monitor;

public class Monitor2 extends Monitor {

	/**
	 * Starts true, so frames are drawn until setIsvisible(false) is called.
	 */
	private boolean isvisible = true;
	public Monitor2(Context context, AttributeSet attr) {
		super(context, attr);
	}
	public void setIsvisible(boolean isvisible) {
		this.isvisible = isvisible;
	}
	@Override
	public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp){
		if (this.isvisible){
			super.receiveFrameData(camera, sessionChannel, bmp);
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		super.surfaceChanged(holder, format, width, height);
	}
}
