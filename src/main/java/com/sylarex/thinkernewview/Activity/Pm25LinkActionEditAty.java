/*
 * Edits the name and delay of one linkage action held in GlobalVariable.actionInfo and sends the
 * change for the current host and linkage. The right button on the view bar writes the fields back
 * into the shared action info, sends the edit and starts a 4-second timeout; the broadcast
 * receiver cancels the timeout when the matching response arrives and either closes with result
 * 102 or shows an error. onDestroy unregisters the receiver and drops any pending timeout.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;

public class Pm25LinkActionEditAty extends AppCompatActivity {

    private EditText actionName, actionTime;
    /**
     * Both ids come from the launching intent's extras; linkageId also filters incoming responses.
     */
    private int triggerId;
    private byte linkageId;

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("nSingleNewLinkageActionChangeResponse")) {
                Bundle b = intent.getExtras();
                int hostId = b.getInt("sceneHostId");
                byte link_id = b.getByte("linkId");
                if (hostId == GlobalVariable.mDeviceHost.getDevId()
                        && link_id == linkageId) {
                    // The timeout is cancelled only for the response of this host and linkage.
                    handler.removeCallbacks(runnable);
                    if (b.getBoolean("settriggerSuccess")) {
                        Toast.makeText(Pm25LinkActionEditAty.this,
                                R.string.text_operate_success, Toast.LENGTH_SHORT)
                                .show();
                        // Result 102 tells the caller the edit was saved.
                        Pm25LinkActionEditAty.this.setResult(102);
                        SimpleHUD.dismiss();
                        finish();
                    } else {
                        // On failure the HUD shows the timeout text as well and the activity stays
                        // open for another try.
                        SimpleHUD.showErrorMessage(Pm25LinkActionEditAty.this,
                                getResources().getString(R.string.text_net_out_time), true);
                    }
                }
            }
        }
    };
    Handler handler = new Handler();
    /**
     * Shows the timeout error when no matching response arrives within 4000 ms of a send.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            SimpleHUD.showErrorMessage(Pm25LinkActionEditAty.this,
                    getResources().getString(R.string.text_net_out_time), true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aciton_edit_aty);
        actionName = (EditText) findViewById(R.id.actionName);
        actionTime = (EditText) findViewById(R.id.action_time);
        // getExtras() must not be null here, so the activity has to be started with these extras.
        triggerId = getIntent().getExtras().getInt("triggerId");
        linkageId = getIntent().getExtras().getByte("linkageId");
        actionName.setInputType(InputType.TYPE_CLASS_TEXT);
        actionName.setText(GlobalVariable.actionInfo.glMacroActionInfo
                .getActionName());
        // The delay is shown as an int; concatenation with an empty string turns it into text.
        actionTime.setText("" + (int) GlobalVariable.actionInfo.glMacroActionInfo.getActionDelay());
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("nSingleNewLinkageActionChangeResponse");
        registerReceiver(mBroadcastReceiver, mIntentFilter);
        ((ViewBar) findViewById(R.id.viewbar)).setRightClick(new ViewBar.RightListener() {
            private String value;

            public void rightClick() {
                // The loading HUD stays up until a response, the timeout or a parse failure
                // dismisses or replaces it.
                SimpleHUD.showLoadingMessage(Pm25LinkActionEditAty.this, getResources().getString(R.string.text_requesting), true);
                // An empty field counts as a delay of 0.
                if (actionTime.getText().toString().equals("")) {
                    value = "0";
                } else {
                    value = actionTime.getText().toString();
                }
                // Text that is not a number within the short range is not sent.
                short delay;
                try {
                    // For example "40000" exceeds 32767 and throws, so the HUD is dismissed and
                    // nothing is sent.
                    delay = Short.parseShort(value);
                } catch (NumberFormatException e) {
                    SimpleHUD.dismiss();
                    return;
                }
                // The shared action info is changed in place before sending, so it holds the new
                // values even if the request later fails.
                GlobalVariable.actionInfo.glMacroActionInfo.mActionDelay = delay;
                GlobalVariable.actionInfo.glMacroActionInfo
                        .mActionName = actionName.getText().toString();
                // triggerId is narrowed to a byte, so values above 127 wrap; for example 200
                // becomes -56.
                GlobalVariable.mSingleHandle
                        .singleNewLinkageActionEdit(
                                GlobalVariable.mDeviceHost.getDevId(), linkageId,
                                (byte) triggerId,
                                GlobalVariable.actionInfo.glMacroActionInfo);
                // Each press posts another timeout; the single removeCallbacks in the receiver
                // clears every pending post of this runnable.
                handler.postDelayed(runnable, 4000);
            }
        });
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mBroadcastReceiver);
        // Removing the pending runnable keeps the timeout error from appearing after the activity
        // is gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

}
