/*
 * Wraps one EZVIZ open-SDK player around a surface so that a screen can play a camera's live
 * stream, change its quality, move its pan-tilt head, talk, toggle sound, take snapshots and open
 * the playback or message screens. A caller sets the device info and a Handler first, then calls
 * selectChannelAndPlay or startRealPlay. The chosen camera info and the player are kept in fields
 * that the later calls read. The player posts its events to the given Handler, and quality changes
 * report back through it with MSG_SET_VEDIOMODE_SUCCESS or MSG_SET_VEDIOMODE_FAIL. Quality,
 * pan-tilt and snapshot work each run on a new background thread.
 */
package com.videogo.ui.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.CrashApplication;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.OemUtils;
import com.videogo.EzvizApplication;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.remoteplayback.list.PlayBackListActivity;
import com.videogo.ui.cameralist.SelectCameraDialog;
import com.videogo.ui.message.EZMessageActivity2;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.MediaScanner;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;

import java.util.Date;

public class YingShiCameraUtils {
    /**
     * 实况
     */
    private SurfaceHolder mRealPlaySh;
    /**
     * 直播
     */
    public EZPlayer mEZPlayer = null;
    /**
     * 播放源rtsp流地址
     */
    private String mRtspUrl = null;
    /**
     * 抓图提示音
     */
    private AudioPlayUtil mAudioPlayUtil = null;
    /**
     * 本地信息
     */
    private LocalInfo mLocalInfo = null;
    /**
     * 播放状态
     */
    private int mStatus = 0;
    /**
     * Set only when sound is opened through setRealPlaySound, so closeSound is called only after
     * an earlier open made here.
     */
    private boolean isSound;
    @SuppressWarnings("deprecation")
    private EZConstants.EZVideoLevel mCurrentQulityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD;
    /**
     * Last level applied successfully by setQualityMode; null until the first success, and while
     * null the camera's own level is used for the comparison.
     */
    private EZConstants.EZVideoLevel mSetQulityMode = null;
    private EZDeviceInfo mDeviceInfo = null;
    public EZCameraInfo mCameraInfo = null;

    // 设置录像模式成功
    public static final int MSG_SET_VEDIOMODE_SUCCESS = 105;
    // 设置录像模式失败
    public static final int MSG_SET_VEDIOMODE_FAIL = 106;
    /**
     * Receives the player's messages and the quality-change results; setQualityMode sends to it
     * with no null check, so it must be set before that call.
     */
    private Handler handler;
    /**
     * True between startVoiceTalk and stopVoiceTalk, so the stop is sent to the player once for
     * each talk that was started.
     */
    private boolean isTalk;

    /**
     * The audio helper comes from the application-wide instance and is used later to play the
     * capture sound.
     */
    public YingShiCameraUtils(SurfaceHolder mRealPlaySh) {
        this.mRealPlaySh = mRealPlaySh;

        mAudioPlayUtil = AudioPlayUtil.getInstance(CrashApplication
                .getInstance());

    }

