/*
 * Runs a three-step setup guide in a pager: power, then phone Wi-Fi, then finish. The pager is
 * stored in GlobalVariable.guideViewPager so code outside this activity can reach it. onDestroy
 * clears that reference only if it still points to this instance. If the main screen or the
 * service is not ready, it relaunches the app and ends the process instead.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewCommonViewPager;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.YKB3sConfigFinishFrg;
import com.sylarex.thinkernewview.fragment.YKB3sPhoneWiFiFrg;
import com.sylarex.thinkernewview.fragment.YKB3sPowerFrg;

import java.util.ArrayList;
import java.util.List;

public class YKB3sConfigGuide extends FragmentActivity {
    /**
     * Fragments are created once in onCreate, and getItem returns these same instances by
     * position.
     */
    List<Fragment> mFragments = new ArrayList<>();
    ViewCommonViewPager viewPager;
    FragmentStatePagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_one_viewpager);
        if (!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            YKB3sConfigGuide.this.finish();
            Process.killProcess(Process.myPid());
            System.exit(0);
        } else {
            viewPager = (ViewCommonViewPager) findViewById(R.id.viewpager);
            mFragments.add(new YKB3sPowerFrg());
            mFragments.add(new YKB3sPhoneWiFiFrg());
            mFragments.add(new YKB3sConfigFinishFrg());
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
            // A limit equal to the page count (3) keeps every page alive while the user moves
            // between them.
            viewPager.setOffscreenPageLimit(mFragments.size());
            viewPager.setCurrentItem(0);
            viewPager.setScanScroll(false);
            // Published only after the pager is fully set up, so code using the shared reference
            // sees its adapter and start page.
            GlobalVariable.guideViewPager = viewPager;
        }
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps a newer guide's pager in place if another instance has already
        // replaced the shared reference.
        if (GlobalVariable.guideViewPager == viewPager) {
            GlobalVariable.guideViewPager = null;
        }
        super.onDestroy();
    }

}
