/*
 * First page of the YKB-3s guide. It inflates the page layout and wires two buttons: back closes
 * the hosting activity, and next moves the shared guide pager held in GlobalVariable to item 1.
 */
package com.sylarex.thinkernewview.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

/**
 * YKB-3s guide page 0: power the remote box and hold its key until the light flashes.
 */
public class YKB3sPowerFrg extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null root, so layout params from the XML root are not
        // applied against the container.
        View view = inflater.inflate(R.layout.screen_ykb_power, null);
        view.findViewById(R.id.ykb_power_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        view.findViewById(R.id.ykb_power_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalVariable.guideViewPager.setCurrentItem(1);
            }
        });
        return view;
    }
}
