/*
 * Hosts the PM2.5 linkage condition editor as a two-page pager of fragments. onCreate first checks
 * that the main screen is open and GlobalVariable.mSmartService exists; if not, it starts the
 * app's launch activity and ends this process. Otherwise it sets the scene's single-condition flag
 * and reads conditionType, BaseEdit and triggerEdit from the intent. It then builds both pages and
 * opens on the second one only when triggerEdit is set and BaseEdit is not.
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
import com.sylarex.thinkernewview.fragment.Pm25SceneSecondStepFrg;
import com.sylarex.thinkernewview.fragment.Pm25ScenenFirstStepFrg;

import java.util.ArrayList;
import java.util.List;

public class LinkPm25SceneAty extends AppCompatActivity {

    ViewCommonViewPager viewPager;
    private ViewBar viewBar;
    FragmentStatePagerAdapter mAdapter;
    List<Fragment> mFragments = new ArrayList<>();
    private int currentPage;
    private boolean isBaseEdit;
    private boolean isTriggerEdit;
    private int type = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The pages take their settings and pager through their constructors, so they are built
        // again below, never restored from a saved state, and the pager keeps no saved pages.
        super.onCreate(null);
        setContentView(R.layout.aty_condition_tem_hum_aty);
        // When the main screen is not open or the service is missing, the app is started again
        // from its launch activity. This process is then ended with killProcess and System.exit,
        // so initView is never reached.
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {// 判断程序是否在后台运行
            // Marks the linked scene being built as having one condition before the pages are
            // created.
            GlobalVariable.mLinkSceneData.oneCondition = true;
            initView();
        } else {
            Intent i = getPackageManager()
                    .getLaunchIntentForPackage(getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    private void initView() {
        viewBar = (ViewBar) findViewById(R.id.condition_dev_topbar);
        type = getIntent().getIntExtra("conditionType", 0);
        isBaseEdit = getIntent().getBooleanExtra("BaseEdit", false);
        isTriggerEdit = getIntent().getBooleanExtra("triggerEdit", false);
        viewBar.setTitleText(R.string.edit);
        viewBar.setLiftText(R.string.text_back);
        viewPager = (ViewCommonViewPager) findViewById(R.id.viewpager);
        viewPager.setSaveEnabled(false);

        // Both pages receive the condition type, and only the second gets the trigger-edit flag.
        // Their order here fixes the page numbers used by setCurrentItem below.
        mFragments.add(new Pm25ScenenFirstStepFrg(type));
        mFragments.add(new Pm25SceneSecondStepFrg(type, isTriggerEdit));

        mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                // getItem hands out the prebuilt instances and does not create new ones, so each
                // page keeps its constructor arguments.
                return mFragments.get(position);
            }

        };
        viewPager.setAdapter(mAdapter);
        // A limit equal to the page count (2) keeps both pages alive while the other one is shown.
        viewPager.setOffscreenPageLimit(mFragments.size());

        // BaseEdit wins and gives page 0; otherwise triggerEdit gives page 1, and no flag gives
        // page 0. Example: BaseEdit=false and triggerEdit=true opens the second step.
        if (isBaseEdit) {
            viewPager.setCurrentItem(0);
        } else {
            if (isTriggerEdit) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(0);
            }
        }

        viewPager.setScanScroll(false);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPage = position;
            }

            @Override
            public void onPageSelected(int position) {

            }
        });
    }
}
