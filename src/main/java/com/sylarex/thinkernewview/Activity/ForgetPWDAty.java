/*
 * Hosts a fixed sequence of five fragments in one custom pager, built once in onCreate and served
 * by index from mFragments. Each fragment receives the pager in its constructor, and two also
 * receive an earlier sibling (mFindPhonePWDFrg gets the choose fragment, mConfirmPwdFrg gets the
 * phone one), so construction order matters. The start page depends on an OEM check, and touches
 * that reach the pager hide the soft keyboard. When the main screen flag or the shared service is
 * missing, the activity relaunches the app instead of building the pages.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewCommonViewPager;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.ConfirmPwdFrg;
import com.sylarex.thinkernewview.fragment.FindEmailPWDFrg;
import com.sylarex.thinkernewview.fragment.FindEmailVerifyFrg;
import com.sylarex.thinkernewview.fragment.FindPWDChooseFrg;
import com.sylarex.thinkernewview.fragment.FindPhonePWDFrg;
import com.sylarex.thinkernewview.util.OemUtils;

import java.util.ArrayList;
import java.util.List;

public class ForgetPWDAty extends FragmentActivity {

    /**
     * Fetched again on every touch inside the listener; stays null until the first touch reaches
     * it.
     */
    private InputMethodManager manager = null;

    /**
     * Page order is list order: index 0 is the choose fragment and index 2 the email one, and
     * setCurrentItem below relies on these indexes.
     */
    List<Fragment> mFragments = new ArrayList<Fragment>();

    FragmentStatePagerAdapter fragmentStatePagerAdapter;
    private ViewCommonViewPager viewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, which Android requires for window
        // features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_one_viewpager);
        if (MainActivity.mainIsOpen && (GlobalVariable.mSmartService != null)) {
            viewpager = (ViewCommonViewPager) findViewById(R.id.viewpager);

            FindPWDChooseFrg mFindPWDChooseFrg = new FindPWDChooseFrg(viewpager);
            FindPhonePWDFrg mFindPhonePWDFrg = new FindPhonePWDFrg(viewpager, mFindPWDChooseFrg);
            FindEmailPWDFrg mFindEmailPWDFrg = new FindEmailPWDFrg(viewpager);
            ConfirmPwdFrg mConfirmPwdFrg = new ConfirmPwdFrg(viewpager, mFindPhonePWDFrg);
            FindEmailVerifyFrg mFindEmailVerifyFrg = new FindEmailVerifyFrg(viewpager);

            mFragments.add(mFindPWDChooseFrg);
            mFragments.add(mFindPhonePWDFrg);
            mFragments.add(mFindEmailPWDFrg);
            mFragments.add(mConfirmPwdFrg);
            mFragments.add(mFindEmailVerifyFrg);
            // getItem hands back the instances already held in mFragments rather than creating new
            // ones, so the sibling references wired above stay valid whenever the adapter asks for
            // a page again.
            fragmentStatePagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

                @Override
                public int getCount() {
                    return mFragments.size();
                }

                @Override
                public Fragment getItem(int position) {

                    return mFragments.get(position);
                }
            };
            viewpager.setAdapter(fragmentStatePagerAdapter);
            viewpager.setScanScroll(false);
            // A limit equal to the page count (5 here) asks the pager to keep every page within
            // range of whichever page is current.
            viewpager.setOffscreenPageLimit(mFragments.size());

            // Index 2 is mFindEmailPWDFrg, the third fragment added; otherwise the pager opens on
            // the choose fragment at index 0.
            if (OemUtils.isEmailReistOnly()) {
                viewpager.setCurrentItem(2);
            } else {
                viewpager.setCurrentItem(0);
            }

            // On ACTION_DOWN this hides the keyboard of whatever view holds focus; the focus and
            // window-token checks avoid calling hide when nothing is focused. Returning true
            // consumes every event that reaches this listener, so the pager's own onTouchEvent
            // never sees it.
            findViewById(R.id.viewpager).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (getCurrentFocus() != null
                                && getCurrentFocus().getWindowToken() != null) {
                            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    return true;
                }
            });
        } else {
            // With the global state missing, start the app's launch activity in a new task, finish
            // this one, then kill the current process so the launch begins in a new process rather
            // than with the current static state.
            Intent mIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mIntent);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }

    }
}
