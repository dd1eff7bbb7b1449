/*
 * Runs the first step of a smart match. startMatch checks that the host is reached locally, picks
 * the room bound to that host or else the current room, and asks it to match; it sets isMatch so
 * the receiver will act. On "onSmartMatchResponse" the receiver stores the results in
 * GlobalVariable.resultList and matchHostId, switches the shared pager to page 2 and sends
 * "matchListdatachange" so the result page reloads. A key-study reply reporting failure or timeout
 * ends the match and shows the retry button. Leaving the page during a match cancels study on the
 * host.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.gl.DevConnectState;
import com.gl.RoomInfo;
import com.sylarex.thinkernewview.Activity.AddCideAirByMatchAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.IRLibDBManager;
import com.sylarex.thinkernewview.util.LibRcCodeUtil;
import com.sylarex.thinkernewview.util.ToastUtils;

import java.util.Arrays;

/**
 * Page 1 of adding a coded air conditioner by match: the host listens for the remote's key and
 * answers with matching codes, which go to the result page (page 2).
 */
public class CodeAirIntelligentMatchFrg extends Fragment {
    /**
     * True only from startMatch's request until the first success, failure, timeout or page exit.
     * While it is false the receiver drops every broadcast, so late replies from an ended match
     * are ignored.
     */
    private boolean isMatch;
    /**
     * Hidden while a match runs, and shown again when the local-connection check or the match
     * fails.
     */
    private View retry;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isMatch) {
                return;
            }
            // Any other action reaching this point is "onKeyStudyBackResponse", the only other
            // action in the filter.
            if ("onSmartMatchResponse".equals(intent.getAction())) {
                isMatch = false;
                // Maps the returned code names to library entries for the activity's device type;
                // the result page copies this list when it receives "matchListdatachange".
                GlobalVariable.resultList = LibRcCodeUtil.getID(intent.getStringArrayListExtra("matchList"),
                        new IRLibDBManager(getActivity()), ((AddCideAirByMatchAty) getActivity()).devType);
                // Kept so the result page sends test codes through the host that matched; it is 0
                // if the extra is missing.
                GlobalVariable.matchHostId = intent.getByteExtra("hostId", (byte) 0);
                // The results are stored before the page switch and the broadcast, so page 2 reads
                // the new list.
                GlobalVariable.mRemoteViewPager.setCurrentItem(2, false);
                getActivity().sendBroadcast(new Intent("matchListdatachange"));
            } else {
                // The state is read from the shared room info, not from the intent; states other
                // than fail and timeout leave the match running.
                switch (GlobalVariable.mCurrentRoomInfo.responseKeyStudyStateAck) {
                    case KEY_STUDY_STATE_FAIL:
                    case KEY_STUDY_STATE_TIMEOUT:
                        isMatch = false;
                        ToastUtils.show(getActivity(), R.string.text_intelligentmatch_fail);
                        retry.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screen_code_air_match, null);
        retry = view.findViewById(R.id.match_retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMatch();
            }
        });
        ((ViewBar) view.findViewById(R.id.match_topbar)).setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                GlobalVariable.mRemoteViewPager.setCurrentItem(0, false);
            }
        });
        // Both actions go to one receiver, registered here when the view is created and removed in
        // onDestroyView.
        IntentFilter filter = new IntentFilter("onSmartMatchResponse");
        filter.addAction("onKeyStudyBackResponse");
        getActivity().registerReceiver(receiver, filter);
        return view;
    }

    /** Puts the host (GlobalVariable.mDeviceHost) into match mode; it needs a local connection. */
    public void startMatch() {
        retry.setVisibility(View.GONE);
        // Any link state other than local shows a hint and the retry button, and leaves isMatch
        // unchanged.
        if (GlobalVariable.mDeviceHost.getDevLinkState() != DevConnectState.DEV_CONNECT_LOCAL) {
            ToastUtils.show(getActivity(), R.string.text_local_connect_for_match);
            retry.setVisibility(View.VISIBLE);
            return;
        }
        // The first room whose host MD5 equals this host's wins; with no such room the current
        // room is used.
        RoomInfo room = GlobalVariable.mCurrentRoomInfo.roomInfo;
        for (RoomInfo info : GlobalVariable.mRoomsHandle.getRoomList()) {
            if (Arrays.equals(info.getHostDevMd5(), GlobalVariable.mDeviceHost.getDevMd5())) {
                room = info;
                break;
            }
        }
        // Set before the request so that a reply arriving at once is not dropped.
        isMatch = true;
        GlobalVariable.mRoomsHandle.goSmartMatch(room);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Leaving the page while matching stops the host listening.
        if (isMatch && !isVisibleToUser) {
            isMatch = false;
            // isMatch is cleared first, so a reply arriving after the cancel is ignored.
            GlobalVariable.mThinkerHandle.thinkerCancelStudy(GlobalVariable.mDeviceHost.getDevId());
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }
}
