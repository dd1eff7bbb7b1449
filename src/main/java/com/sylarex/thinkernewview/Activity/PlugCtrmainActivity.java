/*
 * Shows each outlet's on/off state and toggles outlets through the plug handle. The other buttons
 * open the timer, delay, cycle and property screens. State arrives only through the
 * "onPlugCtrlResponse" broadcast: onCreate registers the receiver, draws "--" while state is null,
 * then asks the plug for its state. Each reply for the current device takes the shared
 * GlobalVariable.mPlugCtrResponsedata value and redraws.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.gl.GlDevType;
import com.gl.PlugCtrlBackInfo;
import com.gl.PlugCtrlState;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;

/**
 * Wi-Fi plug control: switches each outlet of GlobalVariable.mDeviceHost and opens its timers,
 * delays, cycles and properties.
 */
public class PlugCtrmainActivity extends AppCompatActivity implements View.OnClickListener {
    private final Button[] switches = new Button[4];
    /**
     * Null until the first reply; on() must only be called once this is set.
     */
    private PlugCtrlBackInfo state;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Replies for other devices are ignored. The state is read from the shared response
            // holder, not from the intent.
            if (intent.getExtras().getInt("plugId") == GlobalVariable.mDeviceHost.getDevId()) {
                state = GlobalVariable.mPlugCtrResponsedata.mPlugCtrlBackInfo;
                showState();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_plug_ctr);
        ViewBar bar = (ViewBar) findViewById(R.id.plug_topbar);
        bar.setTitleText(GlobalVariable.mDeviceHost.mDevName);
        bar.setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                finish();
            }
        });
        int[] ids = {R.id.plug_switch1, R.id.plug_switch2, R.id.plug_switch3, R.id.plug_switch4};
        boolean four = GlobalVariable.mDeviceHost.getDevType() == GlDevType.GL_DEV_PLUG_FOUR;
        for (int i = 0; i < 4; i++) {
            switches[i] = (Button) findViewById(ids[i]);
            switches[i].setOnClickListener(this);
            // A single plug shows only outlet 1; a four-outlet plug shows all four.
            switches[i].setVisibility(i == 0 || four ? View.VISIBLE : View.GONE);
        }
        for (int id : new int[]{R.id.plug_timer, R.id.plug_delay, R.id.plug_cycle, R.id.plug_property}) {
            findViewById(id).setOnClickListener(this);
        }
        // Registered before checkPlugState so the state reply is received.
        registerReceiver(receiver, new IntentFilter("onPlugCtrlResponse"));
        showState();
        GlobalVariable.mPlugHandle.checkPlugState(GlobalVariable.mDeviceHost.getDevId());
    }

    private void showState() {
        int[] names = {R.string.text_soket_a, R.string.text_soket_b, R.string.text_soket_c, R.string.text_soket_d};
        for (int i = 0; i < 4; i++) {
            // Each button reads as its outlet name plus the on or off text, or "--" before any
            // reply.
            String s = state == null ? "--" : getString(on(i) ? R.string.action_on : R.string.action_off);
            switches[i].setText(getString(names[i]) + " " + s);
        }
    }

    /**
     * Roads 0 to 3 map to outlets one to four, and any other value reads outlet four. state must
     * be non-null here.
     */
    private boolean on(int road) {
        switch (road) {
            case 0:
                return state.getPlugOneState();
            case 1:
                return state.getPlugTwoState();
            case 2:
                return state.getPlugThreeState();
            default:
                return state.getPlugFourState();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        for (int i = 0; i < 4; i++) {
            if (id == switches[i].getId()) {
                // Clicks wait for the first state reply; the chosen outlet is sent its opposite state.
                if (state != null) {
                    boolean target = !on(i);
                    // Only the chosen outlet is flagged. For example, outlet 2 currently on gives
                    // (f,t,f,f,f,f,f,f), turning it off.
                    GlobalVariable.mPlugHandle.plugCtrl(GlobalVariable.mDeviceHost.mDevId, new PlugCtrlState(i == 0, i == 1,
                            i == 2, i == 3, i == 0 && target, i == 1 && target, i == 2 && target, i == 3 && target));
                }
                // Returning here keeps switch clicks out of the screen routing below.
                return;
            }
        }
        // A power strip's delays and cycles are the settings pager's four-outlet pages 0 and 2.
        if (GlobalVariable.mDeviceHost.getDevType() == GlDevType.GL_DEV_PLUG_FOUR
                && (id == R.id.plug_delay || id == R.id.plug_cycle)) {
            startActivity(new Intent(this, PlugSettingMainActivity.class).putExtra("page", id == R.id.plug_delay ? 0 : 2));
            return;
        }
        // Timer, delay and cycle map to their screens, and any other id, here the property button,
        // opens PropertySocket. Delay and cycle reach this line only on a single plug.
        Class<?> target = id == R.id.plug_timer ? PlugSettingTimeActivity.class
                : id == R.id.plug_delay ? PlugTimeDelayActivity.class
                : id == R.id.plug_cycle ? PlugCycleAlarmActivity.class : PropertySocket.class;
        startActivity(new Intent(this, target));
    }

    @Override
    protected void onDestroy() {
        // Unregistered here to match the registration in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
