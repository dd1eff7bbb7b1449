/*
 * Shows a single security setting page in a custom pager: ClothRemovalFrg with its title when the
 * launch action is "IsSecurity", otherwise SoundAlarmFrg. Like the other screens, it relaunches
 * the app and ends the process when the main activity or the shared service is missing. It exposes
 * setAlarmExistVisible for changing the alarm label in its layout.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewCommonViewPager;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.ClothRemovalFrg;
import com.sylarex.thinkernewview.fragment.SoundAlarmFrg;

import java.util.ArrayList;
import java.util.List;

public class KeySeuritySetting extends FragmentActivity {
	
	private ViewBar topbar;
	View view;
	ViewCommonViewPager mViewPager;
	private FragmentStatePagerAdapter mAdapter;
	private List<Fragment> mFragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.key_seurity_aty);
		// Guard against running without the state held in GlobalVariable; the activity does
		// nothing further after relaunching.
		if(!(MainActivity.mainIsOpen) || !(GlobalVariable.mSmartService != null))
        {
			Intent intent = getPackageManager()
					.getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			return;
		}
		mViewPager = (ViewCommonViewPager) findViewById(R.id.setting_security_viewpager);
		mViewPager.setScanScroll(false);
		topbar = (ViewBar) findViewById(R.id.viewbar);
		topbar.setLeftClick(new ViewBar.LeftListener() {
			@Override
			public void leftClick() {
				KeySeuritySetting.this.finish();
			}
		});
		iniView();
	}

	private void iniView() {
		mFragments = new ArrayList<Fragment>();

		// The launch intent's action picks the one page this pager holds.
		if (getIntent().getAction().equals("IsSecurity")) {
			mFragments.add(new ClothRemovalFrg());
			topbar.setTitleText(R.string.text_cloth_removal);
		} else {
			mFragments.add(new SoundAlarmFrg());
			topbar.setTitleText(R.string.text_sound_alarm);
		}
		// Pages come straight from mFragments by position, so the adapter reports exactly one
		// page.
		mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}

			public void destroyItem(ViewGroup container, int position,
					Object object) {
				super.destroyItem(container, position, object);
			}
		};
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0, false);
		// Sets the offscreen limit to the page count, so the pager may keep every page alive.
		mViewPager.setOffscreenPageLimit(mFragments.size());
	}

	// 手动设置报警中文字是否可见
	public void setAlarmExistVisible(boolean visible) {
		if (visible) {
			findViewById(R.id.text_alarm_exist).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.text_alarm_exist).setVisibility(View.GONE);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	};

	@Override
	public void onPause() {
		super.onPause();
	};
}
