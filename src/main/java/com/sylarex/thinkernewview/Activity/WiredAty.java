/*
 * Shows a wired-connection screen with two buttons: back closes it and next opens MainActivity. If
 * the main screen or the service is not ready, it relaunches the app and ends the process instead.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

public class WiredAty extends AppCompatActivity implements OnClickListener{

	private TextView back, next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_wired);
		// This guard runs before the buttons are looked up, so onClick never sees null views on
		// the normal path.
		if (!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null) {
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			WiredAty.this.finish();
			Process.killProcess(Process.myPid());
			System.exit(0);
		} else {
			back = (TextView) findViewById(R.id.wired_back);
			next = (TextView) findViewById(R.id.wired_next);
			back.setOnClickListener(this);
			next.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view id fall through with no effect.
		switch(v.getId()) {
		case R.id.wired_back:
			finish();
			break;
		case R.id.wired_next:
			// Starts MainActivity without finishing this screen, so back from the main screen can
			// return here.
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;
		}
	}
	
}
