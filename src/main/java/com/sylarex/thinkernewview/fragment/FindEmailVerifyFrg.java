package com.sylarex.thinkernewview.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewCommonViewPager;

/**
 * Last page of e-mail recovery: the reset mail has been sent; the user follows its link and closes
 * the screen, or goes back to change the address.
 */
public class FindEmailVerifyFrg extends Fragment {
    private final ViewCommonViewPager viewpager;

    public FindEmailVerifyFrg(ViewCommonViewPager viewpager) {
        this.viewpager = viewpager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screen_find_email_verify, null);
        view.findViewById(R.id.email_verify_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(2);
            }
        });
        view.findViewById(R.id.email_verify_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return view;
    }
}
