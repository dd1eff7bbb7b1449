/*
 * Runs a two-step pager for picking a scene-panel or remote-control linkage condition. onCreate
 * first checks that the main screen and the smart service exist; if not, it relaunches the app and
 * ends the process. initView reads the edit flags, condition type and road count from the intent
 * and builds both step fragments, with the second-step instance also handed to the first. Scroll
 * callbacks keep currentPage and the back-button label in sync, and the back button reads
 * currentPage to choose between going back a page and closing.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewCommonViewPager;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.PannelSceneSecondStepFrg;
import com.sylarex.thinkernewview.fragment.PannelScenenFirstStepFrg;

import java.util.ArrayList;
import java.util.List;

/**
* 联动选择四路面板界面
*/

public class LinkPannelSceneAty extends AppCompatActivity {
    private FragmentStatePagerAdapter mAdapter;
    /**
     * Always holds the first step at index 0 and the second at index 1; the adapter count and the
     * offscreen limit both read its size.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private ViewCommonViewPager viewPager;
    private ViewBar viewBar;
    private boolean isTriggerEdit;
    private boolean isBaseEdit;
    /**
     * Written only by onPageScrolled and read by the back button, so it tracks the page last
     * scrolled over.
     */
    private int currentPage;
    private PannelSceneSecondStepFrg pannelSceneSecondStepFrg;
    /**
     * The type from the intent after remapping: a value of 20 is stored as 6 before it reaches the
     * fragments.
     */
    private int slaveType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, so this call stays
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_condition_tem_hum_aty);

        // Also marks the shared linkage data as single-condition before any fragment is created.
        if (MainActivity.mainIsOpen&&GlobalVariable.mSmartService != null) {
            GlobalVariable.mLinkSceneData.oneCondition = true;
            initView();
        } else {
            // Without the main screen or the service there is nothing to work with, so the
            // launcher intent restarts the app in a new task and this process ends.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
            finish();
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }


    private void initView() {
        viewBar = (ViewBar) findViewById(R.id.condition_dev_topbar);
        isBaseEdit = getIntent().getBooleanExtra("BaseEdit", false);
        isTriggerEdit = getIntent().getBooleanExtra("triggerEdit", false);
        // With no extra the type is 0, which falls to the default branch and shows the scene-panel
        // title.
        slaveType = getIntent().getIntExtra("conditionType", 0);
        switch (slaveType) {
            case 8:
                viewBar.setTitleText(R.string.text_scene_pm25);
                break;
            case 7:
                viewBar.setTitleText(R.string.text_scene_ags);
                break;
            case 6:
                viewBar.setTitleText(R.string.text_scene_security_rc);
                break;
            case 4:
                viewBar.setTitleText(R.string.text_scene_borad);
                break;
            // Type 20 shares the remote-control title and is treated as type 6 from here on,
            // including in both fragments.
            case 20:
                slaveType = 6;
                viewBar.setTitleText(R.string.text_scene_security_rc);
                break;
            default:
                viewBar.setTitleText(R.string.text_scene_borad);
                break;
        }
        viewBar.setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                // In a new condition, step two goes back to step one; while editing a trigger the
                // screen opens on step two, so back closes it.
                if (currentPage == 1&&!isTriggerEdit) {
                    viewPager.setCurrentItem(0);
                } else {
                    finish();
                }
            }
        });
        // Road count for the second step; 4 is used when the caller sends none.
        int panneRoad = getIntent().getIntExtra("pannelRoad", 4);

        // Built before the first step because the first-step constructor takes it as an argument
        // along with the pager.
        pannelSceneSecondStepFrg = new PannelSceneSecondStepFrg(isTriggerEdit, panneRoad, slaveType);
        viewPager = (ViewCommonViewPager) findViewById(R.id.viewpager);
        mFragments.add(new PannelScenenFirstStepFrg(viewPager, pannelSceneSecondStepFrg, isBaseEdit, isTriggerEdit, slaveType));
        mFragments.add(pannelSceneSecondStepFrg);
        mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };
        viewPager.setAdapter(mAdapter);
        // A limit equal to the page count (2) keeps both step fragments alive while either is
        // shown.
        viewPager.setOffscreenPageLimit(mFragments.size());
        // Base editing and a new condition both open on step one; only trigger editing without
        // base editing opens on step two.
        if (isBaseEdit) {
            viewPager.setCurrentItem(0);
        } else if (isTriggerEdit) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);

        }
        viewPager.setScanScroll(false);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // For example, while on step two without trigger editing the label reads "prev",
                // which matches the back button moving to step one.
                currentPage = position;

                if (position == 1&&!isTriggerEdit) {
                    viewBar.setLiftText(R.string.prev);
                } else {
                    viewBar.setLiftText(R.string.text_back);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

}
