/*
 * Shows one air-conditioner panel slave of the current device and sends control, rename and delete
 * requests for it. onCreate registers for panel, slave-action and rename responses, then initView
 * fills the header and, when a current slave exists, reads its panel state into stateInfo. Each
 * control tap edits stateInfo in place and sends the whole object; the screen redraws only when a
 * panel response arrives and refreshView reads the state again. The top-right menu offers rename
 * and delete, and a rename or delete reply that matches this device and mSlaveId closes the
 * screen.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.camera.DialogItem;
import com.sylarex.thinkernewview.camera.Tools;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ByteUtil;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.AcPanelStateInfo;
import com.gl.DevConnectState;
import com.gl.ThinkerSlaveAct;
import com.gl.ThinkerSlaveActState;
import com.gl.ThinkerSlaveNameInfo;

import java.util.ArrayList;

public class TemControlDetialAty extends AppCompatActivity implements View.OnClickListener, ViewBar.RightListener {
	private ViewBar viewBar;
	private TextView textOnline;
	/**
	 * Panel state from the last refreshView; it stays null when there was no current slave at
	 * start, which makes onClick ignore every control.
	 */
	private AcPanelStateInfo stateInfo;
	private TextView toomTem,ctrTem,power;
	private ImageView modeIcon,speedIcon;
	private ArrayList<DialogItem> mItems = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tem_ctr_detial_layout);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("onThinkerAcPanelResponse");
		intentFilter.addAction("onThinkerSlaveActionResponse");
		intentFilter.addAction("onThinkerChangeNameResponse");
		registerReceiver(mBroadcastReceiver, intentFilter);
		initView();
	}

	private void initView() {
		viewBar = findViewById(R.id.viewbar);
		textOnline = findViewById(R.id.item_io_online);
		toomTem=findViewById(R.id.text_tem);
		power=findViewById(R.id.text_power);
		ctrTem=findViewById(R.id.ctr_tem);
		modeIcon=findViewById(R.id.icon_mode);
		speedIcon=findViewById(R.id.icon_speed);
		viewBar.setRightImgIsVisible(true);
		if (GlobalVariable.mDeviceData.mCurrentSlave != null) {
			viewBar.setTitleText(GlobalVariable.mDeviceData.mCurrentSlave.getSlaveName());
			if (GlobalVariable.mDeviceData.mCurrentSlave.mSlaveOnline) {
				textOnline.setText(R.string.connstus_connected);
			} else {
				textOnline.setText(R.string.connstus_disconnect);
			}
			refreshView();
		}

		findViewById(R.id.rl_switch).setOnClickListener(this);
		findViewById(R.id.rl_model).setOnClickListener(this);
		findViewById(R.id.rl_speed).setOnClickListener(this);
		findViewById(R.id.rl_tem_up).setOnClickListener(this);
		findViewById(R.id.rl_tem_down).setOnClickListener(this);
		viewBar.setRightClick(this);
		initDialog();
	}

	private void initDialog() {
		// Cleared first so a second call does not stack another set of items; the order gives the
		// top, bottom and cancel layouts.
		mItems.clear();
		mItems.add(new DialogItem(R.string.text_rechristen, R.layout.custom_dialog_flat_top_normal) {
			@Override
			public void onClick() {
				super.onClick();
				initDialog(GlobalVariable.mDeviceData.mCurrentSlave.getSlaveName());
			}
		});
		mItems.add(new DialogItem(R.string.text_delete, R.layout.custom_dialog_flat_bottom_normal) {
			@Override
			public void onClick() {
				super.onClick();
				// 判断当前设备链接状态
				if (GlobalVariable.mDeviceHost.getDevLinkState() == DevConnectState.DEV_CONNECT_LOCAL) {
					deleteDialog(R.string.text_delete_this_device, true);
				} else {
					deleteDialog(R.string.text_no_del_salave, false);
				}
			}
		});
		mItems.add(new DialogItem(R.string.text_cancel, R.layout.custom_dialog_flat_cancel));
	}

	private void refreshView() {
		// Reads the state afresh on each call and replaces stateInfo, so any value onClick changed
		// is overwritten with what the handle now reports.
		stateInfo = GlobalVariable.mSlaveHandle.thinkerGetAcPanelState(GlobalVariable.mDeviceData.mDeviceId, GlobalVariable.mDeviceData.mCurrentSlave.mSlaveId);
		if (stateInfo.mPower) {
			power.setText(R.string.text_open);
			modeIcon.setVisibility(View.VISIBLE);
			speedIcon.setVisibility(View.VISIBLE);
			// The target temperature and the mode and speed icons are shown only while powered;
			// the room temperature below is shown in both cases.
			ctrTem.setText(stateInfo.mTemperature+getResources().getString(R.string.temperature));
			// Mode 0 shows the cold icon; every other value shows heat.
			if (stateInfo.mMode==0){
				modeIcon.setBackgroundResource(R.drawable.irlib_ac_model_cold);
			}else {
				modeIcon.setBackgroundResource(R.drawable.irlib_ac_model_heat);
			}
			// A speed outside 1 to 3 leaves the icon from the previous draw in place.
			switch (stateInfo.mSpeed) {
				case 1:
					speedIcon.setBackgroundResource(R.drawable.irlib_ac_wind_speed1);
					break;
				case 2:
					speedIcon.setBackgroundResource(R.drawable.irlib_ac_wind_speed2);
					break;
				case 3:
					speedIcon.setBackgroundResource(R.drawable.irlib_ac_wind_speed3);
					break;
			}

		} else {
			power.setText(R.string.text_close);
			modeIcon.setVisibility(View.GONE);
			speedIcon.setVisibility(View.GONE);
			ctrTem.setText("");
		}
		toomTem.setText(stateInfo.mRoomTemperature+getResources().getString(R.string.temperature));

	}

	@Override
	public void onClick(View v) {
		if (stateInfo == null || GlobalVariable.mDeviceData.mCurrentSlave == null) {
			return;
		}
		switch (v.getId()) {
			case R.id.rl_switch://power
				// Changes are made on stateInfo itself, so if the request fails the field keeps
				// the new value until the next refreshView.
				stateInfo.mPower = !stateInfo.mPower;
				break;
			case R.id.rl_model://mode
				// Any nonzero mode becomes 0, so the toggle maps 0 to 1 and everything else to 0.
				if (stateInfo.mMode == 0) {
					stateInfo.mMode = 1;
				} else {
					stateInfo.mMode = 0;
				}
				break;
			case R.id.rl_speed://speed
				// Cycles 1, 2, 3, back to 1; any other speed is left as is, but the state is still
				// sent.
				switch (stateInfo.mSpeed) {
					case 1:
						stateInfo.mSpeed = 2;
						break;
					case 2:
						stateInfo.mSpeed = 3;
						break;
					case 3:
						stateInfo.mSpeed = 1;
						break;
				}
				break;
			case R.id.rl_tem_up:
				// This blocks once the value reaches 30, so nothing above 30 is sent.
				if (stateInfo.mTemperature >= 30) {
					return;
				} else {
					stateInfo.mTemperature++;
				}
				break;
			case R.id.rl_tem_down:
				// This blocks once the value reaches 16, so nothing below 16 is sent.
				if (stateInfo.mTemperature <= 16) {
					return;
				} else {
					stateInfo.mTemperature--;
				}
				break;
			default:
				break;
		}
		// Each accepted tap sends the full state, not just the changed field; a blocked
		// temperature step returns before reaching this call.
		GlobalVariable.mSlaveHandle.thinkerAcPanelCtrl(GlobalVariable.mDeviceData.mDeviceId, GlobalVariable.mDeviceData.mCurrentSlave.mSlaveId, stateInfo);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void rightClick() {
		// Shows the rename, delete and cancel items built by initDialog().
		Tools.createCustomDialog(TemControlDetialAty.this, mItems, R.style.CustomDialogNewT);

	}

	private void initDialog(String name) {
		CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(this);
		customBuilder.setTitle(R.string.text_input_new_name);
		// The positive slot carries the cancel label and only dismisses; the confirm action sits
		// on the negative slot.
		customBuilder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		customBuilder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 判断名称是否为空
				String editName = customBuilder.getEditString();
				// An empty name shows a toast and still falls through to the dismiss call, so the
				// dialog closes.
				if (TextUtils.isEmpty(editName)) {
					ToastUtils.show(TemControlDetialAty.this, R.string.text_scene_no_empty);
				} else {

					// A name longer than 24 by ByteUtil.Stringlength returns before the dismiss
					// call, unlike the empty case.
					if (ByteUtil.Stringlength(customBuilder.getEditString()) > 24) {
						ToastUtils.show(TemControlDetialAty.this, R.string.text_number_limit);
						return;
					}

					// The cast keeps only the low eight bits of mSlaveId; the rename targets
					// mDeviceData.mSlaveId, the same id the receiver compares replies against.
					ThinkerSlaveNameInfo info = new ThinkerSlaveNameInfo((byte) GlobalVariable.mDeviceData.mSlaveId, editName);
					GlobalVariable.mSlaveHandle.thinkerChangeName(GlobalVariable.mDeviceData.mDeviceId, info);
				}
				dialog.dismiss();
			}
		});
		CustomAlertDialog customDialog = customBuilder.create(DialogType.InputDialog);
		customDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				InputMethodManager inputManager = (InputMethodManager) TemControlDetialAty.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(customBuilder.getEdit(), InputMethodManager.SHOW_IMPLICIT);
			}
		});
		// The current name is put in the field after the dialog is created and before it shows; on
		// show the soft keyboard is requested for that field.
		customBuilder.setEditString(name);
		customDialog.show();
	}

	/**
	 * 删除从设备dialog
	 */
	private void deleteDialog(int msgId, final boolean isOnline) {
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
		builder.setTitle(R.string.warm_prompt).setMessage(msgId);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the online path sends the delete and broadcasts UpDataHost; the screen
				// closes only when a matching slave-action reply reports SLAVE_ACT_OK.
				if (isOnline) {
					GlobalVariable.mSlaveHandle.thinkerSlaveAction(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId, ThinkerSlaveAct.SLAVE_ACT_DEL);
					Intent intent = new Intent();
					intent.setAction("UpDataHost");
					sendBroadcast(intent);
				}
				dialog.dismiss();
			}
		});
		// The offline notice gets no cancel button, since its confirm does nothing but close.
		if (isOnline) {
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}

		builder.create(DialogType.Common).show();
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("onThinkerAcPanelResponse")) {
				// Every panel response shows success and rereads the state; the intent's contents
				// are not inspected.
				ToastUtils.show(context, R.string.text_control_success);
				refreshView();
			} else if (action.equals("onThinkerSlaveActionResponse")) {
				// Replies for another device or slave are ignored; the match uses the host's id
				// and mDeviceData.mSlaveId, not mCurrentSlave.
				if (GlobalVariable.mDeviceHost.getDevId() == GlobalVariable.mDeviceData.responseDeviceId && GlobalVariable.mDeviceData.responseThinkerSalveActAckInfo.getSlaveId() == GlobalVariable.mDeviceData.mSlaveId) {
					if (GlobalVariable.mDeviceData.responseThinkerSalveActAckInfo.getAckState()
							== ThinkerSlaveActState.SLAVE_ACT_OK) {
						ToastUtils.show(context, getResources().getString(R.string.text_deleting_ok));
						TemControlDetialAty.this.finish();
					} else {
						ToastUtils.show(context, getResources().getString(R.string.text_deleting_notok));
					}
				}
			} else if (action.equals("onThinkerChangeNameResponse")) {
				// Uses the same device and slave match as the delete reply; a matching rename
				// reply shows success and closes the screen.
				if (GlobalVariable.mDeviceHost.getDevId() == GlobalVariable.mDeviceData.responseDeviceId
						&& GlobalVariable.mDeviceData.thinkerSlaveNameInfo.getSlaveId() == GlobalVariable.mDeviceData.mSlaveId) {
					ToastUtils.show(context, getResources().getString(R.string.text_slave_changename_success));
					TemControlDetialAty.this.finish();
				}
			}
		}
	};
}
