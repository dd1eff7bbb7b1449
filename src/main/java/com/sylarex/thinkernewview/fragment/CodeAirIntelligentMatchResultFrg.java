/*
 * Lists the match results and lets the user test or store each one. The receiver is registered in
 * onCreateView and removed in onDestroyView. On "matchListdatachange" it copies
 * GlobalVariable.resultList into the adapter's list; on "onThinkerAirCodeActResponse" it shows an
 * error for state 0 and otherwise finishes the activity. The test button builds a code in test and
 * sends it through GlobalVariable.matchHostId. The confirm button looks up the model's key file
 * and asks the current host to store a ThinkerAirCodeInfo. Both paths read the device type from
 * the hosting AddCideAirByMatchAty, so the fragment must sit in that activity.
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
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.gl.RoomButtonTypeDefine;
import com.gl.ThinkerAirCodeInfo;
import com.sylarex.thinkernewview.Activity.AddCideAirByMatchAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.IRLibDBManager;
import com.sylarex.thinkernewview.data.IntelligentMatchBeen;
import com.sylarex.thinkernewview.util.GLUtilsFunc;
import com.sylarex.thinkernewview.util.LibRcCodeUtil;
import com.sylarex.thinkernewview.util.ModelTableData;
import com.sylarex.thinkernewview.util.RCTemplate;
import com.sylarex.thinkernewview.util.ToastUtils;

import java.util.ArrayList;

/**
 * Page 2 of adding a coded air conditioner by match: each matched model can be tested on the host
 * and then stored in the host's code database ("onThinkerAirCodeActResponse" closes the screen).
 */
public class CodeAirIntelligentMatchResultFrg extends Fragment {
    /**
     * Backing list of the adapter; it is cleared and refilled in place, so the adapter keeps the
     * same list object.
     */
    private final ArrayList<IntelligentMatchBeen> result = new ArrayList<IntelligentMatchBeen>();
    private CommonAdapter<IntelligentMatchBeen> adapter;
    /**
     * Created once per view and used by both the confirm and test paths to read key files.
     */
    private IRLibDBManager manager;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Page 1 sets GlobalVariable.resultList before it sends this action, so the copy here
            // is current.
            if ("matchListdatachange".equals(intent.getAction())) {
                result.clear();
                result.addAll(GlobalVariable.resultList);
                adapter.notifyDataSetChanged();
            } else if (intent.getByteExtra("state", (byte) 1) == 0) {
                ToastUtils.show(context, R.string.text_adding_extension_notok);
            } else {
                getActivity().finish();
            }
        }
    };

    /**
     * Casts the host activity on every call; any other host activity makes the cast throw
     * ClassCastException.
     */
    private int devType() {
        return ((AddCideAirByMatchAty) getActivity()).devType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screen_code_air_match_result, null);
        manager = new IRLibDBManager(getActivity());
        adapter = new CommonAdapter<IntelligentMatchBeen>(getActivity(), result, R.layout.match_result_item) {
            @Override
            public void convert(ViewHolder holder, final IntelligentMatchBeen item, int position) {
                holder.setText(R.id.text_result_name, item.getFormatName());
                // The row's confirm text is hidden every time a row is bound.
                holder.getView(R.id.text_confirm).setVisibility(View.GONE);
                holder.getView(R.id.btn_result_test).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        test(item);
                    }
                });
                holder.getView(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The key file is looked up by the item's fid for the current device type,
                        // and its m_keyfile number is narrowed to short for the code info.
                        ModelTableData model = manager.getKeyfile(item.getFid(), devType());
                        ThinkerAirCodeInfo info = new ThinkerAirCodeInfo((byte) 0, (byte) 0, (short) model.m_keyfile,
                                item.getFormatName(), (byte) devType());
                        // Sent to the current device host, whereas the test path uses matchHostId.
                        GlobalVariable.mThinkerHandle.thinkerDbDevAct(GlobalVariable.mDeviceHost.getDevId(), info, (byte) 1);
                    }
                });
            }
        };
        ((ListView) view.findViewById(R.id.match_result_list)).setAdapter(adapter);
        ((ViewBar) view.findViewById(R.id.match_result_topbar)).setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                GlobalVariable.mRemoteViewPager.setCurrentItem(0, false);
            }
        });
        IntentFilter filter = new IntentFilter("matchListdatachange");
        filter.addAction("onThinkerAirCodeActResponse");
        getActivity().registerReceiver(receiver, filter);
        return view;
    }

    /** Sends the model's test code (power key; key 12 for a set-top box) through the matching host. */
    private void test(IntelligentMatchBeen item) {
        byte hostId = GlobalVariable.matchHostId;
        byte[] code;
        // Type 1 sends the format string directly with key 0. Other types first build an
        // RCTemplate from the model, rules and key file, then turn it into a code with
        // LibRcCodeUtil.getIRLibRealCode.
        if (devType() == 1) {
            code = GLUtilsFunc.sendTestIrCode(item.getFormatString(), (short) 0, hostId);
        } else {
            RCTemplate template = new RCTemplate();
            template.model = item.getFormatString();
            template.rules = item.getC3rv();
            template.file = manager.getKeyfile(item.getFid(), devType()).m_keyfile;
            code = GLUtilsFunc.sendTestIrCode(LibRcCodeUtil.getIRLibRealCode(getActivity(), template,
                    devType() == 3 ? 12 : 0, devType()), (byte) 0, RoomButtonTypeDefine.DB_CODE_RC);
        }
        // The code goes to the host that answered the match.
        GlobalVariable.mThinkerHandle.thinkerSendButtonCode(hostId, code, (byte) 41);
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }
}
