/*
 * Lists the FB1-family and IO-module slave devices of the current device and lets the user bind
 * one channel of the chosen device to the selected macro key, or open a screen to set its status.
 * onCreate fetches the list once into mDatas, and the adapter draws each row's icon from its slave
 * type. A row click stores the device in the shared GlobalVariable.mDeviceData.chooseStateFB1,
 * rebuilds the dialog entries with the setCustom method that fits the type, and shows them. A bind
 * entry calls bindFb1Key, which reads the shared macroKeyPos and chosen device, sends the setting,
 * then returns result 79 to the caller.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.camera.DialogItem;
import com.sylarex.thinkernewview.camera.Tools;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.Fb1ControlInfo;
import com.gl.GlMacrokeyControlType;
import com.gl.GlSetMacorkeyInfo;
import com.gl.GlSlaveFb1Des;
import com.gl.GlSlaveType;
import com.gl.MacroKeyWayDefine;
import com.gl.MacrokeyConfigData;
import com.gl.MacrokeyControlFb1ActionType;
import com.gl.MacrokeyCtrlSlAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that holds the device list and the per-device action dialog; all device and host state it
 * uses lives in GlobalVariable.
 */
public class Fb1ListAty extends AppCompatActivity {

	private ListView mListview;
	/**
	 * Copy of the fetched list; the adapter draws from it and the click handler indexes it by row
	 * position, so both must stay in step.
	 */
	private List<GlSlaveFb1Des> mDatas = new ArrayList<GlSlaveFb1Des>();
	/**
	 * Dialog entries for the row last clicked; they are cleared on each click so entries from an
	 * earlier click do not pile up.
	 */
	private ArrayList<DialogItem> items = new ArrayList<DialogItem>();
	ViewBar topbar;
	CommonAdapter<GlSlaveFb1Des> mAdapter;
	/** 所选设备名 */
	String name = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 除掉头布局
		super.onCreate(savedInstanceState);
		// 注册广播
		IntentFilter mFilter = new IntentFilter();
		// The receiver is registered before the guard below, so the unregister in onDestroy has a
		// matching registration in both branches.
		mFilter.addAction("onThinkerSlaveActionResponse");
		registerReceiver(mBroadcastReceiver, mFilter);

		setContentView(R.layout.aty_fb1_list);
		// Builds the screen only when the main activity is flagged open and the service exists;
		// otherwise the else branch relaunches the app.
		if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
			topbar = (ViewBar) findViewById(R.id.fb1_scanf_topbar);
			topbar.setLeftClick(new ViewBar.LeftListener() {
				@Override
				public void leftClick() {
					Fb1ListAty.this.finish();
				}
			});

			mListview = (ListView) findViewById(R.id.listview);
			// Fetched once for the current device id; rows are not refreshed later.
			ArrayList<GlSlaveFb1Des> list = GlobalVariable.mSlaveHandle.thinkerGetFb1List(GlobalVariable.mDeviceData.mDeviceId);

			for (int i = 0; i < list.size(); i++) {
				mDatas.add(list.get(i));
			}

			mAdapter = new CommonAdapter<GlSlaveFb1Des>(Fb1ListAty.this, mDatas, R.layout.item_security_listview) {

				@Override
				public void convert(ViewHolder holder, GlSlaveFb1Des device, int position) {
					// Neutral types share the icon of the plain type with the same channel count,
					// for example FB1_NEUTRAL_2 and FB1_2 both use the two-button image. Other
					// types get no icon set here.
					switch (device.getSlaveCommand().getSlaveType()) {
						case IO_MODULA: {
							holder.setImageResource(R.id.icon, R.drawable.io_1234);
							break;
						}
						case FB1_1: {
							holder.setImageResource(R.id.icon, R.drawable.fb1_a_button_on);
							break;
						}
						case FB1_2: {
							holder.setImageResource(R.id.icon, R.drawable.fb1_ab_button_all_on);
							break;
						}
						case FB1_3: {
							holder.setImageResource(R.id.icon, R.drawable.fb1_abc_abc_on);
							break;
						}
						case FB1_NEUTRAL_1: {
							holder.setImageResource(R.id.icon, R.drawable.fb1_a_button_on);
							break;
						}
						case FB1_NEUTRAL_2: {
							holder.setImageResource(R.id.icon, R.drawable.fb1_ab_button_all_on);
							break;
						}
						case FB1_NEUTRAL_3: {
							holder.setImageResource(R.id.icon, R.drawable.fb1_abc_abc_on);
							break;
						}
					}
					// Rows here only show icon and name, so the row button from the shared item
					// layout is hidden.
					holder.getView(R.id.btn).setVisibility(View.GONE);
					holder.setText(R.id.name, device.getSlaveCommand().getSlaveName());
				}

			};

