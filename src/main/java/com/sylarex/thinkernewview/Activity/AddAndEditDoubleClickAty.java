/*
 * Lets the user create or edit a double-control record that links two switch slaves (A and B),
 * each with a road, and sends it to the current device. The record lives in the shared
 * GlobalVariable.editCtrlInfo; onCreate makes a default one when it is null (add mode), and
 * setData matches its slave IDs against the device's slave list to show names and icons. Tapping a
 * switch row opens SetDoubleCtrlFb1ListAty, and onActivityResult writes the chosen ID and road
 * back into the record. The rename dialog changes the name, Finish sends the record with
 * thinkerSwitchDoubleCtrlSet, and the broadcast reply closes the page.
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

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ByteUtil;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.GlSlaveBaseDes;
import com.gl.GlSlaveType;
import com.gl.SwitchDoubleCtrlInfo;

import java.util.List;

/**
 * 双控的添加和编辑页
 *
 */
public class AddAndEditDoubleClickAty extends AppCompatActivity implements View.OnClickListener {

	/**
	 * action1 and action2 show switch A and B as the slave name followed by the road letter;
	 * ctrlName shows the record's name.
	 */
	private TextView action1, action2, ctrlName;
	private ImageView icon1, icon2;
	//  1是添加  3是编辑
	private int action = 3;

	/**
	 * Slaves from the device list whose IDs match switch A and B of the record; null when no
	 * listed slave matches, which makes setData show "-" and the add icon.
	 */
	private GlSlaveBaseDes switch1, switch2;

