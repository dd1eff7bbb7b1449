/*
 * Returns one of three trigger kinds to the host activity as result 106, with the int extra
 * "partTriggerType" set to 1, 2 or 3 depending on which row is tapped. On creation it hides the
 * prompt if GlobalVariable.localLinkAlarmDevInfos is non-empty and collects GL_DEV_LOCATION_PARTS
 * devices into partInfos. It then calls thinkerLocalPartsCheck for the scene host. If a later
 * "onThinkerLocalLinkAlarmCheckResponse" broadcast finds that list empty, the prompt is shown and
 * the list is hidden.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.DevInfo;

import java.util.ArrayList;
import java.util.List;

public class SylarexPartFrg extends Fragment implements View.OnClickListener {

    private View view;
    /**
     * Cached in onCreateView and used again in onDestroy to unregister the receiver, and in
     * onClick to set the result.
     */
    private FragmentActivity context;
    private LinearLayout showList;
    public List<DevInfo> partInfos;
    private RelativeLayout warmPrompt;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("onThinkerLocalLinkAlarmCheckResponse")) {
                // Only the empty case is handled. A non-empty response leaves visibility as
                // onCreateView set it.
                if (GlobalVariable.localLinkAlarmDevInfos.size() <= 0) {
                    warmPrompt.setVisibility(View.VISIBLE);
                    showList.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        view = inflater.inflate(R.layout.link_part_dev_aty, null);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("onThinkerLocalLinkAlarmCheckResponse");
        // Registered before the thinkerLocalPartsCheck call below, so its response broadcast can
        // reach this fragment.
        context.registerReceiver(mBroadcastReceiver, mFilter);
        view.findViewById(R.id.topbar).setVisibility(View.GONE);
        showList = (LinearLayout) view.findViewById(R.id.ll_show_list);
        warmPrompt = (RelativeLayout) view.findViewById(R.id.warm_prompt);
        // With an empty list the prompt keeps the visibility given by the layout until the
        // broadcast arrives.
        if (GlobalVariable.localLinkAlarmDevInfos.size() > 0) {
            warmPrompt.setVisibility(View.GONE);
        }
        partInfos = new ArrayList<>();
        getDevInfoList();
        GlobalVariable.mThinkerHandle.thinkerLocalPartsCheck(GlobalVariable.mSceneHost.getDevId());
        view.findViewById(R.id.rl_all_family_at).setOnClickListener(this);
        view.findViewById(R.id.rl_all_family_leave).setOnClickListener(this);
        view.findViewById(R.id.rl_somebody).setOnClickListener(this);
        return view;
    }

    /**
     * Appends every device of type GL_DEV_LOCATION_PARTS from the global device list and skips all
     * other types. It runs once per view creation, on the fresh list created just before.
     */
    private void getDevInfoList() {
        List<DevInfo> mTempList = GlobalVariable.mDeviceHandle.getGlDevList();
        for (DevInfo mInfo : mTempList) {
            switch (mInfo.getDevType()) {
                case GL_DEV_LOCATION_PARTS:
                    partInfos.add(mInfo);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A click on any other view still returns 106, but without the extra.
        Intent reIntent = new Intent();
        switch (view.getId()) {
            case R.id.rl_all_family_at:
                reIntent.putExtra("partTriggerType",1);
                break;
            case R.id.rl_all_family_leave:
                reIntent.putExtra("partTriggerType",2);
                break;
            case R.id.rl_somebody:
                reIntent.putExtra("partTriggerType",3);
                break;
            default:
                break;
        }
        // The host is finished with 106 on every click handled here.
        context.setResult(106, reIntent);
        context.finish();
    }
}
