/*
 * Hosts the scene screen as three tabs (manual, timing and linkage) in a ViewPager driven by a
 * TangleViewPagerIndicator, plus a hidden frame holding GlobalSceneFrg that
 * setGlobalSceneViewVisible shows or hides. getInstance stores the parent NewSceneMainFragment,
 * whose device list reFreshView uses to choose the current scene host and set the parent's title.
 * On the first call with a connected host, a delayed runnable requests that host's macro and
 * linkage lists through GlobalVariable.mMacroHandle. Page changes write global scene flags, and an
 * empty device list makes each child clear itself through message 2 on its handler.
 */
package com.sylarex.thinkernewview.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewCommonViewPager;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.indicator.TangleViewPagerIndicator;
import com.gl.DevConnectState;
import com.gl.DevInfoExt;

import java.util.ArrayList;
import java.util.List;

public class SceneMainFrg extends Fragment {

    /*全局场景*/
    private GlobalSceneFrg mAllSceneFrg;
    private TimingSceneFrg timingSceneFrg;
    private ClickSceneFrg clickSceneFrg;
    private NewSceneMainFragment sceneMainFragment;
    private View view;
    private View globalSceneView;
    private TangleViewPagerIndicator indicator;
    private ViewCommonViewPager mViewPager;
    private ArrayList<String> tabs = new ArrayList<>();
    private ArrayList<Fragment> mFragments;
    private FragmentTransaction fragmentTransaction;
    private LinkNewSceneFrg linkNewSceneFrg;
    private FragmentPagerAdapter mAdapter;
    private NewClickSceneFrg newClickSceneFrg;

    /**
     * The parent is kept only in a field; the bundle carries just a fixed key and value.
     */
    public static SceneMainFrg getInstance(NewSceneMainFragment sceneMainFragment) {
        SceneMainFrg newSceneMainFrg = new SceneMainFrg();
        newSceneMainFrg.sceneMainFragment = sceneMainFragment;
        Bundle bundle = new Bundle();
        bundle.putString("key", "newKey");
        newSceneMainFrg.setArguments(bundle);
        return newSceneMainFrg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.new_aty_scene_main, null);
        globalSceneView = view.findViewById(R.id.frameLayout);
        // The transaction is opened here and then filled and committed once in init.
        fragmentTransaction = getChildFragmentManager().beginTransaction();

