/*
 * Shows a grid of remote-control types for the current room and acts on the tapped cell. Positions
 * 0 to 3 only move the shared remote ViewPager to another page; positions 1 to 3 also ask the
 * given SortListViewFrg to load entries for that type. Positions 4 to 14 first store a subtype in
 * a field, then have addRoomButton append a room button through GlobalVariable.mRoomsHandle and
 * finish the activity with result 1. State is shared through GlobalVariable: CURRENT_REMOTE_TYPE,
 * remoteType and PAGER are written on each tap, and names come from mRemoteNameArray by the same
 * index as the icons.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.OemUtils;
import com.gl.RcCodeInfo;
import com.gl.RcIrCarrier;
import com.gl.RcSubtype;
import com.gl.RoomButtonInfo;
import com.gl.RoomButtonTypeDefine;

import java.util.ArrayList;
import java.util.List;

public class RoomRemoteChooseFrg extends Fragment {
    private View view;
    GridView mGridView;
    List<Integer> mIconList;
    RemoteAdapter remoteChoose;
    private ViewBar topBar;
    private int[] icon;
    SortListViewFrg sortListViewFrg;
    private RoomButtonInfo roomButton;
    /**
     * Written by the click handler just before addRoomButton runs, which reads it; a new case must
     * assign it first or the previous tap's subtype is reused.
     */
    private byte roomButtonSubtype;

    public RoomRemoteChooseFrg() {
    }

    /**
     * The fragment passed here is the one positions 1 to 3 call loadData on after switching the
     * pager.
     */
    public RoomRemoteChooseFrg(SortListViewFrg sortListViewFrg) {
        this.sortListViewFrg = sortListViewFrg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.gridview_choose, null);
        mGridView = (GridView) view.findViewById(R.id.gridview);
        topBar = (ViewBar) view.findViewById(R.id.topbar);
        // Full width and content height, so the grid grows with its rows inside the LinearLayout
        // parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.
                LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mGridView.setLayoutParams(params);
        initView();
        return view;
    }

    protected void initView() {
        topBar.setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                // The back arrow returns the shared pager to page 0 rather than popping a back
                // stack.
                GlobalVariable.mRemoteViewPager.setCurrentItem(0);
            }
        });
        topBar.setTitleText(R.string.text_add);
        view.findViewById(R.id.tv1).setVisibility(View.GONE);
        view.findViewById(R.id.tv2).setVisibility(View.GONE);
        // The icon order fixes the grid positions, and the click switch and mRemoteNameArray both
        // rely on that same order.
        mIconList = new ArrayList<Integer>();
        icon = OemUtils.getRemoteTypeIcon();
        for (int i = 0; i < icon.length; i++) {
            mIconList.add(icon[i]);
        }
        remoteChoose = new RemoteAdapter(getActivity());
        mGridView.setAdapter(remoteChoose);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Recorded for every tap before the switch, including positions the switch
                // ignores.
                GlobalVariable.CURRENT_REMOTE_TYPE = position;
                switch (position) {
                    case 0:
                        GlobalVariable.remoteType = 0;
                        // Type 0 jumps straight to pager page 8 and, unlike 1 to 3, loads no list;
                        // false skips the page animation.
                        GlobalVariable.mRemoteViewPager.setCurrentItem(8, false);
                        break;
                    case 1:
                        GlobalVariable.remoteType = 1;
                        GlobalVariable.mRemoteViewPager.setCurrentItem(4, false);
                        // remoteType is set first because loadData receives that value, for
                        // example 1 for this case.
                        sortListViewFrg.loadData(GlobalVariable.remoteType);
                        break;
                    case 2:
                        GlobalVariable.remoteType = 2;
                        GlobalVariable.mRemoteViewPager.setCurrentItem(4, false);
                        sortListViewFrg.loadData(GlobalVariable.remoteType);
                        break;
                    case 3:
                        GlobalVariable.remoteType = 3;
                        GlobalVariable.mRemoteViewPager.setCurrentItem(4, false);
                        sortListViewFrg.loadData(GlobalVariable.remoteType);
                        break;
                    case 4:
                        // The subtype is the enum ordinal narrowed to a byte, which is the form
                        // RoomButtonInfo takes.
                        roomButtonSubtype = (byte) RcSubtype.RC_SUBTYPE_CURTAIN.ordinal();
                        addRoomButton(GlobalVariable.mRemoteNameArray[4], false);
                        break;
                    case 5:
                        // 风扇
                        roomButtonSubtype = (byte) RcSubtype.RC_SUBTYPE_FAN.ordinal();
                        addRoomButton(GlobalVariable.mRemoteNameArray[5], false);
                        break;
                    case 6:
                        // DVD
                        roomButtonSubtype = (byte) RcSubtype.RC_SUBTYPE_DVD.ordinal();
                        addRoomButton(GlobalVariable.mRemoteNameArray[6], false);
                        break;
                    case 7:
                        // custom
                        roomButtonSubtype = (byte) RcSubtype.RC_SUBTYPE_CUSTOM.ordinal();
                        addRoomButton(GlobalVariable.mRemoteNameArray[7], false);
                        break;
                    case 8:
                        // static remote
                        roomButtonSubtype = (byte) 1;
                        addRoomButton(GlobalVariable.mRemoteNameArray[8], true);
                        break;
                    case 9:
                        // 窗帘
                        roomButtonSubtype = (byte) RcSubtype.BINTENG_CURTAIN.ordinal();
                        // From position 9 on, the stored name comes from the same slot as the grid
                        // position. For example, position 9 stores mRemoteNameArray[9].
                        addRoomButton(GlobalVariable.mRemoteNameArray[position], false);
                        break;
                    case 10:
                        // 智能插座
                        roomButtonSubtype = (byte) RcSubtype.BINTENG_SOCKET.ordinal();
                        addRoomButton(GlobalVariable.mRemoteNameArray[position], false);
                        break;
                    case 11:
                        // 窗户
                        roomButtonSubtype = (byte) RcSubtype.BINTENG_WINDOWS.ordinal();
                        addRoomButton(GlobalVariable.mRemoteNameArray[position], false);
                        break;
                    case 12:
                        // 大门
                        roomButtonSubtype = (byte) RcSubtype.BINTENG_GATE.ordinal();
                        addRoomButton(GlobalVariable.mRemoteNameArray[position], false);
                        break;
                    case 13:
                        // 锁
                        roomButtonSubtype = (byte) RcSubtype.BINTENG_LOCK.ordinal();
                        addRoomButton(GlobalVariable.mRemoteNameArray[position], false);
                        break;
                    case 14:
                        // 灯
                        roomButtonSubtype = (byte) RcSubtype.BINTENG_LIGHT.ordinal();
                        addRoomButton(GlobalVariable.mRemoteNameArray[position], false);
                        break;
                    // Any position past 14 adds nothing, but PAGER is still set below.
                    default:
                        break;
                }
                // Set after the switch, so it holds even when addRoomButton has already called
                // finish.
                GlobalVariable.PAGER = 1;
            }
        });

        // The view must be focusable in touch mode for the shared back-key listener to receive key
        // events.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(GlobalVariable.backlistener);
    }

    /**
     * Reloads the room's button list, numbers the new button one past the last entry's order, adds
     * it to the current room and closes the activity with result code 1 for the caller.
     */
    private void addRoomButton(String remotName, boolean isStch) {
        GlobalVariable.mCurrentRoomInfo.roomButtonInfoList = GlobalVariable.mRoomsHandle
                .getRoomButtonList(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId());
        byte order;
        // Only the last list entry is read, not the highest order. Example: last order 4 gives 5,
        // and an empty list gives 0. The byte cast wraps, so a last order of 127 becomes -128.
        if (GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.size() > 0) {
            order = (byte) (GlobalVariable.mCurrentRoomInfo.roomButtonInfoList
                    .get(GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.size() - 1)
                    .getRoomButtonOrder() + 1);
        } else {
            order = 0;
        }
        RoomButtonTypeDefine roomButtonType = RoomButtonTypeDefine.CUSTOM_RC;
        // isStch picks STATIC_RC; otherwise the button stays CUSTOM_RC.
        if (isStch) {
            roomButtonType = RoomButtonTypeDefine.STATIC_RC;
        }
        // Built with id 0, the computed order, the chosen type, the subtype field and the name.
        // The other arguments are fixed values, including a fresh 16-byte array.
        roomButton = new RoomButtonInfo(0, order, roomButtonType,
                roomButtonSubtype, remotName, false, "", false, (byte) 0,
                (byte) 0, new byte[16], (byte) 1, RcIrCarrier.CARRIER_38,
                false, new RcCodeInfo("null", 0, 0, "null"));
        GlobalVariable.mRoomsHandle.addRoomButton(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(), roomButton);
        // The result is set before finish so the calling activity can see code 1.
        getActivity().setResult(1);
        getActivity().finish();
    }

    /**
     * Builds a CUSTOM_RC button from remoteType instead of a tapped position. Types 0 and 3 pass 1
     * as the twelfth constructor argument, and 1 and 2 pass 3. Any other value keeps subtype 0
     * with 3, and still indexes mRemoteNameArray by remoteType.
     */
    private void addStudyRemote() {
        int inferType = 0;
        byte type = 0;
        switch (GlobalVariable.remoteType) {
            case 0:
                inferType = 1;
                type = (byte) RcSubtype.RC_SUBTYPE_AIR.ordinal();
                break;
            case 1:
                inferType = 3;
                type = (byte) RcSubtype.RC_SUBTYPE_TV.ordinal();
                break;
            case 2:
                inferType = 3;
                type = (byte) RcSubtype.RC_SUBTYPE_STB.ordinal();
                break;
            case 3:
                inferType = 1;
                type = (byte) RcSubtype.RC_SUBTYPE_IPTV.ordinal();
                break;
            default:
                inferType = 3;
                break;
        }

        GlobalVariable.mCurrentRoomInfo.roomButtonInfoList = GlobalVariable.mRoomsHandle
                .getRoomButtonList(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId());
        byte order;
        if (GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.size() > 0) {
            order = (byte) (GlobalVariable.mCurrentRoomInfo.roomButtonInfoList
                    .get(GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.size() - 1)
                    .getRoomButtonOrder() + 1);
        } else {
            order = 0;
        }
        RoomButtonInfo roomButton = new RoomButtonInfo(0, order,
                RoomButtonTypeDefine.CUSTOM_RC, type,
                GlobalVariable.mRemoteNameArray[GlobalVariable.remoteType], false, "", false, (byte) 0,
                (byte) 0, new byte[16], (byte) inferType, RcIrCarrier.CARRIER_38,
                false, new RcCodeInfo("null", 0, 0, "null"));
        GlobalVariable.mRoomsHandle.addRoomButton(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(), roomButton);
        getActivity().setResult(1);
        getActivity().finish();
    }

    /**
     * Binds one icon and, where one exists, the name at the same index into each cell of
     * gridview_choose_item.
     */
    class RemoteAdapter extends CommonAdapter<Integer> {

        public RemoteAdapter(Context context) {
            super(context, mIconList, R.layout.gridview_choose_item);
        }

        @Override
        public void convert(ViewHolder holder, Integer item, int position) {
            holder.setImageBitmap(R.id.icon, item);
            // Icons beyond the end of the name array keep the item layout's own text instead of
            // throwing.
            if (position < GlobalVariable.mRemoteNameArray.length) {
                holder.setText(R.id.name, GlobalVariable.mRemoteNameArray[position]);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
