/*
 * Reads and sets the current device's base location, and its owner can also set an address.
 * onCreate guards against abnormal starts, registers the receiver, and initView sends a query
 * (action 0); the reply stores the coordinates. For the owner, the title-bar button sends a set
 * (action 1) with a loading HUD and a 3-second timeout. A successful set reply reschedules the
 * timeout to 3.5 seconds and sends the trimmed address text. The address reply cancels the
 * timeout, closes the HUD, and either finishes or shows a failure toast. The shared handler and
 * runnable carry the timeout, and onDestroy removes both the receiver and any pending timeout.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.DeviceAdminFlagType;

/**
 * 精准定位
 */
public class PositionManagerAty extends AppCompatActivity {
    private final String TAG = "PositionManagerAty";
    private ViewBar titleBar;
    private TextView addrText;
    private EditText edAddText;
    private boolean hasAdded = true;
    private boolean isFirst = true;
    private double mLongitude;
    private double mLatitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A recreated or abnormally started instance relaunches the app and kills the process; the
        // return skips all setup below.
        if (!GlobalVariable.isNormalStart || savedInstanceState != null) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            return;
        }
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("onLocationBaseAddressSetResponse");
        filter.addAction("onLocationBaseInfoSetResponse");
        registerReceiver(mBroadcastReceiver, filter);
        setContentView(R.layout.loction_check_aty);

        initView(savedInstanceState);
    }


    protected void initView(Bundle savedInstanceState) {
        titleBar = (ViewBar) findViewById(R.id.title_bar);
        addrText = (TextView) findViewById(R.id.text_addr);
        edAddText = (EditText) findViewById(R.id.ed_addr);
        // Only a device whose admin flag is IS_ME gets the setting button.
        if (GlobalVariable.mDeviceHost.getDevAdminFlag() == DeviceAdminFlagType.IS_ME) {
            titleBar.setRightText(R.string.text_setting);
            titleBar.setRightTextIsVisible(true);
            titleBar.setRightClick(new ViewBar.RightListener() {
                @Override
                public void rightClick() {
                    // Degrees are sent as integer millionths. For example, 113.40783 becomes
                    // 113407830, which fits in an int because it stays below about 2.1e9.
                    int longitude = (int) (mLongitude * 1000000);
                    int latitude = (int) (mLatitude * 1000000);
                    GlobalVariable.mLocationHandle.locationBaseInfoSet(GlobalVariable.mDeviceHost.getDevId(),(byte) 1, longitude, latitude, (byte) 0x00);
                    SimpleHUD.showLoadingMessage(PositionManagerAty.this, getString(R.string.text_setting), false);
                    handler.postDelayed(runnable, 3000);
                }
            });
        }
        // Action 0 is the query; its reply arrives as onLocationBaseInfoSetResponse with action 0.
        GlobalVariable.mLocationHandle.locationBaseInfoSet(GlobalVariable.mDeviceHost.getDevId(), (byte) 0, 0, 0, (byte) 0x00);
    }

    /**
     * The device reports millionths of a degree, and here they are converted back to degrees. A
     * reply of 0,0 is treated as unset and replaced by the built-in default.
     */
    private void setMapViewOptions(final int longitude, final int latitude) {
        mLongitude = longitude;
        mLatitude = latitude;
        if (longitude == 0 && latitude == 0) {//默认经纬度
            mLongitude = 113.40783;
            mLatitude = 23.057521;
        } else {
            // The double literal forces floating-point division. For example, 23057521 becomes
            // 23.057521.
            mLongitude = mLongitude / 1000000.0;
            mLatitude = mLatitude / 1000000.0;
        }
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            // This is the final step of a set: the timeout is cancelled, and success closes the
            // screen.
            if (action.equals("onLocationBaseAddressSetResponse")) { // 设置回调处理
                SimpleHUD.dismiss();
                Log.e(TAG, "onLocationBaseAddressSetResponse");
                boolean isSuccess = bundle.getBoolean("isSuccess");
                handler.removeCallbacks(runnable);
                if (isSuccess) {
                    finish();
                } else {
                    ToastUtils.show(context, R.string.text_delete_secene_fail);
                }
            }else if(action.equals("onLocationBaseInfoSetResponse")){//设置或查询返回
                boolean isSuccess = bundle.getBoolean("isSuccess");
                Log.e(TAG, "onLocationBaseInfoSetResponse");
                // The action byte echoes the request: 0 means query and 1 means set.
                byte action1 = bundle.getByte("action");
                if (isSuccess) {
                    int longitude = bundle.getInt("longitude");
                    int latitude = bundle.getInt("latitude");
                    if (action1 == 0) { // 查询 返回
                        setMapViewOptions(longitude, latitude);
                    } else if (action1 == 1) { // 设置 返回
                        // The old timeout is swapped for a 3.5-second one that covers the address
                        // request sent next.
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 3500);
                        GlobalVariable.mLocationHandle.locationBaseAddressSet(GlobalVariable.mDeviceHost.getDevMd5(), (byte) 1, edAddText.getText().toString().trim());
                    }
                } else {
                    // A failed query is ignored silently; only a failed set is reported and ends
                    // the wait.
                    if (action1 == 1) {
                        handler.removeCallbacks(runnable);
                        SimpleHUD.dismiss();
                        ToastUtils.show(context, R.string.text_delete_secene_fail);
                    }
                }
            }
        }
    };

    /**
     * The handler is created on the UI thread, so the timeout runnable runs there and can show the
     * HUD.
     */
    public Handler handler = new Handler();
    public Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // This runs only if no reply cancels it first. It shows a timeout message without
            // finishing the screen.
            SimpleHUD.showInfoMessage(PositionManagerAty.this, getString(R.string.text_request_time_out), false);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
        handler.removeCallbacks(runnable);
    }

}
