/*
 * Shows an edit form for one camera, found by the uid and uuid extras in the shared GlobalVariable
 * lists, and writes the user's changes back. onCreate finds the matching MyCamera and DeviceInfo,
 * registers as that camera's listener, connects it if its session is down, and fills the form from
 * the DeviceInfo. Save, cancel and the back key all lead to quit, which picks one of four paths
 * from the save flag and mIsModifyAdvancedSettingAndNeedReconnect. That flag is set only in
 * onActivityResult, after the advanced settings screen returns. Depending on the path, quit
 * restarts the camera session, copies the form into the shared DeviceInfo and returns the list
 * position to the caller.
 */
package com.sylarex.thinkernewview.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

/**
 * Listens on the edited camera; of the callbacks, only receiveChannelInfo does any work.
 */
public class EditDeviceActivity extends AppCompatActivity implements IRegisterIOTCListener {

	/**
	 * Extras from the starting intent; both reconnect branches of quit put position back into this
	 * same bundle and return it.
	 */
	Bundle bundle;
	Intent service;
	private String devUIDStr;// 设备ID
	private EditText edtUID, edtSecurityCode, edtNickName;
	private Button btnAdvanced;
	/**
	 * Shared camera from CameraList whose uid and uuid both match the extras, ignoring case; it
	 * stays null if none matches, and each use checks for that.
	 */
	private MyCamera mCamera = null;

	/**
	 * Shared DeviceList entry; quit edits its fields in place, so every holder of the same object
	 * sees the new values.
	 */
	private DeviceInfo mDevice = null;

	/**
	 * Takes need_reconnect from the last RESULT_OK of the advanced screen; when true, quit
	 * rebuilds the session even on cancel.
	 */
	private boolean mIsModifyAdvancedSettingAndNeedReconnect = false;

