/*
 * Shows one open-interface entry taken from GlobalVariable.mOpenDevInfo and lets the user test,
 * edit or delete it. onCreate registers the broadcast receiver before the views are built, so
 * replies to the test and delete commands sent from the click handlers reach this screen. Replies
 * are acted on only when their hostId equals the id of GlobalVariable.mDeviceHost. A successful
 * delete closes the screen, and a test result shows a success or failure toast. If the main
 * activity is not open or the service is null, the app is relaunched and the current process is
 * ended instead.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.camera.DialogItem;
import com.sylarex.thinkernewview.camera.Tools;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ToastUtils;

import java.util.ArrayList;

public class OpenInterFaceDetilAty extends AppCompatActivity {

    private ViewBar topbar;
    /**
     * Entries of the drop-down menu opened from the top bar's right image; filled once in
     * intitView.
     */
    private ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();
    private TextView btnName, floor, devName, roomName, devType, operate, param;

    private String[] devTypes;

    /**
     * English type keys compared with getOpenDevType(); a match at index i shows devTypes[i], so
     * this order must line up with the string array R.array.text_open_interface_dev_type.
     */
    private String[] devTypeEns =
            {"light", "dimmer", "curtain", "socket", "thermostat", "fresh_air_system",
                    "floor_warm", "tv", "aircondition", "audio", "dvb", "closestool"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The screen depends on global state (service, device host, selected entry) that exists
        // only while the main activity is running.
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            setContentView(R.layout.open_interface_detial_layot);

            // 注册广播接收器
            IntentFilter filter = new IntentFilter();
            filter.addAction("onThinkerOpenDevGetResponse");
            filter.addAction("onThinkerOpenDevDelResponse");
            filter.addAction("onThinkerOpenDevTestResponse");
            registerReceiver(mBroadcastReceiver, filter);

            intitView();
        } else {
            // Without that state, the app's launch activity is started in a new task and the
            // process is killed, so the app starts fresh.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            // 完全退出应用程序
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * 初始化 view
     */
    private void intitView() {
        topbar = (ViewBar) findViewById(R.id.topbar);
        topbar.setRightImgIsVisible(true);
        topbar.setTitleText(GlobalVariable.mOpenDevInfo.getOpenDevName() + "_" +
                GlobalVariable.mOpenDevInfo.getOpenDevOperation());

        btnName = (TextView) findViewById(R.id.rc_btn_name);
        floor = (TextView) findViewById(R.id.ed_floor);
        devName = (TextView) findViewById(R.id.ed_dev_name);
        roomName = (TextView) findViewById(R.id.text_room_neme);
        devType = (TextView) findViewById(R.id.text_dev_type_name);
        operate = (TextView) findViewById(R.id.text_operate_type_name);
        param = (TextView) findViewById(R.id.text_param_detial);

        floor.setText(GlobalVariable.mOpenDevInfo.getOpenDevFloor());
        devName.setText(GlobalVariable.mOpenDevInfo.getOpenDevName());
        roomName.setText(GlobalVariable.mOpenDevInfo.getOpenDevRoom());
        devType.setText(GlobalVariable.mOpenDevInfo.getOpenDevType());
        operate.setText(GlobalVariable.mOpenDevInfo.getOpenDevOperation());
        // The value is cast to int before display, so a fractional part is dropped, for example
        // 25.7 shows as "25".
        param.setText("" + (int) GlobalVariable.mOpenDevInfo.getOpenDevValue());

        devTypes = getResources().getStringArray(R.array.text_open_interface_dev_type);

        // Replaces the raw type text with its localized label; for "curtain" (index 2) devTypes[2]
        // is shown, and an unknown type keeps the raw text set above.
        for (int i = 0; i < devTypeEns.length; i++) {
            if (GlobalVariable.mOpenDevInfo.getOpenDevType().equals(devTypeEns[i])) {
                devType.setText(devTypes[i]);
                break;
            }
        }

        findViewById(R.id.on_off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a test for this entry on the current host; the outcome arrives later as
                // onThinkerOpenDevTestResponse.
                GlobalVariable.mThinkerHandle.thinkerOpenDevTest(GlobalVariable.mDeviceHost.getDevId(),
                        GlobalVariable.mOpenDevInfo.getOpenDevId());
            }
        });

        topbar.setRightClick(new ViewBar.RightListener() {
            @Override
            public void rightClick() {
                // The dialog is anchored to the right image of the top bar and lists mItems.
                Tools.createCustomDialog(OpenInterFaceDetilAty.this, mItems, topbar.getRightImg());
            }
        });

        // Cleared first so the menu holds exactly the three entries added below.
        mItems.clear();
        mItems.add(new DialogItem(R.string.edit, R.layout.custom_dialog_flat_top_normal) {
            @Override
            public void onClick() {
                Intent intent = new Intent(OpenInterFaceDetilAty.this, OpenInterFaceDetilEditAty.class);
                intent.putExtra("isEdit", true);
                // The edit screen reads mSceneHost, so it is pointed at the current device host
                // before starting it.
                GlobalVariable.mSceneHost = GlobalVariable.mDeviceHost;
                OpenInterFaceDetilAty.this.startActivity(intent);
                super.onClick();
            }
        });

        mItems.add(new DialogItem(R.string.delete, R.layout.custom_dialog_flat_bottom_normal) {
            @Override
            public void onClick() {
                // Only sends the delete request; the screen closes when a successful
                // onThinkerOpenDevDelResponse arrives.
                GlobalVariable.mThinkerHandle.thinkerOpenDevDel(GlobalVariable.mDeviceHost.getDevId(),
                        GlobalVariable.mOpenDevInfo.getOpenDevId());
                super.onClick();
            }
        });

        mItems.add(new DialogItem(R.string.text_cancel, R.layout.custom_dialog_flat_cancel) {
            @Override
            public void onClick() {
                super.onClick();
            }
        });
    }

    /**
     * 广播接收器
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int hostId;
            // A missing hostId reads as 0, and the reply is ignored unless it matches the current
            // device host.
            if (action.equals("onThinkerOpenDevDelResponse")) {
                hostId = intent.getIntExtra("hostId", 0);
                boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
                if (hostId == GlobalVariable.mDeviceHost.getDevId()) {
                    if (isSuccess) {
                        finish();
                    }
                }
            }
            if (action.equals("onThinkerOpenDevTestResponse")) {
                boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
                hostId = intent.getIntExtra("hostId", 0);
                if (hostId == GlobalVariable.mDeviceHost.getDevId()) {
                    if (isSuccess) {
                        ToastUtils.show(OpenInterFaceDetilAty.this, R.string.text_test_interface_success);
                    } else {
                        ToastUtils.show(OpenInterFaceDetilAty.this, R.string.text_test_interface_fail);
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Balances the registration made in onCreate.
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }
}
