/*
 * Hosts a two-page smart-config flow for cameras in a ViewCommonViewPager: a guide page followed
 * by the CameraSmartConfigFrg page. The guide fragment is built with the same config fragment
 * instance that the pager shows second. If the main screen is not open or the smart service is
 * null, the activity instead relaunches the app's launch activity and ends its own process.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewCommonViewPager;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.CamerSmartCongifGuideFrg;
import com.sylarex.thinkernewview.fragment.CameraSmartConfigFrg;

import java.util.ArrayList;
import java.util.List;

public class SmartConfigCameraAndGuideAty extends FragmentActivity {
    public ViewCommonViewPager viewPager;
    private FragmentStatePagerAdapter mAdapter;
    /**
     *  页卡内容
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private  CameraSmartConfigFrg smartConfigFrg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.smart_dinfig_camera_guide_aty);

        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            viewPager= (ViewCommonViewPager) findViewById(R.id.viewpager);
            smartConfigFrg=new CameraSmartConfigFrg();
            // Both pages share one CameraSmartConfigFrg instance: the guide receives it, and the
            // pager shows it as page 1.
            mFragments.add(new CamerSmartCongifGuideFrg(smartConfigFrg));
            mFragments.add(smartConfigFrg);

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
            // The limit equals the page count, so with two pages neither is destroyed while the
            // other is shown.
            viewPager.setOffscreenPageLimit(mFragments.size());
            viewPager.setCurrentItem(0);//设置初始页
            viewPager.setScanScroll(false);
        }else {

            // Fallback when the shared state is absent: start a new task from the launcher intent,
            // then finish and kill this process so the app starts again from its launch activity.
            PackageManager pm = getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

}
