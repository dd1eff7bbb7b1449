/*
 * Guides the user to add a camera by one of three routes shown as tappable rows, each handled in
 * onClick. onCreate goes on only when MainActivity.mainIsOpen is true and
 * GlobalVariable.mSmartService is set. In that case it registers a receiver that closes the screen
 * on "SuccessAddDevice" and wires the rows; otherwise it relaunches the app and ends this process.
 * Two routes first check the device's 64-bit ABIs and show a dialog instead of the next screen on
 * an arm64 match. The third route asks for the camera permission and then calls addYsCamera, whose
 * repeat taps are held back by a 60-second timer that onPause cancels.
 */
package com.sylarex.thinkernewview.Activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.camera.AddDeviceActivity;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.DensityUtil;
import com.sylarex.thinkernewview.util.OemUtils;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.videogo.EzvizApplication;
import com.videogo.ui.util.ActivityUtils;

public class AddCameraGuideAty extends AppCompatActivity implements View.OnClickListener {

    /**
     * Closes this screen when another part of the app broadcasts "SuccessAddDevice"; it is
     * registered in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("SuccessAddDevice")) {
                finish();
            }
        }
    };
    private RelativeLayout rlAddYingShi;
    /**
     * Together with isTimeStart this forms a 60-second lockout for addYsCamera: the flag turns
     * true when the timer starts and false again in onFinish or onPause.
     */
    private CountDownTimer timer;
    private boolean isTimeStart;
    public AddCameraGuideAty() {
        // 60 * 1000 = 60000 ms in total with 1000 ms ticks; onTick is empty, so only onFinish has
        // an effect.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                isTimeStart = false;
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires requestWindowFeature before content is added, so it must stay ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_camera_guide_aty);
        // Without both values the screen is not used: the else branch starts the app's launch
        // activity in a new task, then finishes, kills its own process and calls System.exit(0).
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            IntentFilter myIntentFilter = new IntentFilter();
            myIntentFilter.addAction("SuccessAddDevice");
            registerReceiver(mBroadcastReceiver, myIntentFilter);
            rlAddYingShi = (RelativeLayout) findViewById(R.id.rl_add_ying_shi);
            findViewById(R.id.rl_add_config).setOnClickListener(this);
            findViewById(R.id.add_by_other).setOnClickListener(this);
            findViewById(R.id.rl_add_ying_shi).setOnClickListener(this);
            // The row's listener is set in every case, but it is made visible here only when
            // OemUtils.needYingshiCamera() is true; otherwise its visibility is whatever the
            // layout gives it.
            if (OemUtils.needYingshiCamera()){
                findViewById(R.id.rl_add_ying_shi).setVisibility(View.VISIBLE);
            }
        } else {
            Intent intent = getPackageManager()
                    .getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.rl_add_config:
                // SUPPORTED_64_BIT_ABIS exists from API 21, so older devices skip the check and go
                // straight on. Example: a device reporting "arm64-v8a" matches, gets the dialog
                // and returns; a device with an empty array reaches SmartConfigCameraAndGuideAty.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    String[] ABIS;
                    ABIS = android.os.Build.SUPPORTED_64_BIT_ABIS;
                    for (String ABI : ABIS) {
                        //判断其中是否有arm64标识
                        if (ABI.contains("arm64")) {
                            //有则明确提示不可用并提供适配版下载地址
                            new AlertDialog.Builder(this)
                                    .setTitle(R.string.text_arm64_ito_cam_alert_title)
                                    .setMessage(R.string.text_arm64_ito_cam_alert_message)
                                    .setPositiveButton(R.string.text_arm64_ito_cam_alert_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Uri uri = Uri.parse("https://downloads.vendor.example/tutk/app-google-play-32bit.apk");
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(intent);
                                        }
                                    })
                                    .create()
                                    .show();
                            // Returning after the first match shows at most one dialog and keeps
                            // the next screen from opening.
                            return;
                        }
                    }
                }
                // Reached only when no 64-bit ABI contains "arm64" or the API is below 21; this
                // screen stays open underneath.
                intent.setClass(this, SmartConfigCameraAndGuideAty.class);
                startActivity(intent);
                break;
            case R.id.rl_add_ying_shi:
                // From API 23 the CAMERA permission is checked first. If it is missing, it is
                // requested with code 1, and the flow continues in onRequestPermissionsResult.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    String[] permission = {Manifest.permission.CAMERA};
                    if (ContextCompat.checkSelfPermission(this, permission[0]) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(permission, 1);
                        return;
                    }
                }
                // Reached at once below API 23 or when the permission is already granted; a
                // request still pending returns earlier.
                addYsCamera();
                break;
            // Same arm64 check as rl_add_config, but the success path opens AddDeviceActivity and
            // also closes this screen.
            case R.id.add_by_other:
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    String[] ABIS;
                    ABIS = android.os.Build.SUPPORTED_64_BIT_ABIS;
                    for (String ABI : ABIS) {
                        //判断其中是否有arm64标识
                        if (ABI.contains("arm64")) {
                            //有则明确提示不可用并提供适配版下载地址
                            new AlertDialog.Builder(this)
                                    .setTitle(R.string.text_arm64_ito_cam_alert_title)
                                    .setMessage(R.string.text_arm64_ito_cam_alert_message)
                                    .setPositiveButton(R.string.text_arm64_ito_cam_alert_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Uri uri = Uri.parse("https://downloads.vendor.example/tutk/app-google-play-32bit.apk");
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(intent);
                                        }
                                    })
                                    .create()
                                    .show();
                            return;
                        }
                    }
                }
                intent.setClass(this, AddDeviceActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Three checks in order can stop the login step: a fast repeated click, an empty
     * EzvizApplication.AppKey (toast text_inspect_fail), and a lockout still running (toast
     * text_getting_login_info). Only when all pass does it start the 60-second timer, set
     * isTimeStart and GlobalVariable.isFromAddPage, and call ActivityUtils.goToLoginAgain.
     * Example: a second tap 5 seconds after the first, with this screen still in front, stops at
     * the third check.
     */
    private void addYsCamera() {
        if (DensityUtil.isFastClick()) {
            return;
        }
        if (TextUtils.isEmpty(EzvizApplication.AppKey)) {
            ToastUtils.show(this, R.string.text_inspect_fail);
            return;
        }
        if (isTimeStart) {
            ToastUtils.show(this, R.string.text_getting_login_info);
            return;
        }
        timer.start();
        isTimeStart = true;
        GlobalVariable.isFromAddPage = true;
        ActivityUtils.goToLoginAgain(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Resumes addYsCamera when the permission dialog for request code 1 returns with the
        // permission granted.
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            addYsCamera();
        }
    }

    /**
     * Builds a common-type CustomAlertDialog titled warm_prompt with the text_use_mobile_please
     * message; its confirm button only dismisses it.
     */
    private void showdialog() {
        CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(this);
        customBuilder.setTitle(this.getString(R.string.warm_prompt))
                .setMessage(this.getString(R.string.text_use_mobile_please));
        customBuilder.setPositiveButton(getResources().getString(
                R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        customBuilder.create(DialogType.Common).show();
    }

    /**
     * Cancelling here ends the lockout whenever the screen leaves the foreground, so a tap after
     * coming back runs addYsCamera again instead of waiting out the 60 seconds.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isTimeStart) {
            timer.cancel();
            isTimeStart = false;
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }
}
