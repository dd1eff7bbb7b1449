/*
 * Help screen with two swipeable pages, an FAQ fragment and a specification fragment, switched by
 * swiping or by tapping the main and extension labels. onCreate builds it only when the main
 * activity is open and the smart service exists; otherwise it relaunches the app and ends the
 * process. initSceneMain must run initView first, since it finds the views and fills mFragments
 * for the adapter, then initTabLine, which measures screenWidth for the underline, then
 * initViewPager. Selecting a page turns its label green, and the underline, half the screen wide,
 * follows the scroll.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.FAQFragment;
import com.sylarex.thinkernewview.fragment.MoreHelpSpecification;

import java.util.ArrayList;
import java.util.List;

public class MoreHelpAty extends FragmentActivity implements View.OnClickListener {
	private FragmentStatePagerAdapter mAdapter = null;
	private ViewPager mViewPager;
	private TextView main,extension;
	/**
	 * Pages in tab order: index 0 is the FAQ under the main label, index 1 the specification under
	 * extension.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	/**
	 * screenWidth is set in initTabLine and used for the underline offset; currentIndex is the
	 * last selected page and decides which formula onPageScrolled applies.
	 */
	private int screenWidth,currentIndex;
	private ImageView mTabLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_help);
		if(MainActivity.mainIsOpen && GlobalVariable.mSmartService != null){
			initSceneMain();
		}else{
			Intent mStartActivity = getPackageManager().getLaunchIntentForPackage(getPackageName());
			mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mStartActivity);
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}
	
	/** 
	* 初始化Fragments，划页功能
	*/  
	private void initSceneMain() {
		initView();							 // 初始化view
		initTabLine();
		initViewPager();					// 初始化ViewPager
	} 

	private void initViewPager() { 
		mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {  
			@Override  
			public int getCount() {  
				return mFragments.size();  
			} 
			
			@Override  
			public Fragment getItem(int position) {  
				return mFragments.get(position);  
			} 
			
			@Override  
			public void destroyItem(ViewGroup container, int position, Object object) {  
				super.destroyItem(container, position, object);  
			}  
		};  
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Both labels go back to black before the selected one is coloured, so only one is
				// green at a time.
				resetTextView();// 重置
		    	switch (position) {
		    		case 0:
		    			main.setTextColor(getResources().getColor(R.color.green));
		    			break;
		    		case 1:
		    			extension.setTextColor(getResources().getColor(R.color.green));
		    			break;
		    	}
				currentIndex = position;
			}
			
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// 滚动
				/**
		     * 设置滚动条的滚动距离
		     */
		    if (currentIndex == 0 && position == 0) //position 表示 划入一个图像 ，positionOffset 表示偏移因子 
		    {
		        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine
		                .getLayoutParams();
		        // Dragging from page 0 toward page 1 moves the line right by the offset times half
		        // the width: with screenWidth 1080 and positionOffset 0.5 the margin is 270.
		        lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 2) + currentIndex
		                * (screenWidth / 2));
		        mTabLine.setLayoutParams(lp);
		    } else if (currentIndex == 1 && position == 0) { 
		        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine
		                .getLayoutParams();
		        // Dragging back from page 1 reports position 0 with the offset falling from 1, so
		        // the margin is measured left from 540: offset 0.5 gives -270 + 540 = 270 and
		        // offset 0 gives 0.
		        lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 2) + currentIndex
		                * (screenWidth / 2));
		        mTabLine.setLayoutParams(lp);
		    }
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		mViewPager.setCurrentItem(0);
	}
	/**
     * 初始化滚动条宽度
     */
    private void initTabLine()
    {
        mTabLine = (ImageView) findViewById(R.id.id_tab_line);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine
                .getLayoutParams();
        // The underline spans one tab, half the screen width in pixels.
        lp.width = screenWidth / 2;
        mTabLine.setLayoutParams(lp);
    }

	protected void resetTextView() {
			main.setTextColor(getResources().getColor(R.color.black));
			extension.setTextColor(getResources().getColor(R.color.black));
	}
	
	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.help_viewpager);
		main			= (TextView) findViewById(R.id.main);
		extension			= (TextView) findViewById(R.id.extension);
		main.setOnClickListener(this);
		extension.setOnClickListener(this);
		mFragments.add(new FAQFragment());
		mFragments.add(new MoreHelpSpecification());
	}

	@Override
	public void onClick(View v) {
		// Tapping a label only moves the pager; the label colour and the underline are then
		// updated by the page listener.
		switch (v.getId()) {
		
		case R.id.main:
			mViewPager.setCurrentItem(0);
		   break;
	    case R.id.extension:
	    	mViewPager.setCurrentItem(1);
	    	break;
	   
			   
		}
	}
}
