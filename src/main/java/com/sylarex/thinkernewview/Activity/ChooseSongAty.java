/*
 * Lets the user pick the door-bell or siren sound of a sound-light slave device and set its volume
 * on a 0 to 8 bar. The bellType extra chooses which of the two settings the screen edits. The
 * device is queried on open and on each refresh tap, and the response broadcast fills the song
 * label and the bar from the ack info held in GlobalVariable. Releasing the bar sends the volume
 * together with the current song index, and a 5 second timer shows a timeout message unless a
 * response cancels it first. A song picked in SoundSongChooseAty only changes the label and
 * songPos here; it reaches the device with the next volume command.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.SoundSonChooseAtyDialog;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.GlSoundlightAlarmInfo;
import com.gl.GlSoundlightSetType;

public class ChooseSongAty extends AppCompatActivity {

	/**
	 * Static so the receiver can reach it as ChooseSongAty.seekBar.
	 */
	public static SeekBar seekBar;
	/**
	 * One-based song index, as reported by the device or returned by the chooser; a value of -1 is
	 * replaced by 0 before it is sent.
	 */
	private int songPos = 0;
	/**
	 * Last progress reported by the bar, 0 to 8; device responses also set it, because setProgress
	 * fires onProgressChanged.
	 */
	private int mProgress = 0;
	private ViewBar topbar;
	private Boolean IsBell = false;
	private TextView tvSong;
	/**
	 * Set when a volume command is sent, so that only the response to that command shows a success
	 * or failure message.
	 */
	private boolean isControl = false;
	private boolean isSetsong = false;
	/**
	 * Set by the refresh button so the next response also shows the refresh-finished toast.
	 */
	private boolean isRefreshing = false;
	Handler handler = new Handler();
	/**
	 * Posted for 5 seconds after each volume command; each accepted response removes it, otherwise
	 * the timeout message appears.
	 */
	Runnable timeOutRunnable = new Runnable() {
		@Override
		public void run() {
			SimpleHUD.showInfoMessage(ChooseSongAty.this, ChooseSongAty.this.getString(R.string.text_net_out_time), false);
		}
	};

	private SoundSonChooseAtyDialog dialog;
	private String[] song;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_song_aty);
		// The global handles used below are only usable when the main screen and the service are
		// up, so otherwise the app is relaunched and this process is killed.
		if (!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null) {
			// 服务未运行，重新启动程序
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			return;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("onThinkerSoundlightAlarmActResponse");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(mBroadcastReceiver, filter);
		RelativeLayout mSongRelat = (RelativeLayout) findViewById(R.id.item_sound_song_layout);

		Bundle mBundle = this.getIntent().getExtras();
		if (mBundle != null) {
			// A missing bundle leaves IsBell false, so the screen edits the siren sound.
			this.IsBell = mBundle.getBoolean("bellType");
		}

		topbar = (ViewBar) findViewById(R.id.viewbar);
		if (IsBell) {
			topbar.setTitleText(R.string.text_door_bell_sound);
		} else {
			topbar.setTitleText(R.string.text_siren_sound);
		}
		topbar.setRightClick(new ViewBar.RightListener() {
			@Override
			public void rightClick() {
				GlobalVariable.mSlaveHandle.thinkerCheckSoundlightAlarmInfo(GlobalVariable.mDeviceHost.getDevId(), (byte) GlobalVariable.mDeviceData.mSlaveId);
				Toast.makeText(ChooseSongAty.this, R.string.text_refreshing, Toast.LENGTH_SHORT).show();
				isRefreshing = true;
			}
		});
		// Initial query; the reply arrives through mBroadcastReceiver, which replaces the loading
		// text and sets the bar.
		GlobalVariable.mSlaveHandle.thinkerCheckSoundlightAlarmInfo(GlobalVariable.mDeviceHost.getDevId(), (byte) GlobalVariable.mDeviceData.mSlaveId);

		// 选择音效
		mSongRelat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putBoolean("bellType", IsBell);
				intent.putExtras(bundle);
				intent.setClass(ChooseSongAty.this, SoundSongChooseAty.class);
				// The chooser answers with result code 77, handled in onActivityResult.
				startActivityForResult(intent, 77);
			}
		});

		// 音量调节SeekBar
		seekBar = (SeekBar) findViewById(R.id.item_sound_volume);
		// Volume is sent as a byte, so the bar is limited to 0 to 8.
		seekBar.setMax(8);
		tvSong = (TextView) findViewById(R.id.item_item_sound_song);
		tvSong.setText(R.string.text_getting);
		seekBar.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Acts only on release, so one command is sent per drag; returning false lets the
				// bar still handle the touch itself.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					GlSoundlightSetType alarmType;
					if(IsBell){
						alarmType = GlSoundlightSetType.SET_DOOR_VOICE;
					}else {
						alarmType = GlSoundlightSetType.SET_ALARM_VOICE;
					}
					if(songPos==-1){
						songPos=0;
					}
					isControl = true;
					GlSoundlightAlarmInfo info = new GlSoundlightAlarmInfo(alarmType, (byte) mProgress, (byte) songPos);
					GlobalVariable.mSlaveHandle.thinkerSetSoundlightAlarm(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId, info);
					handler.postDelayed(timeOutRunnable, 5000);
				}
				return false;
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mProgress = progress;

			}
		});


	}

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Responses are ignored unless the call id stored in the global device data matches
			// the current host.
			if(GlobalVariable.mDeviceData.callId != GlobalVariable.mDeviceHost.getDevId()){
				return;
			}
			if (action.equals("onThinkerSoundlightAlarmActResponse")) {
				if (isRefreshing) {
					Toast.makeText(ChooseSongAty.this, R.string.text_refresh_finish, Toast.LENGTH_SHORT).show();
					isRefreshing = false;
				}
				handler.removeCallbacks(timeOutRunnable);
				if (isControl) {
					operateResult();
					isControl = false;
				}else if (isSetsong) {
					isSetsong = false;
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
					operateResult();
				}
				// Indexes are one-based: with three names, index 3 shows the third name, while 0
				// or an index above 3 leaves the label unchanged.
				int alarmIndex=GlobalVariable.mDeviceData.thinkerSoundlightAckInfo.getAlarmIndex();
				int doorBellIndex=GlobalVariable.mDeviceData.thinkerSoundlightAckInfo.getDoorbellIndex();
				byte doorbellVol = GlobalVariable.mDeviceData.thinkerSoundlightAckInfo.mDoorbellVol;
				byte alarmVol = GlobalVariable.mDeviceData.thinkerSoundlightAckInfo.mAlarmVol;
				if (IsBell) {
					songPos=doorBellIndex;
					song = getResources().getStringArray(R.array.text_slave_bell_song);
					if(doorBellIndex<=song.length&&doorBellIndex>0){
						tvSong.setText(song[doorBellIndex-1]);
					}
					// setProgress also fires onProgressChanged, so mProgress now matches the
					// device volume.
					ChooseSongAty.seekBar.setProgress(doorbellVol);

				} else {
					songPos=alarmIndex;
					song = getResources().getStringArray(R.array.text_slave_sound_song);
					if(alarmIndex<=song.length&&alarmIndex>0){
						tvSong.setText(song[alarmIndex-1]);
					}
					ChooseSongAty.seekBar.setProgress(alarmVol);
				}
			}
		}
	};

	/**
	 * Maps the ack state of the latest response to a message; any other state shows nothing.
	 */
	public void operateResult() {
		switch (GlobalVariable.mDeviceData.thinkerSoundlightAckInfo.getStateAck()) {
			case SLAVE_ACT_NOT_OK:
				SimpleHUD.showInfoMessage(this, this.getResources().getString(R.string.text_operate_fail), false);
				break;
			case SLAVE_ACT_OK:
				ToastUtils.show(this, this.getResources().getString(R.string.text_operate_success));
				break;
			case SLAVE_ACT_RESERVE:
				SimpleHUD.showInfoMessage(this, this.getResources().getString(R.string.text_control_out_time), false);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		handler.removeCallbacks(timeOutRunnable);
		// Another instance may have replaced the static bar, so it is cleared only when its
		// context is this activity.
		if (seekBar != null && seekBar.getContext() == this) {
			seekBar = null;
		}
		super.onDestroy();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The chooser signals a pick through result code 77, not the request code; POS is
		// one-based, so POS 1 shows the first name of the array chosen by the returned bellType.
		if (resultCode == 77) {
			songPos = data.getExtras().getInt("POS");
			Bundle bundle = data.getExtras();
			if(bundle != null){
				if(bundle.getBoolean("bellType")){
					tvSong.setText(getResources().getStringArray(R.array.text_slave_bell_song)[songPos-1]);

				}else{
					tvSong.setText(getResources().getStringArray(R.array.text_slave_sound_song)[songPos-1]);
				}
			}

		}
	}

}
