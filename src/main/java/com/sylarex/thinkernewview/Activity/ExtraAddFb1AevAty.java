/*
 * Lets the user pick one channel (A, B or C) of the current slave device and an on or off state,
 * and hands both back to the calling screen as the second condition of a linkage scene. onCreate
 * builds the screen only when the main activity is open and the smart service exists; otherwise it
 * restarts the app from its launch activity and ends the process. initview wires the rows and
 * status labels to onClick, which records the choice in road and Onoff. The top bar's right button
 * then copies the slave type and id into the shared link scene data and returns the choice with
 * result code 50.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.GlCompareType;
import com.gl.GlSlaveType;

public class ExtraAddFb1AevAty extends AppCompatActivity implements View.OnClickListener {
    private TextView statusOn, statusOff;
    private ViewBar topbar;
    private RelativeLayout rlswitcha, rlswitchb, rlswitchc;
    private ImageView imga, imgb, imgc;
    private boolean isOn;
    /**
     * State sent back as the Onoff extra: 1 for on, 0 for off. It starts at 1, so on is returned
     * if neither status label is tapped.
     */
    private int Onoff = 1;
    /**
     * Zero-based channel index sent back as the road extra: A is 0, B is 1 and C is 2. Channel A
     * is returned if no row is tapped.
     */
    private int road = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, since a window feature cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extra_add_fb1dev_aty);
        // initview reads GlobalVariable data, so it runs only when the main activity flag is set
        // and the service exists.
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            initview();
        } else {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            // Ending the process after starting the launch intent means the restart happens in a
            // new process, with all static state built again.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    private void initview() {
        topbar = (ViewBar) findViewById(R.id.topbar);
        rlswitcha = (RelativeLayout) findViewById(R.id.rl_fb1_a);
        rlswitchb = (RelativeLayout) findViewById(R.id.rl_fb1_b);
        rlswitchc = (RelativeLayout) findViewById(R.id.rl_fb1_c);
        rlswitcha.setOnClickListener(this);
        rlswitchb.setOnClickListener(this);
        rlswitchc.setOnClickListener(this);
        imga = (ImageView) findViewById(R.id.fb1_a_status_set);
        imgb = (ImageView) findViewById(R.id.fb1_b_status_set);
        imgc = (ImageView) findViewById(R.id.fb1_c_status_set);
        statusOn = (TextView) findViewById(R.id.text_status_on);
        statusOff = (TextView) findViewById(R.id.text_status_off);
        statusOn.setOnClickListener(this);
        statusOff.setOnClickListener(this);
        // Sets the second condition's comparison to the reserve type as soon as the screen opens,
        // whatever the user picks later.
        GlobalVariable.mLinkSceneData.mCompareType2 = GlCompareType.GL_COMPARE_RESERVE;
        // Two-channel types hide row C, and one-channel types below hide rows B and C. Because
        // road starts at 0, a hidden channel can never be returned.
        if (GlobalVariable.mDeviceData.mCurrentSlave.mSlaveType == GlSlaveType.FB1_2
                || GlobalVariable.mDeviceData.mCurrentSlave.mSlaveType == GlSlaveType.FB1_NEUTRAL_2) {
            rlswitchc.setVisibility(View.GONE);
        }
        if (GlobalVariable.mDeviceData.mCurrentSlave.mSlaveType == GlSlaveType.FB1_1
                || GlobalVariable.mDeviceData.mCurrentSlave.mSlaveType == GlSlaveType.FB1_NEUTRAL_1) {
            rlswitchb.setVisibility(View.GONE);
            rlswitchc.setVisibility(View.GONE);
        }
        topbar.setTitleText(getResources().getString(R.string.text_fb1));
        topbar.setRightClick(new ViewBar.RightListener() {

            @Override
            public void rightClick() {
                // Stores the enum's ordinal as a byte, so the saved value depends on the
                // declaration order of the GlSlaveType constants.
                GlobalVariable.mLinkSceneData.glAlarmSlaveType2 = (byte) GlobalVariable.mDeviceData.mCurrentSlave.mSlaveType.ordinal();
                GlobalVariable.mLinkSceneData.devId2 = GlobalVariable.mDeviceData.mCurrentSlave.mSlaveId;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFb1", true);
                bundle.putInt("Onoff", Onoff);
                bundle.putInt("road", road);
                intent.putExtras(bundle);
                // Result code 50 carries isFb1 = true with Onoff and road. twoCondition is set
                // before finish, so it is already in the shared data when the caller handles the
                // result.
                setResult(50, intent);
                GlobalVariable.mLinkSceneData.twoCondition = true;
                finish();
            }
        });
    }

    /**
     * Puts all three channel buttons back to their default image so that only the one set next
     * stays highlighted.
     */
    private void resetimg() {
        imga.setBackgroundDrawable(getResources().getDrawable(R.drawable.liandong_a_button_def));
        imgb.setBackgroundDrawable(getResources().getDrawable(R.drawable.liandong_b_button_def));
        imgc.setBackgroundDrawable(getResources().getDrawable(R.drawable.liandong_c_button_def));
    }

    @Override
    public void onClick(View v) {
        // Channel rows and status labels act independently. For example, tapping row B calls
        // resetimg, highlights B and sets road to 1, and leaves Onoff unchanged.
        switch (v.getId()) {
            case R.id.rl_fb1_a:
                resetimg();
                imga.setBackgroundDrawable(getResources().getDrawable(R.drawable.liandong_a_button_sel));
                road = 0;
                break;
            case R.id.rl_fb1_b:
                resetimg();
                imgb.setBackgroundDrawable(getResources().getDrawable(R.drawable.liandong_b_button_sel));
                road = 1;
                break;
            case R.id.rl_fb1_c:
                resetimg();
                imgc.setBackgroundDrawable(getResources().getDrawable(R.drawable.liandong_c_button_sel));
                road = 2;
                break;
            // The tapped label gets the highlight colour and the other turns dark gray, so after
            // any tap exactly one state looks chosen.
            case R.id.text_status_on:
                statusOn.setTextColor(Color.parseColor("#4cbb43"));
                statusOff.setTextColor(this.getResources().getColor(R.color.dark_gray));
                Onoff = 1;
                break;
            case R.id.text_status_off:
                statusOff.setTextColor(Color.parseColor("#4cbb43"));
                statusOn.setTextColor(this.getResources().getColor(R.color.dark_gray));
                Onoff = 0;
                break;
        }
    }
}
