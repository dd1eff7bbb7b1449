/*
 * Holds the camera and device lists kept in memory. The two camera lists start empty in the
 * constructor, the device list starts empty at field setup, and mDeviceInfo stays null until
 * assigned.
 */
package com.sylarex.thinkernewview.data;

import com.sylarex.thinkernewview.camera.DeviceInfo;
import com.sylarex.thinkernewview.camera.MyCamera;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceCameraData {
	
	public List<MyCamera> CameraList;
	public List<EZDeviceInfo> ezDeviceInfos;
	public DeviceInfo mDeviceInfo;
	/**
	 * Each single call such as add or get is synchronized on this wrapper, but a walk over it by
	 * index, as in GlobalFuncs, is not locked as a whole.
	 */
	public List<DeviceInfo> DeviceList = Collections
			.synchronizedList(new ArrayList<DeviceInfo>());
	
	public DeviceCameraData(){
		CameraList = new ArrayList<MyCamera>();
		ezDeviceInfos = new ArrayList<>();
	}

}
