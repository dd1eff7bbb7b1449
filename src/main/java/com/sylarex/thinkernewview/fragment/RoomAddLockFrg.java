/*
 * Lists the door locks of the current host and adds a tapped one to the current room as a DOORLOCK
 * button. The first onCreateView registers for the "updataLock1" broadcast and loads the locks
 * into mDatas. The adapter, resetView and the receiver then share that list, and each broadcast
 * reloads it. A tap reloads the room's button list, appends the lock after the last order and ends
 * the host activity with result code 1.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.AddDoorLockAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.GlSlaveDoorlockDes;
import com.gl.RcCodeInfo;
import com.gl.RcIrCarrier;
import com.gl.RoomButtonInfo;
import com.gl.RoomButtonTypeDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示和选择门锁列表
 */

public class RoomAddLockFrg extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ViewBar topbar;
    private View view;
    private GridView gridView;
    CommonAdapter<GlSlaveDoorlockDes> mAdapter;
    private List<GlSlaveDoorlockDes> mDatas = new ArrayList<>();
    private int adapterLayout;
    private LinearLayout llNoLock;
    private boolean isViewInitiated;
    private Handler handler = new Handler();
    private ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs once per fragment instance, before the layout is inflated; later views reuse mDatas
        // and the receiver that is already registered.
        if (!isViewInitiated) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("updataLock1");
            getActivity().registerReceiver(mBroadcastReceiver, filter);
            getLooks();
            isViewInitiated = true;
        }
        view = inflater.inflate(R.layout.frg_room_add_device_lock, null);
        adapterLayout = R.layout.item_security_listview;
        initView();
        resetView(mDatas.size());
        return view;
    }

    private void initView() {
        llNoLock = (LinearLayout) view.findViewById(R.id.ll_no_lock);
        mAdapter = new CommonAdapter<GlSlaveDoorlockDes>(getActivity(), mDatas, adapterLayout) {
            @Override
            public void convert(ViewHolder holder, final GlSlaveDoorlockDes des, int position) {
                // Every row hides its button and uses the same lock icon, and there is no "already
                // added" marker for locks.
                holder.getView(R.id.btn).setVisibility(View.GONE);
                holder.setText(R.id.name, des.getSlaveCommand().getSlaveName());
                holder.setBackground(R.id.icon, R.drawable.security_icon_lock);
            }
        };

        topbar = (ViewBar) view.findViewById(R.id.room_add_device_topbar);
        topbar.setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                // The back arrow switches the shared pager to page 0 without animation.
                GlobalVariable.mRemoteViewPager.setCurrentItem(0, false);
            }
        });
        GlobalVariable.PAGER = 0;
        // Focus in touch mode lets the view receive key events for the shared back listener.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(GlobalVariable.backlistener);
        view.findViewById(R.id.no_lock_show).setOnClickListener(this);
        mListView = view.findViewById(R.id.room_add_device_lock_listview);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    /**
     * With no current host, mDatas keeps whatever it held before. With a host and an empty lock
     * list, mDatas is cleared and stays empty.
     */
    private void getLooks() {
        if (GlobalVariable.mCurrentHost != null) {
            ArrayList<GlSlaveDoorlockDes> list = GlobalVariable.mSlaveHandle.thinkerGetDoorlockList(GlobalVariable.mCurrentHost.getDevId());
            mDatas.clear();
            if (list.size() > 0) {
                for (GlSlaveDoorlockDes des : list) {
                    mDatas.add(des);

                }
            }
        }
    }

    private void resetView(int size) {
        // Visibility changes only from the opposite state: size above 0 with the list GONE shows
        // it and hides llNoLock, and size 0 with the list VISIBLE does the reverse.
        if (size > 0) {
            if (mListView.getVisibility() == View.GONE) {
                mListView.setVisibility(View.VISIBLE);
                llNoLock.setVisibility(View.GONE);
            }
        } else {
            if (mListView.getVisibility() == View.VISIBLE) {
                mListView.setVisibility(View.GONE);
                llNoLock.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Starts AddDoorLockAty with roomChooseDoorLock set, after copying the host's device id
        // into mDeviceData when a host exists.
        Intent intent = new Intent();
        intent.putExtra("roomChooseDoorLock",true);
        intent.setClass(getActivity(), AddDoorLockAty.class);
        if (GlobalVariable.mCurrentHost != null) {
            GlobalVariable.mDeviceData.mDeviceId = GlobalVariable.mCurrentHost.getDevId();
        }
        startActivityForResult(intent, 0);
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        private ArrayList<GlSlaveDoorlockDes> list;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the locks, toggles the list against the empty panel, then notifies the
            // adapter bound to the same mDatas instance.
            if (intent.getAction().equals("updataLock1")) {
                getLooks();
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
        // Balances the single registration made in onCreateView.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GlSlaveDoorlockDes des = mDatas.get(position);
        // The slave name is used as is, with no fallback string for an empty or null name.
        String name = des.getSlaveCommand().mSlaveName;
        byte order = 0;
        // The room's button list is fetched again on each tap, so buttons added since the fragment
        // opened are counted.
        GlobalVariable.mCurrentRoomInfo.roomButtonInfoList = GlobalVariable.mRoomsHandle.getRoomButtonList(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId());
        if (GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.size() > 0) {
            // The new order is the last button's order plus one, so 2 gives 3 and an empty room
            // gives 0; the byte cast wraps, so 127 becomes -128.
            order = (byte) (GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.get(GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.size() - 1).getRoomButtonOrder() + 1);
        }
        // There is no duplicate check, so each tap adds a new DOORLOCK button. Apart from the
        // order, name and slave id, the arguments are the same fixed zeros, flags, 16-byte array,
        // 3, CARRIER_38 and "null" RcCodeInfo.
        RoomButtonInfo roomButtonInfo = new RoomButtonInfo(0, order, RoomButtonTypeDefine.DOORLOCK,
                (byte) 0, name, false, "", false, (byte) 0, des.getSlaveCommand().mSlaveId, new byte[16], (byte) 3, RcIrCarrier.CARRIER_38, false,
                new RcCodeInfo("null", 0, 0, "null"));
        //把门锁添加为房间按钮
        GlobalVariable.mRoomsHandle.addRoomButton(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(), roomButtonInfo);
        // The activity's starter receives result code 1 once it finishes.
        getActivity().setResult(1);
        getActivity().finish();
    }
}
