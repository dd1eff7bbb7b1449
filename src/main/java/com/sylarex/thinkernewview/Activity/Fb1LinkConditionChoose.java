/*
 * Lets the user pick one channel (1 to 4) of the device stored in
 * GlobalVariable.mLinkSceneData.linkGLDevChoose as the trigger of a linkage condition. The title
 * comes from that device's slave name, and the number of visible channels from its slave type. The
 * right button opens LinkDoorAndIRSceneAty with conditionType 9 and the chosen channel as
 * partTrigger, using request code 108. When that screen returns result code 201, this one also
 * returns 201 and closes, so both leave the stack together.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;

public class Fb1LinkConditionChoose extends AppCompatActivity implements View.OnClickListener {
    private ViewBar titleBar;
    private TextView fbAName, fbBName, fbCName, fbDName;
    private CheckBox iO1icon, iO2icon, iO3icon, iO4icon;
    private RelativeLayout rlA, rlB, rlC, rlD;
    /**
     * One-based channel number sent as partTrigger. It starts at 1, matching the first checkbox
     * that initView checks.
     */
    private int chooseRoad = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb1_link_condition_choose_layout);
        titleBar = (ViewBar) findViewById(R.id.viewbar);
        // linkGLDevChoose must be set before this screen starts, because both the title and the
        // channel layout are read from it.
        titleBar.setTitleText(GlobalVariable.mLinkSceneData.linkGLDevChoose.getglSlavebaseDev().getSlaveName());
        initView();
        titleBar.setRightClick(new ViewBar.RightListener() {

            @Override
            public void rightClick() {
                Intent intent = new Intent(Fb1LinkConditionChoose.this, LinkDoorAndIRSceneAty.class);
                intent.putExtra("conditionType", 9);
                intent.putExtra("partTrigger", chooseRoad);
                // Started for a result so that the 201 code from the next screen reaches
                // onActivityResult here.
                startActivityForResult(intent, 108);
            }
        });
    }

    private void initView() {
        iO1icon = (CheckBox) findViewById(R.id.io_1_icon);
        iO2icon = (CheckBox) findViewById(R.id.io_2_icon);
        iO3icon = (CheckBox) findViewById(R.id.io_3_icon);
        iO4icon = (CheckBox) findViewById(R.id.io_4_icon);
        fbAName = (TextView) findViewById(R.id.text_io_a_name);
        fbBName = (TextView) findViewById(R.id.text_io_b_name);
        fbCName = (TextView) findViewById(R.id.text_io_c_name);
        fbDName = (TextView) findViewById(R.id.text_io_d_name);
        rlA = (RelativeLayout) findViewById(R.id.rl_a);
        rlB = (RelativeLayout) findViewById(R.id.rl_b);
        rlC = (RelativeLayout) findViewById(R.id.rl_c);
        rlD = (RelativeLayout) findViewById(R.id.rl_d);
        // The first box starts checked to match chooseRoad. After that, onClick keeps exactly one
        // box checked.
        iO1icon.setChecked(true);
        iO2icon.setClickable(false);
        iO3icon.setClickable(false);
        iO4icon.setClickable(false);
        // Two-channel types hide rows and names C and D, and three-channel types hide D. Any other
        // type keeps all four rows and gives the first three boxes the io_checkbox_style
        // background.
        switch (GlobalVariable.mLinkSceneData.linkGLDevChoose.getglSlavebaseDev().mSlaveType) {
            case FB1_2:
            case FB1_NEUTRAL_2:
                findViewById(R.id.rl_c).setVisibility(View.GONE);
                findViewById(R.id.rl_d).setVisibility(View.GONE);
                fbCName.setVisibility(View.GONE);
                fbDName.setVisibility(View.GONE);
                break;
            case FB1_3:
            case FB1_NEUTRAL_3:
                findViewById(R.id.rl_d).setVisibility(View.GONE);
                fbDName.setVisibility(View.GONE);
                break;

            default:
                iO1icon.setBackgroundResource(R.drawable.io_checkbox_style);
                iO2icon.setBackgroundResource(R.drawable.io_checkbox_style);
                iO3icon.setBackgroundResource(R.drawable.io_checkbox_style);

                break;
        }
        iO1icon.setOnClickListener(this);
        iO2icon.setOnClickListener(this);
        iO3icon.setOnClickListener(this);
        iO4icon.setOnClickListener(this);
        rlA.setOnClickListener(this);
        rlB.setOnClickListener(this);
        rlC.setOnClickListener(this);
        rlD.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code leaves this screen open with the current choice kept.
        if (resultCode == 201) {
            setResult(201);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Each row and its checkbox share a case, so tapping either has the same effect. For
        // example, tapping row C sets chooseRoad to 3 and leaves only box 3 checked.
        switch (v.getId()) {

            case R.id.io_1_icon:
            case R.id.rl_a:
                chooseRoad = 1;
                iO1icon.setChecked(true);
                iO2icon.setChecked(false);
                iO3icon.setChecked(false);
                iO4icon.setChecked(false);
                break;
            case R.id.io_2_icon:
            case R.id.rl_b:
                chooseRoad = 2;
                iO1icon.setChecked(false);
                iO2icon.setChecked(true);
                iO3icon.setChecked(false);
                iO4icon.setChecked(false);
                break;
            case R.id.io_3_icon:
            case R.id.rl_c:
                chooseRoad = 3;
                iO1icon.setChecked(false);
                iO2icon.setChecked(false);
                iO3icon.setChecked(true);
                iO4icon.setChecked(false);
                break;
            case R.id.io_4_icon:
            case R.id.rl_d:
                chooseRoad = 4;
                iO1icon.setChecked(false);
                iO2icon.setChecked(false);
                iO3icon.setChecked(false);
                iO4icon.setChecked(true);
                break;

        }

    }

}
