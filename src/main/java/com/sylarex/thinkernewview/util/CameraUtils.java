/*
 * Camera helpers that load cameras from the device handle into the shared global lists and connect
 * each one. They also show a one-button alert, build a timestamped snapshot file name, and turn an
 * event code into a localized label. getCameras fills GlobalVariable.mDeviceCameraData.DeviceList
 * and CameraList side by side. It then optionally hands each unconnected pair to connectedCermare,
 * which connects and configures that camera on its own thread.
 */
package com.sylarex.thinkernewview.util;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.camera.DeviceInfo;
import com.sylarex.thinkernewview.camera.MyCamera;
import com.sylarex.thinkernewview.data.GlobalFuncs;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.CameraInfo;
import com.tutk.IOTC.AVIOCTRLDEFs;

import java.util.Calendar;

public class CameraUtils {

	public static void getCameras(boolean isConnect) {
		// Each CameraInfo yields a new MyCamera and a DeviceInfo built from the same name, UID and
		// view credentials.
		for (CameraInfo cameraInfo : GlobalVariable.mDeviceHandle.glCameraListGet()) {
			long id = cameraInfo.getId();
			String name = cameraInfo.getDevNickname();
			String uid = cameraInfo.getDevUid();
			String account = cameraInfo.getViewAcc();
			String password = cameraInfo.mViewPwd;
			MyCamera camera = new MyCamera(name, uid, account, password);
			DeviceInfo devInfo = new DeviceInfo(id, camera.getUUID(), name, uid, account, password, "", 3, 0, null);
			// Set only on this new instance; if isCameraListExist finds a match, this instance is
			// not added and the value is discarded.
			camera.LastAudioMode = 1;
			// The two lists are checked independently, each by its own GlobalFuncs test.
			if (!GlobalFuncs.isDeviceListExist(devInfo)) {
				GlobalVariable.mDeviceCameraData.DeviceList.add(devInfo);
			}
			if (!GlobalFuncs.isCameraListExist(camera)) {
				GlobalVariable.mDeviceCameraData.CameraList.add(camera);
			}
		}
		//连接摄像机
		if (isConnect) {
			// Cameras and device entries are paired by index, so this relies on both lists holding
			// matching items in the same order.
			for (int i = 0; i < GlobalVariable.mDeviceCameraData.CameraList.size(); i++) {
				MyCamera camera = GlobalVariable.mDeviceCameraData.CameraList.get(i);
				DeviceInfo devInfo = GlobalVariable.mDeviceCameraData.DeviceList.get(i);
				// Sessions that are already connected are skipped; every other camera gets its own
				// thread.
				if (!camera.isSessionConnected()) {
					connectedCermare(camera, devInfo);
				}
			}
		}
	}

	public static void connectedCermare(final MyCamera mCamera,
                                        final DeviceInfo devInfo) {
		new Thread() {
			public void run() {
				// The steps run in order on one background thread: connect by UID, start channel 0
				// with the view account and password, send the request messages, then set stream
				// quality.
				mCamera.connect(mCamera.getUID());
				mCamera.start(0, devInfo.View_Account,
						devInfo.View_Password);
				// 查询支持的码流、设备信息、音频输出格式和时区
				mCamera.sendIOCtrl(0, 808,
						AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
				mCamera.sendIOCtrl(0, 816,
						AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
				mCamera.sendIOCtrl(0, 810,
						AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
				mCamera.sendIOCtrl(0, 928,
						AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent());
				// Quality comes from saved settings, defaulting to 3 when unset, and is narrowed
				// to a byte before being sent with the device's ChannelIndex.
				byte videoQuality = (byte) GlobalVariable.settings.getInt("videoQuality", 3);
				Log.e("connectedCermare", " videoQuality:" + (int)videoQuality);
				// 设置码流质量
				mCamera.sendIOCtrl(0, 800,
						AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(devInfo.ChannelIndex,videoQuality));
			}
		}.start();
	}

	/**
	 * ShowAlert
	 */
	public static void showAlert(Context mContext, CharSequence CS_Title, CharSequence CS_Msg, CharSequence CS_OK) {
		// Each text argument must be non-null because toString is called on it; the only button
		// just dismisses the dialog.
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(mContext);
		builder.setTitle(CS_Title.toString());
		builder.setMessage(CS_Msg.toString());
		builder.setPositiveButton(CS_OK.toString(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create(DialogType.Common).show();
	}

	/**
	 * getFileNameWithTime
	 */
	public static String getFileNameWithTime(){
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar months start at 0, so 1 is added.
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		int millisecond = c.get(Calendar.MILLISECOND);

		// Each field below 10 gets a leading zero, so hour 9, minute 5, second 7 becomes _090507;
		// the result has the form IMG_yyyyMMdd_HHmmss.jpg.
		StringBuffer str = new StringBuffer();
		str.append("IMG_");
		str.append(year);
		if (month < 10) {
			str.append('0');
		}
		str.append(month);

		if (day < 10) {
			str.append('0');
		}
		str.append(day);

		str.append('_');
		if (hour < 10) {
			str.append('0');
		}
		str.append(hour);

		if (minute < 10) {
			str.append('0');
		}
		str.append(minute);

		if (second < 10) {
			str.append('0');
		}
		str.append(second);
		str.append(".jpg");
		return (str.toString());
	}

	public static final String getEventType(Context context, int event, boolean isIjkplay) {
		// Code 0 maps to a different label depending on isIjkplay; any code not listed returns an
		// empty string.
		String textEvent="";
		switch (event) {
		case 0:
			if(isIjkplay){
					textEvent = context.getText(R.string.evttype_all).toString();
					break;
			} else {
				textEvent = context.getText(R.string.evttype_fulltime_recording).toString();
				break;
			}
		case 1:
			textEvent = context.getText(R.string.evttype_motion_detection).toString();
			break;
		case 2:
			textEvent = context.getText(R.string.evttype_video_lost).toString();
			break;
		case 3:
			textEvent = context.getText(R.string.evttype_io_alarm).toString();
			break;
		case 4:
			textEvent = context.getText(R.string.evttype_motion_pass).toString();
			break;
		case 5:
			textEvent = context.getText(R.string.evttype_video_resume).toString();
			break;
		case 6:
			textEvent = context.getText(R.string.evttype_io_alarm_pass).toString();
			break;
		case 17:
			textEvent = context.getText(R.string.evttype_sd_fault).toString();
			break;
		case 16:
			textEvent = context.getText(R.string.evttype_expt_reboot).toString();
			break;
		default:
			break;
		}
		return textEvent;
	}

}
