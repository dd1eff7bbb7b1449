/*
 * Lets the user choose phone or email recovery, records the choice in the public type field, and
 * moves the pager to page 1 for phone or page 2 for email. FindPhonePWDFrg reads type when a
 * verification code reply arrives, so this choice decides how a successful reply is handled.
 */
package com.sylarex.thinkernewview.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewCommonViewPager;
import com.sylarex.thinkernewview.util.OemUtils;
import com.gl.RegisterType;

public class FindPWDChooseFrg extends Fragment {
    View view;
    ViewCommonViewPager viewpager;

    /**
     * Stays null until a choice is made, except in email-only mode, where onCreateView presets it
     * to email.
     */
    public RegisterType type;

    public FindPWDChooseFrg(){}

    public FindPWDChooseFrg(ViewCommonViewPager viewpager) {
        this.viewpager = viewpager;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        view=inflater.inflate(R.layout.find_psw_choosefrg,null);
        view.findViewById(R.id.text_phone_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = RegisterType.RG_TYPE_PHONE;
                viewpager.setCurrentItem(1);
            }
        });
        view.findViewById(R.id.text_email_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = RegisterType.RG_TYPE_EMAIL;
                viewpager.setCurrentItem(2);
            }
        });
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back on this page leaves the whole recovery flow by finishing the activity.
                getActivity().finish();
            }
        });

        //显示邮箱的界面
        if(OemUtils.isEmailReistOnly()){
            type=RegisterType.RG_TYPE_EMAIL;
        }

        return  view;
    }

}
