/*
 * Checks for duplicates by UID in the shared lists of GlobalVariable.mDeviceCameraData before
 * entries are added. Each method scans its list in order and returns true on the first UID match.
 */
package com.sylarex.thinkernewview.data;

import com.sylarex.thinkernewview.camera.DeviceInfo;
import com.sylarex.thinkernewview.camera.MyCamera;

public class GlobalFuncs {
	/**
	 * Throws if deviceInfo or any stored entry has a null UID; an empty list returns false.
	 */
	public static boolean isDeviceListExist(DeviceInfo deviceInfo) {
		for (int i = 0; i < GlobalVariable.mDeviceCameraData.DeviceList.size(); i++) {
			DeviceInfo Device = GlobalVariable.mDeviceCameraData.DeviceList
					.get(i);
			if (Device.UID.equals(deviceInfo.UID)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Compares getUID values with equals, so getUID on each stored camera must not return null.
	 */
	public static boolean isCameraListExist(MyCamera camera) {
		for (int i = 0; i < GlobalVariable.mDeviceCameraData.CameraList.size(); i++) {
			MyCamera Camera = GlobalVariable.mDeviceCameraData.CameraList
					.get(i);
			if (Camera.getUID().equals(camera.getUID())) {
				return true;
			}
		}
		return false;
	}

}
