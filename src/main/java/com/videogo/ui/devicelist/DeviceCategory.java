/*
 * Single-constant enum pairing a device category with its display-text string resource id.
 */
package com.videogo.ui.devicelist;

import com.sylarex.thinkernewview.R;

public enum DeviceCategory {
	IP_CAMERA(R.string.add_device);
	
	private int textResId;
	DeviceCategory(int resId) {
		this.textResId = resId;
	}
	public int getTextResId() {
		return textResId;
	}
}
