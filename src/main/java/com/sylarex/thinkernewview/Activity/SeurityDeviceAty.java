/*
 * Hosts two pages of security devices in a swipeable pager under a two-tab indicator, both built
 * from SylarexThirdSecurityFrg with a different security type. The order of the fragment list has
 * to match the tab titles: Sylarex first, third-party second.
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
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.SylarexThirdSecurityFrg;
import com.sylarex.thinkernewview.indicator.TangleViewPagerIndicator;
import com.gl.DevInfoExt;

import java.util.ArrayList;
import java.util.List;

public class SeurityDeviceAty extends FragmentActivity {
    private ViewCommonViewPager mViewpager;
    private List<Fragment> mFragments;
    private FragmentPagerAdapter mAdapter;
    private SylarexThirdSecurityFrg sylarexThirdSecurityFrg1;
    private SylarexThirdSecurityFrg sylarexThirdSecurityFrg2;
    private TangleViewPagerIndicator indicator;
    List<DevInfoExt> mDatas = new ArrayList<>();
    private ArrayList<String> tabs = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Content is set and the pager built before super.onCreate. The no-title request still
        // comes before setContentView, as it must. The pages take their type through the
        // constructor, so they are the ones built here, never restored from a saved state.
        setContentView(R.layout.seurity_frg);
        iniView();
        super.onCreate(null);
    }

    private void iniView() {
        mViewpager = findViewById(R.id.security_viewpager);
        indicator = findViewById(R.id.seurity_indicator);
        tabs.add(getResources().getString(R.string.text_Sylarex));
        tabs.add(getResources().getString(R.string.text_third_device));
        indicator.setTabItemTitles(tabs);
        indicator.postInvalidate();
        indicator.setSaveEnabled(true);
        indicator.setViewPager(mViewpager, 0);
        // frg1 is given the third-party type and frg2 the Sylarex type, so frg2 is added first to
        // sit under the first tab title, text_Sylarex.
        sylarexThirdSecurityFrg1 = new SylarexThirdSecurityFrg(GlobalVariable.SECURITY_TYPE_3THPARTY);
        sylarexThirdSecurityFrg2 = new SylarexThirdSecurityFrg(GlobalVariable.SECURITY_TYPE_SYLAREX);
        mFragments = new ArrayList<Fragment>();
        mFragments.add(sylarexThirdSecurityFrg2);
        mFragments.add(sylarexThirdSecurityFrg1);
        mViewpager.setScanScroll(true);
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
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only the default FragmentPagerAdapter detach happens here; the fragments stay in
                // mFragments and getItem hands back the same instances.
                super.destroyItem(container, position, object);

            }
        };
        // All three callbacks are empty, so tab changes start no work of their own in this
        // activity.
        indicator.setOnPageChangeListener(new TangleViewPagerIndicator.PageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mViewpager.setAdapter(mAdapter);
        // With the limit equal to the page count, both pages stay created while the user swipes
        // between them.
        mViewpager.setOffscreenPageLimit(mFragments.size());

    }

    /**
     * onResume and onPause add nothing beyond the superclass calls.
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
