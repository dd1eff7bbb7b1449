/*
 * Shows and edits the properties of the socket device held in GlobalVariable.mDeviceHost: its name
 * and four outlet names, binding state, version, permission row, clock, IP, MAC and push setting.
 * onCreate registers a receiver for six response actions before init binds the views, so replies
 * to the requests sent during init are not missed. initDate fills the labels from the global
 * device objects and sends the push-state and timezone requests, and pull-to-refresh sends them
 * again. Replies come back as broadcasts whose data the receiver reads mostly from GlobalVariable
 * to update the labels. Clicks open name dialogs or other screens, or send requests, and onDestroy
 * unregisters the receiver and stops the clock.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ByteUtil;
import com.sylarex.thinkernewview.util.SocketAndTinkerTimer;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.DevConnectState;
import com.gl.DeviceAdminFlagType;
import com.gl.GlDevType;
import com.gl.GlNameAction;
import com.gl.GlNameActionInfo;
import com.gl.PlugDeviceInfo;
import com.gl.PlugNoteName;
import com.gl.TimezoneAction;
import com.gl.TimezoneActionInfo;
import com.gl.UpdateActionType;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A single onClick serves every clickable row and switches on the view id.
 */
public class PropertySocket extends AppCompatActivity implements View.OnClickListener {

  /**
   * The "all" row edits the device name (index 0 in nameChange), and rows a to d edit outlet note
   * names 1 to 4.
   */
  private RelativeLayout socket_name_all, socket_name_a, socket_name_b, socket_name_c, socket_name_d;
  private TextView text_socket_name_all, text_socket_name_a, text_socket_name_b, text_socket_name_c, text_socket_name_d;
  private TextView tv_authority, tv_binding, tv_device_time, tv_version;
  private TextView tv_detail_mac, tv_detail_ip;
  private RelativeLayout rl_authority, rl_binding, rl_device_time;
  private ImageView hostImg;
  private CheckBox pushOpen;
  private PullToRefreshScrollView mPullRefreshScrollView;
  /**
   * Rebuilt on every confirm press, and used for the error dialog shown when the entered name is
   * blank or too long.
   */
  private CustomAlertDialog.Builder customBuilderCancel;
  /**
   * Kept as a field so the error dialogs' buttons can show the input dialog again after dismissing
   * themselves.
   */
  private CustomAlertDialog dialogInput;
  private TimezoneActionInfo actInfo;
  /**
   * Copied once from mDeviceHost in onCreate, and cast to byte for the user-list and timezone
   * requests.
   */
  private int DevId;
  private SocketAndTinkerTimer timeRunnable;
  /**
   * Created on the thread that builds the activity, so the refresh callback, timeOut and the clock
   * runnable all run on the UI thread.
   */
  Handler handler = new Handler();
  /**
   * Bound state of this device as found in the plug list by initDate, and passed to BindUserAty as
   * the "current_bind" extra.
   */
  private boolean current_bind;
  
  /**
   * Posted three seconds after a push toggle and removed when onPlugPushSwitchResponse arrives; if
   * it runs first, it hides the loading HUD and shows the network timeout toast.
   */
  Runnable timeOut = new Runnable() {
    public void run() {
      SimpleHUD.dismiss();
      ToastUtils.show(PropertySocket.this, R.string.text_net_out_time);
    }
  };
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    setContentView(R.layout.socket_property);
    
    // DevId must be read before init, because init and initDate send requests addressed with it.
    DevId = GlobalVariable.mDeviceHost.getDevId();
    // 注册广播接受者（在收到回调后，更改界面对应的控件）
    IntentFilter filter = new IntentFilter();
    filter.addAction("onPlugNoteNameActResponse");
    filter.addAction("onDevnameActionResponse");
    filter.addAction("onGetDevUserlistResponse");
    filter.addAction("onDevTimezoneAction");
    filter.addAction("onDevTimezoneActionSet");
    filter.addAction("onPlugPushSwitchResponse");
    // The receiver is registered before init runs, because init sends the user-list, push and
    // timezone requests whose replies arrive on these actions.
    registerReceiver(broadcastReceiver, filter);
    
