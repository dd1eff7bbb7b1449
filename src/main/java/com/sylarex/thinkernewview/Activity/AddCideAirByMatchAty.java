/*
 * Shows a three-page pager that leads through a code-type choice, intelligent matching and its
 * result. All three fragments are created in initview, and MatchCodeTypeChoose is built with the
 * same CodeAirIntelligentMatchFrg instance that becomes page 1. The pager is also stored in
 * GlobalVariable.mRemoteViewPager, where code outside this class can reach it. When
 * MainActivity.mainIsOpen is false or GlobalVariable.mSmartService is null, onCreate relaunches
 * the app and ends the process instead.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewCommonViewPager;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.CodeAirIntelligentMatchFrg;
import com.sylarex.thinkernewview.fragment.CodeAirIntelligentMatchResultFrg;
import com.sylarex.thinkernewview.fragment.MatchCodeTypeChoose;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能匹配界面、、智能匹配入口进入界面是选择红外品类的界面、
 * 选择完成后、进入智能匹配界面
 */
public class AddCideAirByMatchAty extends FragmentActivity {
    public int devType = 0;
    private CodeAirIntelligentMatchFrg intelligentMatchFrg;
    private CodeAirIntelligentMatchResultFrg matchResultFrg;

    private List<Fragment> mFragments;
    private FragmentPagerAdapter mAdapter;
    public ViewCommonViewPager mViewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_room_device_choose);
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            initview();
        } else {
            Intent intent = getPackageManager()
                    .getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }

    private void initview() {
        mViewPager = (ViewCommonViewPager) findViewById(R.id.room_device_choose_viewpager);
        // Overwrites whatever pager was stored in this global before.
        GlobalVariable.mRemoteViewPager = mViewPager;
        mFragments = new ArrayList<Fragment>();
        intelligentMatchFrg = new CodeAirIntelligentMatchFrg();
        matchResultFrg = new CodeAirIntelligentMatchResultFrg();
        // The add order fixes the page indices: 0 type choice, 1 matching, 2 result.
        mFragments.add(new MatchCodeTypeChoose(intelligentMatchFrg));
        mFragments.add(intelligentMatchFrg);
        mFragments.add(matchResultFrg);
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };

        // A limit equal to the page count (3) keeps every page's fragment alive while moving
        // between them.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.setAdapter(mAdapter);
        // Always opens on the type choice, page 0.
        mViewPager.setCurrentItem(0);
    }
}
