/*
 * Checks that the main screen and the smart service are running. If they are, it marks the shared
 * linkage data as single-condition and builds a two-page pager. Otherwise it relaunches the app
 * from its launcher intent and ends this process. The first page receives the pager, the edit
 * flag, the type and the part; the second receives the type, the trigger-edit flag and the part.
 * currentPage is tracked from scroll events and drives both the back button's action and its
 * label.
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
import com.sylarex.thinkernewview.fragment.DoorAndIRSceneSecondStepFrg;
import com.sylarex.thinkernewview.fragment.DoorAndIRScenenFirstStepFrg;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-step linkage for a door sensor (conditionType 2), IR detector (3), position (8) or switch
 * channel (9): step 0 the condition and time, step 1 the actions. "partTrigger" picks the part or
 * channel for types 8 and 9.
 */
public class LinkDoorAndIRSceneAty extends AppCompatActivity {
    private final List<Fragment> mFragments = new ArrayList<Fragment>();
    private ViewCommonViewPager viewPager;
    private boolean isTriggerEdit;
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The pages take their settings and pager through their constructors, so they are built
        // again below, never restored from a saved state, and the pager keeps no saved pages.
        super.onCreate(null);
        setContentView(R.layout.aty_condition_tem_hum_aty);
        // Both the open main screen and the service are required; without either, the app restarts
        // rather than building pages.
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            GlobalVariable.mLinkSceneData.oneCondition = true;
            initView();
        } else {
            // The launch is requested before finish and killProcess, so the app comes back fresh
            // in a new task once this process ends.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }

    private void initView() {
        final ViewBar viewBar = (ViewBar) findViewById(R.id.condition_dev_topbar);
        // Type defaults to 2. Any value other than 3, 8 or 9 falls to the door title.
        int type = getIntent().getIntExtra("conditionType", 2);
        int partTrigger = getIntent().getIntExtra("partTrigger", 0);
        boolean isBaseEdit = getIntent().getBooleanExtra("BaseEdit", false);
        isTriggerEdit = getIntent().getBooleanExtra("triggerEdit", false);
        switch (type) {
            case 3:
                viewBar.setTitleText(R.string.text_when_ir);
                break;
            case 8:
                viewBar.setTitleText(R.string.text_location_alarm);
                break;
            case 9:
                viewBar.setTitleText(R.string.text_fb1);
                break;
            default:
                viewBar.setTitleText(R.string.text_when_door);
                break;
        }
        viewBar.setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                // Back steps from the actions to the condition only for a new trigger. When
                // editing a trigger, or on step 0, it closes the screen.
                if (currentPage == 1 && !isTriggerEdit) {
                    viewPager.setCurrentItem(0);
                } else {
                    finish();
                }
            }
        });
        viewPager = (ViewCommonViewPager) findViewById(R.id.viewpager);
        viewPager.setSaveEnabled(false);
        mFragments.add(new DoorAndIRScenenFirstStepFrg(viewPager, isBaseEdit, type, partTrigger));
        mFragments.add(new DoorAndIRSceneSecondStepFrg(type, isTriggerEdit, partTrigger));
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        });
        // Both pages are kept alive while the user moves between steps.
        viewPager.setOffscreenPageLimit(mFragments.size());
        // Opens on step 1 only when triggerEdit is true and BaseEdit is false. With both true, or
        // with triggerEdit false, it opens on step 0.
        viewPager.setCurrentItem(!isBaseEdit && isTriggerEdit ? 1 : 0);
        viewPager.setScanScroll(false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left edge during a scroll, so currentPage becomes 1
                // only once step 1 fills the screen.
                currentPage = position;
                viewBar.setLiftText(position == 1 && !isTriggerEdit ? R.string.prev : R.string.text_back);
            }
        });
    }
}
