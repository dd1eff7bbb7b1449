/*
 * The first page of the password recovery pager; its only action moves the pager to page 1.
 */
package com.sylarex.thinkernewview.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewCommonViewPager;

/**
 * 第一个找回密码界面
 */

public class FindPSWFrg extends Fragment {
    /**
     * The pager passed in by the constructor; this fragment switches pages on it instead of
     * opening a new screen.
     */
    ViewCommonViewPager viewpager;

    public FindPSWFrg(ViewCommonViewPager viewpager) {
        this.viewpager = viewpager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View  view=inflater.inflate(R.layout.find_passwd_frg,null);
        /** 点击切换手机号 找回账户*/
        view.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(1);
            }
        });
        return  view;
    }
}
