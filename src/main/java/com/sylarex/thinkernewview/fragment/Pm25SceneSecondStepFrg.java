/*
 * Hosts the second step of a PM2.5 scene as two swipeable pages, each a Pm25SceneActionFrg. Page 0
 * is built with action kind 1 under the alarm title, and page 1 with kind 2 under the recover
 * title. initView runs from onCreateView and builds the child list, the tab indicator and the
 * pager adapter. Later callbacks rely on that list existing. Activity results go to both children,
 * and on destroy a "hasDelAction" broadcast is sent when either child reports a deleted action.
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

public class Pm25SceneSecondStepFrg extends Fragment {

    private TangleViewPagerIndicator indicator;
    private ViewCommonViewPager mViewpager;
    /**
     * Index 0 is the alarm page and index 1 is the recover page. onActivityResult and onDestroy
     * address them by these fixed indices, so the order of the two add calls matters.
     */
    private List<Pm25SceneActionFrg> mFragments;
    private FragmentPagerAdapter mAdapter;
    private ArrayList<String> tabs = new ArrayList<String>();

    private View view;

    private int type;
    private boolean isTriggetEdit;

    public Pm25SceneSecondStepFrg() {
    }

    public Pm25SceneSecondStepFrg(int type, boolean isTriggetEdit) {
        this.type = type;
        this.isTriggetEdit = isTriggetEdit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root layout params are not resolved
        // against the container.
        view = inflater.inflate(R.layout.tem_and_humscene_second_step_frg, null);
        initView();
        return view;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mViewpager = (ViewCommonViewPager) view.findViewById(R.id.link_viewpager);
        indicator = (TangleViewPagerIndicator) view.findViewById(R.id.link_indicator);

        tabs.clear();
        tabs.add(getResources().getString(R.string.text_pm25_alarm));
        tabs.add(getResources().getString(R.string.text_recover));
        indicator.setTabItemTitles(tabs);
        indicator.postInvalidate();
        indicator.setSaveEnabled(true);
        // Binds the indicator to the pager starting at the first tab. The two titles added above
        // must line up, in the same order, with the two child pages added below.
        indicator.setViewPager(mViewpager, 0);

        mFragments = new ArrayList<>();
        mFragments.add(new Pm25SceneActionFrg(getActivity(), (byte) 1));
        mFragments.add(new Pm25SceneActionFrg(getActivity(), (byte) 2));
        mViewpager.setScanScroll(true);
        //设置填充视图的适配器
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            //获取要展示几页
            @Override
            public int getCount() {
                return mFragments.size();
            }

            //获取第几页是哪一个Fragment
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            //销毁某个view
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }
        };
        indicator.setOnPageChangeListener(new TangleViewPagerIndicator.PageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mViewpager.setAdapter(mAdapter);
        // A limit equal to the page count keeps both pages alive while swiping, so neither child
        // is torn down while the other is showing.
        mViewpager.setOffscreenPageLimit(mFragments.size());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both children unfiltered, so telling request codes apart is left to
        // each child's onresult.
        mFragments.get(0).onresult(requestCode, resultCode, data);
        mFragments.get(1).onresult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // One child having deleted an action is enough to send the single notice.
        if (mFragments.get(0).hasDelAction || mFragments.get(1).hasDelAction) {
            getActivity().sendBroadcast(new Intent("hasDelAction"));
        }
        super.onDestroy();
    }

}
