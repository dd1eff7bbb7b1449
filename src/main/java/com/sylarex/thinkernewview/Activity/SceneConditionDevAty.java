/*
 * Shows the kinds of condition device a scene can use, and each row opens a different chooser. The
 * temperature row opens LinkChooseRoomAty and the third-party row opens LinkScneThirdDevChooseAty,
 * both with request code 54. The sylarex row has an empty handler. Like the other scene screens,
 * it relaunches the app and kills the process when MainActivity is not open or the smart service
 * is missing.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;

public class SceneConditionDevAty extends AppCompatActivity {

	ViewBar topbar;
	private RelativeLayout tempertureRL;
	private RelativeLayout thirdRL;
	private RelativeLayout sylarexRL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_condition_dev);
		// The rows are wired only when MainActivity is open and mSmartService is set; otherwise
		// the app restarts from its launch intent in a new task.
		if (MainActivity.mainIsOpen == true && GlobalVariable.mSmartService != null) {
			initView();
		} else {
			Intent i = getPackageManager()
					.getLaunchIntentForPackage(getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());  //获取PID
			System.exit(0);   //常规java、c#的标准退出法，返回值为0代表正常退出
		}
	}

	private void initView() {
		topbar = (ViewBar) findViewById(R.id.condition_dev_topbar);
		tempertureRL = (RelativeLayout) findViewById(R.id.temperture);
		thirdRL = (RelativeLayout) findViewById(R.id.third);
		sylarexRL = (RelativeLayout) findViewById(R.id.sylarex);
		topbar.setLeftClick(new ViewBar.LeftListener() {
			@Override
			public void leftClick() {
				SceneConditionDevAty.this.finish();
			}
		});
		tempertureRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SceneConditionDevAty.this, LinkChooseRoomAty.class);
				// Both choosers use the same request code 54, so a result handler could not tell
				// from the code alone which row was tapped.
				startActivityForResult(intent, 54);
			}
		});
		thirdRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SceneConditionDevAty.this, LinkScneThirdDevChooseAty.class);
				startActivityForResult(intent, 54);
			}
		});
		sylarexRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}
}
