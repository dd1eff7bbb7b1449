/*
 * Lets the user pick a coded remote button (air conditioner, TV or set-top box) from a room of the
 * current host and add its code for that room's IR device. loagDatas keeps the current host's
 * rooms for the gallery, and selecting a room fills the button list. Tapping a button sends an add
 * action through GlobalVariable.mThinkerHandle, shows a loading HUD and arms a 10-second timeout.
 * The "onThinkerAirCodeActResponse" broadcast ends the wait by dismissing the HUD and cancelling
 * the timeout, then closes the screen or shows a failure toast. The selected room is kept in
 * currentRoom between onItemSelected and the click handler.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.ImageAdapter;
import com.sylarex.thinkernewview.util.GatherUtil;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.RcCodeInfo;
import com.gl.RcSubtype;
import com.gl.RoomButtonInfo;
import com.gl.RoomButtonTypeDefine;
import com.gl.RoomInfo;
import com.gl.ThinkerAirCodeInfo;

import java.util.ArrayList;

public class AddCideAirFromRoomAty extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private ImageAdapter adapter;
    private Gallery gallery;
    private ViewBar viewbar;
    /**
     * Holds only rooms whose host MD5 matches the current host; the same list backs ImageAdapter,
     * so gallery positions index into it.
     */
    private ArrayList<RoomInfo> mRoomsInfo = new ArrayList<RoomInfo>();
    /**
     * Shared with RoomButtonAdapter, which is built over this same list; loadRoomButton refills it
     * in place so the adapter keeps seeing it.
     */
    private ArrayList<RoomButtonInfo> mRoomButtonInfo = new ArrayList<RoomButtonInfo>();
    private ListView listview;
    private RoomInfo currentRoom;

    private Handler mHandler = new Handler();
    private RoomButtonAdapter btnAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.copy_roombtn_activity);
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            IntentFilter myIntentFilter = new IntentFilter();
            myIntentFilter.addAction("onThinkerAirCodeActResponse");
            registerReceiver(mBroadcastReceiver, myIntentFilter);
            // Fills mRoomsInfo before initview hands it to the gallery adapter.
            loagDatas();
            initview();
        } else {
            Intent intent = getPackageManager()
                    .getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }

    private void initview() {
        viewbar = (ViewBar) findViewById(R.id.copy_viewbar);
        viewbar.setTitleText(getString(R.string.text_add_code_air));
        viewbar.setRightTextIsVisible(false);
        gallery = (Gallery) findViewById(R.id.copy_gallery);
        listview = (ListView) findViewById(R.id.copy_btn_otherroom_list);
        adapter = new ImageAdapter(this, mRoomsInfo);
        gallery.setAdapter(adapter);
        gallery.setOnItemSelectedListener(this);
        btnAdapter = new RoomButtonAdapter();
        listview.setAdapter(btnAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mRoomButtonInfo, the list the adapter shows.
                RoomButtonInfo info = mRoomButtonInfo.get(position);
                RcCodeInfo rcCodeInfo = info.getRoomButtonRcCodeInfo();
                // If this key file is already present for the room's IR device, only the
                // text_has_added toast shows and nothing is sent.
                if (GatherUtil.checkInnerCodeRepeat(rcCodeInfo.getRcCodeKeyFile(), currentRoom.getIrDevId())) {
                    ToastUtils.show(AddCideAirFromRoomAty.this, R.string.text_has_added);
                    return;
                }
                String modelName;
                byte type;
                // Example: a button whose subtype is the RC_SUBTYPE_TV_CODE ordinal is sent as
                // type 2 with model name "电视"; any subtype that is neither air nor TV code is sent
                // as type 3, "机顶盒".
                if (info.getRoomButtonSubtype() == RcSubtype.RC_SUBTYPE_AIR_CODE.ordinal()) {
                    modelName = "空调";
                    type = (byte) 1;
                } else if (info.getRoomButtonSubtype() == RcSubtype.RC_SUBTYPE_TV_CODE.ordinal()) {
                    modelName = "电视";
                    type = (byte) 2;
                } else {
                    modelName = "机顶盒";
                    type = (byte) 3;
                }
                // The key file number is cast to short for the record, which is tied to the
                // selected room's IR device id.
                ThinkerAirCodeInfo thinkerAirCodeInfo = new ThinkerAirCodeInfo((byte) 0, currentRoom.getIrDevId(),
                        (short) rcCodeInfo.getRcCodeKeyFile(), modelName, type);
                // 动作 1：添加
                GlobalVariable.mThinkerHandle.thinkerDbDevAct(GlobalVariable.mDeviceHost.getDevId(),
                        thinkerAirCodeInfo, (byte) 1);
                SimpleHUD.showLoadingMessage(AddCideAirFromRoomAty.this,
                        getString(R.string.text_requesting), false);
                // 10 * 1000 = 10000 ms; if no response broadcast removes it first, timeOutRunnable
                // dismisses the HUD and shows text_net_out_time.
                mHandler.postDelayed(timeOutRunnable, 10 * 1000);
            }
        });
    }

    private void loagDatas() {
        // The MD5 bytes are turned into strings so rooms are compared by content, since equals on
        // byte arrays compares identity.
        String hostMac = MD5Generator.bytes2String(GlobalVariable.mDeviceHost.getDevMd5());
        for (RoomInfo info : GlobalVariable.mRoomInfoList) {
            if (hostMac.equals(MD5Generator.bytes2String(info.getHostDevMd5()))) {
                mRoomsInfo.add(info);
            }
        }

    }

    /**
     * Keeps only buttons of type DB_CODE_RC whose mRoomButtonSubtype is not 14, in the order the
     * rooms handle returns them.
     */
    private void loadRoomButton(int RoomId) {
        ArrayList<RoomButtonInfo> mRoomBtn = GlobalVariable.mRoomsHandle.getRoomButtonList(RoomId);
        mRoomButtonInfo.clear();
        for (RoomButtonInfo info : mRoomBtn) {
            if (info.getRoomButtonType() == RoomButtonTypeDefine.DB_CODE_RC && info.mRoomButtonSubtype != 14) {
                mRoomButtonInfo.add(info);
            }
        }
        // Needed because the list was changed in place behind the adapter.
        btnAdapter.notifyDataSetChanged();
    }

    Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            SimpleHUD.dismiss();
            ToastUtils.show(AddCideAirFromRoomAty.this, R.string.text_net_out_time);
        }
    };

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("onThinkerAirCodeActResponse")) {
                SimpleHUD.dismiss();
                // Removing the pending timeout keeps its toast from appearing after a response.
                mHandler.removeCallbacks(timeOutRunnable);
                // A missing "state" extra defaults to 1, the finishing path. Only 0 keeps the
                // screen open with a failure toast; 1 and 2 both finish; any other value just
                // leaves the HUD dismissed.
                byte action = intent.getByteExtra("state", (byte) 1);
                switch (action) {
                    case 0: // 失败
                        ToastUtils.show(AddCideAirFromRoomAty.this, R.string.text_adding_extension_notok);
                        break;
                    case 1: // 成功
                        AddCideAirFromRoomAty.this.finish();
                        break;
                    case 2: // 已存在
                        finish();
                        break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Each selection highlights the item and replaces the button list with the chosen room's
        // buttons.
        adapter.setSelectItem(position);
        currentRoom = mRoomsInfo.get(position);
        loadRoomButton(currentRoom.getRoomId());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Rows show each button's name with the row button hidden; the icon is set for subtypes 1, 3
     * and 5 and left untouched for any other subtype.
     */
    class RoomButtonAdapter extends CommonAdapter<RoomButtonInfo> {
        public RoomButtonAdapter() {
            super(AddCideAirFromRoomAty.this, mRoomButtonInfo, R.layout.room_choose_listview_item);
        }

        @Override
        public void convert(ViewHolder helper, RoomButtonInfo item, int position) {
            helper.setText(R.id.devName, item.getRoomButtonName());
            helper.getView(R.id.btn).setVisibility(View.GONE);
            switch (item.getRoomButtonSubtype()) {
                case 1: // 空调
                    helper.setImageResource(R.id.icon,
                            R.drawable.scene_icon_airconditioning);
                    break;
                case 3: // 电视
                    helper.setImageResource(R.id.icon,
                            R.drawable.scene_icon_televition);
                    break;
                case 5: // 机顶盒
                    helper.setImageResource(R.id.icon, R.drawable.scene_icon_stb);
                    break;
            }

        }
    }
}
