/*
 * Lets the user pick on/off states for up to three channels of an FB1 slave and bind them to a
 * macro key, and also rename or delete that slave. onCreate first checks that the main activity
 * and service are up. It then registers a receiver for four reply actions, shows only the channel
 * rows the slave type has, and wires the on/off labels to the isAOn/isBOn/isCOn flags. The title
 * bar's right button packs those flags into nested request objects and sends them through
 * GlobalVariable.mSlaveHandle. Replies arrive later as broadcasts and read their data from
 * GlobalVariable.mDeviceData, not from the intent. onActivityResult handles two further result
 * codes, 77 and 78, from screens this one starts.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.camera.DialogItem;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.Fb1ControlInfo;
import com.gl.GlMacrokeyControlType;
import com.gl.GlSetMacorkeyInfo;
import com.gl.GlSlaveFb1Des;
import com.gl.GlSoundlightAlarmInfo;
import com.gl.GlSoundlightSetType;
import com.gl.MacroKeyWayDefine;
import com.gl.MacrokeyConfigData;
import com.gl.MacrokeyControlFb1ActionType;
import com.gl.MacrokeyCtrlSlAction;
import com.gl.ThinkerSlaveAct;
import com.gl.ThinkerSlaveActState;
import com.gl.ThinkerSlaveNameInfo;

import java.util.ArrayList;

public class GLFb1StateChoose extends AppCompatActivity {
	private ViewBar topbar;
	private ImageView imgA;
	private ImageView imgB;
	private ImageView imgC;

	/**
	 * Menu entries for rename, delete and cancel. Each onClick calls super first; rename opens
	 * initDialog prefilled with the current slave name and delete opens deleteDialog.
	 */
	private ArrayList<DialogItem> mItems = new ArrayList<>();
	private LinearLayout layoutFb1;
	private CustomAlertDialog.Builder customBuilder;
	/**
	 * Shared between initDialog and its nested error dialog, whose button shows this same dialog
	 * object again, so it must be assigned before the confirm handler runs.
	 */
	private CustomAlertDialog dialogInput;
	private CustomAlertDialog dialogCancel;
	private CustomAlertDialog dialogDelete;
	private ImageView rightIcon;
	/**
	 * Zero-based song index from result 77; one is added before it is sent to the device.
	 */
	private int songPos;
	private SeekBar seekBar;
	/**
	 * Chooses the macro key way for result 78: 0 to 3 map to A to D, and any other value keeps
	 * MACRO_KEY_WAY_RESERVE.
	 */
	private int clickPos;

	/**
	 * Dispatches on the action string; the four strings here must match those added to the filter
	 * in onCreate, or a reply is never delivered.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i("test", "recieve broadcast");
			// A delete reply closes the screen only when the ack state is SLAVE_ACT_OK; any other
			// state shows the failure toast and keeps the screen open.
			if (action.equals("onThinkerSlaveActionResponse")) {// 删除
				if (GlobalVariable.mDeviceData.responseThinkerSalveActAckInfo.getAckState() == ThinkerSlaveActState.SLAVE_ACT_OK) {
					Toast.makeText(GLFb1StateChoose.this, getResources().getString(R.string.text_deleting_ok), Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(GLFb1StateChoose.this, getResources().getString(R.string.text_deleting_notok), Toast.LENGTH_SHORT).show();
				}
			} else if (action.equals("onThinkerChangeNameResponse")) {
				// A rename reply always counts as success here: nothing in the broadcast is
				// checked before the toast and finish.
				Toast.makeText(GLFb1StateChoose.this, getResources().getString(R.string.text_slave_changename_success), Toast.LENGTH_SHORT).show();
				finish();
			} else if (action.equals("onControlFb1Response")) {
				// Reloads the slave by device id and slave id and redraws the three icons. A
				// channel state of 0 shows a_normal and any nonzero value shows a_open.
				GlSlaveFb1Des dev = GlobalVariable.mSlaveHandle.thinkerGetFb1ById(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId);
				if (dev.getSlaveFb1Info().getOneState() == 0) {
					imgA.setBackgroundResource(R.drawable.a_normal);
				} else {
					imgA.setBackgroundResource(R.drawable.a_open);
				}
				if (dev.getSlaveFb1Info().getTwoState() == 0) {
					imgB.setBackgroundResource(R.drawable.a_normal);
				} else {
					imgB.setBackgroundResource(R.drawable.a_open);
				}
				if (dev.getSlaveFb1Info().getThreeState() == 0) {
					imgC.setBackgroundResource(R.drawable.a_normal);
				} else {
					imgC.setBackgroundResource(R.drawable.a_open);
				}
			} else if (action.equals("onThinkerMacrokeyActResponse")) {
				// The macro key reply only shows a long toast and leaves the screen as it is.
				Toast.makeText(GLFb1StateChoose.this, getResources().getString(R.string.text_sync_macropanel), Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate's main branch.
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because a window feature cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fb1_state_choose_aty);

		// Everything below needs the running service and the global device data; the else branch
		// restarts the app instead.
		if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {

			topbar = (ViewBar) findViewById(R.id.viewbar);
			imgA = (ImageView) findViewById(R.id.item_fb1_button_a_img);
			imgB = (ImageView) findViewById(R.id.item_fb1_button_b_img);
			imgC = (ImageView) findViewById(R.id.item_fb1_button_c_img);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("onThinkerSlaveActionResponse");
			intentFilter.addAction("onThinkerChangeNameResponse");
			intentFilter.addAction("onControlFb1Response");
			intentFilter.addAction("onThinkerMacrokeyActResponse");
			registerReceiver(mBroadcastReceiver, intentFilter);
			topbar.setTitleText(R.string.text_choose_state);
			topbar.setLeftClick(new ViewBar.LeftListener() {
				@Override
				public void leftClick() {
					finish();
				}
			});
			topbar.setRightClick(new ViewBar.RightListener() {
				@Override
				public void rightClick() {
					// Maps macroKeyPos to a key way; for example, macroKeyPos 2 gives
					// MACRO_KEY_WAY_C, and values outside 0 to 3 keep RESERVE.
					MacroKeyWayDefine way = MacroKeyWayDefine.MACRO_KEY_WAY_RESERVE;
					switch (GlobalVariable.mDeviceData.macroKeyPos) {
						case 0:
							way = MacroKeyWayDefine.MACRO_KEY_WAY_A;
							break;
						case 1:
							way = MacroKeyWayDefine.MACRO_KEY_WAY_B;
							break;
						case 2:
							way = MacroKeyWayDefine.MACRO_KEY_WAY_C;
							break;
						case 3:
							way = MacroKeyWayDefine.MACRO_KEY_WAY_D;
							break;
					}
					// The four flags are all true, and each channel byte is 0x01 when on and 0x00
					// when off. For example, A on, B off, C on gives 0x01, 0x00, 0x01, and the
					// fourth byte is always 0x00.
					Fb1ControlInfo fb1ControlInfo = new Fb1ControlInfo(
							true,
							true,
							true,
							true,
							isAOn ? (byte) 0x01 : (byte) 0x00,
							isBOn ? (byte) 0x01 : (byte) 0x00,
							isCOn ? (byte) 0x01 : (byte) 0x00,
							(byte) 0x00

					);

					// Wraps the channel states with the current slave's id, the CONTROL_BY_TYPE
					// action and CLOSE_PLAY.
					MacrokeyConfigData macrokeyConfigData = new MacrokeyConfigData(
							GlobalVariable.mDeviceData.mCurrentSlave.mSlaveId,
							MacrokeyControlFb1ActionType.CONTROL_BY_TYPE,
							fb1ControlInfo, (byte) 0x00, MacrokeyCtrlSlAction.CLOSE_PLAY);

					// CONTROL_ONE_FB1 and the chosen way tell the handle how to apply the config
					// to this one FB1 slave.
					GlSetMacorkeyInfo setInfo = new GlSetMacorkeyInfo(
							(byte) 1,
							way,
							GlMacrokeyControlType.CONTROL_ONE_FB1,
							macrokeyConfigData

					);

					// The return code is only logged; the screen returns result 80 and closes
					// whatever it is.
					int ret = GlobalVariable.mSlaveHandle.thinkerSetMacrokeyInfo(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId, setInfo);
					Log.i("test", "thinkerSetMacrokeyInfo result : " + ret);
					Intent intent = new Intent();
					// Result code 80 tells the calling activity that a macro key setting was sent.
					setResult(80, intent);
					finish();
				}
			});

			// Cleared before adding so the list holds exactly three entries for this creation.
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
					deleteDialog();
				}
			});
			mItems.add(new DialogItem(R.string.text_cancel, R.layout.custom_dialog_flat_cancel) {
				@Override
				public void onClick() {
					super.onClick();
				}
			});

			layoutFb1 = (LinearLayout) findViewById(R.id.item_fb1);
			layoutFb1.setVisibility(View.VISIBLE);
			LinearLayout buttonA = (LinearLayout) findViewById(R.id.item_fb1_button_a);
			LinearLayout buttonB = (LinearLayout) findViewById(R.id.item_fb1_button_b);
			LinearLayout buttonC = (LinearLayout) findViewById(R.id.item_fb1_button_c);
			// Shows rows by slave type: FB1_1 and FB1_NEUTRAL_1 show A only, the _2 types show A
			// and B, and the _3 types show all three. Any other type keeps the layout's own
			// visibility.
			switch (GlobalVariable.mDeviceData.chooseStateFB1.mSlaveCommand.mSlaveType) {
				case FB1_1:
					buttonA.setVisibility(View.VISIBLE);
					buttonB.setVisibility(View.GONE);
					buttonC.setVisibility(View.GONE);
					break;
				case FB1_2:
					buttonA.setVisibility(View.VISIBLE);
					buttonB.setVisibility(View.VISIBLE);
					buttonC.setVisibility(View.GONE);
					break;
				case FB1_3:
					buttonA.setVisibility(View.VISIBLE);
					buttonB.setVisibility(View.VISIBLE);
					buttonC.setVisibility(View.VISIBLE);
					break;
				case FB1_NEUTRAL_1:
					buttonA.setVisibility(View.VISIBLE);
					buttonB.setVisibility(View.GONE);
					buttonC.setVisibility(View.GONE);
					break;
				case FB1_NEUTRAL_2:
					buttonA.setVisibility(View.VISIBLE);
					buttonB.setVisibility(View.VISIBLE);
					buttonC.setVisibility(View.GONE);
					break;
				case FB1_NEUTRAL_3:
					buttonA.setVisibility(View.VISIBLE);
					buttonB.setVisibility(View.VISIBLE);
					buttonC.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}

			// Flags start false on every creation, so the colour setup below always highlights the
			// OFF labels first; the if branches would highlight ON for a flag set true.
			isAOn = false;
			isBOn = false;
			isCOn = false;
			final TextView tvAON = (TextView) findViewById(R.id.tv_a_on);
			final TextView tvAOFF = (TextView) findViewById(R.id.tv_a_off);
			final TextView tvBON = (TextView) findViewById(R.id.tv_b_on);
			final TextView tvBOFF = (TextView) findViewById(R.id.tv_b_off);
			final TextView tvCON = (TextView) findViewById(R.id.tv_c_on);
			final TextView tvCOFF = (TextView) findViewById(R.id.tv_c_off);
			if (isAOn) {
				tvAON.setTextColor(getResources().getColor(R.color.green));
				tvAOFF.setTextColor(getResources().getColor(R.color.black));
			} else {
				tvAON.setTextColor(getResources().getColor(R.color.black));
				tvAOFF.setTextColor(getResources().getColor(R.color.green));
			}
			if (isBOn) {
				tvBON.setTextColor(getResources().getColor(R.color.green));
				tvBOFF.setTextColor(getResources().getColor(R.color.black));
			} else {
				tvBON.setTextColor(getResources().getColor(R.color.black));
				tvBOFF.setTextColor(getResources().getColor(R.color.green));
			}
			if (isCOn) {
				tvCON.setTextColor(getResources().getColor(R.color.green));
				tvCOFF.setTextColor(getResources().getColor(R.color.black));
			} else {
				tvCON.setTextColor(getResources().getColor(R.color.black));
				tvCOFF.setTextColor(getResources().getColor(R.color.green));
			}
			// Each on/off pair sets its flag and swaps green and black between the two labels. The
			// flags are read only when the right title button is pressed.
			tvAON.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isAOn = true;
					tvAON.setTextColor(getResources().getColor(R.color.green));
					tvAOFF.setTextColor(getResources().getColor(R.color.black));
				}
			});
			tvAOFF.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isAOn = false;
					tvAOFF.setTextColor(getResources().getColor(R.color.green));
					tvAON.setTextColor(getResources().getColor(R.color.black));
				}
			});
			tvBON.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isBOn = true;
					tvBON.setTextColor(getResources().getColor(R.color.green));
					tvBOFF.setTextColor(getResources().getColor(R.color.black));
				}
			});
			tvBOFF.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isBOn = false;
					tvBOFF.setTextColor(getResources().getColor(R.color.green));
					tvBON.setTextColor(getResources().getColor(R.color.black));
				}
			});
			tvCON.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isCOn = true;
					tvCON.setTextColor(getResources().getColor(R.color.green));
					tvCOFF.setTextColor(getResources().getColor(R.color.black));
				}
			});
			tvCOFF.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isCOn = false;
					tvCOFF.setTextColor(getResources().getColor(R.color.green));
					tvCON.setTextColor(getResources().getColor(R.color.black));
				}
			});

		} else {
			// Service not ready: restart the app from its launcher activity
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			// NEW_TASK lets the launcher activity start; this process is then killed, so the
			// restart runs in a new process.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	/**
	 * Instance fields read by the right-button handler and written by the label click handlers in
	 * onCreate.
	 */
	private boolean isAOn;
	private boolean isBOn;
	private boolean isCOn;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 77 carries the song index under "POS". SET_ALARM_VOICE is sent with seek bar
		// progress plus one and song index plus one; for example, progress 2 and POS 0 send 3 and
		// 1. The song label is updated only when the handle returns 0.
		if (resultCode == 77) {
			songPos = data.getExtras().getInt("POS");
			GlSoundlightAlarmInfo theArgs = new GlSoundlightAlarmInfo(GlSoundlightSetType.SET_ALARM_VOICE,
					(byte) (seekBar.getProgress() + 1), (byte) (songPos + 1));
			int result = GlobalVariable.mSlaveHandle.thinkerSetSoundlightAlarm(GlobalVariable.mDeviceData.mDeviceId,
					(byte) GlobalVariable.mDeviceData.mSlaveId, theArgs);
			if (result == 0) {
				((TextView) findViewById(R.id.item_item_sound_song))
						.setText(getResources().getStringArray(R.array.text_slave_sound_song)[songPos]);
			}
		} else if (resultCode == 78) {
			// Returning here also skips the super call at the end of this method.
			if (data.getExtras() == null) {
				return;
			}
			// A missing "POS" reads as -1, so neither branch runs and nothing is sent.
			int pos = data.getExtras().getInt("POS", -1);
			// Position 0 sends CONTROL_ALL_ON and position 1 sends CONTROL_ALL_OFF. The two
			// branches are otherwise identical.
			if (pos == 0) {
				MacroKeyWayDefine way = MacroKeyWayDefine.MACRO_KEY_WAY_RESERVE;
				switch (clickPos) {
					case 0:
						way = MacroKeyWayDefine.MACRO_KEY_WAY_A;
						break;
					case 1:
						way = MacroKeyWayDefine.MACRO_KEY_WAY_B;
						break;
					case 2:
						way = MacroKeyWayDefine.MACRO_KEY_WAY_C;
						break;
					case 3:
						way = MacroKeyWayDefine.MACRO_KEY_WAY_D;
						break;
				}
				// All flags are false and all channel bytes are zero, so only the control type
				// separates on from off.
				Fb1ControlInfo fb1ControlInfo = new Fb1ControlInfo(
						false,
						false,
						false,
						false,
						(byte) 0x00,
						(byte) 0x00,
						(byte) 0x00,
						(byte) 0x00

				);

				MacrokeyConfigData macrokeyConfigData = new MacrokeyConfigData(
						GlobalVariable.mDeviceData.mCurrentSlave.mSlaveId,
						MacrokeyControlFb1ActionType.CONTROL_BY_TYPE,
						fb1ControlInfo, (byte) 0x00, MacrokeyCtrlSlAction.CLOSE_PLAY);

				GlSetMacorkeyInfo setInfo = new GlSetMacorkeyInfo(
						(byte) 1,
						way,
						GlMacrokeyControlType.CONTROL_ALL_ON,
						macrokeyConfigData

				);
				// The return value is ignored, so a failed send gives the user no feedback from
				// this path.
				GlobalVariable.mSlaveHandle.thinkerSetMacrokeyInfo(
						GlobalVariable.mDeviceData.mDeviceId,
						(byte) GlobalVariable.mDeviceData.mSlaveId,
						setInfo);
			} else if (pos == 1) {
				MacroKeyWayDefine way = MacroKeyWayDefine.MACRO_KEY_WAY_RESERVE;
				switch (clickPos) {
					case 0:
						way = MacroKeyWayDefine.MACRO_KEY_WAY_A;
						break;
					case 1:
						way = MacroKeyWayDefine.MACRO_KEY_WAY_B;
						break;
					case 2:
						way = MacroKeyWayDefine.MACRO_KEY_WAY_C;
						break;
					case 3:
						way = MacroKeyWayDefine.MACRO_KEY_WAY_D;
						break;
				}
				Fb1ControlInfo fb1ControlInfo = new Fb1ControlInfo(
						false,
						false,
						false,
						false,
						(byte) 0x00,
						(byte) 0x00,
						(byte) 0x00,
						(byte) 0x00

				);

				MacrokeyConfigData macrokeyConfigData = new MacrokeyConfigData(
						GlobalVariable.mDeviceData.mCurrentSlave.mSlaveId,
						MacrokeyControlFb1ActionType.CONTROL_BY_TYPE,
						fb1ControlInfo, (byte) 0x00, MacrokeyCtrlSlAction.CLOSE_PLAY);

				GlSetMacorkeyInfo setInfo = new GlSetMacorkeyInfo(
						(byte) 1,
						way,
						GlMacrokeyControlType.CONTROL_ALL_OFF,
						macrokeyConfigData

				);

				GlobalVariable.mSlaveHandle.thinkerSetMacrokeyInfo(
						GlobalVariable.mDeviceData.mDeviceId,
						(byte) GlobalVariable.mDeviceData.mSlaveId,
						setInfo);
			}
		}
		// Reached on every path except the early return for missing extras.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The positive button is labelled cancel and only dismisses. The negative button, labelled
	 * confirm, sends SLAVE_ACT_DEL; the outcome arrives later as onThinkerSlaveActionResponse,
	 * which closes the screen on success.
	 */
	private void deleteDialog() {
		customBuilder = new CustomAlertDialog.Builder(this);
		customBuilder.setTitle(R.string.text_delete_this_device);
		customBuilder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		customBuilder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int result = GlobalVariable.mSlaveHandle.thinkerSlaveAction(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId, ThinkerSlaveAct.SLAVE_ACT_DEL);
				Log.i("test", "thinkerSlaveAction:SLAVE_ACT_DEL result : " + result);
				dialog.dismiss();
			}
		});
		// Kept in dialogDelete, replacing any earlier delete dialog reference.
		dialogDelete = customBuilder.create(DialogType.Common);
		dialogDelete.show();
	}

	/**
	 * The local customBuilder hides the field of the same name, and the listeners below capture
	 * this local one.
	 */
	private void initDialog(String name) {
		final CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(this);
		customBuilder.setTitle(R.string.text_please_input_scene_name);
		customBuilder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		customBuilder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
			private CustomAlertDialog.Builder customBuilderCancel;

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A new builder is made on each confirm press, so each error dialog is fresh.
				customBuilderCancel = new CustomAlertDialog.Builder(GLFb1StateChoose.this);
				// The input dialog is dismissed before validation; on failure, the error dialog's
				// button shows it again.
				dialogInput.dismiss();
				// The name must be non-empty and at most 24 bytes long
				if (customBuilder.getEditString() == null || customBuilder.getEditString().equals("")
						|| customBuilder.getEditString().toString().getBytes().length > 24) {
					customBuilderCancel.setTitle(R.string.text_scene_no_empty);
					customBuilderCancel.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialogCancel.dismiss();
							dialogInput.show();
						}
					});
					dialogCancel = customBuilderCancel.create(DialogType.Common);
					dialogCancel.show();
					return;
				}
				// The name is sent with the slave id; the reply arrives as
				// onThinkerChangeNameResponse.
				ThinkerSlaveNameInfo nameInfo = new ThinkerSlaveNameInfo((byte) GlobalVariable.mDeviceData.mSlaveId, customBuilder.getEditString().toString());
				GlobalVariable.mSlaveHandle.thinkerChangeName(GlobalVariable.mDeviceData.mDeviceId, nameInfo);
			}
		});
		// The dialog is created before the show listener and edit text are set, because both apply
		// to this object.
		dialogInput = customBuilder.create(DialogType.InputDialog);
		dialogInput.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// Asks for the soft keyboard as soon as the dialog appears, aimed at the builder's
				// edit field.
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(customBuilder.getEdit(), InputMethodManager.SHOW_IMPLICIT);
			}
		});
		// Prefills the field with the current name before showing, so confirming without edits
		// resends that name.
		customBuilder.setEditString(name);
		dialogInput.show();
	}
}
