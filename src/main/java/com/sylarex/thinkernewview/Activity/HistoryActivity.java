/*
 * Shows two history lists in a swipeable pager with a tab indicator above it. The first page is
 * PushHistryFragment(1) under the scene-push title, and the second is PushHistryFragment(2) under
 * the system-message title. Both fragments are created once in iniView and held in mFragments, and
 * the adapter hands them out by position.
 */
package com.sylarex.thinkernewview.Activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewCommonViewPager;
import com.sylarex.thinkernewview.fragment.PushHistryFragment;
import com.sylarex.thinkernewview.indicator.TangleViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends FragmentActivity {
	private List<Fragment> mFragments;
	private PushHistryFragment pushfrag, sysfrag;
	private ViewCommonViewPager mViewpager;
	private FragmentPagerAdapter mAdapter;
	private TangleViewPagerIndicator indicator;
	private ArrayList<String> tabs = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history_acty_layout);
		super.onCreate(savedInstanceState);
		iniView();

	}

	private void iniView() {
		mViewpager = (ViewCommonViewPager) findViewById(R.id.hitory_viewpager);
		indicator = (TangleViewPagerIndicator) findViewById(R.id.history_indicator);
		tabs.add(getResources().getString(
				R.string.text_scene_push_message));
		tabs.add(getResources().getString(
				R.string.text_msg_system));
		// The tab titles are added in the same order as the fragments, so tab i labels page i.
		indicator.setTabItemTitles(tabs);
		indicator.postInvalidate();
		indicator.setSaveEnabled(true);
		indicator.setViewPager(mViewpager, 0);
		pushfrag = new PushHistryFragment(1);
		sysfrag = new PushHistryFragment(2);
		mFragments = new ArrayList<>();
		mFragments.add(pushfrag);
		mFragments.add(sysfrag);
		mViewpager.setScanScroll(true);
		// getItem returns the prebuilt instance for each position, so the pager reuses the same
		// fragment objects.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {

				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {

				return mFragments.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {

				super.destroyItem(container, position, object);
			}
		};
		mViewpager.setAdapter(mAdapter);
		// The offscreen limit equals the page count, so with two pages the pager keeps both
		// loaded.
		mViewpager.setOffscreenPageLimit(mFragments.size());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
