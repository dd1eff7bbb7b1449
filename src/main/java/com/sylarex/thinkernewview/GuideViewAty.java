package com.sylarex.thinkernewview;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sylarex.thinkernewview.custom.ViewCommonViewPager;
import com.sylarex.thinkernewview.fragment.SettingGuideFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 *
 */
public class GuideViewAty extends FragmentActivity {

    private ViewCommonViewPager mViewPager;
    List<Fragment> listFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature has to be requested before any content is added, so this call stays
        // ahead of setContentView. The pages take their layout and pager through the constructor,
        // so they are built again below, never restored from a saved state.
        super.onCreate(null);
        setContentView(R.layout.aty_guideview);
        mViewPager = (ViewCommonViewPager) findViewById(R.id.guide_viewpager);
        // With three pages, a limit of 3 keeps every page alive from any position, so no guide
        // page is rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(3);
        //对viewpager进行滑屏事件的处理
        mViewPager.setScanScroll(true);
        listFragments = new ArrayList<Fragment>();
        // The list order is the page order shown, and getCount follows the list size.
        listFragments.add(new SettingGuideFragment(R.layout.setting_guide_first, mViewPager));
        listFragments.add(new SettingGuideFragment(R.layout.setting_guide_second, mViewPager));
        listFragments.add(new SettingGuideFragment(R.layout.setting_guide_three, mViewPager));
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return listFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return listFragments.get(position);
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
