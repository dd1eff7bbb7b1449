/*
 * Second step of a temperature and humidity scene, showing two pages titled from text_big and
 * text_small in a view pager with a tab indicator. Each page is its own
 * TemAndHumSceneFirstActionFrg, built with byte 1 for the first and 2 for the second, plus the
 * type and edit flag given to this fragment. Activity results are passed on to both pages.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewCommonViewPager;
import com.sylarex.thinkernewview.indicator.TangleViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class TemAndHumSceneSecondStepFrg extends Fragment {

	private View view;
	private ViewCommonViewPager mViewpager;
	private TangleViewPagerIndicator indicator;
	private FragmentPagerAdapter mAdapter;
	private List<Fragment> mFragments;
	private ArrayList<String> tabs = new ArrayList<String>();
	private int type;
    private boolean isTriggetEdit;
	private TemAndHumSceneFirstActionFrg temAndHumSceneFirstActionFrg;
	private TemAndHumSceneFirstActionFrg temAndHumSceneSecondActionFrg;
	/**
	 * Public no-argument constructor for the framework to recreate the fragment; in that case type
	 * stays 0 and isTriggetEdit stays false.
	 */
	public TemAndHumSceneSecondStepFrg(){

	}

    public TemAndHumSceneSecondStepFrg(int type, boolean isTriggetEdit) {
        this.type = type;
        this.isTriggetEdit = isTriggetEdit;
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tem_and_humscene_second_step_frg, null);
		initView();
		return view;
	}

	private void initView() {
		mViewpager = view
				.findViewById(R.id.link_viewpager);
		indicator = (TangleViewPagerIndicator) view
				.findViewById(R.id.link_indicator);

		tabs.clear();
		tabs.add(getResources().getString(R.string.text_big));
		tabs.add(getResources().getString(R.string.text_small));

		indicator.setTabItemTitles(tabs);
		indicator.postInvalidate();
		indicator.setSaveEnabled(true);
		indicator.setViewPager(mViewpager, 0);
		// Both pages share the type, activity, edit flag and final argument 1; only the byte
		// differs, 1 for the first tab and 2 for the second.
		temAndHumSceneFirstActionFrg = new TemAndHumSceneFirstActionFrg(type, getActivity(),(byte) 1,isTriggetEdit,1);
		temAndHumSceneSecondActionFrg=new TemAndHumSceneFirstActionFrg(type,getActivity(),(byte) 2,isTriggetEdit,1);
		mFragments = new ArrayList<Fragment>();

		mFragments.add(temAndHumSceneFirstActionFrg);
		mFragments.add(temAndHumSceneSecondActionFrg);

		mViewpager.setScanScroll(true);
		// The adapter hands back the two prebuilt page fragments by position and does not create
		// new ones, so getItem(0) and getItem(1) always return the same objects.
		mAdapter = new FragmentPagerAdapter(this.getChildFragmentManager()) {

			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}

			@Override
			public void destroyItem(ViewGroup view, int position, Object obj) {
				super.destroyItem(view, position, obj);
			}

		};

		indicator.setOnPageChangeListener(new TangleViewPagerIndicator.PageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position,
			                           float positionOffset,
			                           int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		mViewpager.setAdapter(mAdapter);
		// With the limit equal to the page count, both pages stay alive while the user switches
		// tabs.
		mViewpager.setOffscreenPageLimit(mFragments.size());

	}
	/**
	 * Every result goes to both pages, whichever page started the request, and each page's
	 * onresult receives the same request and result codes.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		temAndHumSceneFirstActionFrg.onresult(requestCode,resultCode,data);
		temAndHumSceneSecondActionFrg.onresult(requestCode,resultCode,data);
	}
}
