/*
 * Hosts two phone-alarm pages in one pager: a manager page that is given the pager itself, and a
 * page for adding alarm numbers. The pager is also published as GlobalVariable.guideViewPager, so
 * code outside this activity can reach it. The lifecycle overrides below only call through to the
 * superclass.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewCommonViewPager;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.AddAlarmPhoneNumFragment;
import com.sylarex.thinkernewview.fragment.PhoneAlarmManagerFragment;

import java.util.ArrayList;
import java.util.List;

public class PhoneAlarmManagementAty extends FragmentActivity {
    ViewCommonViewPager viewPager;
    List<Fragment> mFragments = new ArrayList<>();
    FragmentStatePagerAdapter mAdapter;
    /**
     * Holds this activity once onCreate passes its check, and stays null otherwise.
     */
    public PhoneAlarmManagementAty activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The pages take their settings and pager through their constructors, so they are built
        // again below, never restored from a saved state, and the pager keeps no saved pages.
        super.onCreate(null);
        setContentView(R.layout.common_one_viewpager);
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            activity = this;
            viewPager = (ViewCommonViewPager) findViewById(R.id.viewpager);
            // Turning off the pager's own saved state matches the null passed to super.onCreate,
            // so no old page position is restored over the fresh pages.
            viewPager.setSaveEnabled(false);
            mFragments.add(new PhoneAlarmManagerFragment(viewPager));
            mFragments.add(new AddAlarmPhoneNumFragment());
            // The adapter returns the prebuilt fragments from mFragments rather than creating new
            // ones, so the count and order follow that list: page 0 is the manager page and page 1
            // is the add page.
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
            // With a limit of one and only two pages, both pages stay alive once the pager is laid
            // out.
            viewPager.setOffscreenPageLimit(1);
            // Opens on the manager page.
            viewPager.setCurrentItem(0);
            viewPager.setScanScroll(false);
            GlobalVariable.guideViewPager = viewPager;
        } else {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
