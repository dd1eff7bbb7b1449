/*
 * Shows three detail pages for the current host device in a ViewPager, with a row of dot images
 * marking the selected page. The pages are AGSDetialValeFrg instances built with 1, 2 and 3, kept
 * in fragments and served by an inline FragmentPagerAdapter; page changes call reSetImg to move
 * the highlight. After the pager is set up, a state query for the host's device id is sent through
 * the single-device handle.
 */
package com.sylarex.thinkernewview.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.AGSDetialValeFrg;

import java.util.ArrayList;

public class Pm25AndAgsParameterAty extends FragmentActivity {

    private ViewBar viewBar;
    private ViewPager viewPager;
    private FragmentPagerAdapter mAdapter;
    /**
     * Fragments are created once here and returned from getItem; their order matches the dot
     * images in imgs.
     */
    private ArrayList<AGSDetialValeFrg> fragments = new ArrayList<AGSDetialValeFrg>();
    private ArrayList<ImageView> imgs = new ArrayList<ImageView>();
    private ImageView img1, img2, img3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firstuse_aty);
        initview();
    }

    /**
     * 初始化视图
     */
    private void initview() {
        viewBar = (ViewBar) findViewById(R.id.topbar);
        viewBar.setVisibility(View.VISIBLE);
        // The title comes from GlobalVariable.mDeviceHost, so that host must be set before this
        // activity starts.
        viewBar.setTitleText(GlobalVariable.mDeviceHost.getDevName());
        viewPager = (ViewPager) findViewById(R.id.guide_page);
        img1 = (ImageView) findViewById(R.id.img_page1);
        imgs.add(img1);
        img2 = (ImageView) findViewById(R.id.img_page2);
        imgs.add(img2);
        img3 = (ImageView) findViewById(R.id.img_page3);
        imgs.add(img3);
        // Only three pages exist, so the fourth dot from the layout is hidden.
        findViewById(R.id.img_page4).setVisibility(View.GONE);
        fragments.add(new AGSDetialValeFrg(1));
        fragments.add(new AGSDetialValeFrg(2));
        fragments.add(new AGSDetialValeFrg(3));
        mAdapter = new FragmentPagerAdapter(
                getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                super.destroyItem(container, position, object);
            }

        };
        // A limit of 3 keeps every page alive beside the current one, so no fragment view is torn
        // down while swiping.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(mAdapter);
        // Opens on the middle page (index 1); reSetImg is called directly because the page
        // listener is attached afterwards and gets no callback for this selection.
        viewPager.setCurrentItem(1);
        reSetImg(1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // ViewPager滑动切换事件
            @Override
            public void onPageSelected(int position) {
                reSetImg(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        //获取参数
        GlobalVariable.mSingleHandle.checkSingleCogasStateInfo(GlobalVariable.mDeviceHost.getDevId());
    }

    /**
     * Index i of imgs matches pager position i; for index 1 the second dot gets the main drawable
     * and the other two the minor one.
     */
    private void reSetImg(int index) {
        for (int i = 0; i < imgs.size(); i++) {
            if (i == index) {
                imgs.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.ranqi_page_dot_mian));
            } else {
                imgs.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.ranqi_page_dot_minor));
            }
        }
    }

}
