/*
 * Shows the details of a box passed as the serializable "boxinfo" extra. It offers a top-bar menu
 * to rename the box or unbind it. Both actions build a request object, fill it from the box and
 * from the "SylaRexXML" preferences, and send it through the UserEntity singleton. The callback
 * dismisses the loading message. Only one result code counts as success: 39 for unbind and 37 for
 * rename. Any other code shows a request-timeout toast. customBuilder is shared by both dialogs,
 * and the rename confirm handler reads the typed name back through it.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.Interface.UserEntity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.camera.DialogItem;
import com.sylarex.thinkernewview.camera.Tools;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.ReSetNameParameter;
import com.sylarex.thinkernewview.data.SBBoxInfo;
import com.sylarex.thinkernewview.data.UnbindBoxParameter;
import com.sylarex.thinkernewview.util.ByteUtil;
import com.sylarex.thinkernewview.util.GatherUtil;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.GlNameActionInfo;

import java.util.ArrayList;

public class BoxInfoActivity extends AppCompatActivity {
  
  private TextView textMac, textSN, textNet, textFirmware;
  /**
   * Must be present in the intent, since initview reads its fields with no null check.
   */
  private SBBoxInfo boxinfo;
  private UserEntity mUserEntity = UserEntity.getInstance();
  private ViewBar topbar;
  /**
   * Reassigned by each dialog method. The rename confirm handler reads getEditString from it, so
   * it must still hold the rename builder when confirm is pressed.
   */
  private CustomAlertDialog.Builder customBuilder, customBuilderCancel;
  // 解绑盒子的对话框
  private CustomAlertDialog dialogDelete;
  // 盒子重命名的对话框
  private CustomAlertDialog dialogInput;
  /**
   * Source of phone, uid and username for unbinding; rename writes the box serial under "sn".
   */
  private SharedPreferences settings;
  
  private ArrayList<DialogItem> mItems = new ArrayList<>();
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.aty_box_info_layout);
    settings = getSharedPreferences("SylaRexXML", Context.MODE_PRIVATE);
    boxinfo = (SBBoxInfo) getIntent().getSerializableExtra("boxinfo");
    initview();
  }
  
  private void initview() {
    textMac = (TextView) findViewById(R.id.mac_show);
    textSN = (TextView) findViewById(R.id.sn_show);
    textNet = (TextView) findViewById(R.id.network_setting_tv);
    textFirmware = (TextView) findViewById(R.id.version);
    topbar = (ViewBar) findViewById(R.id.topbar);
    topbar.setRightImgIsVisible(true);
    topbar.setTitleText(boxinfo.mName);
    textMac.setText(boxinfo.mMac);
    textSN.setText(boxinfo.mSn);
    textNet.setText(boxinfo.mSsid);
    textFirmware.setText(boxinfo.mLevel);
    // Clearing first keeps the menu at three entries if initview runs again.
    mItems.clear();
    mItems.add(new DialogItem(R.string.text_change_name, R.layout.custom_dialog_flat_top_normal) {
      @Override
      public void onClick() {
        reNameDialog(); // 盒子重命名
        super.onClick();
      }
    });
    mItems.add(new DialogItem(R.string.text_unbind_box, R.layout.custom_dialog_flat_bottom_normal) {
      @Override
      public void onClick() {
        deleteDialog(); // 解绑盒子
        super.onClick();
      }
    });
    mItems.add(new DialogItem(R.string.text_cancel, R.layout.custom_dialog_flat_cancel) {
      @Override
      public void onClick() {
        super.onClick();
      }
    });
    // The menu opens anchored to the bar's right image.
    topbar.setRightClick(new ViewBar.RightListener() {
      @Override
      public void rightClick() {
        Tools.createCustomDialog(BoxInfoActivity.this, mItems, topbar.getRightImg());
      }
    });
  }
  
  // 删除当前盒子的对话框
  private void deleteDialog() {
    customBuilder = new CustomAlertDialog.Builder(this);
    customBuilder.setTitle(getResources().getString(R.string.warm_prompt))
        .setMessage(getResources().getString(R.string.text_delete_this_device));
    customBuilder.setPositiveButton(R.string.confirm,
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog,
              final int which) {
            // Stays up until the UserEntity callback dismisses it.
            SimpleHUD.showLoadingMessage(BoxInfoActivity.this,
                getResources().getString(R.string.text_requesting), true);
            UnbindBoxParameter ubp = new UnbindBoxParameter();
            ubp.setCommandType("assistantUnbindCmd");// 设置命令的类型
            UnbindBoxParameter.Data mdata = new UnbindBoxParameter.Data();
            mdata.setDeviceSN(boxinfo.mSn);
            // Uses the Wi-Fi address when Wi-Fi is connected, otherwise the general local address.
            if (GatherUtil.isWificonnected(BoxInfoActivity.this)) {
              mdata.setPhoneIP(GatherUtil.getwifiLocalIpAddress(BoxInfoActivity.this));
            } else {
              mdata.setPhoneIP(GatherUtil.getLocalIpAddress());
            }
            // Fallbacks: phone becomes the literal text "null", username falls back to the phone
            // value, and uid uses a fixed default.
            String phone = settings.getString("phone", "null");
            mdata.setPhoneNumber(phone);
            mdata.setUserID(settings.getInt("uid", 7218) + "");
            mdata.setUserName(settings.getString("username", phone));
            ubp.setUserInfo(mdata);
            mUserEntity.unbindBoxes(ubp, new UserEntity.IEntityNotifyCallbk() {
              
              @Override
              public void onEvent(int result, Object obj) {
                SimpleHUD.dismiss();
                // Only result 39 broadcasts "SBISDELETE" and closes this screen; every other
                // result keeps the screen and shows a toast.
                if (result != 39) {
                  ToastUtils.show(BoxInfoActivity.this,
                      getResources().getString(R.string.text_request_time_out));
                } else {
                  sendBroadcast(new Intent().setAction("SBISDELETE"));
                  finish();
                }
              }
            });
            // Dismissed as soon as the request is sent, not when the reply arrives.
            dialog.dismiss();
          }
        });
    customBuilder.setNegativeButton(R.string.cancel,
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog,
              final int which) {
            dialog.dismiss();
          }
        });
    dialogDelete = customBuilder.create(DialogType.Common);
    dialogDelete.show();
  }
  // 盒子重命名的对话框
  private void reNameDialog() {
    customBuilder = new CustomAlertDialog.Builder(BoxInfoActivity.this);
    customBuilder.setTitle(R.string.text_change_name);
    // Captured so the input field can be prefilled with the current name.
    final String mName = boxinfo.mName;
    // The positive button, labelled cancel, only closes; the rename runs from the negative button,
    // labelled confirm.
    customBuilder.setPositiveButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    customBuilder.setNegativeButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
      // Holds the error dialog so its own button can dismiss it and show the input dialog again.
      CustomAlertDialog dialogCancel;
      GlNameActionInfo nameActionInfo;
      
      public void onClick(DialogInterface dialogInterface, int which) {
        customBuilderCancel = new CustomAlertDialog.Builder(BoxInfoActivity.this);
        // The input dialog is hidden before checks. Each error path shows it again from the error
        // dialog's button so the name can be edited.
        dialogInput.dismiss();
        // Example: "   " trims to empty, so the name-empty error is shown and nothing is sent.
        if (customBuilder.getEditString() == null || customBuilder.getEditString().trim().equals("")) {
          customBuilderCancel.setTitle(R.string.text_name_no_empty);
          customBuilderCancel.setPositiveButton(R.string.cancel,
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                    final int which) {
                  dialogCancel.dismiss();
                  dialogInput.show();
                }
              });
          dialogCancel = customBuilderCancel.create(DialogType.Common);
          dialogCancel.show();
          return;
        } else {
          // Names whose ByteUtil.Stringlength is over 24 are refused with the limit message.
          if (ByteUtil.Stringlength(customBuilder.getEditString()) > 24) {
            customBuilderCancel.setMessage(R.string.text_number_limit);
            customBuilderCancel.setPositiveButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                  
                  public void onClick(DialogInterface dialog,
                      final int which) {
                    dialogCancel.dismiss();
                    dialogInput.show();
                  }
                });
            dialogCancel = customBuilderCancel.create(DialogType.Common);
            dialogCancel.show();
            return;
          }
        }
        SimpleHUD.showLoadingMessage(BoxInfoActivity.this,
            getResources().getString(R.string.text_requesting), true);
        // The trimmed text is sent; "  Den " becomes "Den".
        final String name = customBuilder.getEditString().trim();
        ReSetNameParameter rp = new ReSetNameParameter();
        ReSetNameParameter.NameData mdata = new ReSetNameParameter.NameData();
        rp.setCommandType("assistantSetBoxParmCmd");
        // commit writes the serial synchronously before the request goes out.
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("sn", boxinfo.mSn);
        editor.commit();
        mdata.setBoxSN(boxinfo.mSn);
        mdata.setNickName(name);
        // These three fields are sent as fixed values on every rename; nothing here reads them
        // from the box.
        mdata.setBluetoothEnable("false");
        mdata.setEnvironment("公司");
        mdata.setWakeupName("小智");
        rp.setBoxPram(mdata);
        mUserEntity.reName(rp, new UserEntity.IEntityNotifyCallbk() {
          
          @Override
          public void onEvent(int result, Object obj) {
            SimpleHUD.dismiss();
            // Only result 37 updates the title and broadcasts "boxchangeNameOk".
            if (result != 37) {
              ToastUtils.show(BoxInfoActivity.this,
                  getResources().getString(R.string.text_request_time_out));
            } else {
              topbar.setTitleText(name);
              Intent intent = new Intent();
              intent.setAction("boxchangeNameOk");
              sendBroadcast(intent);
            }
          }
        });
      }
    });
    dialogInput = customBuilder.create(DialogType.InputDialog);
    // When the dialog appears it asks the input method to show the keyboard for the edit field.
    dialogInput.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
        InputMethodManager imm = (InputMethodManager) BoxInfoActivity.this
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(customBuilder.getEdit(), InputMethodManager.SHOW_IMPLICIT);
      }
    });
    // Prefilled after create and before show, so the dialog opens with the current name.
    customBuilder.setEditString(mName);
    dialogInput.show();
  }
}
