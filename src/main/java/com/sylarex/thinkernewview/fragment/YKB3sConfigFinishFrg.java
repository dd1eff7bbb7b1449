/*
 * Holds a single button that broadcasts "updateUserDevlist", one of the actions the scenes tab
 * reloads its host list on, and then finishes the guide activity.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.R;

/**
 * YKB-3s guide page 2: the box is on the network; device lists reload and the guide closes.
 */
public class YKB3sConfigFinishFrg extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screen_ykb_finish, null);
        view.findViewById(R.id.ykb_finish_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The broadcast is sent before finish, so the device lists reload with the new
                // box.
                getActivity().sendBroadcast(new Intent("updateUserDevlist"));
                getActivity().finish();
            }
        });
        return view;
    }
}
