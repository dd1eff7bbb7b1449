/*
 * Hosts a two-page pager of location-alarm lists, with the part list first and the base list
 * second. It also keeps a shared list of the devices whose type is GL_DEV_LOCATION_PARTS. If the
 * app was not started normally, or the activity is being recreated from saved state, it relaunches
 * the app's launch activity in a new task and kills the process instead. Otherwise the device list
 * is filtered before the pages are built, so partInfos is already filled when the fragments are
 * created.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewCommonViewPager;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.PositionAlarmBaseListFrg;
import com.sylarex.thinkernewview.fragment.PositionAlarmPartListFrg;
import com.gl.DevInfo;

import java.util.ArrayList;
import java.util.List;

public class PositionAlarmAty extends FragmentActivity {
    public ViewCommonViewPager viewPager;

    /**
     * The pages are held here, and the adapter returns these same instances rather than creating
     * new ones.
     */
    public List<Fragment> mFragments = new ArrayList<>();//存放Fragment
    public FragmentStatePagerAdapter mAdapter;//viewpager适配器
    /**
     * This is public so other code can read the filtered device list, which getDevInfoList
     * rebuilds.
     */
    public List<DevInfo> partInfos = new ArrayList<>();//分布部署的设备列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A recreated or abnormally started instance ends the process. The return skips
        // super.onCreate, and nothing below runs.
        if (!GlobalVariable.isNormalStart || savedInstanceState != null) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_one_viewpager);
        getDevInfoList();
        initView();
    }

    private void initView() {
        viewPager = (ViewCommonViewPager) findViewById(R.id.viewpager);
        mFragments.add(new PositionAlarmPartListFrg());
        mFragments.add(new PositionAlarmBaseListFrg());
        mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };
        viewPager.setAdapter(mAdapter);
        // Setting the limit to the page count keeps both pages alive instead of letting the pager
        // drop the off-screen one.
        viewPager.setOffscreenPageLimit(mFragments.size());
        viewPager.setCurrentItem(0);
        viewPager.setScanScroll(false);
    }

    private void getDevInfoList() {
        ArrayList<DevInfo> devInfos = GlobalVariable.mDeviceHandle.getGlDevList();
        // Clearing first means repeated calls rebuild the list instead of appending duplicates.
        partInfos.clear();
        for (DevInfo devInfo : devInfos) {
            // Only GL_DEV_LOCATION_PARTS devices are kept; every other type is skipped.
            switch (devInfo.getDevType()) {
                case GL_DEV_LOCATION_PARTS:
                    partInfos.add(devInfo);
                    break;
                default:
                    break;
            }
        }
    }
}
