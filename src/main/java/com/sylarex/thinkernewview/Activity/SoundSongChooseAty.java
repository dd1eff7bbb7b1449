/*
 * Lets the user pick a door-bell or alarm tune for the current sound-and-light slave and sends the
 * choice to the device. The bellType extra picks which string array fills the list. Tapping a row
 * marks only that row as checked, sends a GlSoundlightAlarmInfo with the 1-based tune number and
 * the volume from ChooseSongAty.seekBar, and starts a five-second timeout. An
 * onThinkerSoundlightAlarmActResponse broadcast cancels the timeout and shows a HUD message based
 * on the slave's ack state. When the send returns 0, the choice is also set as the activity result
 * with code 77.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.GlSoundlightAlarmInfo;
import com.gl.GlSoundlightSetType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoundSongChooseAty extends AppCompatActivity {
    ViewBar topbar;
    CommonAdapter<String> mAdapter;
    List<String> mDatas = new ArrayList<String>();
    /**
     * Checked state per row index; onCreate seeds every row with false, and convert unboxes the
     * value, so each shown position needs an entry.
     */
    Map<Integer, Boolean> isCheckMap = new HashMap<>();
    private ListView mListview;
    /**
     * 1-based number of the last tune sent: tapping row 0 sends tune 1.
     */
    private int songPos = 0;
    /**
     * One result intent reused across taps; each successful send overwrites its extras, so the
     * caller receives the last one.
     */
    private Intent intent = new Intent();
    /**
     * True for door-bell tunes and false for alarm tunes; read from the bellType extra.
     */
    private boolean bell = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback stops a pending timeout toast from firing after the screen is
        // gone.
        handler.removeCallbacks(timeOutRunnable);
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("onThinkerSoundlightAlarmActResponse");
        // Registered at the top of onCreate, matching the unregister in onDestroy.
        registerReceiver(mBroadcastReceiver, mFilter);
        this.setContentView(R.layout.aty_song_choose);
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            topbar = findViewById(R.id.fb1_scanf_topbar);
            topbar.setLeftClick(new ViewBar.LeftListener() {
                @Override
                public void leftClick() {
                    finish();
                }
            });
            Bundle bundle = getIntent().getExtras();
            bell = bundle.getBoolean("bellType");
            mListview = findViewById(R.id.listview);
            String[] tempData;
            if (bell){
                tempData=getResources().getStringArray(R.array.text_slave_bell_song);
            }else {
                tempData=getResources().getStringArray(R.array.text_slave_sound_song);
            }
            for (int i = 0; i < tempData.length; i++) {
                mDatas.add(tempData[i]);
            }
            for (int i = 0; i < mDatas.size(); i++) {
                isCheckMap.put(i, false);
            }
            mAdapter = new CommonAdapter<String>(this, mDatas, R.layout.comm_listview_item_tv) {
                @Override
                public void convert(ViewHolder holder, String obj, int position) {
                    CheckBox checkBox = (CheckBox) holder.getView(R.id.btn);
                    holder.setBackground(R.id.icon, R.drawable.facility_icon_music)
                    ;
                    checkBox.setVisibility(View.VISIBLE);
                    // A checked row shows the select icon; every other row has its checkbox
                    // background cleared.
                    if (isCheckMap.get(position)) {
                        checkBox.setBackgroundResource(R.drawable.scene_icon_select);
                    } else {
                        checkBox.setBackgroundDrawable(null);
                    }
                    if (bell){
                        // Reads the same array that onCreate chose, so the text matches obj.
                        holder.setText(R.id.name, getResources().getStringArray(R.array.text_slave_bell_song)[position]);
                    }else {
                        holder.setText(R.id.name, getResources().getStringArray(R.array.text_slave_sound_song)[position]);

                    }


                }
            };
            mListview.setAdapter(mAdapter);
            mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rewrites every entry so that only the tapped row stays checked; tapping row
                    // 2 after row 0 clears row 0.
                    for (int i = 0; i < isCheckMap.size(); i++) {
                        if (position == i) {
                            isCheckMap.put(i, true);
                        } else {
                            isCheckMap.put(i, false);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    songPos = position + 1;
                    GlSoundlightSetType setType;
                    if (bell){
                        setType = GlSoundlightSetType.SET_DOOR_VOICE;
                    }else {
                        setType = GlSoundlightSetType.SET_ALARM_VOICE;
                    }
                    // Volume is the ChooseSongAty seek bar's progress cast to a byte, and the tune
                    // is songPos.
                    GlSoundlightAlarmInfo burstInfo =new GlSoundlightAlarmInfo(setType, (byte) ChooseSongAty.seekBar.getProgress(), (byte)songPos);
                    byte ret = GlobalVariable.mSlaveHandle.thinkerSetSoundlightAlarm
                            (GlobalVariable.mDeviceHost.getDevId(), (byte) GlobalVariable.mDeviceData.mSlaveId, burstInfo);

                    // Posted on every tap whatever ret is; removeCallbacks in the receiver or in
                    // onDestroy drops all pending copies at once.
                    handler.postDelayed(timeOutRunnable, 5000);
                    // A return of 0 records the choice as result code 77, with bellType and POS
                    // extras.
                    if (ret == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("bellType", bell);
                        intent.putExtras(bundle);
                        intent.putExtra("POS", songPos);
                        setResult(77, intent);
                    }


                }
            });
        } else {
            PackageManager pm = getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }

    }

    /**
     * Created on the main thread during construction, so the timeout toast runs there.
     */
    Handler handler = new Handler();
    Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(SoundSongChooseAty.this, R.string.text_net_out_time, Toast.LENGTH_SHORT).show();
        }

    };

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("onThinkerSoundlightAlarmActResponse")) {
                handler.removeCallbacks(timeOutRunnable);

                // Reads the ack stored in GlobalVariable.mDeviceData, not the intent extras;
                // SLAVE_ACT_RESERVE is shown as a control timeout, and any other state shows
                // nothing.
                switch (GlobalVariable.mDeviceData.thinkerSoundlightAckInfo.getStateAck()) {
                    case SLAVE_ACT_OK:
                        SimpleHUD.showSuccessMessage(SoundSongChooseAty.this, getResources().getString(R.string.text_operate_success), false);

                        break;
                    case SLAVE_ACT_RESERVE:
                        SimpleHUD.showInfoMessage(SoundSongChooseAty.this, getResources().getString(R.string.text_control_out_time), false);
                        break;
                    case SLAVE_ACT_NOT_OK:
                        SimpleHUD.showInfoMessage(SoundSongChooseAty.this, getResources().getString(R.string.text_operate_fail), false);

                        break;
                    default:
                        break;
                }
            }
        }
    };
}
