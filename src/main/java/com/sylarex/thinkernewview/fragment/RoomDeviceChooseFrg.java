/*
 * Lists the device kinds that can be added to the current room and acts on the one tapped.
 * onCreateView builds a list of display names and a list of type flags side by side. Some entries
 * depend on GlobalVariable.IS_RELEASE_DOOR_LOCK and OemUtils checks, so a list position has no
 * fixed type, and onItemClick looks up the flag by position. Most choices first check that the
 * current room is bound to the current host, then switch GlobalVariable.mRemoteViewPager to a
 * fixed page. The RF choice instead adds a key button to the room and finishes the activity with
 * result 1.
 */
package com.sylarex.thinkernewview.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.adapter.RoomDeviceChooseAdapter;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.OemUtils;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.RcCodeInfo;
import com.gl.RcIrCarrier;
import com.gl.RcSubtype;
import com.gl.RoomButtonInfo;
import com.gl.RoomButtonTypeDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间设备添加
 */
public class RoomDeviceChooseFrg extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Type flags stored in devTypeList; they are not list positions.
     */
    final int REMOTE = 0;
    final int FB1 = 1;
    final int WIFISCOKET = 5;
    final int RF = 2;
    final int DOOR_LOCK = 3;
    final int SCENE = 6;
    final int CURTAIN = 7;
    final int AC_PANNEL = 8;
    final int MEDIA_PC = 9;
    private static final int COPY = 4;

    private View view;
    /**
     * Row layout id passed to the adapter.
     */
    private int adapterView;
    private List<Integer> devTypeList;
    private List<String> devNameList;
    private GridView gridView;
    private ListView mListView;
    /**
     * Taps are ignored until this is set 500 ms after onResume; no shown code sets it back to
     * false.
     */
    private boolean isShow = false;
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_room_device_choose, null);
        // 设备命名
        adapterView = R.layout.room_device_choose_item;
        // Order is remote, FB1, RF, optional door lock, copy, optional Wi-Fi socket, scene, then
        // optional curtain, thermostat and media PC. With none of the options, positions 0 to 4
        // map to REMOTE, FB1, RF, COPY and SCENE, so position 3 gives COPY (4).
        devNameList = new ArrayList<String>();
        devNameList.add(getString(R.string.room_device_choose_remote));
        devNameList.add(getString(R.string.room_device_choose_fb1));
        devNameList.add(getString(R.string.room_device_choose_RF));
        if (GlobalVariable.IS_RELEASE_DOOR_LOCK) {
            devNameList.add(getString(R.string.text_door_lock));
        }
        devNameList.add(getString(R.string.copy_from_other_room));
        // 设置回调标志
        devTypeList = new ArrayList<Integer>();
        devTypeList.add(REMOTE);
        devTypeList.add(FB1);
        devTypeList.add(RF);
        if (GlobalVariable.IS_RELEASE_DOOR_LOCK) {
            devTypeList.add(DOOR_LOCK);
        }
        devTypeList.add(COPY);
        // Each optional entry adds its name and its flag together, which keeps the two lists
        // aligned by index.
        if (OemUtils.needWifiSocketRemote()) {
            devNameList.add(getString(R.string.text_wifi_socket));
            devTypeList.add(WIFISCOKET);
        }
        devNameList.add(getString(R.string.text_scene_remote));
        devTypeList.add(SCENE);
        if (OemUtils.needAutoCurtain()) {
            devNameList.add(getString(R.string.text_curtain_remote));
            devTypeList.add(CURTAIN);
        }
        if (OemUtils.needThermostats()) {
            devNameList.add(getString(R.string.text_tem_control));
            devTypeList.add(AC_PANNEL);
        }
        if (OemUtils.needDiNengMediaPC()) {
            devNameList.add(getString(R.string.text_dineng_media_pc));
            devTypeList.add(MEDIA_PC);
        }
        RoomDeviceChooseAdapter roomDeviceChooseAdapter = new RoomDeviceChooseAdapter(getActivity(),
                devTypeList, adapterView, devNameList);
        mListView = (ListView) view.findViewById(R.id.room_device_choose_frg_listview);
        mListView.setAdapter(roomDeviceChooseAdapter);
        mListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isShow = true;
            }
        }, 500);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isShow) {
            return;
        }
        final FragmentActivity activity = RoomDeviceChooseFrg.this.getActivity();
        // 列表项随配置增减，按该项的类型标志分发
        switch (devTypeList.get(position)) {
            case REMOTE:
                if (!hasBindJudge()) {
                    return;
                }
                // The false argument switches pages without animation.
                GlobalVariable.mRemoteViewPager.setCurrentItem(1, false);
                break;
            case FB1:
                if (!hasBindJudge()) {
                    return;
                }
                GlobalVariable.mRemoteViewPager.setCurrentItem(2, false);
                break;
            case RF:
                if (!hasBindJudge()) {
                    return;
                } else {
                    // The button order starts at 0 for a room with no buttons; otherwise it is the
                    // last button's order plus 1, e.g. 4 gives 5. The byte cast wraps, so 127 plus
                    // 1 becomes -128.
                    byte roomBtnOrder = 0;
                    // 取出房间按键数目
                    int subNum = GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.size();
                    // 假如有按键，取出最后一个按键的编号
                    if (subNum > 0) {
                        // 最后一个按键的编号+1，即是下一个可用按键编号
                        roomBtnOrder = (byte) (
                                GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.get(subNum - 1)
                                        .getRoomButtonOrder() + 1);
                    }
                    RcCodeInfo rcCodeInfo = new RcCodeInfo("null", 0, 0, "null");
                    RoomButtonInfo roomButtonInfo = new RoomButtonInfo(
                            0,
                            roomBtnOrder,
                            RoomButtonTypeDefine.KEY,
                            (byte) RcSubtype.RC_SUBTYPE_RESERVE.ordinal(),
                            getResources().getString(R.string.text_key),
                            false,
                            "",
                            false,
                            (byte) 0,
                            (byte) 0,
                            new byte[16],
                            (byte) 0,
                            RcIrCarrier.CARRIER_38,
                            false, rcCodeInfo
                    );
                    // Adds the button to the current room's id, then returns result 1 to the
                    // caller and closes the activity.
                    GlobalVariable.mRoomsHandle.addRoomButton(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(), roomButtonInfo);
                    activity.setResult(1);
                    activity.finish();
                }
                break;
            case DOOR_LOCK:
                if (!hasBindJudge()) {
                    return;
                }
                GlobalVariable.mRemoteViewPager.setCurrentItem(6, false);
                break;
            case COPY:
                if (!hasBindJudge()) {
                    return;
                }
                GlobalVariable.mRemoteViewPager.setCurrentItem(7, false);
                break;
            // Only this choice skips the host-binding check.
            case WIFISCOKET:
                GlobalVariable.mRemoteViewPager.setCurrentItem(3, false);
                break;
            case SCENE:
                if (!hasBindJudge()) {
                    return;
                }
                GlobalVariable.mRemoteViewPager.setCurrentItem(10, false);
                break;
            case CURTAIN:
                if (!hasBindJudge()) {
                    return;
                }
                GlobalVariable.mRemoteViewPager.setCurrentItem(11, false);
                break;
            case AC_PANNEL:
                if (!hasBindJudge()) {
                    return;
                }
                GlobalVariable.mRemoteViewPager.setCurrentItem(12, false);
                break;
            case MEDIA_PC:
                if (!hasBindJudge()) {
                    return;
                }
                GlobalVariable.mRemoteViewPager.setCurrentItem(13, false);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when a current host exists and the room's host MD5 string is non-empty and
     * equal to the host's MD5 string. Otherwise it shows the unbound-host toast and returns false.
     */
    private boolean hasBindJudge() {
        String md5 = MD5Generator.bytes2String(GlobalVariable.mCurrentRoomInfo.roomInfo.getHostDevMd5());
        if (GlobalVariable.mCurrentHost != null
                && !TextUtils.isEmpty(md5)
                && md5.equals(MD5Generator.bytes2String(GlobalVariable.mCurrentHost.mDevMd5))) {
            return true;
        }
        ToastUtils.show(getActivity(), R.string.text_room_ubind_host);
        return false;
    }

}
