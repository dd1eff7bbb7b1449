/*
 * Second step of setting up a scene trigger: shows two tabs whose titles depend on the trigger
 * type, each backed by a TemAndHumSceneFirstActionFrg for one trigger state. The three constructor
 * values are stored and passed unchanged to both child pages when the view is built. Activity
 * results reaching this fragment are forwarded to both pages.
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

public class DoorAndIRSceneSecondStepFrg extends Fragment {
	private ViewCommonViewPager mViewpager;
	private FragmentPagerAdapter mAdapter;
	private TangleViewPagerIndicator indicator;
	private TemAndHumSceneFirstActionFrg temAndHumSceneFirstActionFrg;
	private TemAndHumSceneFirstActionFrg temAndHumSceneSecondActionFrg;
	private ArrayList<String> tabs = new ArrayList<String>();
	private List<Fragment> mFragments;
	private View view;
	/**
	 * Trigger kind chosen by the caller; only 2, 3, 8 and 9 get tab titles, and the no-argument
	 * constructor leaves it 0, giving no titles.
	 */
	private int type;
	private boolean isTriggetEdit;
	private int partTrigger;

	/**
	 * Leaves type, isTriggetEdit and partTrigger at their defaults of 0, false and 0.
	 */
	public DoorAndIRSceneSecondStepFrg(){}
	
	public DoorAndIRSceneSecondStepFrg(int type,boolean isTriggetEdit,int partTrigger) {
		this.type = type;
		this.isTriggetEdit=isTriggetEdit;
		this.partTrigger=partTrigger;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tem_and_humscene_second_step_frg, null);
		initView();
		return view;
	}

	private void initView() {
		mViewpager = (ViewCommonViewPager) view.findViewById(R.id.link_viewpager);
		indicator = (TangleViewPagerIndicator) view.findViewById(R.id.link_indicator);
		// Cleared first because onCreateView can run again for the same instance, which would
		// otherwise append a second pair of titles.
		tabs.clear();
		switch (type) {
		case 2:  //门磁
			tabs.add(getResources().getString(R.string.text_door_open));
			tabs.add(getResources().getString(R.string.text_door_close));
			break;
		case 3: //人体探测
			tabs.add(getResources().getString(R.string.text_people));
			tabs.add(getResources().getString(R.string.text_no_people));
			break;
		case 8: //位置触发
            tabs.add(getResources().getString(R.string.text_at_home));
            tabs.add(getResources().getString(R.string.text_leave_home));
            break;
		// Type 9 reuses the door open and close titles of type 2.
		case 9:
            tabs.add(getResources().getString(R.string.text_door_open));
            tabs.add(getResources().getString(R.string.text_door_close));
            break;
		default:
			break;
		}
		indicator.setTabItemTitles(tabs);
		indicator.postInvalidate();
		indicator.setSaveEnabled(true);
		indicator.setViewPager(mViewpager, 0);
		// The byte argument tells the two pages apart: 1 for the first tab's state and 2 for the
		// second, matching the title order above.
		temAndHumSceneFirstActionFrg=new TemAndHumSceneFirstActionFrg(type, getActivity(), (byte)1,isTriggetEdit,partTrigger);
		temAndHumSceneSecondActionFrg=new TemAndHumSceneFirstActionFrg(type, getActivity(), (byte)2,isTriggetEdit,partTrigger);
		mFragments=new ArrayList<Fragment>();
		mFragments.add(temAndHumSceneFirstActionFrg);
		mFragments.add(temAndHumSceneSecondActionFrg);
		mViewpager.setScanScroll(true);
		// Serves the fixed pair of pages built above, so getItem returns the same two instances
		// each time the pager asks.
		mAdapter = new FragmentPagerAdapter(getChildFragmentManager())
		{

			@Override
			public int getCount()
			{
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position)
			{
				return mFragments.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				super.destroyItem(container, position, object);
			}

		};
		indicator.setOnPageChangeListener(new TangleViewPagerIndicator.PageChangeListener() {
			
			public void onPageSelected(int position) {
				
			}
			
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
		mViewpager.setAdapter(mAdapter);
		// The limit equals the page count (2), so neither page is torn down while the other is
		// shown, and both stay available for result forwarding.
		mViewpager.setOffscreenPageLimit(mFragments.size());
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to both pages with no filtering by requestCode here; each page's
		// onresult receives the same arguments.
		temAndHumSceneFirstActionFrg.onresult(requestCode, resultCode, data);
		temAndHumSceneSecondActionFrg.onresult(requestCode, resultCode, data);
	}
}