    public void setCameraDevinfo(EZDeviceInfo mDeviceInfo) {
        this.mDeviceInfo = mDeviceInfo;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Needs mDeviceInfo to be set. A device that reports exactly one camera and has a one-entry
     * list plays camera 0 at once. Any other shape, such as two cameras, shows a picker dialog and
     * plays whichever entry is tapped.
     */
    public void selectChannelAndPlay() {

        if (mDeviceInfo.getCameraNum() == 1
                && mDeviceInfo.getCameraInfoList() != null
                && mDeviceInfo.getCameraInfoList().size() == 1) {
            mCameraInfo = EZUtils.getCameraInfoFromDevice(mDeviceInfo, 0);
            startRealPlay();
        } else {
            //更换摄像头
            SelectCameraDialog selectCameraDialog = new SelectCameraDialog();
            selectCameraDialog.setEZDeviceInfo(mDeviceInfo);
            selectCameraDialog
                    .setCameraItemClick(new SelectCameraDialog.CameraItemClick() {

                        @Override
                        public void onCameraItemClick(EZDeviceInfo deviceInfo,
                                                      int position) {
                            mCameraInfo = EZUtils.getCameraInfoFromDevice(
                                    deviceInfo, position);
                            // 开始播放
                            startRealPlay();

                        }
                    });
            // The dialog is shown through the fragment manager of the activity held in
            // GlobalVariable.context.
            selectCameraDialog.show(GlobalVariable.context.getFragmentManager(),
                    "onPlayClick");
        }
    }

    /**
     * 开始播放
     */
    public void startRealPlay() {
        // Status 1 is set when a start begins, and 3 is also treated as active, so repeated calls
        // do not create a second player.
        if (mStatus == 1 || mStatus == 3) {
            return;
        }
        // Without a network the call returns before mStatus is touched, so the status keeps its
        // earlier value.
        if (!ConnectionDetector.isNetworkAvailable(GlobalVariable.context)) {
            return;
        }
        // mStatus is set before the player exists; an early return below sets it to 2 so a later
        // call can try again.
        mStatus = 1;

        // Camera info takes priority over the RTSP URL. If both are null, no player is made and
        // mStatus stays 1 until stopRealPlay sets it to 2.
        if (mCameraInfo != null) {
            mEZPlayer = EzvizApplication.getOpenSDK().createPlayer(
                    mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo());

            if (mEZPlayer == null) {
                mStatus = 2;
                return;
            }

            if (mDeviceInfo == null) {
                mStatus = 2;
                return;
            }

            // Encrypted devices need the verify code stored for this serial before playback
            // starts.
            if (mDeviceInfo.getIsEncrypt() == 1) {
                mEZPlayer.setPlayVerifyCode(DataManager.getInstance()
                        .getDeviceSerialVerifyCode(mCameraInfo.getDeviceSerial()));
            }

            // The handler and surface are attached before startRealPlay, so the player's status
            // messages and frames have a target from the start.
            mEZPlayer.setHandler(handler);
            mEZPlayer.setSurfaceHold(mRealPlaySh);
            mEZPlayer.startRealPlay();
        } else if (mRtspUrl != null) {
            mEZPlayer = EzvizApplication.getOpenSDK().createPlayerWithUrl(
                    mRtspUrl);
            if (mEZPlayer == null) {
                mStatus = 2;
                return;
            }
            mEZPlayer.setHandler(handler);
            mEZPlayer.setSurfaceHold(mRealPlaySh);
            mEZPlayer.startRealPlay();
        }
    }

    /**
     * 停止播放
     */
    public void stopRealPlay() {
        // Status becomes 2 even when there is no player, which lets the next startRealPlay go
        // ahead. The player is stopped before it is released.
        mStatus = 2;
        if (mEZPlayer != null) {
            mEZPlayer.stopRealPlay();
            mEZPlayer.release();
        }
    }

    public EZConstants.EZVideoLevel getVideoLevel() {
        return mCurrentQulityMode;
    }

    /**
     * 设置画质模式
     */
    @SuppressWarnings("deprecation")
    public void setQualityMode(final EZConstants.EZVideoLevel mode) {
        // Compared against the last level set here, or the camera's own level before any was set.
        // Nothing happens when no player exists.
        if ((mSetQulityMode != null ? mSetQulityMode : mCameraInfo.getVideoLevel()) == mode) {
            return;
        }
        // Captured so that the failure branch can restore the level that was current when the call
        // started.
        final EZConstants.EZVideoLevel previousMode = mCurrentQulityMode;
        if (mEZPlayer != null) {
            // The SDK call runs on a new thread, and the caller learns the result only through
            // Handler messages.
            new Thread() {
                public void run() {
                    try {
                        EzvizApplication.getOpenSDK().setVideoLevel(
                                mCameraInfo.getDeviceSerial(),
                                mCameraInfo.getCameraNo(),
                                mode.getVideoLevel());
                        mCurrentQulityMode = mode;
                        mSetQulityMode = mode;
                        Message msg = Message.obtain();
                        msg.what = MSG_SET_VEDIOMODE_SUCCESS;
                        handler.sendMessage(msg);
                    } catch (BaseException e1) {
                        // On failure the stored level keeps the previous mode.
                        mCurrentQulityMode = previousMode;
                        e1.printStackTrace();
                        Message msg = Message.obtain();
                        msg.what = MSG_SET_VEDIOMODE_FAIL;
                        handler.sendMessage(msg);
                    }
                }
            }.start();
        }
    }

    /**
     * 云台转动
     *
     * @param command PTZ命令
     * @param action  方向，开始/结束
     */
    public void ptzOption(final EZConstants.EZPTZCommand command, final EZConstants.EZPTZAction action) {
        // Runs on a new thread with the final argument fixed at 1. SDK errors are only printed, so
        // callers get no result back.
        new Thread() {
            @Override
            public void run() {
                try {
                    EzvizApplication.getOpenSDK().controlPTZ(
                            mCameraInfo.getDeviceSerial(),
                            mCameraInfo.getCameraNo(), command, action,
                            1);
                } catch (BaseException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Restarts the stream only when mStatus is 1 or 3. The 500 ms sleep blocks whichever thread calls
     * this, including the UI thread.
     */
    public void handleSetVedioModeSuccess() {
        if (mStatus == 1 || mStatus == 3) {
            stopRealPlay();
            SystemClock.sleep(500);
            startRealPlay();
        }
    }

    public void playBack(Context context) {
        if (mDeviceInfo.getCameraNum() > 0
                && mDeviceInfo.getCameraInfoList() != null && mDeviceInfo.getCameraInfoList().size() > 0) {
            // Only a device with exactly one camera opens playback; a multi-camera device passes
            // the outer check but does nothing.
            if (mDeviceInfo.getCameraNum() == 1 && mDeviceInfo.getCameraInfoList() != null && mDeviceInfo.getCameraInfoList().size() == 1) {
                EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(mDeviceInfo, 0);
                if (null == cameraInfo) {
                    return;
                }
                Intent intent = new Intent(context, PlayBackListActivity.class);
                // The list opens on the current date for camera 0.
                intent.putExtra("queryDate", DateTimeUtil.getNow());
                intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Requires mCameraInfo, which is set only once a camera is chosen.
     */
    public int getQulitySize() {
        return mCameraInfo.getVideoQualityInfos().size();
    }

    public void showMesg(Context context) {
        Intent i = new Intent(context, EZMessageActivity2.class);
        // Messages are looked up by device serial, not by camera number.
        i.putExtra("com.videogo.EXTRA_DEVICE_ID", mDeviceInfo.getDeviceSerial());
        context.startActivity(i);
    }

    public void onCapturePicBtnClick(final AppCompatActivity context) {

        // 判断sdcard可用状态
        if (!SDCardUtil.isSDCardUseable()) {
            Utils.showToast(context, R.string.remoteplayback_SDCard_disable_use);
            return;
        }
        // 判断sdcard是否被占满（至少需要10MB）
        if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
            Utils.showToast(context,
                    R.string.remoteplayback_capture_fail_for_memory);
            return;
        }

        // With no player the click does nothing; capturing, saving and scanning happen on a
        // background thread.
        if (mEZPlayer != null) {
            new Thread() {
                public void run() {
                    Bitmap bmp = mEZPlayer.capturePicture();
                    if (null != bmp) {
                        try {
                            // 播放声音
                            mAudioPlayUtil
                                    .playAudioFile(AudioPlayUtil.CAPTURE_SOUND);

                            // The path is the external storage root, an OEM-specific segment,
                            // /Snapshot/, the room's camera UID, then the time of day as
                            // HHmmssSSS. A capture at 14:05:09.123 ends in /140509123.jpg.
                            Date myDate = new Date();
                            StringBuffer sb = new StringBuffer();
                            sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
                            sb.append(OemUtils.initCrashUrl());
                            sb.append("/Snapshot/");
                            sb.append(GlobalVariable.mCurrentRoomInfo.roomInfo.getCameraUID());
                            sb.append("/");
                            sb.append(String.format("%tH", myDate));
                            sb.append(String.format("%tM", myDate));
                            sb.append(String.format("%tS", myDate));
                            sb.append(String.format("%tL", myDate));
                            sb.append(".jpg");

                            final String path = sb.toString();
                            if (TextUtils.isEmpty(path)) {
                                return;
                            }

                            // Saving may throw InnerException, which is only printed; the bitmap
                            // is still recycled in finally.
                            EZUtils.saveCapturePictrue(path, bmp);

                            MediaScanner mMediaScanner = new MediaScanner(context);
                            mMediaScanner.scanFile(path, "jpg");

                            // The toast is posted to the UI thread because this code runs on the
                            // capture thread.
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.showToast(context,
                                            context.getString(R.string.tips_snapshot_ok));
                                }
                            });

                        } catch (InnerException e) {
                            e.printStackTrace();
                        } finally {
                            if (null != bmp) {
                                bmp.recycle();
                            }
                        }
                    }
                    super.run();
                }
            }.start();
        }
    }

    public void startVoiceTalk() {

        // Needs both a player and a chosen camera; otherwise isTalk stays false.
        if (mEZPlayer != null && mCameraInfo != null) {
            isTalk = true;
            mEZPlayer.startVoiceTalk();
        }
    }

    /*
     * 打开关闭实时预览声音
     */
    public void setRealPlaySound(boolean isChecked) {
        if (mEZPlayer != null) {
            // Opening always calls openSound. Closing calls closeSound only if sound was opened
            // here, so unchecking first changes nothing.
            if (isChecked) {
                isSound = true;
                mEZPlayer.openSound();
            } else {
                if (isSound) {
                    isSound = false;
                    mEZPlayer.closeSound();
                }
            }
        }
    }

    public void stopVoiceTalk() {
        // The stop is skipped unless startVoiceTalk ran since the last stop.
        if (mCameraInfo == null || mEZPlayer == null) {
            return;
        }
        if (isTalk) {
            isTalk = false;
            mEZPlayer.stopVoiceTalk();
        }
    }
}
