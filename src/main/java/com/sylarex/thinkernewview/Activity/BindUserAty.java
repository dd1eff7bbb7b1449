/*
 * Lets the signed-in user bind the current device host to their account, or unbind it. When the
 * main screen is closed or the smart service is missing, onCreate restarts the app instead. A
 * click on the bind button sends a BindDevInfo through GlobalVariable.mDeviceHandle.bindDevAction.
 * showActionInfo then shows a loading message and arms a five-second timeout. The reply comes as
 * an "onBindDevActionResponse" broadcast, which cancels the timeout and reads the action and state
 * stored in GlobalVariable.deviceData. isHasBind is shared by the click handler and the receiver,
 * and decides whether the next click binds or unbinds.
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
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.DevChangeUpLoadUtil;
import com.gl.BindDevAction;
import com.gl.BindDevInfo;
import com.gl.DeviceAdminFlagType;

public class BindUserAty extends AppCompatActivity implements View.OnClickListener {
  
  /**
   * Device id to bind. In search mode it comes from the "id" extra; otherwise onClick reloads it
   * from the device host before each bind.
   */
  private int id;
  /**
   * Set from the "SEARCH" extra. In search mode the screen always starts in the bind state and
   * shows a skip button.
   */
  private boolean search = false;
  /**
   * True when the button currently unbinds. Set in onCreate and flipped by the receiver only on a
   * BIND_DEV_STATE_OK reply.
   */
  private boolean isHasBind;
  private TextView userPhone;
  private TextView userType;
  private ViewBar topbar;
  private Button bindBtn;
  
  /**
   * Built with the no-argument constructor while the activity is constructed, so it posts to that
   * thread's looper.
   */
  Handler handler = new Handler();
  
  /**
   * Timeout message posted five seconds after each request. It is removed when a response
   * broadcast arrives or when bindDevAction fails at once.
   */
  Runnable runnable = new Runnable() {
    
    @Override
    public void run() {
      SimpleHUD.showInfoMessage(BindUserAty.this,
          getResources().getString(R.string.text_request_time_out), false);
    }
  };
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before any content is set, so this comes before
    // setContentView.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bind_user_aty);
    bindBtn = (Button) findViewById(R.id.bindBtn);
    // The rest of the screen reads GlobalVariable state. Without an open main screen and a live
    // service, the app is relaunched from its launch intent and this process is ended.
    if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
      userPhone = (TextView) findViewById(R.id.user_phone);
      userType = (TextView) findViewById(R.id.user_type);
      topbar = (ViewBar) this.findViewById(R.id.viewbar);
      topbar.setRightTextIsVisible(false);
      Bundle bundle = this.getIntent().getExtras();
      if (bundle != null) {
        // getBoolean gives false when the key is absent, so a missing extra means normal mode.
        search = bundle.getBoolean("SEARCH");
      }
      // search can only be true if bundle was non-null, so the bundle reads below are reached only
      // with extras present.
      if (search) {
        findViewById(R.id.user_type).setVisibility(View.GONE);
        findViewById(R.id.skip).setVisibility(View.VISIBLE);
        findViewById(R.id.skip).setOnClickListener(this);
        topbar.setTitleText(bundle.getString("name"));
        id = bundle.getInt("id");
      }
      // This receiver is the only path by which bind and unbind results reach the screen.
      IntentFilter mIntentFilter = new IntentFilter();
      mIntentFilter.addAction("onBindDevActionResponse");
      this.registerReceiver(broadcastReceiver, mIntentFilter);
      userPhone.setText(GlobalVariable.mSmartService.mApi.getCurUsername());
      // Example: with search false and mDevHasBindToServer true, the screen shows the unbind state
      // and a user type taken from the admin flag. With search true it always shows the bind
      // state.
      if (!search && GlobalVariable.mDeviceHost.mDevHasBindToServer) {
        isHasBind = true;
        bindBtn.setBackgroundResource(R.drawable.button_unlinking_normal);
        if (GlobalVariable.mDeviceHost.getDevAdminFlag() == DeviceAdminFlagType.IS_ME) {
          userType.setText(R.string.text_super_user);
        } else {
          userType.setText(R.string.text_normal_user);
        }
        bindBtn.setText(R.string.text_unbind_host_desc);
      } else {
        isHasBind = false;
        bindBtn.setBackgroundResource(R.drawable.green_button_selector);
        bindBtn.setText(getResources().getString(R.string.text_bind_host_desc));
      }
      bindBtn.setOnClickListener(this);
    } else {
      Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
      this.finish();
      android.os.Process.killProcess(android.os.Process.myPid());
      System.exit(0);
    }
  }
  
  @Override
  protected void onDestroy() {
    this.unregisterReceiver(broadcastReceiver);
    super.onDestroy();
    
  }
  
  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    switch (viewId) {
    
      case R.id.bindBtn:
        // A bound host of any of the three thinker types asks for confirmation first; other device
        // types unbind at once.
        if (isHasBind) {
          switch (GlobalVariable.mDeviceHost.mDevType) {
            case GL_DEV_THINKER:
            case GL_DEV_THINKER_MINI:
            case GL_DEV_THINKER_PRO:
              showdialog();
              break;
            default:
              unbindDev();
              break;
          }
        } else {
          // Outside search mode the id is read fresh from the current host, overwriting any
          // earlier value.
          if (!search) {
            id = GlobalVariable.mDeviceHost.getDevId();
          }
          BindDevInfo mDevInfo = new BindDevInfo(id, BindDevAction.BIND);
          // The returned byte is only the immediate send status; the real outcome comes later by
          // broadcast.
          byte ret = GlobalVariable.mDeviceHandle.bindDevAction(mDevInfo);
          showActionInfo(ret);
        }
        break;
      case R.id.skip:
        // Result code for the caller when the user skips binding.
        setResult(90);
        finish();
        break;
      default:
        break;
    }
  }
  
  /**
   * Shows the loading message and arms the timeout before checking the code. A positive code
   * undoes both and reports failure at once. A zero or negative code leaves the screen waiting for
   * the broadcast or for the 5000 ms timeout. Example: code 2 leads to dismiss, timeout removed
   * and a fail message; code 0 keeps loading.
   */
  private void showActionInfo(byte code) {
    SimpleHUD.showLoadingMessage(this, getResources().getString(R.string.text_requesting), true);
    handler.postDelayed(runnable, 5 * 1000);
    if (code > 0) {
      SimpleHUD.dismiss();
      handler.removeCallbacks(runnable);
      SimpleHUD.showInfoMessage(this,
          this.getResources().getString(R.string.text_operate_fail), false);
    }
  }
  
  /**
   * Confirmation before unbinding a thinker-type host; only the confirm button calls unbindDev.
   */
  private void showdialog() {
    CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
    builder.setTitle(R.string.warm_prompt).setMessage(R.string.text_unbind_tip);
    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, final int which) {
        unbindDev();
        dialog.dismiss();
      }
    });
    builder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, final int which) {
        dialog.dismiss();
      }
    });
    CustomAlertDialog dialog = builder.create(DialogType.Common);
    dialog.show();
  }
  
  /**
   * Always uses the current host's id, not the id field, so the host being unbound is the one
   * shown in onCreate.
   */
  private void unbindDev() {
    BindDevInfo mDevInfo =
        new BindDevInfo(GlobalVariable.mDeviceHost.getDevId(), BindDevAction.UNBIND);
    byte ret = GlobalVariable.mDeviceHandle.bindDevAction(mDevInfo);
    showActionInfo(ret);
  }
  
  /**
   * Cancels the timeout first, then reads GlobalVariable.deviceData. That holds the action of the
   * last request and its state. Any action other than BIND is handled as an unbind.
   */
  BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
    
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action.equals("onBindDevActionResponse")) {
        handler.removeCallbacks(runnable);
        if (GlobalVariable.deviceData.bindAction == BindDevAction.BIND) {
          switch (GlobalVariable.deviceData.bindDevState) {
            case BIND_DEV_STATE_ERR:
              SimpleHUD.showInfoMessage(BindUserAty.this,
                  getResources().getString(R.string.text_bind_error), false);
              break;
            // On a successful bind, uploads the change keyed by the host's MD5 (if a host exists).
            // It then turns the button into an unbind button, sets the result for the caller and
            // sets isHasBind so the next click unbinds.
            case BIND_DEV_STATE_OK: {
              if (GlobalVariable.mDeviceHost != null) {
                new DevChangeUpLoadUtil(MD5Generator.bytes2String(GlobalVariable.mDeviceHost.mDevMd5))
                    .execute("");
              }
              SimpleHUD.showInfoMessage(BindUserAty.this,
                  getString(R.string.text_bind_succeed), true);
              bindBtn.setBackgroundResource(R.drawable.button_unlinking_normal);
              bindBtn.setText(R.string.text_unbind_host_desc);
              BindUserAty.this.setResult(49);
              isHasBind = true;
            }
              break;
            case BIND_DEV_STATE_EXIST:
              SimpleHUD.showInfoMessage(BindUserAty.this,
                  getResources().getString(R.string.text_bind_exist), false);
              break;
            case BIND_DEV_STATE_SESSION_ERR:
              SimpleHUD.showInfoMessage(BindUserAty.this,
                  getString(R.string.text_session_error), false);
              break;
            default:
              break;
          }
        } else {
          // Unbind results mirror the bind branch, with unbind-specific messages.
          switch (GlobalVariable.deviceData.bindDevState) {
            case BIND_DEV_STATE_ERR:
              SimpleHUD.showInfoMessage(BindUserAty.this,
                  getString(R.string.text_unbind_error), false);
              break;
            case BIND_DEV_STATE_OK:
              if (GlobalVariable.mDeviceHost != null) {
                new DevChangeUpLoadUtil(MD5Generator.bytes2String(GlobalVariable.mDeviceHost.mDevMd5))
                    .execute("");
              }
              // 解绑成功，
              SimpleHUD.showInfoMessage(BindUserAty.this,
                  getResources().getString(R.string.text_unbind_success), true);
              // Back to the bind state, so the next click binds again, using the id rule in
              // onClick.
              bindBtn.setBackgroundResource(R.drawable.green_button_selector);
              bindBtn.setText(R.string.text_bind_host_desc);
              isHasBind = false;
              BindUserAty.this.setResult(30);
              break;
            case BIND_DEV_STATE_EXIST:
              SimpleHUD.showInfoMessage(BindUserAty.this,
                  getString(R.string.text_unbind_exist), false);
              break;
            case BIND_DEV_STATE_SESSION_ERR:
              SimpleHUD.showInfoMessage(BindUserAty.this,
                  getResources().getString(R.string.text_session_error), false);
              break;
            default:
              break;
          
          }
        }
      }
    }
  };
  
}
