/*
 * Shows the screen for choosing a matching remote control by placing a FragmentRemoteControlChoose
 * in the rl_constact container. The fragment is built from the launching intent and given the
 * ViewBar as its title view, so findView must run before init.
 */
package com.sylarex.thinkernewview.rc;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;

/**
 * 
 * @Description: 选择匹配遥控器
 */

public class ActivityRemoteControlChoose extends FragmentActivity {

	private Context mContext;
	private FragmentRemoteControlChoose remoteControlFragment;
	private ViewBar viewbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.aty_fragment);
		findView();
		init();
	}

	private void findView() {
		viewbar = (ViewBar) findViewById(R.id.viewbar);
	}

	private void init() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Passing the intent hands the fragment whatever extras the caller supplied.
		remoteControlFragment = new FragmentRemoteControlChoose(getIntent());
		remoteControlFragment.setTitleView(viewbar);
		ft.replace(R.id.rl_constact, remoteControlFragment);
		ft.commit();
	}

	/**
	 * The resume and pause overrides only call through to the superclass.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
