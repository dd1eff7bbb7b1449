/*
 * Lets the user pick one of four channels (A to D) of the current slave device and an on or off
 * state, and returns both to the calling screen as the second condition of a linkage scene.
 * onCreate builds the view only when the main activity is open and the smart service exists;
 * otherwise it restarts the app and ends the process. onClick records taps in road and Onoff and
 * colours the chosen text. The right button copies the slave type and id into
 * GlobalVariable.mLinkSceneData and returns the choice with result code 50, while the left button
 * just closes the screen.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;

public class ExtraAddIoDevAty extends AppCompatActivity implements View.OnClickListener {
    private TextView statusOn, statusOff, textA, textB, textC, textD;
    private ViewBar topbar;
    private RelativeLayout rlswitcha, rlswitchb, rlswitchc, rlswitchd;
    /**
     * 1 for on, 0 for off, returned as the Onoff extra. On is returned if no status label is
     * tapped.
     */
    private int Onoff = 1;
    /**
     * Zero-based channel, from A = 0 to D = 3, returned as the road extra. All four rows stay
     * visible whatever the slave type.
     */
    private int road = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extra_add_iodev_aty);
        // initview reads GlobalVariable data, so it runs only when both conditions hold. Otherwise
        // the launch activity is started in a new task and this process is ended.
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            initview();
        } else {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    private void initview() {
        topbar = (ViewBar) findViewById(R.id.topbar);
        rlswitcha = (RelativeLayout) findViewById(R.id.rl_fb1_a);
        rlswitchb = (RelativeLayout) findViewById(R.id.rl_fb1_b);
        rlswitchc = (RelativeLayout) findViewById(R.id.rl_fb1_c);
        rlswitchd = (RelativeLayout) findViewById(R.id.rl_fb1_d);
        rlswitcha.setOnClickListener(this);
        rlswitchb.setOnClickListener(this);
        rlswitchc.setOnClickListener(this);
        rlswitchd.setOnClickListener(this);
        textA = (TextView) findViewById(R.id.fb1_a_status_set);
        textB = (TextView) findViewById(R.id.fb1_b_status_set);
        textC = (TextView) findViewById(R.id.fb1_c_status_set);
        textD = (TextView) findViewById(R.id.fb1_d_status_set);
        statusOn = (TextView) findViewById(R.id.text_status_on);
        statusOff = (TextView) findViewById(R.id.text_status_off);
        statusOn.setOnClickListener(this);
        statusOff.setOnClickListener(this);

        topbar.setTitleText(getResources().getString(R.string.text_fb1));
        // Closing without setResult gives the caller the default cancelled result and leaves the
        // shared link data unchanged.
        topbar.setLeftClick(new ViewBar.LeftListener() {

            @Override
            public void leftClick() {
                finish();
            }
        });
        topbar.setRightClick(new ViewBar.RightListener() {

            @Override
            public void rightClick() {
                // The slave type is stored as its enum ordinal cast to a byte, so the value
                // depends on the declaration order of the constants.
                GlobalVariable.mLinkSceneData.glAlarmSlaveType2 = (byte) GlobalVariable.mDeviceData.mCurrentSlave.mSlaveType.ordinal();
                GlobalVariable.mLinkSceneData.devId2 = GlobalVariable.mDeviceData.mCurrentSlave.mSlaveId;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFb1", true);
                bundle.putInt("Onoff", Onoff);
                bundle.putInt("road", road);
                intent.putExtras(bundle);
                // Result code 50 carries isFb1 = true plus Onoff and road. twoCondition is set
                // before the screen closes.
                setResult(50, intent);
                GlobalVariable.mLinkSceneData.twoCondition = true;
                finish();
            }
        });
    }

    /**
     * Greys all four channel labels so that only the one coloured next looks selected.
     */
    private void resetTextcolor() {
        textA.setTextColor(getResources().getColor(R.color.dark_gray));
        textB.setTextColor(getResources().getColor(R.color.dark_gray));
        textC.setTextColor(getResources().getColor(R.color.dark_gray));
        textD.setTextColor(getResources().getColor(R.color.dark_gray));
    }

    @Override
    public void onClick(View v) {
        // For example, tapping row D greys every label, colours D and sets road to 3. The status
        // labels change only Onoff.
        switch (v.getId()) {
            case R.id.rl_fb1_a:
                resetTextcolor();
                textA.setTextColor(Color.parseColor("#4cbb43"));
                road = 0;
                break;
            case R.id.rl_fb1_b:
                resetTextcolor();
                textB.setTextColor(Color.parseColor("#4cbb43"));
                road = 1;
                break;
            case R.id.rl_fb1_c:
                resetTextcolor();
                textC.setTextColor(Color.parseColor("#4cbb43"));
                road = 2;
                break;
            case R.id.rl_fb1_d:
                resetTextcolor();
                textD.setTextColor(Color.parseColor("#4cbb43"));
                road = 3;
                break;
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
