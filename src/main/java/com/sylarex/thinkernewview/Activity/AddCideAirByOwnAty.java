/*
 * Shows a four-page pager: controllable devices, code type choice, brand list and brand test.
 * initview first reads the current host's relay list from GlobalVariable.mSlaveHandle. It then
 * builds the fragments, stores the pager in GlobalVariable.mRemoteViewPager and picks the start
 * page from the list size. Without MainActivity.mainIsOpen and GlobalVariable.mSmartService,
 * onCreate relaunches the app and ends the process instead.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewCommonViewPager;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.CodeAirBrandsListFrg;
import com.sylarex.thinkernewview.fragment.CodeAirBrandsTestFragment;
import com.sylarex.thinkernewview.fragment.CodeAirControlDevFrg;
import com.sylarex.thinkernewview.fragment.InnerCodeTypeChoose;
import com.gl.GlSlaveRelayDes;

import java.util.ArrayList;
import java.util.List;

public class AddCideAirByOwnAty extends FragmentActivity
{
	private CodeAirBrandsListFrg brandsListFrg;
	private CodeAirBrandsTestFragment brandsTestFragment;
	private List<Fragment> mFragments;
	private FragmentPagerAdapter mAdapter;
	private CodeAirControlDevFrg codeAirControlDevFrg;
	public int devType;
	public ArrayList<GlSlaveRelayDes> ctrSlaveList; // 中继列表
	private InnerCodeTypeChoose innerCodeTypeChoose;

	public ViewCommonViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_room_device_choose);
		if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null)
		{
			initview();
		}
		else
		{
			Intent intent = getPackageManager().getLaunchIntentForPackage(
					getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			Process.killProcess(Process.myPid());
			System.exit(0);
		}
	}

	private void initview()
	{
		mViewPager = (ViewCommonViewPager) findViewById(R.id.room_device_choose_viewpager);
		GlobalVariable.mRemoteViewPager = mViewPager;
		// Read before the pages are built because the start page chosen at the end depends on its
		// size.
		ctrSlaveList = GlobalVariable.mSlaveHandle
				.thinkerGetRelayList(GlobalVariable.mDeviceHost.getDevId());
		mFragments = new ArrayList<Fragment>();
		// Built first because CodeAirBrandsListFrg and CodeAirControlDevFrg both receive this same
		// instance; InnerCodeTypeChoose in turn receives the brand list.
		brandsTestFragment = new CodeAirBrandsTestFragment();
		brandsListFrg = new CodeAirBrandsListFrg(brandsTestFragment);
		innerCodeTypeChoose = new InnerCodeTypeChoose(brandsListFrg);
		codeAirControlDevFrg = new CodeAirControlDevFrg(brandsTestFragment);
		// The add order fixes indices 0 to 3, which the start-page choice below relies on.
		mFragments.add(codeAirControlDevFrg);
		mFragments.add(innerCodeTypeChoose);
		mFragments.add(brandsListFrg);
		mFragments.add(brandsTestFragment);
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager())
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
		};
		// A limit of 4, the page count, keeps all pages alive while switching.
		mViewPager.setOffscreenPageLimit(mFragments.size());
		mViewPager.setAdapter(mAdapter);
		// 有中继时先显示可控制设备页，否则直接进入品类选择页
		if (ctrSlaveList.size() > 0)
		{
			// Example: a host with 2 relays opens on page 0; with none it opens on page 1, so the
			// controllable-device page is not shown first.
			mViewPager.setCurrentItem(0);
		}
		else
		{
			mViewPager.setCurrentItem(1);
		}
	}
}
