/*
 * Shows whether the current security device has a sound alarm and of which kind, and opens the
 * screen that views or configures it. onCreateView asks the security handle for the alarm info and
 * registers mBroadcastReceiver for "onAlarmInfoGetResponse". The answer arrives there and switches
 * the image, buttons, text and layouts between a not-configured state and a third-party or Sylarex
 * state. The receiver also sets typeThird and typeSylaRex, which the look button and the alarm row
 * read to choose which activity to start. A returning screen with result 98 or 99 triggers a fresh
 * request, and onDestroy unregisters the receiver.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.GLSlaveDetail;
import com.sylarex.thinkernewview.Activity.SylarexSoundAlarmAty;
import com.sylarex.thinkernewview.Activity.KeySeuritySetting;
import com.sylarex.thinkernewview.Activity.ThirdSoundAlarmAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.camera.DialogItem;
import com.sylarex.thinkernewview.camera.Tools;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.GlSlaveBaseDes;
import com.gl.GlSlaveType;

import java.util.ArrayList;

public class SoundAlarmFrg extends Fragment {

    private View view;
    private TextView name;
    private Button lookbtn, configbtn;
    private ImageView soundalramImg;
    private TextView textView1;
    /**
     * Mirrors setUserVisibleHint so that only the page the user sees tells the host activity
     * whether an alarm exists.
     */
    private boolean isVisibleToUser;

    /**
     * Entries of the configure dialog, rebuilt on each onCreateView; the clear before rebuilding
     * keeps a recreated view from listing them twice.
     */
    private ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();
    /**
     * Both stay false until a third-party or Sylarex response arrives, so until then taps on the
     * look button or alarm row start nothing. Each of those two cases sets one flag true and the
     * other false.
     */
    private Boolean typeSylaRex = false;
    private Boolean typeThird = false;

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView; the activity must still be attached here
        // for the call to reach it.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.sound_alarm_frg, null);
        name = (TextView) view.findViewById(R.id.name);
        // The reply is not returned here; it comes back as the "onAlarmInfoGetResponse" broadcast
        // handled by mBroadcastReceiver.
        GlobalVariable.mSecurityHandle.soundAlarmInfoGet(GlobalVariable.mSecurityData.mDevInfo.getDevId());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("onAlarmInfoGetResponse");
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);

        soundalramImg = (ImageView) view.findViewById(R.id.img_soundalram);
        lookbtn = (Button) view.findViewById(R.id.look_sound_alarm_btn);
        configbtn = (Button) view.findViewById(R.id.config_sound_alarm_btn);
        textView1 = (TextView) view.findViewById(R.id.textView1);
        // Starts in the not-configured layout until the response says otherwise.
        view.findViewById(R.id.sound_alarm_ly).setVisibility(View.GONE);
        view.findViewById(R.id.add_Rl).setVisibility(View.VISIBLE);

        configbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Offers the Sylarex and third-party screens. Third-party screens use request code
                // 94 and Sylarex screens use 98. onActivityResult looks only at the result code.
                Tools.createCustomDialog(getActivity(), mItems, v);

            }
        });

        lookbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Third-party alarms open with request code 94, Sylarex alarms with code 98 and
                // the issoundAlarm flag set.
                if (typeThird) {
                    startActivityForResult(new Intent(getActivity(), ThirdSoundAlarmAty.class), 94);
                } else if (typeSylaRex) {
                    Intent intent = new Intent();
                    intent.putExtra("issoundAlarm", true);
                    intent.setClass(getActivity(), SylarexSoundAlarmAty.class);
                    startActivityForResult(intent, 98);
                }
            }
        });

        view.findViewById(R.id.sound_alarm_ly).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (typeThird) {
                    startActivityForResult(new Intent(getActivity(), ThirdSoundAlarmAty.class), 94);
                } else if (typeSylaRex) {
                    // Picks the sound slave whose id matches the alarm's device id. If none
                    // matches, the offline message is shown instead.
                    GlobalVariable.mDeviceData.mSlaveId = GlobalVariable.mSecurityData.alarmInfo.getSoundInfo()
                            .getGlSoundDevId();
                    ArrayList<GlSlaveBaseDes> list = GlobalVariable.mSlaveHandle
                            .thinkerGetAllSlaveList(GlobalVariable.mSecurityData.mDevInfo.getDevId());
                    GlSlaveBaseDes match = null;
                    // Scans every slave of the device for a sound-type slave with that id; if
                    // several match, the last one wins.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getSlaveType() == GlSlaveType.SECURITY_SOUND
                                && list.get(i).getSlaveId() == GlobalVariable.mSecurityData.alarmInfo.getSoundInfo()
                                .getGlSoundDevId()) {
                            match = list.get(i);
                        }
                    }
                    Intent intent = new Intent();
                    if (match != null) {
                        GlobalVariable.mDeviceData.mCurrentSlave = match;
                        intent.setClass(getActivity(), GLSlaveDetail.class);
                        intent.putExtra("soundAlarm", "soundAlarm");
                        startActivityForResult(intent, 98);
                    } else {
                        Toast.makeText(getActivity(), R.string.text_sound_slave_offline, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        });

        // The order of adding sets the dialog order: Sylarex, then third-party, then cancel.
        mItems.clear();
        mItems.add(new DialogItem(R.string.text_sylarex_sound_alarm,
                R.layout.custom_dialog_flat_top_normal_no_linear) {
            @Override
            public void onClick() {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SylarexSoundAlarmAty.class);
                startActivityForResult(intent, 98);

                super.onClick();
            }
        });
        mItems.add(new DialogItem(R.string.text_third_sound_alarm,
                R.layout.custom_dialog_flat_bottom_normal) {
            @Override
            public void onClick() {
                // The third-party entry uses request code 94, the same as the look button.
                startActivityForResult(new Intent(getActivity(), ThirdSoundAlarmAty.class), 94);
                super.onClick();
            }
        });
        // Cancel only runs the base DialogItem click and starts nothing.
        mItems.add(new DialogItem(R.string.text_cancel,
                R.layout.custom_dialog_flat_cancel) {
            @Override
            public void onClick() {
                super.onClick();
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen that returns 98 or 99 causes a re-request, so the receiver redraws the state
        // with current data.
        if (resultCode == 98 || resultCode == 99) {
            GlobalVariable.mSecurityHandle.soundAlarmInfoGet(GlobalVariable.mSecurityData.mDevInfo
                    .getDevId());
        }
    }

    /**
     * Registered and unregistered through the activity, so it listens for the fragment's whole
     * life, not only while its page is visible.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("onAlarmInfoGetResponse")) {
                // Responses for another device are skipped, since callDevId names the device the
                // reply belongs to.
                if (GlobalVariable.mSecurityData.mDevInfo.getDevId() == GlobalVariable.mSecurityData.callDevId) {
                    switch (GlobalVariable.mSecurityData.alarmInfo.getSoundInfo().getAlarmType()) {
                        // No alarm set: shows the configure button, hides the look button and,
                        // when visible, tells the host that no alarm exists.
                        case RESERVE:
                            soundalramImg.setBackgroundResource(R.drawable.songalert_icon_unable);
                            configbtn.setVisibility(View.VISIBLE);
                            lookbtn.setVisibility(View.GONE);
                            textView1.setText(getResources().getString(R.string.text_start_configuration_sound_alarm));
                            if (isVisibleToUser) {
                                ((KeySeuritySetting) getActivity()).setAlarmExistVisible(false);
                            }
                            view.findViewById(R.id.sound_alarm_ly).setVisibility(View.GONE);
                            view.findViewById(R.id.add_Rl).setVisibility(View.VISIBLE);
                            break;
                        // Third-party alarm: shows the look button and the alarm row; unlike the
                        // Sylarex case it does not notify the host activity.
                        case SOUND_ALARM_TYPE_THIRD:
                            soundalramImg.setBackgroundResource(R.drawable.songalert_icon);
                            configbtn.setVisibility(View.GONE);
                            lookbtn.setVisibility(View.VISIBLE);
                            textView1.setText(getResources().getString(R.string.text_use_third_sound_alarm));
                            typeThird = true;
                            typeSylaRex = false;
                            view.findViewById(R.id.sound_alarm_ly).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.add_Rl).setVisibility(View.GONE);
                            break;
                        // Sylarex alarm: same layout as third-party, and when visible it tells the
                        // host that an alarm exists.
                        case SOUND_ALARM_TYPE_SYLAREX:
                            soundalramImg.setBackgroundResource(R.drawable.songalert_icon);
                            configbtn.setVisibility(View.GONE);
                            lookbtn.setVisibility(View.VISIBLE);
                            textView1.setText(getResources().getString(R.string.text_use_sylarex_sound_alarm));
                            typeSylaRex = true;
                            typeThird = false;
                            view.findViewById(R.id.sound_alarm_ly).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.add_Rl).setVisibility(View.GONE);
                            if (isVisibleToUser) {
                                ((KeySeuritySetting) getActivity()).setAlarmExistVisible(true);
                            }
                            break;
                        // Other alarm types leave the screen as it was.
                        default:
                            break;
                    }
                }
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
}
