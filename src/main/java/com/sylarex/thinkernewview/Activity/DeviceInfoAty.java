/*
 * Shows the static device_info layout under a top bar whose only action, the left button, closes
 * the screen. First it relaunches the app and ends the process if the main screen or service is
 * not up.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewBar.LeftListener;
import com.sylarex.thinkernewview.data.GlobalVariable;

public class DeviceInfoAty extends AppCompatActivity {
	private ViewBar topbar;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_info);
		// Without the main screen open and a live mSmartService, the app is restarted from its
		// launch activity and this process is killed.
		if(!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null){
	        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(intent);
	        finish();
			Process.killProcess(Process.myPid());  
			System.exit(0);  
	        return ;
		}
		topbar = (ViewBar) findViewById(R.id.topbar);
		topbar.setRightTextIsVisible(false);
		topbar.setLeftClick(new LeftListener() {
			
			@Override
			public void leftClick() {
				finish();
			}
		});

	}

}