			mListview.setAdapter(mAdapter);

			mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// bindFb1Key reads the chosen device from this shared field, so it must be set
					// before any dialog entry can run.
					GlobalVariable.mDeviceData.chooseStateFB1 = mDatas.get(position);
					items.clear();
					GlSlaveType type = mDatas.get(position).getSlaveCommand().mSlaveType;
					name = GlobalVariable.mDeviceData.chooseStateFB1.getSlaveCommand().getSlaveName();
					// The type sets how many bind entries appear: three for FB1_3 or
					// FB1_NEUTRAL_3, two for FB1_2 or FB1_NEUTRAL_2, one for FB1_1 or
					// FB1_NEUTRAL_1, and four (A to D) for IO_MODULA. For example, FB1_2 gives set
					// status, bind A, bind B and cancel.
					if (type == GlSlaveType.FB1_NEUTRAL_3 || type == GlSlaveType.FB1_3) {
						setCustom3();
					}
					if (type == GlSlaveType.FB1_NEUTRAL_2 || type == GlSlaveType.FB1_2) {
						setCustom2();
					}
					if (type == GlSlaveType.FB1_NEUTRAL_1 || type == GlSlaveType.FB1_1) {
						setCustom1();
					}
					if (type == GlSlaveType.IO_MODULA) {
						setCustom4();
					}
					// The dialog is shown even if no setCustom branch matched, in which case items
					// is empty.
					Tools.createCustomDialog(Fb1ListAty.this, items, R.style.CustomDialogNewT);
				}
			});
		} else {
			// mainactivity未启动
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			// The launch intent starts the app again in a new task, after which this activity
			// finishes and the process ends.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	/**
	 * Entries for an IO module: set status, bind A to D, cancel. Each bind passes index 0 to 3 to
	 * bindFb1Key, then returns result 79 with "abcd" set to that index and the device name.
	 */
	private void setCustom4() {
		items.add(new DialogItem(R.string.text_fb1_set_status, R.layout.custom_dialog_flat_top_normal) {
			@Override
			public void onClick() {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("setMacroKey", "setMacroKey");
				bundle.putInt("hostId", GlobalVariable.mDeviceHost.getDevId());
				intent.putExtras(bundle);
				intent.setClass(Fb1ListAty.this, ChooseFB1ExecuteAty.class);
				// onActivityResult acts on the child's result code only, not on this request code.
				startActivityForResult(intent, 80);
				super.onClick();
			}
		});
		items.add(new DialogItem(R.string.text_fb1_bind_a, R.layout.custom_dialog_flat_mid_normal) {
			@Override
			public void onClick() {
				// The bind is sent before the result is set and the activity finishes, so it still
				// uses the chooseStateFB1 stored on click.
				bindFb1Key(0);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("abcd", 0);
				bundle.putString("name", name);
				intent.putExtras(bundle);
				setResult(79, intent);
				finish();
				super.onClick();
			}
		});
		items.add(new DialogItem(R.string.text_fb1_bind_b, R.layout.custom_dialog_flat_mid_normal) {
			@Override
			public void onClick() {
				bindFb1Key(1);
				Bundle bundle = new Bundle();
				bundle.putInt("abcd", 1);
				Intent intent = new Intent();
				bundle.putString("name", name);
				intent.putExtras(bundle);
				setResult(79, intent);

				finish();
				super.onClick();
			}
		});
		items.add(new DialogItem(R.string.text_fb1_bind_c, R.layout.custom_dialog_flat_mid_normal) {
			@Override
			public void onClick() {
				bindFb1Key(2);
				Bundle bundle = new Bundle();
				bundle.putInt("abcd", 2);
				Intent intent = new Intent();
				bundle.putString("name", name);
				intent.putExtras(bundle);
				setResult(79, intent);
				finish();
				super.onClick();
			}
		});
		items.add(new DialogItem(R.string.text_fb1_bind_d, R.layout.custom_dialog_flat_bottom_normal) {
			@Override
			public void onClick() {
				bindFb1Key(3);
				Bundle bundle = new Bundle();
				bundle.putInt("abcd", 3);
				// Logged only for channel D.
				Log.i("test", "abcd = 3");
				bundle.putString("name", name);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(79, intent);
				finish();
				super.onClick();
			}
		});
		items.add(new DialogItem(R.string.text_study_cancel, R.layout.custom_dialog_flat_cancel) {
			@Override
			public void onClick() {
				super.onClick();
			}
		});
	}

	/**
	 * Same pattern as setCustom4 with channels A to C; channel C takes the bottom layout as the
	 * last bind entry.
	 */
	private void setCustom3() {
		items.add(new DialogItem(R.string.text_fb1_set_status, R.layout.custom_dialog_flat_top_normal) {
			@Override
			public void onClick() {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("setMacroKey", "setMacroKey");
				bundle.putInt("hostId", GlobalVariable.mDeviceHost.getDevId());
				intent.putExtras(bundle);
				intent.setClass(Fb1ListAty.this, ChooseFB1ExecuteAty.class);
				startActivityForResult(intent, 80);
				super.onClick();
			}
		});
		items.add(new DialogItem(R.string.text_fb1_bind_a, R.layout.custom_dialog_flat_mid_normal) {
			@Override
			public void onClick() {
				bindFb1Key(0);
				Bundle bundle = new Bundle();
				bundle.putString("name", name);
				bundle.putInt("abcd", 0);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(79, intent);
				finish();
				super.onClick();
			}
		});
		items.add(new DialogItem(R.string.text_fb1_bind_b, R.layout.custom_dialog_flat_mid_normal) {
			@Override
			public void onClick() {
				bindFb1Key(1);
				Bundle bundle = new Bundle();
				bundle.putInt("abcd", 1);
				Intent intent = new Intent();
				bundle.putString("name", name);
				intent.putExtras(bundle);
				setResult(79, intent);
				finish();
				super.onClick();
			}
		});
		items.add(new DialogItem(R.string.text_fb1_bind_c, R.layout.custom_dialog_flat_bottom_normal) {
			@Override
			public void onClick() {
				bindFb1Key(2);
				Bundle bundle = new Bundle();
				bundle.putInt("abcd", 2);
				Intent intent = new Intent();
				bundle.putString("name", name);
				intent.putExtras(bundle);
				setResult(79, intent);
				finish();
				super.onClick();
			}
		});
		items.add(new DialogItem(R.string.text_study_cancel, R.layout.custom_dialog_flat_cancel) {
			@Override
			public void onClick() {
				super.onClick();
			}
		});
	}

	/**
	 * Same pattern with channels A and B; B takes the bottom layout.
	 */
	private void setCustom2() {
		items.add(new DialogItem(R.string.text_fb1_set_status, R.layout.custom_dialog_flat_top_normal) {
			@Override
			public void onClick() {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("setMacroKey", "setMacroKey");
				bundle.putInt("hostId", GlobalVariable.mDeviceHost.getDevId());
				intent.putExtras(bundle);
				intent.setClass(Fb1ListAty.this, ChooseFB1ExecuteAty.class);
				startActivityForResult(intent, 80);
				super.onClick();
			}
		});
		items.add(new DialogItem(R.string.text_fb1_bind_a, R.layout.custom_dialog_flat_mid_normal) {
			@Override
			public void onClick() {
				bindFb1Key(0);

				Bundle bundle = new Bundle();
				bundle.putInt("abcd", 0);
				bundle.putString("name", name);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(79, intent);

				finish();
				super.onClick();
			}
		});
		items.add(new DialogItem(R.string.text_fb1_bind_b, R.layout.custom_dialog_flat_bottom_normal) {
			@Override
			public void onClick() {
				bindFb1Key(1);
				Bundle bundle = new Bundle();
				bundle.putString("name", name);
				bundle.putInt("abcd", 1);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(79, intent);
				finish();
				super.onClick();
			}
		});

		items.add(new DialogItem(R.string.text_study_cancel, R.layout.custom_dialog_flat_cancel) {
			@Override
			public void onClick() {
				super.onClick();
			}
		});
	}

	/**
	 * Single-channel variant: the set status entry uses the no_linear top layout, and bind A is
	 * the bottom entry.
	 */
	private void setCustom1() {
		items.add(new DialogItem(R.string.text_fb1_set_status, R.layout.custom_dialog_flat_top_normal_no_linear) {
			@Override
			public void onClick() {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("setMacroKey", "setMacroKey");
				bundle.putInt("hostId", GlobalVariable.mDeviceHost.getDevId());
				intent.putExtras(bundle);
				intent.setClass(Fb1ListAty.this, ChooseFB1ExecuteAty.class);
				startActivityForResult(intent, 80);
				super.onClick();
			}
		});

		items.add(new DialogItem(R.string.text_fb1_bind_a, R.layout.custom_dialog_flat_bottom_normal) {
			@Override
			public void onClick() {
				bindFb1Key(0);

				Bundle bundle = new Bundle();
				bundle.putInt("abcd", 0);
				bundle.putString("name", name);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(79, intent);

				finish();
				super.onClick();
			}
		});
		items.add(new DialogItem(R.string.text_study_cancel, R.layout.custom_dialog_flat_cancel) {
			@Override
			public void onClick() {
				super.onClick();
			}
		});
	}

	/**
	 * mFB1ConfigInfo is the channel index, 0 to 3. macroKeyPos 0 to 3 maps to key way A to D; any
	 * other value keeps MACRO_KEY_WAY_RESERVE. Exactly one control flag is set for index 0 to 3,
	 * and any other index leaves all four false. Example: macroKeyPos 2 and index 1 give way C
	 * with only mControlTwo true.
	 */
	private void bindFb1Key(int mFB1ConfigInfo) {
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

		Fb1ControlInfo control = new Fb1ControlInfo(false, false, false, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
		if (mFB1ConfigInfo == 0) {
			control.mControlOne = true;
		} else if (mFB1ConfigInfo == 1) {
			control.mControlTwo = true;
		} else if (mFB1ConfigInfo == 2) {
			control.mControlThree = true;
		} else if (mFB1ConfigInfo == 3) {
			control.mControlFour = true;
		}
		// The action targets the chosen device's slave id with CONTROL_XOR and the control flags
		// built above.
		MacrokeyConfigData playdata = new MacrokeyConfigData(GlobalVariable.mDeviceData.chooseStateFB1.getSlaveCommand().getSlaveId(),
			MacrokeyControlFb1ActionType.CONTROL_XOR, control, (byte) 0, MacrokeyCtrlSlAction.CLOSE_PLAY);

		GlSetMacorkeyInfo info = new GlSetMacorkeyInfo((byte) 1, way, GlMacrokeyControlType.CONTROL_ONE_FB1, playdata);
		// Sent to the current device id and slave id from the shared data; the int slave id is
		// cast to byte, so only its low 8 bits are kept.
		GlobalVariable.mSlaveHandle.thinkerSetMacrokeyInfo(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId, info);
	}

	@Override
	protected void onDestroy() {
		// Paired with the registerReceiver call in onCreate.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Registered in onCreate for the "onThinkerSlaveActionResponse" action.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 80 from ChooseFB1ExecuteAty is passed up as 79 with an empty intent, and result
		// 102 is passed up with its data unchanged; both close this screen. Any other result code
		// leaves it open.
		if (resultCode == 80) {
			Intent intent = new Intent();
			setResult(79, intent);
			finish();
		}
		Log.i("test", "xdrfseaetgawetat " + resultCode);
		if (resultCode == 102) {
			setResult(102, data);
			finish();
		}
		// Runs for every result code, after any finish above.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
