/*
 * Lets the user ask the gateway to scan for a new scene board. The scan button sends a slave scan
 * action, shows a loading dialog, and then waits for an "onThinkerSlaveActionResponse" broadcast.
 * When that broadcast arrives, the receiver cancels the pending timeout, closes the dialog and
 * finishes the screen. If no broadcast arrives within 6 seconds, the runnable only closes the
 * dialog and the screen stays open. The receiver is registered at the end of onCreate and
 * unregistered in onDestroy.
 */
package com.sylarex.thinkernewview.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

public class AddSceneBoardAty extends AppCompatActivity {

  private ViewBar topbar;
  private Dialog waiting;

  private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {

      if (intent.getAction().equals("onThinkerSlaveActionResponse")) {

        // Removing the timeout first keeps the runnable from firing after the screen has finished.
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

    // requestWindowFeature has to run before any content is set, which is why it comes ahead of
    // setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.scene_board_aty);

    // The screen needs the main screen open and the shared service set. Otherwise it relaunches
    // the app's launch intent in a new task and kills its own process, so nothing after this block
    // runs.
    if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
      Log.e("AddSceneBoardAty", "here");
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
    topbar.setTitleText(getResources().getString(R.string.text_add_scene_slab));
    topbar.setRightTextIsVisible(false);
    waiting =
        CustomDialog.createLoadingDialog(this, getString(R.string.text_scanf_device), true, false, true);
    findViewById(R.id.board_scanf_btn).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Sends the scan request for the current device through the shared slave handle; the reply
        // comes back as the broadcast handled above.
        GlobalVariable.mSlaveHandle.thinkerSlaveAction(GlobalVariable.mDeviceData.mDeviceId, (byte) 0,
            ThinkerSlaveAct.SLAVE_ACT_SCAN);
        waiting.show();
        // If no response broadcast comes within 6000 ms, the runnable closes the dialog but leaves
        // this screen open.
        handler.postDelayed(runnable, 6000);
      }
    });

    IntentFilter filter = new IntentFilter();
    filter.addAction("onThinkerSlaveActionResponse");
    registerReceiver(mBroadcastReceiver, filter);
  }

  /**
   * Created while the activity is constructed on the main thread, so the timeout runnable runs on
   * the UI thread, where the dialog may be touched.
   */
  Handler handler = new Handler();
  Runnable runnable = new Runnable() {

    @Override
    public void run() {
      if (waiting != null && waiting.isShowing()) {
        waiting.dismiss();
      }
    }
  };
}
