/*
 * Lists the parts held in the activity's partInfos and lets an administrator link or unlink each
 * part to the current security device's local alarm. onCreateView registers a broadcast receiver
 * for three responses, builds the rows, then sends a parts check and a base check. The receiver
 * rebuilds the rows and marks each part whose MD5 matches an entry in
 * GlobalVariable.localLinkAlarmDevInfos. Tapping a row opens a confirm dialog that sends a set
 * request, shows a loading HUD and arms a timeout that the set response cancels. A successful set
 * sends a new check, so the list is redrawn from the fresh answer.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.Activity.PositionAlarmAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.adapter.PartListAdapter;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.PartAlarmDevData;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.DevInfo;
import com.gl.DeviceAdminFlagType;
import com.gl.LocalLinkAlarmDevInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PositionAlarmPartListFrg extends Fragment {

    private View view;
    private PullToRefreshListView refreshView;
    private ListView partList;
    private PositionAlarmAty mContext;
    /**
     * Row model shared with the adapter; it is cleared and refilled in place, never replaced, so
     * the adapter keeps seeing the same list object.
     */
    private List<PartAlarmDevData> devDatas = new ArrayList<>();
    private PartListAdapter partListAdapter;
    private CustomAlertDialog.Builder customBuilder;
    private CustomAlertDialog dialog;
    private Handler handler = new Handler();
    private LinearLayout header;
    private Button lookBaseHost;
    /**
     * Per linked device in the check response: set true before the scan and cleared when a part
     * with the same MD5 is found.
     */
    private boolean hasDel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.alarm_part_list_lay, null);
        mContext = (PositionAlarmAty) getActivity();
        IntentFilter it = new IntentFilter();
        it.addAction("onThinkerLocalLinkAlarmSetResponse");
        it.addAction("onThinkerLocalLinkAlarmCheckResponse");
        it.addAction("onThinkerLocalLinkAlarmBaseCheckResponse");

        // Registered on the activity and paired with the unregister in onDestroy.
        mContext.registerReceiver(mBroadcastReceiver, it);
        // Must run before initView, because the adapter and the header visibility both read
        // devDatas.
        initData();
        initView();
        return view;
    }

    private void initData() {
        devDatas.clear();
        for (DevInfo d : mContext.partInfos) {
            PartAlarmDevData data = new PartAlarmDevData();
            data.setDevInfo(d);
            devDatas.add(data);
        }

    }

    private void initView() {
        refreshView = (PullToRefreshListView) view.findViewById(R.id.part_refresh_view);
        partList = refreshView.getRefreshableView();
        partListAdapter = new PartListAdapter(mContext, devDatas);
        View headView = LayoutInflater.from(mContext).inflate(R.layout.part_list_header, null);
        header = (LinearLayout) headView.findViewById(R.id.ll_header_view);
        // Header visibility is decided only here; the receiver never changes it, even when parts
        // appear later.
        if (devDatas.size() == 0) {
            header.setVisibility(View.GONE);
        } else {
            header.setVisibility(View.VISIBLE);
        }
        // The header is added before setAdapter, which older ListView versions require.
        partList.addHeaderView(headView);

        partList.setAdapter(partListAdapter);

        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                GlobalVariable.mThinkerHandle.thinkerLocalPartsCheck(GlobalVariable.mSecurityData.mDevInfo.getDevId());
                GlobalVariable.mThinkerHandle.thinkerLocalBaseCheck(GlobalVariable.mSecurityData.mDevInfo.getDevId());
                // The spinner is stopped after a fixed 3 s, whether or not the check responses
                // have arrived.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.onRefreshComplete();
                    }
                }, 3000);
            }
        });
        lookBaseHost = (Button) view.findViewById(R.id.base_list_detail);
        // Shows a count of 0 until the base check response rewrites the label with the real size.
        lookBaseHost.setText(getString(R.string.text_base_list) + 0);
        lookBaseHost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty base list the tap does nothing; otherwise the activity's pager
                // moves to page 1.
                if (GlobalVariable.baseList.size() == 0) {
                    return;
                }
              mContext.viewPager.setCurrentItem(1);
            }
        });
        partList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first two positions are treated as header rows, so data row i sits at
                // position i + 2; tapping position 3 acts on devDatas[1].
                if (position < 2) {
                    return;
                } else {
                    // Only the device admin may change links; others get a toast and nothing is
                    // sent.
                    if (GlobalVariable.mSecurityData.mDevInfo.getDevAdminFlag() != DeviceAdminFlagType.IS_ME) {
                        ToastUtils.show(mContext, R.string.text_need_admin);
                        return;
                    }
                    // An already linked row offers removal; an unlinked one offers adding it to
                    // the current device.
                    if (devDatas.get(position - 2).isChose()) {
                        String msg = getString(R.string.text_del_part_to) + devDatas.get(position - 2).getDevInfo().getDevName();
                        showTipDialog(msg, false, devDatas.get(position - 2).getDevInfo());
                    } else {
                        String msg = getString(R.string.text_add_part_or_not)
                                + devDatas.get(position - 2).getDevInfo().getDevName() + getString(R.string.text_add_part_to)
                                + GlobalVariable.mSecurityData.mDevInfo.getDevName();
                        showTipDialog(msg, true, devDatas.get(position - 2).getDevInfo());
                    }
                }
            }
        });
        GlobalVariable.mThinkerHandle.thinkerLocalPartsCheck(GlobalVariable.mSecurityData.mDevInfo.getDevId());
        GlobalVariable.mThinkerHandle.thinkerLocalBaseCheck(GlobalVariable.mSecurityData.mDevInfo.getDevId());
    }

    private void showTipDialog(String msg, final boolean isAdd, final DevInfo devInfo) {
        customBuilder = new CustomAlertDialog.Builder(mContext);
        customBuilder.setTitle(R.string.text_tip).setMessage(msg);
        customBuilder.setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isAdd) {
                    // The operation byte is 1 when adding and 2 when removing; the part is
                    // identified by its MD5.
                    GlobalVariable.mThinkerHandle.thinkerLocalPartsSet(GlobalVariable.mSecurityData.mDevInfo.getDevId(), (byte) 1, devInfo.getDevMd5(), true);
                } else {
                    GlobalVariable.mThinkerHandle.thinkerLocalPartsSet(GlobalVariable.mSecurityData.mDevInfo.getDevId(), (byte) 2, devInfo.getDevMd5(), true);
                }
                SimpleHUD.showLoadingMessage(mContext, getString(R.string.text_requesting), false);
                // If no set response arrives within 3.5 s, timeOut hides the HUD and shows a
                // time-out toast.
                handler.postDelayed(timeOut, 3500);
                dialog.dismiss();
            }
        });
        customBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        dialog = customBuilder.create(DialogType.Common);
        dialog.show();
    }

    @Override
    public void onDestroy() {
        mContext.unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Posted when a set request is sent and removed by the set response; if it runs first, the
     * late response still hides the HUD and is handled as usual.
     */
    private Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            SimpleHUD.dismiss();
            ToastUtils.show(mContext, R.string.text_request_time_out);
        }
    };
    /**
     * Dispatches on the action string; the check response rebuilds the rows, the set response ends
     * a pending request and the base response updates the button label.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle b = intent.getExtras();
            if (action.equals("onThinkerLocalLinkAlarmCheckResponse")) {
                // Fresh row objects drop earlier link marks, so only the matches found below mark
                // rows as linked.
                devDatas.clear();
                for (DevInfo d : mContext.partInfos) {
                    PartAlarmDevData data = new PartAlarmDevData();
                    data.setDevInfo(d);
                    devDatas.add(data);
                }
                // Taken before the loop, so rows appended below for unmatched devices are never
                // scanned against later linked entries.
                int size = devDatas.size();
                for (LocalLinkAlarmDevInfo dev : GlobalVariable.localLinkAlarmDevInfos) {
                    hasDel = true;
                    for (int i = 0; i < size; i++) {
                        PartAlarmDevData d = devDatas.get(i);
                        // The MD5 byte arrays are compared through their string forms because
                        // arrays compare by identity.
                        if (MD5Generator.bytes2String(d.getDevInfo().getDevMd5()).equals(MD5Generator.bytes2String(dev.getDeviceMD5()))) {
                            d.setIsChose(true);
                            d.setLocalLinkAlarmDevInfo(dev);
                            hasDel = false;
                            break;
                        }
                    }
                    // A linked device with no matching part: an admin sends a removal (op 2) for
                    // it, while others see it as an extra linked row with no DevInfo. For example,
                    // with parts A and B and links to B and C, B is marked and C is removed or
                    // appended. Tapping such a row never reaches getDevInfo, because non-admins
                    // stop at the admin check.
                    if (hasDel) {
                        if (GlobalVariable.mSecurityData.mDevInfo.getDevAdminFlag() == DeviceAdminFlagType.IS_ME) {
                            GlobalVariable.mThinkerHandle.thinkerLocalPartsSet(GlobalVariable.mSecurityData.mDevInfo.getDevId(),
                                    (byte) 2, dev.getDeviceMD5(), true);
                        } else {
                            PartAlarmDevData data = new PartAlarmDevData();
                            data.setIsChose(true);
                            data.setLocalLinkAlarmDevInfo(dev);
                            devDatas.add(data);
                        }
                    }
                }
                partListAdapter.notifyDataSetChanged();
            } else if (action.equals("onThinkerLocalLinkAlarmSetResponse")) {
                SimpleHUD.dismiss();
                handler.removeCallbacks(timeOut);
                // On success a new parts check is sent; the list then updates through the check
                // response rather than here.
                if (b.getBoolean("isSuccess")) {
                    GlobalVariable.mThinkerHandle.thinkerLocalPartsCheck(GlobalVariable.mSecurityData.mDevInfo.getDevId());
                } else {
                    ToastUtils.show(context, R.string.text_delete_secene_fail);
                }
            } else if (action.equals("onThinkerLocalLinkAlarmBaseCheckResponse")) {
                // The label is the base-list text followed by the number of bases, for example the
                // prefix plus 3.
                lookBaseHost.setText(getString(R.string.text_base_list) + GlobalVariable.baseList.size());
            }
        }
    };
}
