/*
 * Guides the user through adding a device by scan. The devType extra picks the hint text and
 * background. The scan button sends a slave scan action and shows a loading dialog. An
 * onThinkerSlaveActionResponse broadcast then cancels the 6-second timeout, closes the dialog and
 * finishes the screen; without that broadcast, the timeout only closes the dialog. The receiver is
 * registered at the end of onCreate and unregistered in onDestroy.
 */
package com.sylarex.thinkernewview.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomDialog;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.ThinkerSlaveAct;

public class AddSecurityRemoteAty extends AppCompatActivity {

  private TextView hint;
  private ViewBar topbar;
  private Dialog waiting;

  private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {

      if (intent.getAction().equals("onThinkerSlaveActionResponse")) {

        // The timeout is cancelled before finishing so the runnable does not run against a
        // finished screen.
        handler.removeCallbacks(runnable);
        waiting.dismiss();
        finish();
      }
    }
  };

  @Override
  protected void onDestroy() {
    super.onDestroy();
    unregisterReceiver(mBroadcastReceiver);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.add_security_remote_aty);

    // Without the main screen and the shared service, the app relaunches its launch intent in a
    // new task and kills this process; the return stops the rest of the setup.
    if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
    } else {
      Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);

      finish();
      android.os.Process.killProcess(android.os.Process.myPid());
      System.exit(0);
      return;
    }

    topbar = (ViewBar) findViewById(R.id.topbar);
    topbar.setRightTextIsVisible(false);
    hint = (TextView) findViewById(R.id.hint);
    topbar.setTitleText(R.string.text_add_guid_title);
    // devType defaults to 1 when the extra is absent. Value 1 uses text_sremote_guid with the
    // layout's own background, 2 uses text_add_ac_tem_tip with wenkong_tianjia, and any other
    // value, such as 0 or 3, uses text_add_media_pc_tip with dineng_media_pc_tianjia.
    if (getIntent().getIntExtra("devType", 1) == 1) {
      hint.setText(R.string.text_sremote_guid);
    } else if (getIntent().getIntExtra("devType", 1) == 2) {
      hint.setText(R.string.text_add_ac_tem_tip);
      RelativeLayout img = (RelativeLayout) findViewById(R.id.bg);
      img.setBackgroundDrawable(getResources().getDrawable(R.drawable.wenkong_tianjia));
    } else {
      hint.setText(R.string.text_add_media_pc_tip);
      RelativeLayout img = (RelativeLayout) findViewById(R.id.bg);
      img.setBackgroundDrawable(getResources().getDrawable(R.drawable.dineng_media_pc_tianjia));
    }
    waiting = CustomDialog.createLoadingDialog(this, getString(R.string.text_scanf_device), true, false, true);
    findViewById(R.id.scanf_btn).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Scans for slaves of the current device through the shared slave handle; success is
        // signalled by the broadcast above, not by this call.
        GlobalVariable.mSlaveHandle.thinkerSlaveAction(GlobalVariable.mDeviceData.mDeviceId, (byte) 0,
            ThinkerSlaveAct.SLAVE_ACT_SCAN);
        waiting.show();
        // After 6000 ms without a response, the runnable closes the dialog and the user stays on
        // this screen and can scan again.
        handler.postDelayed(runnable, 6000);
      }
    });

    IntentFilter filter = new IntentFilter();
    filter.addAction("onThinkerSlaveActionResponse");
    registerReceiver(mBroadcastReceiver, filter);
  }

  Handler handler = new Handler();
  Runnable runnable = new Runnable() {

    @Override
    public void run() {
      // The isShowing check makes a late run harmless when the dialog has already been closed.
      if (waiting != null && waiting.isShowing()) {
        waiting.dismiss();
      }
    }
  };
}
