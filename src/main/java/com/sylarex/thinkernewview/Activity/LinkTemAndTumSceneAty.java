/*
 * Hosts a two-step wizard for a humidity or temperature linkage condition. The conditionType extra
 * picks the title and is passed to both step pages, and the BaseEdit and triggerEdit flags pick
 * the opening page. The screen is built only when the main screen is open and the shared smart
 * service exists; otherwise the app relaunches and the process ends. currentPage is written by the
 * pager's scroll callback and read by the top bar's left button, which either steps back to the
 * first page or closes the screen.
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
import com.sylarex.thinkernewview.fragment.TemAndHumSceneSecondStepFrg;
import com.sylarex.thinkernewview.fragment.TemAndHumScenenFirstStepFrg;

import java.util.ArrayList;
import java.util.List;

public class LinkTemAndTumSceneAty extends AppCompatActivity {
    FragmentStatePagerAdapter mAdapter;
    private boolean isBaseEdit;
    private boolean isTriggerEdit;
    private int currentPage;
    private ViewBar viewBar;
    ViewCommonViewPager viewPager;
    List<Fragment> mFragments = new ArrayList<>();

    private int type = -1;//类型，0:湿度条件，1:温度条件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The pages take their settings and pager through their constructors, so they are built
        // again below, never restored from a saved state, and the pager keeps no saved pages.
        super.onCreate(null);
        setContentView(R.layout.aty_condition_tem_hum_aty);
        // oneCondition is marked on the shared scene data before either step page is created.
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            GlobalVariable.mLinkSceneData.oneCondition = true;
            initView();
        } else {
            // Fallback path: start the package's launch activity in a new task, close this screen,
            // then end the current process.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            this.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    private void initView() {
        viewBar = (ViewBar) findViewById(R.id.condition_dev_topbar);
        // A missing conditionType extra reads as 0 and so gets the humidity title; the field's -1
        // default only holds until this line.
        type = LinkTemAndTumSceneAty.this.getIntent().getIntExtra("conditionType", 0);
        isBaseEdit = LinkTemAndTumSceneAty.this.getIntent().getBooleanExtra("BaseEdit", false);
        isTriggerEdit = LinkTemAndTumSceneAty.this.getIntent().getBooleanExtra("triggerEdit", false);
        if (type == 0) {
            viewBar.setTitleText(R.string.text_hum);
        } else {
            viewBar.setTitleText(R.string.text_tem);
        }
        viewBar.setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                // When editing the trigger, back on page 1 closes the screen instead of returning
                // to page 0.
                if (currentPage == 1 && !isTriggerEdit) {
                    viewPager.setCurrentItem(0);
                } else {
                    LinkTemAndTumSceneAty.this.finish();
                }
            }
        });
        viewPager = (ViewCommonViewPager) findViewById(R.id.viewpager);
        viewPager.setSaveEnabled(false);
        mFragments.add(new TemAndHumScenenFirstStepFrg(viewPager, type, isBaseEdit));
        mFragments.add(new TemAndHumSceneSecondStepFrg(type, isTriggerEdit));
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
        // A limit equal to the page count keeps both pre-built pages attached, so the adapter
        // never has to drop one and fetch it again from getItem.
        viewPager.setOffscreenPageLimit(mFragments.size());
        // BaseEdit takes precedence, so with both flags set the wizard still opens on page 0; only
        // triggerEdit on its own opens page 1.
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
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Runs on every scroll frame, so currentPage and the left label follow the pager.
                // The label reads "previous" only on page 1 outside trigger edit, matching what
                // the left button does.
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
