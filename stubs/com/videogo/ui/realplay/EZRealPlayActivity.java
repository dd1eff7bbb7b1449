// Stand-in for a cloud-camera SDK demo's live view screen: plays the camera passed in
// "com.videogo.EXTRA_CAMERA_INFO" on a full-screen surface while the screen is shown, with the
// verify code the user last entered for it.
package com.videogo.ui.realplay;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;

import com.videogo.EzvizApplication;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.ui.util.DataManager;

public class EZRealPlayActivity extends Activity {
    private SurfaceView surface;
    private EZPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        surface = new SurfaceView(this);
        setContentView(surface);
        EZCameraInfo camera = getIntent().getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
        if (camera != null) {
            setTitle(camera.getDeviceSerial());
            player = EzvizApplication.getOpenSDK().createPlayer(camera.getDeviceSerial(), camera.getCameraNo());
            player.setSurfaceHold(surface.getHolder());
            player.setPlayVerifyCode(DataManager.getInstance().getDeviceSerialVerifyCode(camera.getDeviceSerial()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.startRealPlay();
        }
    }

    @Override
    protected void onPause() {
        if (player != null) {
            player.stopRealPlay();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }
}
