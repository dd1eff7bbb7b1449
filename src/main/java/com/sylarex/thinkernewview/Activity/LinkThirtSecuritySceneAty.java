/*
 * Hosts a two-step wizard for a third-party security linkage condition. The BaseEdit and
 * triggerEdit extras pick the opening page, and the same flags are handed to the step pages. The
 * screen is built only when the main screen is open and the shared smart service exists; otherwise
 * the app relaunches and the process ends. currentPage is set by the pager's scroll callback and
 * read by the top bar's left button, which steps back a page or closes the screen.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.sylarex.thinkernewview.fragment.ThirtSecuritySceneSecondStepFrg;
import com.sylarex.thinkernewview.fragment.ThirtSecurityScenenFirstStepFrg;

import java.util.ArrayList;
import java.util.List;

public class LinkThirtSecuritySceneAty extends AppCompatActivity {

    private boolean isBaseEdit;
    private boolean isTriggerEdit;
    private int currentPage;
    private ViewBar viewBar;
    private ViewCommonViewPager viewPager;
    private FragmentStatePagerAdapter mAdapter;
    private List<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before setContentView, because window features cannot be added after content
        // is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The pages take their settings and pager through their constructors, so they are built
        // again below, never restored from a saved state, and the pager keeps no saved pages.
        super.onCreate(null);
        setContentView(R.layout.aty_condition_tem_hum_aty);
        // oneCondition is marked on the shared scene data before the step pages are built.
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            GlobalVariable.mLinkSceneData.oneCondition = true;
            initView();
        } else {
            // Fallback path: start the launch activity in a new task, close this screen and end
            // the process.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            this.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    private void initView() {
        viewBar = findViewById(R.id.condition_dev_topbar);
        isBaseEdit = getIntent().getBooleanExtra("BaseEdit", false);
        isTriggerEdit = getIntent().getBooleanExtra("triggerEdit", false);
        viewBar.setTitleText(R.string.text_dev_third_Security);
        viewBar.setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                // Back on page 1 returns to page 0, except in trigger edit, where it closes the
                // screen.
                if (currentPage == 1 && !isTriggerEdit) {
                    viewPager.setCurrentItem(0);
                } else {
                    LinkThirtSecuritySceneAty.this.finish();
                }
            }
        });
        viewPager = findViewById(R.id.viewpager);
        viewPager.setSaveEnabled(false);
        mFragments.add(new ThirtSecurityScenenFirstStepFrg(viewPager, isBaseEdit));
        // The second step receives both flags, while the first step receives only BaseEdit plus
        // the pager itself.
        mFragments.add(new ThirtSecuritySceneSecondStepFrg(isTriggerEdit, isBaseEdit));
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
        // With the limit equal to the page count, both pages stay attached and are never rebuilt
        // through getItem.
        viewPager.setOffscreenPageLimit(mFragments.size());
        // BaseEdit wins when both flags are set, so only triggerEdit on its own opens page 1.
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
                // Called on every scroll frame, so the stored page and the left label track the
                // pager; "previous" shows only on page 1 outside trigger edit.
                currentPage = position;
                if (position == 1 && !isTriggerEdit) {
                    viewBar.setLiftText(R.string.prev);
                } else {
                    viewBar.setLiftText(R.string.text_back);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

        });

    }
}