	private final static int REQUEST_CODE_ADVANCED = 0;
	/**
	 * Row index in the caller's list, echoed back in each RESULT_OK intent.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTitle(getText(R.string.dialog_EditCamera));
		setContentView(R.layout.edit_device);
		int devId = 0;
		// Continues only when the main screen is open and the shared service exists; otherwise the
		// else branch relaunches the app.
		if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
			service = new Intent();
			bundle = getIntent().getExtras();
			String uuid = bundle.getString("dev_uuid");
			String tmpdevUIDStr = bundle.getString("dev_uid");
			// dev_id arrives as a long and is narrowed to int for the CameraInfo built on save;
			// values above Integer.MAX_VALUE wrap.
			devId = (int) bundle.getLong("dev_id");
			position = bundle.getInt("position");
			devUIDStr = tmpdevUIDStr;
			EditDeviceActivity thisFuncAct = this;

			// 点击空白处隐藏软键盘
			findViewById(R.id.scroller).setOnTouchListener(new View.OnTouchListener() {
				private InputMethodManager manager;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					manager = (InputMethodManager) GlobalVariable.context.getSystemService(INPUT_METHOD_SERVICE);
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
							manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}
					// Returning true consumes every touch on the scroller, not only the down event
					// that hides the keyboard.
					return true;
				}
			});

			// Both loops match uid and uuid together, ignoring case, and keep the first hit.
			for (MyCamera camera : GlobalVariable.mDeviceCameraData.CameraList) {
				if (tmpdevUIDStr.equalsIgnoreCase(camera.getUID()) && uuid.equalsIgnoreCase(camera.getUUID())) {
					mCamera = camera;
					break;
				}
			}

			for (DeviceInfo devItem : GlobalVariable.mDeviceCameraData.DeviceList)
			{
				if (tmpdevUIDStr.equalsIgnoreCase(devItem.UID) && uuid.equalsIgnoreCase(devItem.UUID)) {
					mDevice = devItem;
					break;
				}
			}

			if (mCamera != null) {
				// Registering before connecting lets receiveChannelInfo see channel callbacks from
				// the session started below.
				mCamera.registerIOTCListener(thisFuncAct);
				if (mCamera.isSessionConnected() == false) {
					// Only a camera without a live session is reconnected: connect by uid, start
					// channel 0 with the stored view account and password, then send three
					// requests on channel 0.
					mCamera.connect(tmpdevUIDStr);
					mCamera.start(0, mDevice.View_Account, mDevice.View_Password);

					mCamera.sendIOCtrl(0, 808, SMsgAVIoctrlGetSupportStreamReq
							.parseContent());

					mCamera.sendIOCtrl(0, 816, SMsgAVIoctrlDeviceInfoReq
							.parseContent());

					mCamera.sendIOCtrl(0, 810, SMsgAVIoctrlGetAudioOutFormatReq
							.parseContent());
				}
			}

			edtUID = (EditText) findViewById(R.id.edtUID);
			edtSecurityCode = (EditText) findViewById(R.id.edtSecurityCode);
			edtNickName = (EditText) findViewById(R.id.edtNickName);

			// 保存按钮
			topbar = (ViewBar) findViewById(R.id.viewbar);
			// 保存修改后的数据，并退出或重连
			final int finalDevId = devId;
			topbar.setRightClick(new ViewBar.RightListener() {
				@Override
				public void rightClick() {
					// The account has no field on this form, so it always comes from mDevice.
					String nickName = edtNickName.getText().toString();
					String uid = edtUID.getText().toString();
					String viewAcc = mDevice.View_Account;
					String viewPwd = edtSecurityCode.getText().toString();
					com.gl.CameraInfo info = new com.gl.CameraInfo(finalDevId, nickName, uid, viewAcc, viewPwd);

					// Fields that quit rejects send nothing and leave the screen open.
					if (nickName.length() == 0 || uid.length() != 20 || viewPwd.length() == 0) return;
					// The update goes to mDeviceHandle before quit runs; quit repeats the same
					// checks, so input that passes here also passes there. A 19-character uid
					// returns early and sends nothing.
					GlobalVariable.mDeviceHandle.glCameraUpdate(info);
					// Posting defers the work until the click handler returns. quit runs first,
					// then the IsChangeCamera broadcast is sent.
					handler.post(new Runnable() {
						@Override
						public void run() {
							quit(true);
							Intent intent = new Intent();
							intent.setAction("IsChangeCamera");
							sendBroadcast(intent);
						}
					});
				}
			});
			topbar.setLeftClick(new ViewBar.LeftListener() {
				@Override
				public void leftClick() {
					// Cancel defers quit(false) the same way save defers quit(true).
					handler.post(new Runnable() {
						@Override
						public void run() {
							quit(false);
						}
					});
				}
			});

			btnAdvanced = (Button) findViewById(R.id.btnAdvanced);

			edtUID.setText(tmpdevUIDStr);
			// The uid field is locked and was filled from a value that matched mDevice.UID
			// ignoring case, so quit's uid comparisons match unless the stored UID changes.
			edtUID.setEnabled(false);

			if (mDevice == null) {
				android.os.Process.killProcess(android.os.Process.myPid());
				Intent intentRest = getBaseContext().getPackageManager().getLaunchIntentForPackage(
						getBaseContext().getPackageName());
				intentRest.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intentRest);
			}

			edtSecurityCode.setText(mDevice.View_Password);
			edtNickName.setText(mDevice.NickName);

			btnAdvanced.setOnClickListener(btnAdvancedOnClickListener);

			// Keeps the keyboard closed on entry even though the form has edit fields.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} else {
			// Relaunches the app from its launch intent in a new task, then ends this activity and
			// the process, because the check above failed.
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The camera outlives this screen, so it stops calling the screen however the screen ends.
		if (mCamera != null) {
			mCamera.unregisterIOTCListener(this);
		}
		super.onDestroy();
	}

	public boolean onKeyDown(int nKeyCode, KeyEvent kEvent) {
		// Back counts as cancel; the key event is still passed to super afterwards.
		if (nKeyCode == KeyEvent.KEYCODE_BACK) {
			quit(false);
		}

		return super.onKeyDown(nKeyCode, kEvent);
	}

	/**
	 * Built with the looper of the thread that constructs the activity; save and cancel post to
	 * it.
	 */
	Handler handler = new Handler();
	Bundle extras;
	ViewBar topbar;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == REQUEST_CODE_ADVANCED) {
			// A null intent means the advanced screen returned no data; only the button state is
			// refreshed, from channel 0.
			if (intent == null) {
				if (mCamera != null) {
					btnAdvanced.setEnabled(mCamera.isChannelConnected(0));
				}
				return;
			}
			if (intent.getExtras() == null) {
				return;
			} else {
				extras = intent.getExtras();
			}

			switch (resultCode) {
				case RESULT_OK: {
					Log.e("RESULT_OK", "RESULT_OK");
					// getBoolean gives false when the key is missing, which clears the reconnect
					// flag.
					mIsModifyAdvancedSettingAndNeedReconnect = extras.getBoolean("need_reconnect");
					boolean isChangePassword = extras.getBoolean("change_password");
					String newPassword = extras.getString("new_password");
					// A new password only refills the form; mDevice keeps the old one until a save
					// copies it in quit.
					if (isChangePassword) {
						edtSecurityCode.setText(newPassword);
					}
				}
				break;
				case RESULT_CANCELED: {
					Log.e("RESULT_CANCELED", "RESULT_CANCELED");
				}
				break;
				default:
					break;
			}

			if (mCamera != null) {
				btnAdvanced.setEnabled(mCamera.isChannelConnected(0));
			}
		}
	}

	// quitMode为true表示true点击保存，否则false点击取消
	private void quit(boolean quitMode) {
		// Cancel with no reconnect needed: remove the listener and return RESULT_CANCELED with an
		// empty intent.
		if (quitMode == false && mIsModifyAdvancedSettingAndNeedReconnect == false) {
			if (mCamera != null) {
				mCamera.unregisterIOTCListener(this);
			}
			setResult(RESULT_CANCELED, new Intent());
			finish();
		} else if (quitMode == false && mIsModifyAdvancedSettingAndNeedReconnect == true) {
			// Cancel after advanced changes: the form is dropped, but the session is rebuilt with
			// the stored credentials, and the listener stays registered until onDestroy.
			if (mCamera != null) {
				mCamera.setPassword(mDevice.View_Password);
				mCamera.stop(0);
				mCamera.disconnect();
				mCamera.connect(mDevice.UID);
				mCamera.start(0, mDevice.View_Account, mDevice.View_Password);
				mCamera.sendIOCtrl(0, 816, SMsgAVIoctrlDeviceInfoReq
						.parseContent());

				mCamera.sendIOCtrl(0, 808, SMsgAVIoctrlGetSupportStreamReq
						.parseContent());

				mCamera.sendIOCtrl(0, 810, SMsgAVIoctrlGetAudioOutFormatReq
						.parseContent());
			}
			Intent intent = new Intent();
			// Reuses the bundle from onCreate, so the caller also gets back dev_uuid, dev_uid and
			// dev_id.
			bundle.putInt("position", position);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		} else if (quitMode == true && mIsModifyAdvancedSettingAndNeedReconnect == true) {
			// Save after advanced changes: the form is applied and the session is rebuilt.
			String nickName = edtNickName.getText().toString();
			String uid = edtUID.getText().toString();
			String viewAcc = mDevice.View_Account;
			String viewPwd = edtSecurityCode.getText().toString();

			// Same limits as the save button: nickname and password not empty and uid exactly 20
			// characters; a failing field returns without finishing.
			if (nickName.length() == 0) return;
			if (uid.length() == 0) return;
			if (uid.length() != 20) return;
			if (viewPwd.length() <= 0) return;

			// Case is ignored, so changing only the letter case of the nickname or password, such
			// as "Cam" to "CAM", leaves mDevice unchanged.
			if (!(nickName.equalsIgnoreCase(mDevice.NickName) && uid
					.equalsIgnoreCase(mDevice.UID) && viewAcc
					.equalsIgnoreCase(mDevice.View_Account) && viewPwd
					.equalsIgnoreCase(mDevice.View_Password))) {
				mDevice.NickName = nickName;
				mDevice.UID = uid;
				mDevice.View_Account = viewAcc;
				mDevice.View_Password = viewPwd;
			}

			if (mCamera != null) {
				// This branch reconnects whether or not anything changed, using the form's
				// credentials, and removes the listener first.
				mCamera.setPassword(viewPwd);
				mCamera.unregisterIOTCListener(this);
				this.mCamera.stop(0);
				this.mCamera.disconnect();
				mCamera.connect(uid);
				mCamera.start(0, viewAcc, viewPwd);
				mCamera.sendIOCtrl(0, 816, SMsgAVIoctrlDeviceInfoReq
						.parseContent());

				this.mCamera.sendIOCtrl(0, 808, SMsgAVIoctrlGetSupportStreamReq
						.parseContent());

				this.mCamera.sendIOCtrl(0, 810, SMsgAVIoctrlGetAudioOutFormatReq
						.parseContent());
			}
			Toast.makeText(this, getText(R.string.tips_edit_camera_ok).toString(),
					Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			bundle.putInt("position", position);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		} else if (quitMode == true && mIsModifyAdvancedSettingAndNeedReconnect == false) {
			// Save with no advanced changes: reconnect only if the credentials changed.
			String nickName = edtNickName.getText().toString();
			String uid = edtUID.getText().toString();
			String viewAcc = mDevice.View_Account;
			String viewPwd = edtSecurityCode.getText().toString();

			if (nickName.length() == 0) return;
			if (uid.length() == 0) return;
			if (uid.length() != 20) return;
			if (viewPwd.length() <= 0) return;

			if (mCamera != null) {
				// Only a changed uid, account or password triggers a reconnect, so a nickname-only
				// edit keeps the session. With the same case-insensitive test, changing the
				// password from "abc" to "ABC" doesn't reconnect.
				if (!(uid.equalsIgnoreCase(mDevice.UID) && viewAcc
						.equalsIgnoreCase(mDevice.View_Account) && viewPwd
						.equalsIgnoreCase(mDevice.View_Password))) {
					mCamera.setPassword(viewPwd);
					mCamera.unregisterIOTCListener(this);
					this.mCamera.stop(0);
					this.mCamera.disconnect();
					mCamera.connect(uid);
					mCamera.start(0, viewAcc, viewPwd);
					mCamera.sendIOCtrl(0, 816, SMsgAVIoctrlDeviceInfoReq
							.parseContent());

					this.mCamera.sendIOCtrl(0, 808, SMsgAVIoctrlGetSupportStreamReq
							.parseContent());

					this.mCamera.sendIOCtrl(0, 810, SMsgAVIoctrlGetAudioOutFormatReq
							.parseContent());
				}
			}
			if (!(nickName.equalsIgnoreCase(mDevice.NickName) && uid
					.equalsIgnoreCase(mDevice.UID) && viewAcc
					.equalsIgnoreCase(mDevice.View_Account) && viewPwd
					.equalsIgnoreCase(mDevice.View_Password))) {
				mDevice.NickName = nickName;
				mDevice.UID = uid;
				mDevice.View_Account = viewAcc;
				mDevice.View_Password = viewPwd;
			}
			Intent intent = new Intent();
			// A fresh bundle here, so this result carries only position, unlike the other
			// RESULT_OK paths.
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private View.OnClickListener btnAdvancedOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// If there is no camera or channel 0 is down, a toast is shown and the screen stays
			// open.
			if (mCamera == null || mCamera.isChannelConnected(0) == false) {
				Toast.makeText(EditDeviceActivity.this, R.string.text_camera_offline_adv,
						Toast.LENGTH_SHORT).show();
			} else {
				// Channel 0 is connected on this path, so the button ends up enabled; the uuid,
				// uid and position go to the advanced screen.
				btnAdvanced.setEnabled((mCamera != null) ? mCamera.isChannelConnected(0) : false);
				Bundle bundle = new Bundle();
				bundle.putString("dev_uuid", mDevice.UUID);
				bundle.putString("dev_uid", mDevice.UID);
				bundle.putInt("position", position);

				Intent intent = new Intent();
				intent.setClass(EditDeviceActivity.this, AdvancedSettingActivity.class);
				intent.putExtras(bundle);

				startActivityForResult(intent, REQUEST_CODE_ADVANCED);
			}
		}
	};

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		// Only callbacks from the edited camera count; resultCode 2 turns on the Advanced button,
		// and other codes leave it as it is.
		if (mCamera == camera) {
			if (resultCode == 2) {
				btnAdvanced.setEnabled(true);
			}
		}
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {

	}

	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length,
											  int frmNo, byte[] pFrmInfoBuf, boolean isBigStream, int nFrameType) {

	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate,
								 int onlineNum, int frameCount, int incompleteFrameCount) {

	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {

	}
}