        init();
        return view;
    }

    /**
     * Once true, reFreshView posts no more data requests for this instance.
     */
    private boolean hasGet = false;
    /**
     * Selects NewClickSceneFrg over ClickSceneFrg for the first tab, and the same choice decides
     * which handler gets message 2.
     */
    private boolean isNewCliclScene = true;
    private Handler handler = new Handler();
    private boolean isOpenNewLink = true;
    /**
     * Uses whatever currentSceneHost holds when it runs, 50 ms after posting. It only sends the
     * requests; no results are read here.
     */
    Runnable getSceneDataRunnable = new Runnable() {
        @Override
        public void run() {
            GlobalVariable.mMacroHandle.macroListGet(GlobalVariable.currentSceneHost.getDevId());
            GlobalVariable.mMacroHandle.macroGetLinkageList(GlobalVariable.currentSceneHost
                    .getDevId());
            if (isOpenNewLink) {
                GlobalVariable.mMacroHandle.macroNewLinkageGet(GlobalVariable.currentSceneHost
                        .getDevId());
            }
        }
    };

    private void init() {
        mAllSceneFrg = new GlobalSceneFrg();
        // GlobalSceneFrg is placed in the frame and the frame is then hidden, so it stays
        // invisible until setGlobalSceneViewVisible(true).
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.replace(R.id.frameLayout, mAllSceneFrg);
        fragmentTransaction.commitAllowingStateLoss();
        view.findViewById(R.id.frameLayout).setVisibility(View.GONE);
        mViewPager = (ViewCommonViewPager) view.findViewById(R.id.id_viewpager);
        indicator = (TangleViewPagerIndicator)
                view.findViewById(R.id.tangl_scence_indicator);
        tabs.clear();
        tabs.add(getString(R.string.text_manual_scene));
        tabs.add(getString(R.string.text_timing_scene));
        tabs.add(getString(R.string.text_link_scene));
        // initView must run first, because the adapter's count and the offscreen limit read
        // mFragments.
        initView();
        initViewPager();
        indicator.setTabItemTitles(tabs);
        indicator.postInvalidate();
        indicator.setSaveEnabled(true);
        indicator.setViewPager(mViewPager, 0);
        // Runs after the child fragments exist; otherwise reFreshView would return early on its
        // null check.
        reFreshView(sceneMainFragment.mDatas);
    }

    private void initViewPager() {
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int iPos) {
                Fragment fragment;
                fragment = mFragments.get(iPos);
                return fragment;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }
        };
        mViewPager.setScanScroll(true);
        mViewPager.setAdapter(mAdapter);
        // The limit keeps every tab alive. The later call with 3 gives the same value while there
        // are three fragments.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        indicator.setOnPageChangeListener(new TangleViewPagerIndicator.PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // All three flags are cleared and only the selected page's flag is set. Example:
                // position 1 leaves only TIMING_SCENE_FLAG true and sets SceneFlg to 1.
                GlobalVariable.CLICK_SCENE_BOOL_Flag = GlobalVariable.TIMING_SCENE_FLAG = GlobalVariable.LINK_SCENE_FLAG = false;
                GlobalVariable.SceneFlg = position;
                switch (position) {
                    case 0:
                        GlobalVariable.CLICK_SCENE_BOOL_Flag = true;
                        break;
                    case 1:
                        GlobalVariable.TIMING_SCENE_FLAG = true;
                        break;
                    case 2:
                        GlobalVariable.LINK_SCENE_FLAG = true;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        mViewPager.setCurrentItem(0);
        mViewPager.setOffscreenPageLimit(3);

    }

    private void initView() {
        // The add order is the tab order and must match the titles in tabs: manual, timing, then
        // linkage.
        mFragments = new ArrayList<>();
        if (isNewCliclScene) {
            newClickSceneFrg = new NewClickSceneFrg(sceneMainFragment, mViewPager);
        } else {
            clickSceneFrg = new ClickSceneFrg(sceneMainFragment);
        }
        timingSceneFrg = new TimingSceneFrg(sceneMainFragment);
        linkNewSceneFrg = new LinkNewSceneFrg(sceneMainFragment);
        if (isNewCliclScene) {
            mFragments.add(newClickSceneFrg);
        } else {
            mFragments.add(clickSceneFrg);
        }
        mFragments.add(timingSceneFrg);
        mFragments.add(linkNewSceneFrg);
    }

    /**
     * Visibility is changed only when it differs from the requested state.
     */
    protected void setGlobalSceneViewVisible(boolean isVisible) {
        if (isVisible) {
            if (globalSceneView.getVisibility() == View.GONE) {
                globalSceneView.setVisibility(View.VISIBLE);
            }
        } else {
            if (globalSceneView.getVisibility() == View.VISIBLE) {
                globalSceneView.setVisibility(View.GONE);
            }
        }
    }


    protected void reFreshView(List<DevInfoExt> devList) {
        if (timingSceneFrg == null) {
            return;
        }
        if (devList.size() > 0) {
            // Clamps the shared index into range. Example: -1 becomes 0, and 5 with three devices
            // becomes 2.
            if (GlobalVariable.selectedDevIndex == -1) {
                GlobalVariable.selectedDevIndex = 0;
            } else if (GlobalVariable.selectedDevIndex >= devList.size()) {
                GlobalVariable.selectedDevIndex = devList.size() - 1;
            }
            GlobalVariable.currentSceneHost = devList.get(GlobalVariable.selectedDevIndex).devInfo;
            GlobalVariable.mLinkSceneData.mDeviceId = GlobalVariable.currentSceneHost.getDevId();
            String name = GlobalVariable.context.getResources().getString(R.string.scene) + "-"
                    + GlobalVariable.currentSceneHost.getDevName();
            sceneMainFragment.title.setText(name);
            // 获取场景信息
            if (!hasGet) {
                // If the host has not yet connected, hasGet stays false, so a later call can still
                // post the request.
                if (GlobalVariable.currentSceneHost.getDevLinkState() != DevConnectState.DEV_CONNECT_NOT_YET) {
                    hasGet = true;
                    handler.postDelayed(getSceneDataRunnable, 50);
                }
            }
        } else {
            // With no devices, the host and link device id are cleared, the title drops the host
            // name, and each tab is sent message 2.
            GlobalVariable.currentSceneHost = null;
            GlobalVariable.mLinkSceneData.mDeviceId = 0;
            sceneMainFragment.title.setText(GlobalVariable.context.getResources().getString(R.string.scene));
            if (isNewCliclScene) {
                newClickSceneFrg.handler.sendEmptyMessage(2);
            } else {
                clickSceneFrg.handler.sendEmptyMessage(2);
            }
            timingSceneFrg.handler.sendEmptyMessage(2);
            linkNewSceneFrg.handler.sendEmptyMessage(2);
            // Reset to -1 so the next non-empty list starts at its first device.
            GlobalVariable.selectedDevIndex = -1;
        }
    }

    public void showAddSceneToGuide(RelativeLayout addrly) {
        // Uses a stored flag that defaults to true when absent, and acts only while the add layout
        // is visible. The guide is shown 50 ms later, and only when a ClickSceneFrg exists.
        if (GlobalVariable.settings.getBoolean("GoInSceneFirst", true) && addrly.getVisibility() == View.VISIBLE) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (clickSceneFrg != null) {
                        clickSceneFrg.showSceneGuide();
                    }
                }
            }, 50);
        }
    }

}
