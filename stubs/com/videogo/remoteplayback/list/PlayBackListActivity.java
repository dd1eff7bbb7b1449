// Stand-in for a cloud-camera SDK demo's recordings list. With the cloud service out of reach no
// recordings can be listed, and the screen says so for the camera and day it was asked about.
package com.videogo.remoteplayback.list;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.videogo.openapi.bean.EZCameraInfo;

import java.text.DateFormat;
import java.util.Calendar;

public class PlayBackListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EZCameraInfo camera = getIntent().getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
        Calendar day = (Calendar) getIntent().getSerializableExtra("queryDate");
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText("No recordings of " + (camera == null ? "this camera" : camera.getDeviceSerial())
                + (day == null ? "" : " on " + DateFormat.getDateInstance().format(day.getTime())));
        setContentView(text);
    }
}
