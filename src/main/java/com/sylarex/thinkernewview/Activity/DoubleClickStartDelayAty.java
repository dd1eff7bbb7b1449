/*
 * Reads and sets the plug's double-click start delay through the plug handle and shows the plug's
 * answer. onCreate registers the receiver first and then sends the read request. Each reply for
 * the current device writes its time into the field, and a reply to a set also shows a success
 * toast and closes the screen. The receiver stays registered until onDestroy.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ToastUtils;

/**
 * Power plug "start delay": the seconds the plug waits before switching on after its key is
 * double-clicked. Action 0 reads the value, action 1 sets it; "onPlugDoubleClickResponse" answers.
 */
public class DoubleClickStartDelayAty extends AppCompatActivity {
    private static final byte ACTION_CHECK = 0;
    private static final byte ACTION_SET = 1;
    private EditText time;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();
            // Replies carrying another plug's id are dropped, so only the host device's delay ever
            // reaches the field.
            if (b.getInt("plugId") != GlobalVariable.mDeviceHost.getDevId()) {
                return;
            }
            // The field is refreshed on read replies and on set replies alike.
            time.setText(String.valueOf(b.getShort("time")));
            if (b.getByte("action") == ACTION_SET) {
                ToastUtils.show(DoubleClickStartDelayAty.this, R.string.text_setting_success);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_double_click_delay);
        time = (EditText) findViewById(R.id.dc_time);
        ViewBar bar = (ViewBar) findViewById(R.id.dc_topbar);
        bar.setRightText(R.string.save);
        bar.setRightTextIsVisible(true);
        bar.setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                finish();
            }
        });
        bar.setRightClick(new ViewBar.RightListener() {
            @Override
            public void rightClick() {
                String s = time.getText().toString().trim();
                // An empty field sends 0. Larger numbers wrap in the short cast, so 40000 is sent
                // as -25536. Text that is not a number makes parseInt throw.
                GlobalVariable.mPlugHandle.plugDoubleClickAct(GlobalVariable.mDeviceHost.getDevId(), ACTION_SET,
                        (short) (s.length() == 0 ? 0 : Integer.parseInt(s)));
            }
        });
        // Registered before the read request below so that its reply has somewhere to go.
        registerReceiver(receiver, new IntentFilter("onPlugDoubleClickResponse"));
        // The read request sends action 0 with time 0, and the current value comes back through
        // the receiver.
        GlobalVariable.mPlugHandle.plugDoubleClickAct(GlobalVariable.mDeviceHost.getDevId(), ACTION_CHECK, (short) 0);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