    // 设备属性界面下拉刷新控件
    mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh);

    mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
      @Override
      public void onRefresh(final PullToRefreshBase<ScrollView> refreshView) {
        // A refresh re-sends the startup requests, but the spinner stops after a fixed two seconds
        // whether or not any reply has arrived.
        initDate();
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            String label = DateUtils.formatDateTime(PropertySocket.this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            // 设置标签文本
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            // 停止下拉刷新动画
            mPullRefreshScrollView.onRefreshComplete();
          }
        }, 2000);
      }
    });
    init();
  }

  private void init() {

    hostImg = ((ImageView) findViewById(R.id.image));
    // 不启用绑定服务器，隐藏绑定选项
    if (!GlobalVariable.mDeviceHost.getDevIsBindOpen()
        && !GlobalVariable.mDeviceHost.mDevHasBindToServer) {
      findViewById(R.id.rl_binding).setVisibility(View.GONE);
    }
    // 设置界面头像
    if (GlobalVariable.mDeviceHost.getDevLinkState() == DevConnectState.DEV_CONNECT_LOCAL) {

      hostImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.socket_local150));
    } else if (GlobalVariable.mDeviceHost.getDevLinkState() == DevConnectState.DEV_CONNECT_REMOTE) {

      hostImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.socket_remote150));
    } else {

      hostImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.socket_offline150));
    }

    socket_name_all = (RelativeLayout) findViewById(R.id.socket_name_all);
    socket_name_a = (RelativeLayout) findViewById(R.id.socket_name_a);
    socket_name_b = (RelativeLayout) findViewById(R.id.socket_name_b);
    socket_name_c = (RelativeLayout) findViewById(R.id.socket_name_c);
    socket_name_d = (RelativeLayout) findViewById(R.id.socket_name_d);
    rl_authority = (RelativeLayout) findViewById(R.id.rl_authority);
    rl_device_time = (RelativeLayout) findViewById(R.id.rl_device_time);
    rl_binding = (RelativeLayout) findViewById(R.id.rl_binding);
    pushOpen = (CheckBox) findViewById(R.id.cb_switch);
    findViewById(R.id.set_language).setOnClickListener(this);
    findViewById(R.id.rl_version).setOnClickListener(this);
    socket_name_all.setOnClickListener(this);
    socket_name_a.setOnClickListener(this);
    socket_name_b.setOnClickListener(this);
    socket_name_c.setOnClickListener(this);
    socket_name_d.setOnClickListener(this);
    rl_device_time.setOnClickListener(this);
    rl_authority.setOnClickListener(this);
    rl_binding.setOnClickListener(this);
    pushOpen.setOnClickListener(this);

    text_socket_name_all = (TextView) findViewById(R.id.text_socket_name_all);
    text_socket_name_a = (TextView) findViewById(R.id.text_socket_name_a);
    text_socket_name_b = (TextView) findViewById(R.id.text_socket_name_b);
    text_socket_name_c = (TextView) findViewById(R.id.text_socket_name_c);
    text_socket_name_d = (TextView) findViewById(R.id.text_socket_name_d);
    tv_authority = (TextView) findViewById(R.id.tv_authority);
    tv_binding = (TextView) findViewById(R.id.tv_binding);
    tv_device_time = (TextView) findViewById(R.id.tv_device_time);
    tv_version = (TextView) findViewById(R.id.tv_version);
    tv_detail_mac = (TextView) findViewById(R.id.tv_mac);
    tv_detail_ip = (TextView) findViewById(R.id.tv_ip);
    // 获取设备用户列表
    GlobalVariable.mDeviceHandle.getDevUserlist((byte) DevId);
    initDate();
  }

  // 初始化数据
  private void initDate() {
    // 初始化插座名称
    initSocketName();
    byte[] dev_md5 = GlobalVariable.mDeviceHost.getDevMd5();
    // The push request is sent with action byte 0, and the receiver shows a success toast only for
    // action 1, so this request updates the checkbox without a toast.
    GlobalVariable.mPlugHandle.plugPushSwitch(DevId, (byte) 0, (byte) 1);
    ArrayList<PlugDeviceInfo> plugDevList = GlobalVariable.mPlugHandle.getPlugDevList();
    // Entries are matched by MD5 and the last match wins; if no entry matches, current_bind keeps
    // its previous value, which is false on the first pass.
    for (int i = 0; i < plugDevList.size(); i++) {
      if (Arrays.equals(dev_md5, plugDevList.get(i).getGlDevInfo().getDevMd5())) {
        current_bind = plugDevList.get(i).getGlDevInfo().mDevHasBindToServer;
      }
    }

    if (!current_bind) {
      tv_binding.setText(getResources().getString(R.string.text_no_bind_host));
    } else {
      tv_binding.setText(getResources().getString(R.string.text_binding_acount));
    }
    // 显示当前版本
    String currentVersion = Integer.toString(GlobalVariable.mDeviceHost.getDevMainVersion());
    tv_version.setText(currentVersion + ".0");
    // 设置权限
    tv_authority.setText(R.string.text_super_user);
    // 获取设备时区
    actInfo = new TimezoneActionInfo((byte) DevId, TimezoneAction.TIMEZONE_ACTION_GET, (short) 0,
        (short) 0);
    GlobalVariable.mDeviceHandle.devTimezoneAction(actInfo);

    // 显示IP
    tv_detail_ip.setText(GlobalVariable.mDeviceHost.getDevIp());
    // 显示设备时间
    if (timeRunnable == null) {
      timeRunnable = new SocketAndTinkerTimer(true, tv_device_time, handler);
    }
    // The clock runnable is posted again on every refresh, and onDestroy removes it from the
    // handler.
    handler.postDelayed(timeRunnable, 1000);
    // 设置管理员
    if (GlobalVariable.mDeviceHost.getDevAdminFlag() == DeviceAdminFlagType.IS_ME) {
      rl_authority.setVisibility(View.VISIBLE);
    } else {
      rl_authority.setVisibility(View.GONE);
    }
    // 设备MAC地址
    byte[] mac = GlobalVariable.mDeviceHost.getDevMac();
    String macText = String.format("%02X:%02X:%02X:%02X:%02X:%02X", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
    tv_detail_mac.setText(macText);
  }

  // 获取并显示设备名称
  private void initSocketName() {
    // The note names are read only in the four-outlet case.
    PlugNoteName plugNoteName = GlobalVariable.mPlugHandle.plugGetNoteNameById(DevId);
    // 显示插座名字
    GlDevType type = GlobalVariable.mDeviceHost.getDevType();
    // Single-outlet types hide the outlet rows and show only the device name, four-outlet devices
    // show each stored name or the placeholder when it is empty, and any other type leaves the
    // labels untouched.
    switch (type) {
      case GL_DEV_PLUG_POWER:
      case GL_DEV_PLUG:
        findViewById(R.id.text_name_change).setVisibility(View.GONE);
        socket_name_a.setVisibility(View.GONE);
        socket_name_b.setVisibility(View.GONE);
        socket_name_c.setVisibility(View.GONE);
        socket_name_d.setVisibility(View.GONE);
        text_socket_name_all.setText(GlobalVariable.mDeviceHost.getDevName());
        break;
      case GL_DEV_PLUG_FOUR:
        text_socket_name_all.setText(GlobalVariable.mDeviceHost.getDevName());
        if (plugNoteName.getOneName().equals("")) {
          text_socket_name_a.setText(R.string.text_no_setting);
        } else {
          text_socket_name_a.setText(plugNoteName.getOneName());
        }
        if (plugNoteName.getTwoName().equals("")) {
          text_socket_name_b.setText(R.string.text_no_setting);
        } else {
          text_socket_name_b.setText(plugNoteName.getTwoName());
        }
        if (plugNoteName.getThreeName().equals("")) {
          text_socket_name_c.setText(R.string.text_no_setting);
        } else {
          text_socket_name_c.setText(plugNoteName.getThreeName());
        }
        if (plugNoteName.getFourName().equals("")) {
          text_socket_name_d.setText(R.string.text_no_setting);
        } else {
          text_socket_name_d.setText(plugNoteName.getFourName());
        }
        break;

      default:
        break;
    }
  }

  public void onClick(View v) {
    switch (v.getId()) {
      // 修改插座名称
    case R.id.socket_name_all:
      // Each row passes its index and current label text, and nameChange uses the text to prefill
      // the input.
      nameChange(0, text_socket_name_all.getText().toString());
      break;
    case R.id.socket_name_a:
      nameChange(1, text_socket_name_a.getText().toString());
      break;
    case R.id.socket_name_b:
      nameChange(2, text_socket_name_b.getText().toString());
      break;
    case R.id.socket_name_c:
      nameChange(3, text_socket_name_c.getText().toString());
      break;
    case R.id.socket_name_d:
      nameChange(4, text_socket_name_d.getText().toString());
      break;
    case R.id.set_language:
      Intent intent5 = new Intent(PropertySocket.this, LanguageSetAty.class);
      PropertySocket.this.startActivity(intent5);
      break;
    // 设备升级
    case R.id.rl_version:
      // All four global flags are set to true before the update check is sent.
      GlobalVariable.MAKE_SURE_FLAG = true;
      GlobalVariable.NET_NOT_OK = true;
      GlobalVariable.DOWNLOAD_OK = true;
      GlobalVariable.DOWNLOAD_FAILED = true;
      GlobalVariable.mDeviceHandle.deviceGoUpdate(DevId, UpdateActionType.UPDATE_ACTION_CHECK_UPDATE);
      break;
    case R.id.rl_authority:
      Intent intent = new Intent(PropertySocket.this, PermissionManagerAty.class);
      PropertySocket.this.startActivity(intent);
      break;
    // 修改时区
    case R.id.rl_device_time:
      Intent intent2 = new Intent(PropertySocket.this, PropertySocket_TimezoneAty.class);
      // Request code 84 is matched in onActivityResult to read the timezone again.
      PropertySocket.this.startActivityForResult(intent2, 84);
      break;
    // 绑定云端
    case R.id.rl_binding:
      // Binding needs a logged-in account; otherwise only a toast is shown.
      if (GlobalVariable.mSmartService.mApi.hasLogin()) {
        Intent intent3 = new Intent(PropertySocket.this, BindUserAty.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("current_bind", current_bind);
        intent3.putExtras(bundle);
        PropertySocket.this.startActivityForResult(intent3, 90);
      } else {
        ToastUtils.show(this, getResources().getString(R.string.text_please_login));
      }
      break;
    // 推送选项
    case R.id.cb_switch:
      // A CheckBox toggles itself before onClick runs, so isChecked is the state the user asked
      // for, and the next line reverts it until the reply sets it; for example, tapping an
      // unchecked box gives true, which sends onOff 1.
      boolean isChecked = pushOpen.isChecked();
      pushOpen.setChecked(!isChecked);
      if (isChecked) {
        // 打开推送
        GlobalVariable.mPlugHandle.plugPushSwitch(DevId, (byte) 1, (byte) 1);
      } else {
        // 关闭推送 
        GlobalVariable.mPlugHandle.plugPushSwitch(DevId, (byte) 1, (byte) 0);
      }

      // The HUD cannot be dismissed by the user; it closes on the reply or when timeOut runs.
      SimpleHUD.showLoadingMessage(this, getString(R.string.text_requesting), false);
      handler.postDelayed(timeOut, 3000);

      break;

    default:
      break;
    }
  }

  /**
   * Opens the rename dialog: num 0 renames the device through devnameAction, and 1 to 4 set that
   * outlet's note name through plugNoteNameSet.
   */
  private void nameChange(final int num, String name) {
    final CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(this);
    customBuilder.setTitle(R.string.text_change_name);

    // The button with the cancel label dismisses the dialog, sets result 100 and finishes the
    // whole activity.
    customBuilder.setPositiveButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        setResult(100);
        finish();
      }
    });

    // The button with the confirm label validates the input and sends the rename; the result comes
    // back on a broadcast.
    customBuilder.setNegativeButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
      private CustomAlertDialog dialogCancel;

      public void onClick(DialogInterface dialog, int which) {
        customBuilderCancel = new CustomAlertDialog.Builder(PropertySocket.this);
        // The input dialog is closed first, and both error dialogs show it again, so the user can
        // edit the rejected text.
        dialogInput.dismiss();
        // A null or whitespace-only entry goes to the "name cannot be empty" dialog.
        if ((customBuilder.getEditString() != null) && (!customBuilder.getEditString().trim().equals(""))) {
          int strLen = ByteUtil.Stringlength(customBuilder.getEditString());
          // Length is measured by ByteUtil.Stringlength, and any value above 24 is rejected with a
          // retry dialog.
          if (strLen > 24) {
            customBuilderCancel.setMessage(R.string.text_number_limit);
            customBuilderCancel.setPositiveButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    dialogCancel.dismiss();
                    dialogInput.show();
                  }
                });
            dialogCancel = customBuilderCancel.create(DialogType.Common);
            dialogCancel.show();
          } else {
            // Trimming happens after the length check, so that check sees the untrimmed text.
            String name = customBuilder.getEditString().trim();
            // The index maps straight to the outlet byte: 1 to 4 are outlets, and 0 changes the
            // device name.
            switch (num) {
            case 0:
              GlNameActionInfo nameActionInfo = new GlNameActionInfo(
                  GlobalVariable.mDeviceHost.getDevId(), GlNameAction.GL_NAME_ACTION_CHANGE, name);
              GlobalVariable.mDeviceHandle.devnameAction(nameActionInfo);
              break;
            case 1:
              GlobalVariable.mPlugHandle.plugNoteNameSet(
                  GlobalVariable.mDeviceHost.getDevId(), 
                  (byte) 1, name);
              break;
            case 2:
              GlobalVariable.mPlugHandle.plugNoteNameSet(
                  GlobalVariable.mDeviceHost.getDevId(), 
                  (byte) 2, name);
              break;
            case 3:
              GlobalVariable.mPlugHandle.plugNoteNameSet(
                  GlobalVariable.mDeviceHost.getDevId(), 
                  (byte) 3, name);
              break;
            case 4:
              GlobalVariable.mPlugHandle.plugNoteNameSet(
                  GlobalVariable.mDeviceHost.getDevId(), 
                  (byte) 4, name);
              break;
            default:
              break;
            }
          }
        } else {
          customBuilderCancel.setTitle(R.string.text_name_no_empty);
          customBuilderCancel.setPositiveButton(R.string.cancel,
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  dialogCancel.dismiss();
                  dialogInput.show();
                }
              });
          dialogCancel = customBuilderCancel.create(DialogType.Common);
          dialogCancel.show();
        }
        dialog.cancel();
      }
    });

    dialogInput = customBuilder.create(DialogType.InputDialog);
    // The current name is prefilled unless the label shows the text_no_setting placeholder, so that
    // text is not offered as an editable name.
    if (name != null && !name.equals(getString(R.string.text_no_setting))) {
      customBuilder.setEditString(name);
    }
    // The keyboard is requested only after the dialog is shown, because the edit field must be on
    // screen first.
    dialogInput.setOnShowListener(new DialogInterface.OnShowListener() {
      public void onShow(DialogInterface dialog) {
        InputMethodManager inputManager = (InputMethodManager) PropertySocket.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(customBuilder.getEdit(), InputMethodManager.SHOW_IMPLICIT);
      }
    });
    dialogInput.show();
  }

  /**
   * Only the push reply reads intent extras; the other branches read the latest response data from
   * GlobalVariable.
   */
  BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // 插座名称修改返回
      if (action.equals("onPlugNoteNameActResponse")) {
        // On success the outlet labels are reloaded from plugGetNoteNameById, so the new name
        // shows without a full refresh.
        switch (GlobalVariable.mPlugCtrResponsedata.mPlugActAck) {
        case PLUG_ACT_OK:
          SimpleHUD.showInfoMessage(PropertySocket.this, getResources().getString(R.string.text_operate_success), false);
          initSocketName();
          break;
        case PLUG_ACK_FAIL:
          SimpleHUD.showInfoMessage(PropertySocket.this, getResources().getString(R.string.text_delete_secene_fail), false);
        default:
          break;
        }
        // 设备名称修改返回
      } else if (action.equals("onDevnameActionResponse")) {
        // The label and mDevName take the returned name whatever the action is, but only
        // GL_NAME_ACTION_CHANGE shows a toast.
        String name = GlobalVariable.deviceData.nameActionInfo.getName();
        text_socket_name_all.setText(name);
        GlobalVariable.mDeviceHost.mDevName = name;
        switch (GlobalVariable.deviceData.nameActionInfo.getAction()) {
        case GL_NAME_ACTION_CHANGE:
          ToastUtils.show(PropertySocket.this, R.string.text_change_name_success);
          break;
        default:
          break;
        }
        // 获取用户列表列表返回
      } else if (action.equals("onGetDevUserlistResponse")) {
        // The user-list reply has no case here, so it changes nothing on screen.
        switch (GlobalVariable.deviceData.devOperateCommondState) {
        default:
          break;
        }

      } else if (action.equals("onDevTimezoneActionSet") || action.equals("onDevTimezoneAction")) {
        // Both the GET reply and the set reply give the clock the device timezone and set its call
        // flag.
        timeRunnable.setTimezone(GlobalVariable.deviceData.timezoneActionInfo.getTimezone());
        timeRunnable.setCallFlag(true);

      } else if (action.equals("onPlugPushSwitchResponse")) {
        Bundle bundle = intent.getExtras();
        // The timeout and HUD are cleared before the id check, so a reply for another plug also
        // ends the wait.
        handler.removeCallbacks(timeOut);
        SimpleHUD.dismiss();
        if (bundle.getInt("plugId") == DevId) {
          byte action1 = bundle.getByte("action");
          byte onOff = bundle.getByte("onOff");

          // onOff 0 unchecks the box, and any other value checks it; each state sets its own
          // background.
          if (onOff == 0) {
            pushOpen.setChecked(false);
            pushOpen.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.socket_manage16));
          } else {
            pushOpen.setChecked(true);
            pushOpen.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.acount_setkey_ios7));
          }

          // Only action 1, sent from the checkbox click, gets a success toast.
          if (action1 == 1) {
            ToastUtils.show(PropertySocket.this, R.string.text_operate_success);
          }
        }
      }
    }
  };

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Result 84 for request 84 re-reads the device timezone, so the clock picks up the new zone.
    if (84 == resultCode && 84 == requestCode) {
      byte devId = (byte) GlobalVariable.mDeviceHost.getDevId();
      TimezoneActionInfo actInfo = new TimezoneActionInfo(devId, TimezoneAction.TIMEZONE_ACTION_GET, (short) 0, (short) 0);
      GlobalVariable.mDeviceHandle.devTimezoneAction(actInfo);
    }
    // 退出绑定服务器页面时执行
    if (90 == requestCode && resultCode == 30) {
      finish();
    }
  }

  // 注销广播接收者并停止设备时间刷新
  public void onDestroy() {
    super.onDestroy();
    // Unregistering pairs with the registration in onCreate, and removing timeRunnable stops
    // further clock posts on the handler.
    unregisterReceiver(broadcastReceiver);
    handler.removeCallbacks(timeRunnable);
  }

}
