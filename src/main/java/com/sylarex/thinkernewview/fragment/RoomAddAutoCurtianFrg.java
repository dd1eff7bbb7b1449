/*
 * Lists the curtain slaves of the current host and turns a tapped one into a curtain button of the
 * current room. The first onCreateView registers for the "updataFb1" broadcast, caches the room's
 * button list in GlobalVariable.mCurrentRoomInfo and fills mDatas. getFb1, resetView and the
 * adapter all share mDatas, and each broadcast refills it and redraws. A tap takes the next button
 * order from the cached room list, calls addRoomButton and ends the host activity with result code
 * 1.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sylarex.thinkernewview.Activity.AddFB1ScanfAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.RoomButtonUtils;
import com.gl.GlSlaveBaseDes;
import com.gl.GlSlaveType;
import com.gl.RcCodeInfo;
import com.gl.RcIrCarrier;
import com.gl.RoomButtonInfo;
import com.gl.RoomButtonTypeDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示和选择窗帘列表
 */

public class RoomAddAutoCurtianFrg extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ViewBar topbar;
    private View view;
    private GridView gridView;
    private CommonAdapter<GlSlaveBaseDes> mAdapter;
    private List<GlSlaveBaseDes> mDatas = new ArrayList<>();
    private int dapterLayout;
    private RelativeLayout rlNoFb1;
    private FragmentActivity context;
    /**
     * Set after the first onCreateView, so a re-created view reuses mDatas and the already
     * registered receiver instead of registering and loading again.
     */
    private boolean isViewInitiated;
    private ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        view = inflater.inflate(R.layout.frg_room_add_device_fb1, null);
        dapterLayout = R.layout.item_security_listview;
        ((ViewBar) view.findViewById(R.id.room_add_device_topbar)).setTitleText(R.string.text_curtain_remote);
        if (!isViewInitiated) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("updataFb1");
            context.registerReceiver(mBroadcastReceiver, filter);
            // This cached list is not reloaded elsewhere in the class, and onItemClick reads its
            // last entry to pick the new button's order.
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
        mAdapter = new CommonAdapter<GlSlaveBaseDes>(context, mDatas, dapterLayout) {
            @Override
            public void convert(ViewHolder holder, final GlSlaveBaseDes des, int position) {
                // The "already added" marker shows when RoomButtonUtils.isSameButton returns true
                // for this slave id and FEEDBACK_CURTAIN; the same test stops onItemClick from
                // adding it twice.
                if (RoomButtonUtils.isSameButton(des.mSlaveId, RoomButtonTypeDefine.FEEDBACK_CURTAIN)) {
                    holder.getView(R.id.button_already_add).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.button_already_add).setVisibility(View.GONE);
                }
                holder.getView(R.id.btn).setVisibility(View.GONE);
                holder.setText(R.id.name, des.getSlaveName());
                holder.setBackground(R.id.icon, R.drawable.motor_curtain_5);
            }
        };
        topbar = (ViewBar) view.findViewById(R.id.room_add_device_topbar);
        topbar.setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                GlobalVariable.mRemoteViewPager.setCurrentItem(0, false);
            }
        });
        GlobalVariable.PAGER = 0;
        // An OnKeyListener only gets key events while its view holds focus, so the view is made
        // focusable in touch mode first.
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
        // Opens AddFB1ScanfAty with devType 4; when no host is set, mDeviceData keeps its previous
        // device id.
        Intent intent = new Intent();
        intent.putExtra("devType", 4);
        intent.setClass(context, AddFB1ScanfAty.class);
        if (GlobalVariable.mCurrentHost != null) {
            GlobalVariable.mDeviceData.mDeviceId = GlobalVariable.mCurrentHost.getDevId();
        }
        startActivityForResult(intent, 0);
    }

    private void getFb1() {
        // Cleared first so a refresh never duplicates rows; with no current host the list stays
        // empty and resetView shows the empty panel.
        mDatas.clear();
        if (GlobalVariable.mCurrentHost == null) {
            return;
        }
        ArrayList<GlSlaveBaseDes> list = GlobalVariable.mSlaveHandle.thinkerGetAllSlaveList(GlobalVariable.mCurrentHost.getDevId());
        for (GlSlaveBaseDes des : list) {
            // Of the host's full slave list, only CURTAIN-type slaves are kept.
            if (des.getSlaveType() == GlSlaveType.CURTAIN) {
                mDatas.add(des);
            }
        }
    }

    private void resetView(int size) {
        // Visibility flips only from the opposite state: size 3 with the list GONE shows the list
        // and hides the empty panel, and size 0 with it VISIBLE does the reverse; a list that is
        // INVISIBLE is left as it is.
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
            if (intent.getAction().equals("updataFb1")) {
                getFb1();
                resetView(mDatas.size());
                // The adapter was built on this same mDatas instance, so notifying it redraws the
                // refilled rows.
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onDestroy() {
        context.unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //把所选窗帘添加为房间按钮
        GlSlaveBaseDes des = mDatas.get(position);
        // TextUtils.isEmpty treats null and "" alike, and both fall back to the generic curtain
        // name.
        String name = TextUtils.isEmpty(des.getSlaveName()) ? getResources().getString(R.string.text_slave_curtain) :
                des.getSlaveName();
        byte order;
        // The new order is the last cached button's order plus one, so a last order of 4 gives 5
        // and an empty list gives 0; the byte cast wraps, so 127 becomes -128.
        if (GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.size() > 0) {
            order = (byte) (GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.get(GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.size() - 1).getRoomButtonOrder() + 1);
        } else {
            order = 0;
        }
        // A slave that already has a curtain button is ignored, and the activity stays open.
        if (!RoomButtonUtils.isSameButton(des.mSlaveId, RoomButtonTypeDefine.FEEDBACK_CURTAIN)) {
            RoomButtonInfo roomButtonInfo = new RoomButtonInfo(0, order, RoomButtonTypeDefine.FEEDBACK_CURTAIN,
                    (byte)0, name, false, "", false, (byte) 0, des.mSlaveId, new byte[16], (byte) 3, RcIrCarrier.CARRIER_38, false,
                    new RcCodeInfo("null", 0, 0, "null"));
            GlobalVariable.mRoomsHandle.addRoomButton(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(), roomButtonInfo);
            // Result code 1 goes to whoever started the host activity, which then closes.
            context.setResult(1);
            context.finish();
        }
    }
}