	private ViewBar viewBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.add_edit_double_click_aty);

		// Without the main screen open or the service set, the app relaunches its launcher entry
		// in a new task and kills this process; the return keeps the rest of onCreate from
		// running.
		if (!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null) {
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			return;
		}

		// Listens for the device's reply to the set request sent from the Finish button;
		// mBroadcastReceiver decides whether the page closes.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("onThinkerSwitchDoubleCtrlSetResponse");
		this.registerReceiver(mBroadcastReceiver, mFilter);

		action1 = (TextView) this.findViewById(R.id.action);
		action2 = (TextView) this.findViewById(R.id.action2);
		ctrlName = (TextView) this.findViewById(R.id.name);

		icon1 = (ImageView) this.findViewById(R.id.switch_icon_1);
		icon2 = (ImageView) this.findViewById(R.id.switch_icon_2);

		viewBar = (ViewBar) this.findViewById(R.id.topbar);
		viewBar.setRightText(R.string.text_finish);
		viewBar.setRightTextIsVisible(true);
		viewBar.setRightText(R.string.text_finish);

		// No record supplied by the caller means add mode: action becomes 1 and a default record
		// is made with the default name and zero switch IDs and roads, zero being what the Finish
		// check treats as not chosen.
		if (GlobalVariable.editCtrlInfo == null) {
			action = 1;
			GlobalVariable.editCtrlInfo = new SwitchDoubleCtrlInfo((byte) 0, this.getResources().getString(R.string.text_double_ctrl), (byte) 0, (byte) 0, (byte) 0, (byte) 0);

		}
		setData();
		this.findViewById(R.id.rl_double_click).setOnClickListener(this);

		this.findViewById(R.id.rl_switch_1).setOnClickListener(this);
		this.findViewById(R.id.rl_switch_2).setOnClickListener(this);

		viewBar.setRightClick(new ViewBar.RightListener() {
			@Override
			public void rightClick() {

				// Sends only when both switch IDs are non-zero, otherwise the tap does nothing;
				// the action byte (1 for add, 3 for edit) goes with the record.
				if (GlobalVariable.editCtrlInfo.mSwitchAId != 0 && GlobalVariable.editCtrlInfo.mSwitchBId != 0) {
					GlobalVariable.mThinkerHandle.thinkerSwitchDoubleCtrlSet(GlobalVariable.mDeviceData.mDeviceId, (byte) action, GlobalVariable.editCtrlInfo);
				}

			}
		});
	}


	private void setData() {
		// Reset first so that a switch no longer found in the slave list shows as empty instead of
		// keeping an earlier match.
		switch2 = null;
		switch1 = null;
		ctrlName.setText(GlobalVariable.editCtrlInfo.mName);
		List<GlSlaveBaseDes> mSlaveList = GlobalVariable.mSlaveHandle.thinkerGetAllSlaveList(GlobalVariable.mDeviceData.mDeviceId);

		// Only FB1 and IO_MODULA slaves are matched; because of the else-if, a slave whose ID
		// equals switch A's is never also taken as switch B.
		for (GlSlaveBaseDes des : mSlaveList) {
			switch (des.mSlaveType) {
				case FB1_1:
				case FB1_2:
				case FB1_3:
				case FB1_NEUTRAL_1:
				case FB1_NEUTRAL_2:
				case FB1_NEUTRAL_3:
				case IO_MODULA:
					if (des.mSlaveId == GlobalVariable.editCtrlInfo.mSwitchAId) {
						switch1 = des;
					} else if (des.mSlaveId == GlobalVariable.editCtrlInfo.mSwitchBId) {
						switch2 = des;
					}

					break;

				default:
					break;
			}
		}

		if (switch1 == null) {
			action1.setText("-");
			icon1.setBackgroundResource(R.drawable.security_icon_add_other_normal);
		} else {
			// Turns the road number into a letter: road 1 gives 1 + 65 - 1 = 65, which is 'A', and
			// road 2 gives 'B', so the label reads like Name(A).
			char ch = (char) (GlobalVariable.editCtrlInfo.mSwitchARoad + 65 - 1);
			StringBuffer sb = new StringBuffer().append(switch1.mSlaveName).append("(").append(ch).append(")");
			action1.setText(sb.toString());
			setIcon(switch1.mSlaveType, icon1);
		}

		if (switch2 == null) {
			action2.setText("-");
			icon2.setBackgroundResource(R.drawable.security_icon_add_other_normal);
		} else {
			char ch = (char) (GlobalVariable.editCtrlInfo.mSwitchBRoad + 65 - 1);
			StringBuffer sb = new StringBuffer().append(switch2.mSlaveName).append("(").append(ch).append(")");
			action2.setText(sb.toString());
			setIcon(switch2.mSlaveType, icon2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 10 is used by both switch pickers in onClick and 11 is the result code
		// handled here; the result's isSwitchA flag picks which half of the record is overwritten.
		if (requestCode == 10 && resultCode == 11) {

			Bundle bundle = data.getExtras();
			if (bundle.getBoolean("isSwitchA")) {
				GlobalVariable.editCtrlInfo.mSwitchAId = (byte) bundle.getInt("slaveId");
				GlobalVariable.editCtrlInfo.mSwitchARoad = (byte) bundle.getInt("road");
				char ch = (char) (GlobalVariable.editCtrlInfo.mSwitchARoad + 65 - 1);
				StringBuffer sb = new StringBuffer().append(bundle.getString("slaveName")).append("(").append(ch).append(")");
				action1.setText(sb.toString());
				// slaveType arrives as an enum ordinal and is indexed back into
				// GlSlaveType.values().
				setIcon(GlSlaveType.values()[bundle.getInt("slaveType")], icon1);
			} else {
				GlobalVariable.editCtrlInfo.mSwitchBId = (byte) bundle.getInt("slaveId");
				GlobalVariable.editCtrlInfo.mSwitchBRoad = (byte) bundle.getInt("road");
				char ch = (char) (GlobalVariable.editCtrlInfo.mSwitchBRoad + 65 - 1);
				StringBuffer sb = new StringBuffer().append(bundle.getString("slaveName")).append("(").append(ch).append(")");
				action2.setText(sb.toString());
				setIcon(GlSlaveType.values()[bundle.getInt("slaveType")], icon2);
			}

		}

	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context mContext, Intent intent) {
			String action = intent.getAction();
			if (action.equals("onThinkerSwitchDoubleCtrlSetResponse")) {
				// The state defaults to 1 when the extra is missing; state 0 leaves the page open,
				// while states 1, 2 and 3 all close it.
				byte devState = intent.getByteExtra("state", (byte) 0x01);
				switch (devState) {
					case 0:
						break;
					case 1:
						finish();
						break;
					case 2:
						finish();
						break;
					case 3:
						finish();
						break;
				}

			}
		}
	};

	/**
	 * Each FB1 type ending in 1, 2 or 3 shares an image with its NEUTRAL counterpart; types not
	 * listed leave the view's background unchanged.
	 */
	private void setIcon(GlSlaveType slaveType, ImageView imageView) {
		switch (slaveType) {
			case FB1_1:
			case FB1_NEUTRAL_1:
				imageView.setBackgroundResource(R.drawable.fb1_a_button_on);
				break;

			case FB1_2:
			case FB1_NEUTRAL_2:
				imageView.setBackgroundResource(R.drawable.fb1_ab_button_all_on);
				break;

			case FB1_3:
			case FB1_NEUTRAL_3:
				imageView.setBackgroundResource(R.drawable.fb1_abc_abc_on);
				break;

			case IO_MODULA:
				imageView.setBackgroundResource(R.drawable.io_1234);
				break;

			default:
				break;
		}
	}


	/**
	 * Both switch rows open the same picker with request code 10; the isSwitchA extra tells it
	 * which switch is being chosen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.rl_double_click:
				initDialog();
				break;

			case R.id.rl_switch_1:
				Intent intent = new Intent(this, SetDoubleCtrlFb1ListAty.class);
				intent.putExtra("isSwitchA", true);
				startActivityForResult(intent, 10);
				break;
			case R.id.rl_switch_2:
				Intent intent2 = new Intent(this, SetDoubleCtrlFb1ListAty.class);
				intent2.putExtra("isSwitchA", false);
				startActivityForResult(intent2, 10);
				break;
		}
	}

	/**
	 * The confirm-labelled button rejects an empty name, or one whose ByteUtil.Stringlength is
	 * over 24, with a toast and keeps the dialog open; otherwise it stores the name in the shared
	 * record and updates the label, and nothing is sent until Finish.
	 */
	private void initDialog() {
		final CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(this);
		customBuilder.setTitle(R.string.text_input_new_name);
		customBuilder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		customBuilder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String string = customBuilder.getEditString();
				if (TextUtils.isEmpty(string)) {
					ToastUtils.show(AddAndEditDoubleClickAty.this, R.string.text_scene_no_empty);
					return;
				}
				if (ByteUtil.Stringlength(customBuilder.getEditString()) > 24) {
					ToastUtils.show(AddAndEditDoubleClickAty.this, R.string.text_number_limit);
					return;
				}
				GlobalVariable.editCtrlInfo.mName = string;
				ctrlName.setText(GlobalVariable.editCtrlInfo.mName);
				dialog.dismiss();
			}
		});
		CustomAlertDialog dialog = customBuilder.create(DialogType.InputDialog);
		// Asks for the soft keyboard when the dialog appears so the name can be typed straight
		// away.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(customBuilder.getEdit(), InputMethodManager.SHOW_IMPLICIT);
			}
		});
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(mBroadcastReceiver);
	}

}
