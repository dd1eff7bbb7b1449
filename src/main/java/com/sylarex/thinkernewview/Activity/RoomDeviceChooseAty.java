/*
 * Hosts fourteen prebuilt fragments as the pages of a ViewCommonViewPager that starts on the first
 * page and is also published through GlobalVariable.mRemoteViewPager. Some pages are linked
 * through their constructors, so the same instances act both as pages and as collaborators of
 * other pages. When OemUtils.needChannel() holds, a receiver listens for
 * "onThinkerAirCodeActResponse". After showAdInnerDbTip shows a loading message, that reply either
 * opens ChannelListActivity or closes the page, and a 3 s timeout closes it if no reply cancels
 * the timeout first. If the main activity or the smart service is unavailable, the app is
 * relaunched and this process is killed.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewCommonViewPager;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.IntelligentMatchFrg;
import com.sylarex.thinkernewview.fragment.IntelligentMatchResultFrg;
import com.sylarex.thinkernewview.fragment.RemoteBtnCopyFragment;
import com.sylarex.thinkernewview.fragment.RoomAddAutoCurtianFrg;
import com.sylarex.thinkernewview.fragment.RoomAddFB1Frg;
import com.sylarex.thinkernewview.fragment.RoomAddLockFrg;
import com.sylarex.thinkernewview.fragment.RoomAddMediaPCFrg;
import com.sylarex.thinkernewview.fragment.RoomAddTemCtrFrg;
import com.sylarex.thinkernewview.fragment.RoomAddWifiScoketFrg;
import com.sylarex.thinkernewview.fragment.RoomDeviceChooseFrg;
import com.sylarex.thinkernewview.fragment.RoomRemoteChooseFrg;
import com.sylarex.thinkernewview.fragment.SceneRemoteBtnFrg;
import com.sylarex.thinkernewview.fragment.SortListViewFrg;
import com.sylarex.thinkernewview.fragment.TestCodeFragment;
import com.sylarex.thinkernewview.util.OemUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomDeviceChooseAty extends FragmentActivity {

    // Fragment相关的
    private ViewCommonViewPager mViewPager;
    /**
     * List order is the page index used by the adapter and by setCurrentItem, so inserting or
     * moving an entry shifts every later index.
     */
    private List<Fragment> mFragments;
    private FragmentPagerAdapter mAdapter;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are wired to each other through their constructors, so they are built again
        // below, never restored from a saved state.
        super.onCreate(null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.aty_room_device_choose);
        // Handles a process that comes back without the main activity or service: the launcher
        // activity is started as a new task and this process is killed, and the return keeps
        // onCreate from doing any further setup.
        if (!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            return;
        }

        if (OemUtils.needChannel()) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("onThinkerAirCodeActResponse");
            // Registered under the same OemUtils.needChannel() check that onDestroy uses before
            // unregistering, so both calls depend on it returning the same value.
            registerReceiver(mBroadcastReceiver, intentFilter);
        }
        /* 初始化View */
        initView();

    }

    /* 初始化View */
    private void initView() {
        // 初始化ViewPager
        mViewPager = (ViewCommonViewPager) findViewById(R.id.room_device_choose_viewpager);
        GlobalVariable.mRemoteViewPager = mViewPager;
        // 初始化fragments
        mFragments = new ArrayList<Fragment>();
        TestCodeFragment mRemoteCodeFragment = new TestCodeFragment();
        // The sort-list page wraps the code page, and the remote-choose page (index 1) and the
        // intelligent-match page (index 8) both get this same sort-list instance. That instance is
        // itself page 4, and the code page is page 5.
        SortListViewFrg mSortListViewFrg = new SortListViewFrg(mRemoteCodeFragment);
        mFragments.add(new RoomDeviceChooseFrg());
        mFragments.add(new RoomRemoteChooseFrg(mSortListViewFrg));
        mFragments.add(new RoomAddFB1Frg());
        mFragments.add(new RoomAddWifiScoketFrg());
        mFragments.add(mSortListViewFrg);
        mFragments.add(mRemoteCodeFragment);
        mFragments.add(new RoomAddLockFrg());
        mFragments.add(new RemoteBtnCopyFragment());
        mFragments.add(new IntelligentMatchFrg(mSortListViewFrg));
        mFragments.add(new IntelligentMatchResultFrg());
        mFragments.add(new SceneRemoteBtnFrg());

        mFragments.add(new RoomAddAutoCurtianFrg());

        mFragments.add(new RoomAddTemCtrFrg());
        mFragments.add(new RoomAddMediaPCFrg());

        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instance. FragmentPagerAdapter calls this only when the
                // fragment manager has no fragment for that position yet; after that it reattaches
                // the existing one.
                return mFragments.get(position);
            }
        };
        // With a limit of 1, only the pages next to the current one are kept created along with
        // it.
        mViewPager.setOffscreenPageLimit(1);// 设置预加载Fragment
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);

        // 为mViewPager添加OnTouch事件
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            private InputMethodManager manager;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 按下时隐藏软键盘
                manager = (InputMethodManager) GlobalVariable.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                        manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                // Returning true reports every touch that reaches this listener as handled,
                // including moves and ups.
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Dismisses the loading HUD and closes the page when no reply cancelled this runnable in time.
     */
    private Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            SimpleHUD.dismiss();
            finish();
        }
    };

    /**
     * 显示请求中的提示，超时后关闭页面
     */
    public void showAdInnerDbTip() {
        // Without the channel receiver only onDestroy cancels timeOut, so the page closes after 3
        // s unless it was left earlier.
        SimpleHUD.showLoadingMessage(this, getResources().getString(R.string.text_requesting), true);
        handler.postDelayed(timeOut, 3000);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("onThinkerAirCodeActResponse")) {
                SimpleHUD.dismiss();
                // The timeout is cancelled first, so it cannot close the page after this reply has
                // been handled.
                handler.removeCallbacks(timeOut);
                byte devType = intent.getByteExtra("devType", (byte)0);
                // A missing state extra counts as 1 and a missing devType as 0, so a reply without
                // either extra still opens the channel list.
                if (intent.getByteExtra("state", (byte)1) == 1 && devType != (byte)1) {
                    // Masking with 0xff reads the byte as unsigned, so a slave id byte of -56
                    // becomes "200".
                    String slaveId = "" + (intent.getByteExtra("slaveId", (byte)0) & 0xff);
                    Intent mintent = new Intent(RoomDeviceChooseAty.this, ChannelListActivity.class);
                    mintent.putExtra("devMd5", MD5Generator.bytes2String(GlobalVariable.mCurrentHost.mDevMd5));
                    mintent.putExtra("slaveId", slaveId);
                    mintent.putExtra("devType", devType);
                    mintent.putExtra("keyFile", intent.getShortExtra("keyFile", (short)0));
                    startActivity(mintent);
                }
                // Replies with devType 1 leave this page open; any other type closes it, whether
                // or not the channel list was started.
                if(devType != (byte)1){
                    finish();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removing the pending timeout before teardown keeps the HUD dismissal and finish from
        // running on a destroyed activity.
        handler.removeCallbacks(timeOut);
        if (OemUtils.needChannel()) {
            unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }
}
