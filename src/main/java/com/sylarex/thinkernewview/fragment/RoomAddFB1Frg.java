/*
 * Lists the entries that thinkerGetFb1List returns for the current host and turns a tapped one
 * into a FEEDBACK_SWITCH button of the current room. The first onCreateView registers for the
 * "updataFb1" broadcast, caches the room's button list in GlobalVariable.mCurrentRoomInfo and
 * fills mDatas. The adapter, resetView and the receiver all work on that one mDatas list. A tap
 * derives a display name and a key count from the slave type, appends the button after the last
 * cached order, and closes the host activity with result code 1.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.AddFB1ScanfAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.RoomButtonUtils;
import com.gl.GlSlaveFb1Des;
import com.gl.RcCodeInfo;
import com.gl.RcIrCarrier;
import com.gl.RoomButtonInfo;
import com.gl.RoomButtonTypeDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示和选择按键列表
 */

public class RoomAddFB1Frg extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ViewBar topbar;
    private View view;
    private GridView gridView;
    private CommonAdapter<GlSlaveFb1Des> mAdapter;
    private List<GlSlaveFb1Des> mDatas = new ArrayList<>();
    private int dapterLayout;
    private RelativeLayout rlNoFb1;
    /**
     * Guards the receiver registration and data load so they run once per fragment instance;
     * initView and resetView still run for every new view.
     */
    private boolean isViewInitiated;
    private ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_room_add_device_fb1, null);
        dapterLayout = R.layout.item_security_listview;
        if (!isViewInitiated) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("updataFb1");
            getActivity().registerReceiver(mBroadcastReceiver, filter);
            // This cached list is not reloaded elsewhere in the class, so the order computed in
            // onItemClick is based on it.
            GlobalVariable.mCurrentRoomInfo.roomButtonInfoList = GlobalVariable.mRoomsHandle.getRoomButtonList(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId());
            getFb1();
            isViewInitiated = true;
        }
        initView();
        resetView(mDatas.size());
        return view;
    }

    private void initView() {
        rlNoFb1 = (RelativeLayout) view.findViewById(R.id.rl_fb1_add);
        mAdapter = new CommonAdapter<GlSlaveFb1Des>(getActivity(), mDatas, dapterLayout) {
            @Override
            public void convert(ViewHolder holder, final GlSlaveFb1Des des, int position) {
                // The marker shows when isSameButton returns true for the slave id with
                // FEEDBACK_SWITCH, which is the same condition that makes onItemClick ignore the
                // tap.
                if (RoomButtonUtils.isSameButton(des.getSlaveCommand().mSlaveId, RoomButtonTypeDefine.FEEDBACK_SWITCH)) {
                    holder.getView(R.id.button_already_add).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.button_already_add).setVisibility(View.GONE);
                }
                holder.getView(R.id.btn).setVisibility(View.GONE);
                holder.setText(R.id.name, des.getSlaveCommand().getSlaveName());
                // The icon follows the slave type: the neutral and plain variants with one, two or
                // three keys share an icon, and IO_MODULA has its own; any other type gets no
                // setBackground call here.
                switch (des.getSlaveCommand().getSlaveType()) {
                    case FB1_NEUTRAL_1:
                    case FB1_1:
                        holder.setBackground(R.id.icon, R.drawable.fb1_a_button_on);
                        break;
                    case FB1_NEUTRAL_2:
                    case FB1_2:
                        holder.setBackground(R.id.icon, R.drawable.fb1_ab_button_all_on);
                        break;
                    case FB1_3:
                    case FB1_NEUTRAL_3:
                        holder.setBackground(R.id.icon, R.drawable.fb1_abc_abc_on);
                        break;
                    case IO_MODULA:
                        holder.setBackground(R.id.icon, R.drawable.io_1234);
                        break;
                }
            }
        };
        topbar = (ViewBar) view.findViewById(R.id.room_add_device_topbar);
        topbar.setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                // The back arrow returns the shared pager to page 0 without animation.
                GlobalVariable.mRemoteViewPager.setCurrentItem(0, false);
            }
        });
        GlobalVariable.PAGER = 0;
        // A view must hold focus to receive key events through an OnKeyListener, so it is made
        // focusable in touch mode before the shared back listener is attached.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(GlobalVariable.backlistener);
        view.findViewById(R.id.icon_fb1_add).setOnClickListener(this);
        mListView = view.findViewById(R.id.room_add_device_fb_listview);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // Starts AddFB1ScanfAty with the roomChooseFb1 flag set, after copying the current host's
        // device id into mDeviceData when a host exists.
        intent.putExtra("roomChooseFb1",true);
        intent.setClass(getActivity(), AddFB1ScanfAty.class);
        if (GlobalVariable.mCurrentHost != null) {
            GlobalVariable.mDeviceData.mDeviceId = GlobalVariable.mCurrentHost.getDevId();
        }
        startActivityForResult(intent, 0);
    }

    private void getFb1() {
        // Cleared before reloading so a broadcast refresh does not duplicate rows; with no host
        // the list ends up empty.
        mDatas.clear();
        if (GlobalVariable.mCurrentHost != null) {
            ArrayList<GlSlaveFb1Des> list = GlobalVariable.mSlaveHandle.thinkerGetFb1List(GlobalVariable.mCurrentHost.getDevId());
            for (GlSlaveFb1Des des : list) {
                mDatas.add(des);
            }
        }
    }

    private void resetView(int size) {
        // Changes visibility only from the opposite state: a size above 0 with the list GONE shows
        // it, and size 0 with the list VISIBLE shows the empty panel; repeated calls in the same
        // state do nothing.
        if (size > 0) {
            if (mListView.getVisibility() == View.GONE) {
                mListView.setVisibility(View.VISIBLE);
                rlNoFb1.setVisibility(View.GONE);
            }
        } else {
            if (mListView.getVisibility() == View.VISIBLE) {
                mListView.setVisibility(View.GONE);
                rlNoFb1.setVisibility(View.VISIBLE);
            }
        }
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refills mDatas, toggles the list against the empty panel, and notifies the adapter,
            // which reads the same list instance.
            if (intent.getAction().equals("updataFb1")) {
                getFb1();
                resetView(mDatas.size());
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //遥控器添加按钮
        GlSlaveFb1Des des = mDatas.get(position);
        String name;
        // The default of 3 covers FB1_3 and FB1_NEUTRAL_3, which do not set fbCount themselves.
        // The one-key types set 1, the two-key types 2, IO_MODULA 4 and unknown types 0.
        int fbCount = 3;
        switch (des.getSlaveCommand().getSlaveType()) {
            case FB1_NEUTRAL_1:
                // Each case falls back to a type-specific string when the name is null or empty.
                // For example, FB1_NEUTRAL_2 with an empty name yields text_slave_dev_fb1_n2 and a
                // count of 2.
                if (des.mSlaveCommand.mSlaveName == null || des.mSlaveCommand.mSlaveName.equals("")) {
                    name = getResources().getString(R.string.text_slave_dev_fb1_n1);
                } else {
                    name = des.mSlaveCommand.mSlaveName;
                }
                fbCount = 1;
                break;
            case FB1_1:
                if (des.mSlaveCommand.mSlaveName == null || des.mSlaveCommand.mSlaveName.equals("")) {
                    name = getResources().getString(R.string.text_slave_dev_fb1_1);
                } else {
                    name = des.mSlaveCommand.mSlaveName;
                }
                fbCount = 1;
                break;
            case FB1_NEUTRAL_2:
                if (des.mSlaveCommand.mSlaveName == null || des.mSlaveCommand.mSlaveName.equals("")) {
                    name = getResources().getString(R.string.text_slave_dev_fb1_n2);
                } else {
                    name = des.mSlaveCommand.mSlaveName;
                }
                fbCount = 2;
                break;
            case FB1_2:
                if (des.mSlaveCommand.mSlaveName == null || des.mSlaveCommand.mSlaveName.equals("")) {
                    name = getResources().getString(R.string.text_slave_dev_fb1_2);
                } else {
                    name = des.mSlaveCommand.mSlaveName;
                }
                fbCount = 2;
                break;
            case FB1_3:
                if (des.mSlaveCommand.mSlaveName == null || des.mSlaveCommand.mSlaveName.equals("")) {
                    name = getResources().getString(R.string.text_slave_dev_fb1_3);
                } else {
                    name = des.mSlaveCommand.mSlaveName;
                }
                break;
            case FB1_NEUTRAL_3:
                if (des.mSlaveCommand.mSlaveName == null || des.mSlaveCommand.mSlaveName.equals("")) {
                    name = getResources().getString(R.string.text_slave_dev_fb1_n3);
                } else {
                    name = des.mSlaveCommand.mSlaveName;
                }
                break;
            case IO_MODULA:
                if (des.mSlaveCommand.mSlaveName == null || des.mSlaveCommand.mSlaveName.equals("")) {
                    name = getResources().getString(R.string.text_four_io);
                } else {
                    name = des.mSlaveCommand.mSlaveName;
                }
                fbCount = 4;
                break;
            default:
                // Unknown types always get the generic name, even if the slave has a name of its
                // own.
                name = getResources().getString(R.string.text_slave_dev_unknown);
                fbCount = 0;
                break;
        }
        byte order = 0;
        // The order is the last cached button's order plus one, so 6 gives 7 and an empty list
        // keeps 0; the byte cast wraps, so 127 becomes -128.
        if (GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.size() > 0) {
            order = (byte) (GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.get(GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.size() - 1).getRoomButtonOrder() + 1);
        }
        // A slave already bound as a feedback-switch button is skipped without closing the
        // activity.
        if (!RoomButtonUtils.isSameButton(des.getSlaveCommand().mSlaveId, RoomButtonTypeDefine.FEEDBACK_SWITCH)) {
            // fbCount is passed as the fourth argument, cast to byte. The other fixed arguments
            // are zeros, false flags, an empty string, a zeroed 16-byte array, 3, CARRIER_38 and
            // an RcCodeInfo built from "null" strings and zeros.
            RoomButtonInfo roomButtonInfo = new RoomButtonInfo(0, order, RoomButtonTypeDefine.FEEDBACK_SWITCH,
                    (byte) fbCount, name, false, "", false, (byte) 0, des.getSlaveCommand().mSlaveId, new byte[16], (byte) 3, RcIrCarrier.CARRIER_38, false,
                    new RcCodeInfo("null", 0, 0, "null"));
            GlobalVariable.mRoomsHandle.addRoomButton(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(), roomButtonInfo);
            // The starter of the host activity receives result code 1 when the activity finishes.
            getActivity().setResult(1);
            getActivity().finish();
        }
    }
}
