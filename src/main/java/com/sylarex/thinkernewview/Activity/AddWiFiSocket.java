/*
 * Screen for adding a Wi-Fi socket. The scan button sends a slave scan action for the current
 * device, logs the byte it returns, and shows a loading dialog that the runnable closes after 8
 * seconds. No broadcast receiver is registered here, so within this class the dialog is closed
 * only by that timeout. The screen stays open until the top bar's left action finishes it.
 */
package com.sylarex.thinkernewview.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomDialog;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.ThinkerSlaveAct;

public class AddWiFiSocket extends AppCompatActivity {

  private Dialog waiting;
  Handler handler = new Handler();
  ViewBar topbar;
  Runnable runnable = new Runnable() {

    @Override
    public void run() {
      if (waiting != null && waiting.isShowing()) {
        waiting.dismiss();
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.add_wifi_socket_aty);
    // The top bar is looked up before the guard, so it is bound even on the path that relaunches
    // the app.
    topbar = (ViewBar) findViewById(R.id.topbar);

    // Relaunches the app and kills this process when the main screen is not open or the shared
    // service is missing.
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

    topbar.setLeftClick(new ViewBar.LeftListener() {

      @Override
      public void leftClick() {

        finish();
      }
    });

    topbar.setRightTextIsVisible(false);
    waiting =
        CustomDialog.createLoadingDialog(this, getString(R.string.text_scanf_device), true, false, true);
    findViewById(R.id.scanf_btn).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // The returned byte is only logged; the dialog and timeout start whatever value comes
        // back.
        byte res = GlobalVariable.mSlaveHandle.thinkerSlaveAction(GlobalVariable.mDeviceData.mDeviceId,
            (byte) 0, ThinkerSlaveAct.SLAVE_ACT_SCAN);
        Log.i("test", "thinkerSlaveAction SCAN result : " + res);
        waiting.show();
        // Waits 8000 ms here, longer than the 6000 ms the other scan screens in this document use.
        handler.postDelayed(runnable, 8000);
      }
    });
  }
}
