/*
 * One page of a three-page setup guide inside a ViewPager. The layout id passed to the constructor
 * decides which buttons initView wires. The first two pages' next buttons move the pager to pages
 * 1 and 2, and the third page opens the wired or wireless setup screen.
 */
package com.sylarex.thinkernewview.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sylarex.thinkernewview.Activity.WiredAty;
import com.sylarex.thinkernewview.Activity.WirelessAty;
import com.sylarex.thinkernewview.R;

public class SettingGuideFragment extends Fragment implements View.OnClickListener {
	View view;
	Button wired;
	Button wireless;
	Button next;
	int layout;
	ViewPager mViewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView finds the buttons inside this inflated view, so it must run after inflation.
		view = inflater.inflate(layout, null);
		initView(layout);
		return view;
	}

	@SuppressWarnings("deprecation")
	private void initView(int layout) {
		// A layout other than these three wires no buttons.
		switch (layout) {
		case R.layout.setting_guide_first:
			next = (Button) view.findViewById(R.id.first_next);
			next.setOnClickListener(this);
			break;
		case R.layout.setting_guide_second:
			next = (Button) view.findViewById(R.id.sconde_next);
			next.setOnClickListener(this);
			break;
		case R.layout.setting_guide_three:
			wired = (Button) view.findViewById(R.id.wired);
			wireless = (Button) view.findViewById(R.id.wireless);
			wired.setOnClickListener(this);
			wireless.setOnClickListener(this);
			break;
		}

	}

	/**
	 * Layout and pager are set only here; SuppressLint silences the lint warning about fragments
	 * with non-default constructors.
	 */
	@SuppressLint("ValidFragment")
	public SettingGuideFragment(int layout, ViewPager mViewPager) {
		this.layout = layout;
		this.mViewPager = mViewPager;
	}

	/**
	 * Leaves layout at 0 and mViewPager null; Android calls this no-argument constructor when it
	 * re-creates a fragment.
	 */
	public SettingGuideFragment() {
		super();
	}

	@Override
	public void onClick(View v) {
		// The next buttons only move the pager; wired and wireless start activities and leave the
		// page unchanged.
		switch (v.getId()) {
		case R.id.first_next:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.sconde_next:
			mViewPager.setCurrentItem(2);
			break;
		case R.id.wired:
			Intent intent = new Intent(getActivity(), WiredAty.class);
			startActivity(intent);

			break;
		case R.id.wireless:
			Intent intent2 = new Intent(getActivity(), WirelessAty.class);
			startActivity(intent2);
			break;

		}

	}

}
