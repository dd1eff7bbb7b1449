/*
 * Edits the name and delay of one macro action kept in GlobalVariable.actionInfo. The "GLOBAL"
 * extra chooses between the global macro action and the normal one, and "position" is echoed back
 * to the caller. The right bar button writes the edits straight into that shared info object,
 * sends it through GlobalVariable.mMacroHandle and starts a 4-second timeout. A
 * "SCENE_ACTION_CHANGE" or "GL_NORMAL_ACTION_CHANGE" broadcast returns result code 102 with the
 * entered values and closes the screen. "SCENE_ACTION_RESERVE" shows an error instead.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.GlGlobalMacroActionInfo;

public class ActionEditAty extends AppCompatActivity {
    Boolean Global = false;
    private EditText actionName, actionTime;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aciton_edit_aty);
        actionName = (EditText) findViewById(R.id.actionName);
        actionTime = (EditText) findViewById(R.id.action_time);
        // getBoolean and getInt give false and 0 when a key is absent, so a missing "GLOBAL" edits
        // the normal action at position 0.
        Global = getIntent().getExtras().getBoolean("GLOBAL");
        position = getIntent().getExtras().getInt("position");
        if (Global) {
            actionName.setText(GlobalVariable.actionInfo.glGlobalMacroActionInfo.getGlobalMacroActionName());
            // The delay is cast to int for display, so a stored delay of 1500 shows as "1500".
            actionTime.setText("" + (int)GlobalVariable.actionInfo.glGlobalMacroActionInfo.getGlobalMacroActionDelay());
        } else {
            actionName.setText(GlobalVariable.actionInfo.glMacroActionInfo.getActionName());
            actionTime.setText("" + (int)GlobalVariable.actionInfo.glMacroActionInfo.getActionDelay());
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("SCENE_ACTION_CHANGE");
        filter.addAction("SCENE_ACTION_RESERVE");
        filter.addAction("GL_NORMAL_ACTION_CHANGE");
        registerReceiver(mBroadcastReceiver, filter);
        ViewBar viewbar = (ViewBar) findViewById(R.id.viewbar);
        viewbar.setRightClick(new ViewBar.RightListener() {
            private GlGlobalMacroActionInfo globalActionInfo;
            private String value;

            @Override
            public void rightClick() {
                // The HUD is shown before parsing, which is why a parse failure below has to
                // dismiss it.
                SimpleHUD.showLoadingMessage(ActionEditAty.this, getResources().getString(R.string.text_requesting), true);
                if (actionTime.getText().toString().equals("")) {
                    value = "0";
                } else {
                    value = actionTime.getText().toString();
                }
                short delay;
                try {
                    // Parsing to short limits the delay to -32768 to 32767. For example, "40000"
                    // throws, the HUD is dismissed and the shared info object is left unchanged.
                    delay = Short.parseShort(value);
                } catch (NumberFormatException e) {
                    SimpleHUD.dismiss();
                    return;
                }
                if (Global) {
                    // The shared object is changed before the server answers, so these values stay
                    // in it even if the request later fails or times out.
                    GlobalVariable.actionInfo.glGlobalMacroActionInfo.mGlobalMacroActionName = (actionName.getText().toString());
                    // An empty field is sent as 0. Text that is not a number in the short range
                    // is not sent.
                    GlobalVariable.actionInfo.glGlobalMacroActionInfo.mGlobalMacroActionDelay = delay;
                    GlobalVariable.mMacroHandle.globalMacroActionChange(GlobalVariable.actionInfo.glGlobalMacroActionInfo);
                } else {
                    GlobalVariable.actionInfo.glMacroActionInfo.mActionDelay = delay;
                    GlobalVariable.actionInfo.glMacroActionInfo.mActionName = actionName.getText().toString();
                    // A normal action is addressed by the scene host device id and the current
                    // room's macroId.
                    GlobalVariable.mMacroHandle.macroActionChange(GlobalVariable.mSceneHost.getDevId(), GlobalVariable.mCurrentRoomInfo.macroId, GlobalVariable.actionInfo.glMacroActionInfo);
                }
                // The timeout is posted only after the request is sent. Any of the three
                // broadcasts cancels it.
                handler.postDelayed(runnable, 4000);
            }
        });
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("SCENE_ACTION_CHANGE") || action.equals("SCENE_ACTION_RESERVE") || action.equals("GL_NORMAL_ACTION_CHANGE")) {
                handler.removeCallbacks(runnable);
                if (action.equals("SCENE_ACTION_CHANGE") || action.equals("GL_NORMAL_ACTION_CHANGE")) {
                    Bundle bundle = new Bundle();
                    // The result carries the raw text fields, so an empty delay comes back as ""
                    // rather than the "0" that was sent.
                    bundle.putString("name", actionName.getText().toString());
                    bundle.putString("delay", actionTime.getText().toString());
                    bundle.putInt("position", position);
                    Intent intent1 = new Intent();
                    intent1.putExtras(bundle);
                    Toast.makeText(ActionEditAty.this, R.string.text_operate_success, Toast.LENGTH_SHORT).show();
                    // Result code 102 together with "position" lets the caller update the right
                    // list row.
                    ActionEditAty.this.setResult(102, intent1);
                    SimpleHUD.dismiss();
                    finish();
                } else {
                    // A reserve broadcast counts as a failure. The screen stays open and shows the
                    // network timeout text.
                    SimpleHUD.showErrorMessage(ActionEditAty.this, getResources().getString(R.string.text_net_out_time), true);
                }
            }
        }
    };
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The timeout only shows an error and keeps the screen open, so the user can retry.
            SimpleHUD.showErrorMessage(ActionEditAty.this, getResources().getString(R.string.text_net_out_time), true);
        }
    };

    @Override
    protected void onDestroy() {
        // The receiver registered in onCreate is released here.
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }
}
