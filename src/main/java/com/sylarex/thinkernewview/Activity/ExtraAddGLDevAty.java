/*
 * Lets the user choose which state of the current security device, held in
 * GlobalVariable.glSecurityDevInfo, will act as the second condition of a linkage scene. initView
 * runs only when the main activity is open and the service exists; otherwise the app is restarted
 * from its launch activity and the process ends. It sets the title, hint, icons and labels
 * according to the device type, then wires four option rows that share one highlight through
 * restColor. The choice travels back only through GlobalVariable.mLinkSceneData: the A row stores
 * trigger value 1, the B row stores 0, and the right button returns result code 76 with no extras.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.GlCompareType;

public class ExtraAddGLDevAty extends AppCompatActivity {
    private ViewBar topbar;
    private RelativeLayout AKeyRL;
    private RelativeLayout BKeyRL;
    private RelativeLayout CKeyRL;//C键
    private RelativeLayout DKeyRL;//D键
    /**
     * Set true only for a MACRO_KEY_1 device, which is also when the board state area is shown.
     */
    private boolean SCENE_BORAD_FLAG = false;//场景面板标志位
    /**
     * True only for a DOOR_SENSOR device. In that case the A and B rows also write mOnOff on the
     * device info, true and false respectively.
     */
    private boolean DoorFlag = false;//门磁设备类型选择的是开门还是关门的标志
    private TextView img1, img2, img3, img4;
    private TextView text1, text2, hint;
    View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before content is set, since window features cannot be added afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gldev_state_choose);
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            initView();
        } else {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    protected void initView() {
        // The time row of this layout is hidden on this screen.
        findViewById(R.id.time_rl).setVisibility(View.GONE);
        // Whenever this screen opens, the second condition's comparison is set to the reserve
        // type.
        GlobalVariable.mLinkSceneData.mCompareType2 = GlCompareType.GL_COMPARE_RESERVE;
        topbar = (ViewBar) findViewById(R.id.topbar);
        topbar.setLeftClick(new ViewBar.LeftListener() {

            @Override
            public void leftClick() {
                // Leaves without calling setResult, so the caller receives the default cancelled
                // result and twoCondition keeps its previous value.
                finish();
            }
        });
        topbar.setRightClick(new ViewBar.RightListener() {

            @Override
            public void rightClick() {
                // No intent is attached. The caller must read the choice from mLinkSceneData,
                // where the row taps have already stored it.
                setResult(76);
                GlobalVariable.mLinkSceneData.twoCondition = true;

                finish();
            }
        });
        img1 = (TextView) findViewById(R.id.img1);
        img2 = (TextView) findViewById(R.id.img2);
        img3 = (TextView) findViewById(R.id.img3);
        img4 = (TextView) findViewById(R.id.img4);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        hint = (TextView) findViewById(R.id.hint);
        //如果该设备已初始化
        if (GlobalVariable.glSecurityDevInfo != null) {
            // The enum ordinal is stored as a byte. When no device info is set, glAlarmSlaveType2
            // keeps whatever value it had before.
            GlobalVariable.mLinkSceneData.glAlarmSlaveType2 = (byte) GlobalVariable.glSecurityDevInfo.getGlDevType().ordinal();
            Log.i("test", "分机的类型是" + GlobalVariable.glSecurityDevInfo.getGlDevType());
            // IR sensors get people and no-people icons and labels, door sensors get open and
            // close labels, and macro key panels show the board state view. FB1 types only change
            // the hint: FB1_1 and FB1_2 share one text, FB1_3 and the neutral types share another.
            // Any other type keeps the layout defaults.
            switch (GlobalVariable.glSecurityDevInfo.getGlDevType()) {
                case IR_SENSOR:
                    hint.setText(R.string.text_please_choose_infrared_detector_state);
                    img1.setBackgroundResource(R.drawable.scene_icon_people);
                    img2.setBackgroundResource(R.drawable.scene_icon_nopeople);
                    text1.setText(R.string.text_people);
                    text2.setText(R.string.text_no_people);
                    topbar.setTitleText(R.string.text_infrared);
                    break;
                case DOOR_SENSOR:
                    DoorFlag = true;
                    topbar.setTitleText(R.string.text_door_reaction);
                    text1.setText(R.string.text_open_door);
                    text2.setText(R.string.text_close_door);
                    break;
                case MACRO_KEY_1:
                    hint.setText(R.string.text_please_choose_borad_state);
                    findViewById(R.id.board_state).setVisibility(View.VISIBLE);
                    SCENE_BORAD_FLAG = true;
                    break;
                case FB1_1:
                    hint.setText(R.string.text_please_choose_signal_fb1_state);
                    break;
                case FB1_2:
                    hint.setText(R.string.text_please_choose_signal_fb1_state);
                    break;
                case FB1_3:
                    hint.setText(R.string.text_please_zero_fb1_state);
                    break;
                case FB1_NEUTRAL_1:
                    hint.setText(R.string.text_please_zero_fb1_state);
                    break;
                case FB1_NEUTRAL_2:
                    hint.setText(R.string.text_please_zero_fb1_state);
                    break;
                case FB1_NEUTRAL_3:
                    hint.setText(R.string.text_please_zero_fb1_state);
                    break;
                default:

                    break;
            }
        }
        GlobalVariable.mLinkSceneData.mTriggerValue2 = 1;//默认选择第一个选择（状态一）
        AKeyRL = (RelativeLayout) findViewById(R.id.open_rl);
        BKeyRL = (RelativeLayout) findViewById(R.id.close_rl);
        CKeyRL = (RelativeLayout) findViewById(R.id.open_C_rl);
        DKeyRL = (RelativeLayout) findViewById(R.id.close_D_rl);
        // Row A selects the first state: it highlights itself and stores trigger value 1, plus
        // mOnOff true for a door sensor.
        AKeyRL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                restColor();
                AKeyRL.setBackgroundColor(Color.parseColor("#4cbb43"));
                if (DoorFlag == true) {
                    GlobalVariable.glSecurityDevInfo.mOnOff = true;
                }
                GlobalVariable.mLinkSceneData.mTriggerValue2 = 1;//第一个选择设置成1
            }
        });
        // Row B selects the second state and stores trigger value 0. For example, tapping B on a
        // door sensor leaves mTriggerValue2 at 0 and mOnOff false.
        BKeyRL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                restColor();
                BKeyRL.setBackgroundColor(Color.parseColor("#4cbb43"));
                if (DoorFlag == true) {
                    GlobalVariable.glSecurityDevInfo.mOnOff = false;
                }
                if (SCENE_BORAD_FLAG == true) {

                }
                // The log call runs only when device info is present.
                if (GlobalVariable.glSecurityDevInfo != null) {
                    Log.i("test", "分机的状态是" + GlobalVariable.glSecurityDevInfo.getOnOff());
                }
                GlobalVariable.mLinkSceneData.mTriggerValue2 = 0;//第二个选择设置成0
            }
        });
        // Rows C and D only move the highlight. mTriggerValue2 keeps the value set by the last A
        // or B tap, or 1 by default.
        CKeyRL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                restColor();
                CKeyRL.setBackgroundColor(Color.parseColor("#4cbb43"));
            }
        });
        DKeyRL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                restColor();
                DKeyRL.setBackgroundColor(Color.parseColor("#4cbb43"));
            }
        });
    }

    /**
     * Resets all four rows to the same plain background so that only the row tapped next is
     * highlighted.
     */
    private void restColor() {
        AKeyRL.setBackgroundColor(Color.parseColor("#999999"));
        BKeyRL.setBackgroundColor(Color.parseColor("#999999"));
        CKeyRL.setBackgroundColor(Color.parseColor("#999999"));
        DKeyRL.setBackgroundColor(Color.parseColor("#999999"));
    }
}
