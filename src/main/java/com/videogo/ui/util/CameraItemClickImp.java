/*
 * Shared singleton that reacts to a camera picked in a selection dialog by opening either live
 * view or the recorded-playback list for that camera's channel. Callers first store a Context and
 * a click type through setListennerInfo. onCameraItemClick then reads both of them to build and
 * launch the matching activity Intent.
 */
package com.videogo.ui.util;

import android.content.Context;
import android.content.Intent;

import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.remoteplayback.list.PlayBackListActivity;
import com.videogo.ui.cameralist.SelectCameraDialog;
import com.videogo.ui.realplay.EZRealPlayActivity;
import com.videogo.util.DateTimeUtil;

public class CameraItemClickImp implements SelectCameraDialog.CameraItemClick {
	private Context context;
	private int mClickType;
	public static final int TAG_CLICK_PLAY = 1;
	public static final int TAG_CLICK_REMOTE_PLAY_BACK = 2;

	private static volatile CameraItemClickImp instance;

	/**
	 * Double-checked locking: the volatile field lets other threads see only a fully built
	 * instance.
	 */
	public static CameraItemClickImp getInstance() {
		if (instance == null) {
			synchronized (CameraItemClickImp.class) {
				if (instance == null) {
					instance = new CameraItemClickImp();
				}
			}
		}
		return instance;
	}

	/**
	 * Overwrites the shared state for all later clicks, so the most recent caller wins. It must
	 * run before onCameraItemClick; until then the click type is 0, which matches no case, so
	 * clicks are ignored.
	 */
	public void setListennerInfo(Context context, int mClickType) {
		this.context = context;
		this.mClickType = mClickType;
	}

	@Override
	public void onCameraItemClick(EZDeviceInfo deviceInfo, int channelNum) {
		switch (mClickType) {
			case TAG_CLICK_PLAY:
				EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(deviceInfo, channelNum);
				// If the channel has no camera, no activity is started.
				if (null == cameraInfo) {
					return;
				}
				Intent intent = new Intent(context, EZRealPlayActivity.class);
				intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
				intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", deviceInfo);
				context.startActivity(intent);
				break;
			case TAG_CLICK_REMOTE_PLAY_BACK:
				EZCameraInfo cameraInfoB = EZUtils.getCameraInfoFromDevice(deviceInfo, channelNum);
				if (null == cameraInfoB) {
					return;
				}
				Intent intent2 = new Intent(context, PlayBackListActivity.class);
				// The playback list opens on the current date, and unlike live play no device info
				// is passed.
				intent2.putExtra("queryDate", DateTimeUtil.getNow());
				intent2.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfoB);
				context.startActivity(intent2);
				break;

		}
	}
}
