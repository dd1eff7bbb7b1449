/*
 * Shows three scene fragments (manual, timing and global) in a swipeable pager with a tab strip,
 * and passes macro-list responses to the first two of them. The pager's adapter keeps
 * mFragmentList in step with the fragment instances it actually attaches, so the broadcast
 * receiver always calls loadScene on the fragments on screen. If MainActivity is not open or the
 * service is missing, onCreate relaunches the app's launch activity and ends the process instead
 * of building the screen.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.LinkGlobalFrg;
import com.sylarex.thinkernewview.fragment.LinkManualFrg;
import com.sylarex.thinkernewview.fragment.LinkTimingFrg;
import com.sylarex.thinkernewview.indicator.TangleViewPagerIndicator;

import java.util.ArrayList;

public class SceneLinkAty extends FragmentActivity {

	private ViewBar topbar;
	private ArrayList<Fragment> mFragmentList;
	private TangleViewPagerIndicator indicator;
	private ViewPager mViewPager;
	private FragmentStatePagerAdapter mAdapter;
	/**
	 * Page indexes that follow the order fragments are added in onCreate: 0 manual, 1 timing, 2
	 * global.
	 */
	final int ManualSceneFlag = 0;
	final int TimingSceneFlag = 1;
	final int GlobalSceneFlag = 2;
	private ArrayList<String> tabs = new ArrayList<String>();

	private IntentFilter filter;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver that onCreate registers in its main branch.
		unregisterReceiver(mBroadcastReceiver);
	}


	@Override
	// life cycle
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_link_aty);
		if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {

			indicator = (TangleViewPagerIndicator) findViewById(R.id.tangl_indicator);
			// set tab items
			tabs.add(getResources().getString(R.string.text_manual_scene));
			tabs.add(getResources().getString(R.string.text_timing_scene));
			tabs.add(getResources().getString(R.string.text_global_scene));
			filter = new IntentFilter();
			// The receiver below checks for this same action string.
			filter.addAction("onMacroListGetResponse");
			registerReceiver(mBroadcastReceiver, filter);

			// 将Fragment加入到列表中
			mFragmentList = new ArrayList<Fragment>();
			mFragmentList.add(new LinkManualFrg());
			mFragmentList.add(new LinkTimingFrg());
			mFragmentList.add(new LinkGlobalFrg());
			mViewPager = (ViewPager) findViewById(R.id.viewPager);

			indicator.setTabItemTitles(tabs);
			indicator.postInvalidate();
			indicator.setSaveEnabled(true);
			// Links the tab strip to the pager and selects page 0 first.
			indicator.setViewPager(mViewPager, 0);
			// A limit equal to the page count (3) keeps all three fragments alive, so the receiver
			// can reach pages 0 and 1 even when another tab is showing.
			mViewPager.setOffscreenPageLimit(mFragmentList.size());
			mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

				@Override
				public int getCount() {
					return mFragmentList.size();
				}

				@Override
				public Fragment getItem(int position) {
					return mFragmentList.get(position);
				}

				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					// After a state restore, the FragmentManager may hand back a restored fragment
					// rather than the one getItem built. Storing it keeps mFragmentList pointing
					// at the live instance that loadScene must reach.
					Fragment fragment = (Fragment) super.instantiateItem(container, position);
					mFragmentList.set(position, fragment);
					return fragment;
				}

				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					Log.i("destroyItem", "test");
					super.destroyItem(container, position, object);
				}
			};


			mViewPager.setAdapter(mAdapter);
			topbar = (ViewBar) findViewById(R.id.topbar);
			topbar.setLeftClick(new ViewBar.LeftListener() {

				@Override
				public void leftClick() {
					SceneLinkAty.this.finish();
				}
			});
			topbar.setRightImgIsVisible(false);
			topbar.setRightTextIsVisible(false);
		} else {
			// Starts the package's launch activity in a new task, then finishes and kills this
			// process so the app starts over.
			Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("onMacroListGetResponse")) {
				// Only responses whose devId matches the scene host's device are loaded; others
				// are ignored. The casts depend on pages 0 and 1 holding LinkManualFrg and
				// LinkTimingFrg.
				if (GlobalVariable.mMacroCallBack.devId == GlobalVariable.mSceneHost.getDevId()) {
					((LinkManualFrg) mFragmentList.get(0)).loadScene(GlobalVariable.mMacroCallBack.glMacroInfoList);
					((LinkTimingFrg) mFragmentList.get(1)).loadScene(GlobalVariable.mMacroCallBack.glMacroInfoList);
				}
			}
		}
	};

	@Override
	// life cycle
	public void onResume() {
		super.onResume();
	}

	@Override
	// life cycle
	public void onPause() {
		super.onPause();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
