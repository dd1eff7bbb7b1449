/*
 * Shows five account pages in one view pager, but only when the main screen is open and
 * GlobalVariable.mSmartService exists. If either check fails, it starts the app's launch activity
 * in a new task and ends its own process. The pages are a balance page, two record pages built
 * from the same class with modes 1 and 2, an alarm expenses page and an alarm result page. Each
 * fragment gets the pager. The alarm page also gets the same result fragment instance that fills
 * the last slot. The pager is stored in GlobalVariable.guideViewPager so other code can reach it.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewCommonViewPager;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.AccountBalancefrg;
import com.sylarex.thinkernewview.fragment.AlarmExpensesFrg;
import com.sylarex.thinkernewview.fragment.AlarmExpensesResultFrg;
import com.sylarex.thinkernewview.fragment.RechargeAndExpensesRecordFragment;

import java.util.ArrayList;
import java.util.List;

public class AccountManagementAty extends FragmentActivity {
    private AccountManagementAty activity;
    private ViewCommonViewPager viewPager;
    private List<Fragment> mFragments = new ArrayList<>();
    private FragmentStatePagerAdapter mAdapter;

    private AlarmExpensesResultFrg alarmExpensesResultFrg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_one_viewpager);

        boolean haveMainRunning = true;
        // A missing service counts as not running, even if the main screen is marked open.
        if (!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null) {
            //未运行
            haveMainRunning = false;
        }
        //程序重启
        if (!haveMainRunning) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName()); //获取启动的Intent
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //对该intent对象添加标志
            startActivity(intent); //执行启动操作
            // Finishing and then killing the process means the relaunched task starts with fresh
            // global state.
            finish();
            android.os.Process.killProcess(android.os.Process.myPid()); //结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
            System.exit(0); //退出程序
        } else {
            activity = this;
            viewPager = this.findViewById(R.id.viewpager);
            // The result fragment is created first so that one instance can be shared by the alarm
            // page and the last pager slot. The insertion order below fixes the page positions 0
            // to 4.
            alarmExpensesResultFrg = new AlarmExpensesResultFrg(viewPager);
            mFragments.add(new AccountBalancefrg(viewPager));
            mFragments.add(new RechargeAndExpensesRecordFragment(viewPager, 1));
            mFragments.add(new RechargeAndExpensesRecordFragment(viewPager, 2));
            mFragments.add(new AlarmExpensesFrg(viewPager, alarmExpensesResultFrg));
            mFragments.add(alarmExpensesResultFrg);

            // getItem returns the prebuilt instances, so the fragments handed to the pager are the
            // ones built above.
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
            // The limit equals the page count (5), so every page stays attached while any other
            // page is shown.
            viewPager.setOffscreenPageLimit(mFragments.size());
            viewPager.setCurrentItem(0);
            viewPager.setScanScroll(false);
            //绑定当前界面viewpager
            GlobalVariable.guideViewPager = viewPager;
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
