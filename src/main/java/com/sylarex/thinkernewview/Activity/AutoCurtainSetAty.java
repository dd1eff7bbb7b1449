/*
 * Controls a curtain motor attached as a slave of the current host device. The open button sends
 * 100, close sends 0, and the change-direction button sends 0xFA only after a confirmation dialog.
 * Replies arrive as onThinkerCurtainCtrlResponse broadcasts. The receiver removes the timeout
 * runnable, dismisses the HUD, and shows a success toast only when the returned action is 0xFA.
 * The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ToastUtils;

public class AutoCurtainSetAty extends AppCompatActivity implements View.OnClickListener {

  /**
   * Kept so the anonymous receiver can pass the activity to ToastUtils, since this inside the
   * receiver refers to the receiver itself.
   */
  private Context mContext;
  Handler handler = new Handler();
  Runnable timeOutRunnable = new Runnable() {

    @Override
    public void run() {
      SimpleHUD.showInfoMessage(AutoCurtainSetAty.this, getString(R.string.text_net_out_time), false);
    }
  };

  private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {

      if (intent.getAction().equals("onThinkerCurtainCtrlResponse")) {
        handler.removeCallbacks(timeOutRunnable);
        SimpleHUD.dismiss();

        // Bundle.getByte returns 0 for a missing key, and 0 never equals 0xFA, so a reply without
        // an action shows no toast.
        byte action = intent.getExtras().getByte("action");
        // The cast matters: the byte 0xFA reads back as -6, and (byte) 0xFA is also -6, while a
        // bare 0xFA is 250 and would never match.
        if (action == (byte) 0xFA) {
          ToastUtils.show(mContext, R.string.text_operate_success);
        }
      }

    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    mContext = this;

    setContentView(R.layout.auto_curtain_set_aty);
    IntentFilter filter = new IntentFilter();
    filter.addAction("onThinkerCurtainCtrlResponse");
    registerReceiver(mBroadcastReceiver, filter);

    findViewById(R.id.cutain_open).setOnClickListener(this);
    findViewById(R.id.curtain_close).setOnClickListener(this);
    findViewById(R.id.curtain_change_dir).setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.cutain_open:
        // Each control call targets the host's device id and the currently selected slave; the
        // open button passes 100 here and the close button passes 0 below.
        GlobalVariable.mSlaveHandle.thinkerCurtainCtrl(GlobalVariable.mDeviceHost.getDevId(),
            GlobalVariable.mDeviceData.mCurrentSlave.mSlaveId, (byte) 100);
        break;
      case R.id.curtain_close:
        GlobalVariable.mSlaveHandle.thinkerCurtainCtrl(GlobalVariable.mDeviceHost.getDevId(),
            GlobalVariable.mDeviceData.mCurrentSlave.mSlaveId, (byte) 0);
        break;
      case R.id.curtain_change_dir:
        showOerateDialog();
        break;
      default:
        break;
    }
  }

  /**
   * Asks the user to confirm before sending 0xFA for the direction change; cancel closes the
   * dialog without sending anything.
   */
  private void showOerateDialog() {

    CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
    builder.setTitle(R.string.warm_prompt).setMessage(R.string.text_is_overturn);
    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Sends 0xFA, the same value the response handler checks before showing its success toast.
        GlobalVariable.mSlaveHandle.thinkerCurtainCtrl(GlobalVariable.mDeviceHost.getDevId(),
            GlobalVariable.mDeviceData.mCurrentSlave.mSlaveId, (byte) 0xFA);
        dialog.dismiss();
      }
    });
    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
      }
    });

    builder.create(DialogType.Common).show();
  }

  @Override
  protected void onDestroy() {
    // Pairs with the unconditional registration in onCreate, so each created instance has exactly
    // one receiver to remove.
    unregisterReceiver(mBroadcastReceiver);
    super.onDestroy();
  }
}
