package com.sylarex.thinkernewview.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.R;

/**
 * Help page 1 (extensions): how slaves and sockets are added and used.
 */
public class MoreHelpSpecification extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.screen_help_spec, null);
    }
}
