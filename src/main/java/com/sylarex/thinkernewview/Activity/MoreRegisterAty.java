/*
 * Runs registration as three pages in one pager: phone number, SMS code and password confirmation.
 * Each page is built with the pager, and the SMS and password pages also get the same phone-number
 * page instance. Like the other screens, it relaunches the app when the main screen is not open or
 * the service is absent.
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
import com.sylarex.thinkernewview.fragment.InputPhoneNumber;
import com.sylarex.thinkernewview.fragment.InputSMSFrg;

import java.util.ArrayList;
import java.util.List;

public class MoreRegisterAty extends FragmentActivity {
    private ViewCommonViewPager viewpager;
    List<Fragment> mFragments = new ArrayList<Fragment>();
    FragmentStatePagerAdapter fragmentStatePagerAdapter;
    /**
     * Fetched again on every pager touch.
     */
    private InputMethodManager manager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The pages take their settings and pager through their constructors, so they are built
        // again below, never restored from a saved state, and the pager keeps no saved pages.
        super.onCreate(null);

        setContentView(R.layout.common_one_viewpager);
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            viewpager = (ViewCommonViewPager) findViewById(R.id.viewpager);
            viewpager.setSaveEnabled(false);
            InputPhoneNumber fragment_1 = new InputPhoneNumber(viewpager);
            mFragments.add(fragment_1);
            // Both later pages share the one phone-number page object created above.
            mFragments.add(new InputSMSFrg(viewpager, fragment_1));
            mFragments.add(new ConfirmPwdFrg(viewpager, fragment_1));
            // getItem hands out the prebuilt instances from mFragments, so the pager shows these
            // exact objects.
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
            // A limit equal to the page count (3) keeps every page attached, so entered text
            // survives moving between pages.
            viewpager.setOffscreenPageLimit(mFragments.size());
            viewpager.setCurrentItem(0);
            // Touching the pager hides the soft keyboard
            viewpager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Acts only on ACTION_DOWN, and only when some view has focus and is attached
                    // to a window.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (MoreRegisterAty.this.getCurrentFocus() != null) {
                            if (MoreRegisterAty.this.getCurrentFocus().getWindowToken() != null) {
                                manager.hideSoftInputFromWindow(MoreRegisterAty.this.getCurrentFocus().getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }
                    }
                    // Returning true consumes every touch on the pager itself.
                    return true;
                }
            });

        } else {
            // The app was restarted without its main screen: relaunch it from scratch
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launchIntent);
            this.finish();
            // Ending the process clears the static state before the relaunched app starts.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }
}
