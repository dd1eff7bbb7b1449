/*
 * Shows the phone-alarm agreement text when started with "userprotoco" true; otherwise only the
 * layout is set and no receiver is registered. Tapping agree calls voiceAlarmSwitch(1), and the
 * screen closes once a "voiceAlarmSwitchResponse" broadcast reports alarmStatus true.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;

public class UserProtocoAty extends AppCompatActivity {

	private Button agree;
	private ViewBar titleBar;
	private TextView protocoText;
	/**
	 * Records whether the receiver was registered so that onDestroy unregisters only in that case.
	 */
	private boolean isRegist = false;

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("voiceAlarmSwitchResponse")) {
				// A false or missing alarmStatus leaves the screen open.
				if (intent.getBooleanExtra("alarmStatus", false)) {
					finish();
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_protoco);
		if (getIntent().getBooleanExtra("userprotoco", false)) {
			isRegist = true;
			IntentFilter GlRemindFilter = new IntentFilter();
			GlRemindFilter.addAction("voiceAlarmSwitchResponse");
			registerReceiver(mBroadcastReceiver, GlRemindFilter);
			titleBar = (ViewBar) findViewById(R.id.viewbar);
			titleBar.setTitleText(R.string.text_phone_alarm_protoco_tv);
			protocoText = (TextView) findViewById(R.id.text_protoco);
			protocoText.setText(R.string.text_phone_alarm_protoco);
			agree = (Button) findViewById(R.id.btn_agree);
			// The button is made visible unless "showAgreeBtn" is false; otherwise it keeps the
			// visibility set in the layout.
			if (getIntent().getBooleanExtra("showAgreeBtn", true)) {
				agree.setVisibility(View.VISIBLE);
			}
			agree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends the switch request; closing waits for the response broadcast.
					GlobalVariable.mUserHandle.voiceAlarmSwitch((byte) 1);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		if (isRegist) {
			unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}
}
