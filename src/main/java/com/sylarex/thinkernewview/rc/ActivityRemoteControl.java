/*
 * Hosts the remote-control creation screen. It sets up a title bar with back and done buttons,
 * then places a FragmentRemoteControl into the rl_constact container. If the app was not started
 * through its normal path, or the activity is being recreated from saved state, it relaunches the
 * launcher activity and ends its own process.
 */
package com.sylarex.thinkernewview.rc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.view.TitleBarView;

/**
 * 
 * @Description: 创建遥控器
 */

public class ActivityRemoteControl extends FragmentActivity {
	private static final String TAG = "ActivityRemoteControl";

	private TitleBarView mTitleBarView;
	private Context mContext;
	private LinearLayout parent;
	private FragmentRemoteControl remoteControlFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, which is why this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both must hold: a non-null savedInstanceState means the system is recreating the
		// activity, and that case takes the restart path instead.
		if (GlobalVariable.isNormalStart && savedInstanceState == null) {
			super.onCreate(savedInstanceState);
			mContext = this;
			setContentView(R.layout.remote_control_aty);
			init();
			Log.e(TAG, "onCreate: ");
		} else {
			// 非正常启动时重新启动应用
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			// Ending the process after starting the launcher drops all in-memory state, so the
			// relaunched app starts fresh.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	private void init() {
		parent = (LinearLayout) findViewById(R.id.remote_control_parent);
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		mTitleBarView.setTitleText(R.string.text_create_rc);
		mTitleBarView.setBtnLeftText(R.string.text_back);
		mTitleBarView.setBtnRightText(R.string.text_done);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The fragment is handed the title bar and parent layout directly, so it can act on views
		// that belong to this activity.
		remoteControlFragment = new FragmentRemoteControl(mTitleBarView, parent);
		// 向容器内加入Fragment
		ft.replace(R.id.rl_constact, remoteControlFragment);
		ft.commit();
	}
}
