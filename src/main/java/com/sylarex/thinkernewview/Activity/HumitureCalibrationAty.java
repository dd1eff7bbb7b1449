/*
 * Lets the user read and adjust a temperature or humidity calibration offset, either for a thinker
 * host or for one of its slave relays, as chosen by the "humiture" and "slaveType" extras. On
 * start and on each pull-to-refresh, initData loads the current reading and sends a CAL_CHECK_INFO
 * query. The device's answer arrives as the "onThinkerTempAndHumCalibrationResponse" broadcast,
 * and the receiver turns the acknowledged way and magnitude into the signed offset tValue. The add
 * and sub buttons move tValue one step at a time, and a second release of the calibration button
 * sends it through setTemAndHumValue. Each OK answer writes the shown value into the intent
 * returned with result code 82 when the user goes back.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.GlCalibrationInfo;
import com.gl.GlCalibrationObject;
import com.gl.GlCalibrationWay;
import com.gl.GlSlaveRelayDes;
import com.gl.GlThinkerTempAndHumInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class HumitureCalibrationAty extends AppCompatActivity implements View.OnClickListener {

    private Button cbt;
    private LinearLayout cLy;
    private ViewBar topbar;
    private TextView value;
    /**
     * Set true at start and on every refresh, and cleared by the first OK answer, so the answer to
     * a CAL_CHECK_INFO query raises no "calibration success" toast.
     */
    private boolean firstCome;
    private TextView valueShow;
    private Button subBtn;
    private GlSlaveRelayDes slaveRelayDes;
    /**
     * Net count of add/sub presses, added to valueOfTemp for the displayed reading; unlike tValue
     * it is never overwritten by a device answer.
     */
    private int temperature = 0;
    /**
     * Taken from the "humiture" extra; picks humidity over temperature for the layout, the unit,
     * the calibration object and the fields read from each answer.
     */
    private Boolean humidity = false;
    /**
     * Result extras ("humidity" and "values"), filled only when an OK answer arrives and attached
     * to intent for the back result.
     */
    private Bundle bundle = new Bundle();
    Intent intent = new Intent();
    /**
     * Re-read from the "slaveType" extra on each initData call; decides whether requests carry the
     * slave id or 0.
     */
    private boolean slave = false;
    /**
     * Signed offset in whole units; its sign becomes calWay and its absolute value is sent as a
     * byte.
     */
    private int tValue = 0;
    private PullToRefreshScrollView mPullRefreshScrollView;
    Handler handler = new Handler();
    /**
     * Set by pull-to-refresh so the next OK answer also shows the "refresh finished" toast, then
     * cleared.
     */
    private Boolean refresh = false;

    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending refresh and timeout runnables so neither touches the views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(mBroadcastReceiver);
    }

    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.humiture_calibration_aty);
        // Without the main activity or the shared service in GlobalVariable this screen has
        // nothing to talk to, so it relaunches the app's launch activity and ends the process.
        if (!(MainActivity.mainIsOpen) || GlobalVariable.mSmartService == null) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            return;
        }
        // Registered before initData sends its first query, so the answer to that query is not
        // missed.
        IntentFilter filter = new IntentFilter();
        filter.addAction("onThinkerTempAndHumCalibrationResponse");
        registerReceiver(mBroadcastReceiver, filter);
        cLy = (LinearLayout) findViewById(R.id.cLy);
        firstCome = true;
        topbar = (ViewBar) findViewById(R.id.topbar);
        Bundle bundle1 = getIntent().getExtras();
        humidity = bundle1.getBoolean("humiture");
        valueShow = (TextView) findViewById(R.id.valueShow);


        // The adjustment panel stays hidden until the calibration button is first released.
        cLy.setVisibility(View.GONE);
        cbt = (Button) findViewById(R.id.cbtn);
        addBtn = (Button) findViewById(R.id.add);
        subBtn = (Button) findViewById(R.id.sub);
        unit = (TextView) findViewById(R.id.unit);
        value = (TextView) findViewById(R.id.value);
        topbar.setLeftClick(new ViewBar.LeftListener() {

            @Override
            public void leftClick() {
                // The intent only has extras if an OK answer arrived; otherwise the caller gets
                // code 82 with no values.
                HumitureCalibrationAty.this.setResult(82, intent);
                HumitureCalibrationAty.this.finish();
            }
        });

        // The layout defaults to temperature; humidity swaps the background, the unit and the
        // title.
        if (humidity) {
            findViewById(R.id.RelativeLayout).setBackgroundResource(
                    R.drawable.facility_backgr_humanity);
            unit.setText("%");
            topbar.setTitleText(R.string.text_humidity);
        }
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(final PullToRefreshBase<ScrollView> refreshView) {
                // Waits 2 s, re-queries, then arms a 5 s timeout; the receiver cancels that
                // timeout when an answer arrives, else runnable ends the refresh with a timeout
                // toast.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        firstCome = true;
                        refresh = true;
                        String label = DateUtils.formatDateTime(
                                HumitureCalibrationAty.this,
                                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                        initData();
                        handler.postDelayed(runnable, 5000);
                    }

                }, 2000);
            }
        });
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        initData();

        cbt.setOnTouchListener(new View.OnTouchListener() {
            private GlCalibrationInfo info;
            GlCalibrationObject thinkerTempAndHumCalType;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false, so the button's normal click and press handling still sees every
                // event.
                int eid = event.getAction();
                switch (eid) {
                    case MotionEvent.ACTION_DOWN:
                        cbt.setText(R.string.text_calibration);
                        findViewById(R.id.cancel).setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        cbt.setText(R.string.text_confirm);
                        // The sign picks the direction and setTemAndHumValue sends the magnitude:
                        // tValue 3 gives CAL_WAY_UP with 3, -2 gives CAL_WAY_DOWN with 2, and 0
                        // gives CAL_WAY_DOWN with 0.
                        if (tValue > 0) {
                            calWay = GlCalibrationWay.CAL_WAY_UP;
                        } else {
                            calWay = GlCalibrationWay.CAL_WAY_DOWN;
                        }
                        if (humidity) {
                            thinkerTempAndHumCalType = GlCalibrationObject.CAL_HUMIDIYT;
                        } else {
                            thinkerTempAndHumCalType = GlCalibrationObject.CAL_TEMPERATURE;
                        }
                        // The first release only shows the adjust panel; a second one sends the calibration
                        if (cLy.getVisibility() == View.VISIBLE) {
                            setTemAndHumValue(info, thinkerTempAndHumCalType);
                        }
                        cLy.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // Initial reading shown above the offset, taken from the host's info or the slave relay
        // descriptor; a null or empty host temperature string shows 0.0.
        if (!slave) {
            if (humidity) {
                valueOfTemp = Float.valueOf(tempAndHumInfo.getThinkerHumidity());
            } else {
                if (tempAndHumInfo.getThinkerTemperature() == null || tempAndHumInfo.getThinkerTemperature().equals("")) {
                    valueOfTemp = 0.0f;
                } else {
                    valueOfTemp = Float.valueOf(tempAndHumInfo.getThinkerTemperature());
                }
            }

        } else {
            if (humidity && slaveRelayDes != null) {
                valueOfTemp = Float.valueOf(slaveRelayDes.getSlaveRelayHumidity());
            } else if (slaveRelayDes != null) {
                valueOfTemp = Float.valueOf(slaveRelayDes.getSlaveRelayTemp());
            }
        }
        value.setText(valueOfTemp + "");
        findViewById(R.id.cancel).setOnClickListener(this);
        addBtn.setOnClickListener(this);
        subBtn.setOnClickListener(this);
    }


    /**
     * Builds the request from the relay id (the slave id, or 0 for the host), the object type,
     * calWay and abs(tValue) cast to a byte. It sends the request to the host's device id, and the
     * result comes back only through the broadcast receiver.
     */
    private void setTemAndHumValue(GlCalibrationInfo info,
                                   GlCalibrationObject type) {
        if (slave) {
            info = new GlCalibrationInfo(
                    (byte) GlobalVariable.mDeviceData.mSlaveId, type,
                    calWay, (byte) Math.abs(tValue));

            GlobalVariable.mThinkerHandle.thinkerTempAndHumCalibration(
                    GlobalVariable.TemAndHumJudgeHost.getDevId(), info);
        } else {
            info = new GlCalibrationInfo(
                    (byte) 0, type,
                    calWay, (byte) Math.abs(tValue));
            if (GlobalVariable.TemAndHumJudgeHost != null) {
                GlobalVariable.mThinkerHandle.thinkerTempAndHumCalibration(
                        GlobalVariable.TemAndHumJudgeHost.getDevId(), info);
            }

        }

    }

    /**
     * Loads the slave relay descriptor or the host's temperature and humidity info, then asks the
     * device for its stored offsets with a CAL_CHECK_INFO request of magnitude 0. The receiver
     * turns the answer into tValue, so the offset the user edits starts from the device's value.
     */
    private void initData() {
        slave = getIntent().getExtras().getBoolean("slaveType");
        Log.e("initData()", " slave:" + slave);
        if (getIntent().getExtras().getBoolean("slaveType")) {
            slavaId = (byte) GlobalVariable.mDeviceData.mSlaveId;
            slaveRelayDes = GlobalVariable.mSlaveHandle.thinkerGetRelayById(GlobalVariable.TemAndHumJudgeHost.getDevId(), slavaId);
        } else {
            if (GlobalVariable.TemAndHumJudgeHost != null) {
                tempAndHumInfo = GlobalVariable.mThinkerHandle.thinkerGetTempAndHum(GlobalVariable.TemAndHumJudgeHost.getDevId());
            }
            slavaId = 0;
        }
        // Query the current calibration offsets
        GlCalibrationInfo info1 = new GlCalibrationInfo(slavaId, GlCalibrationObject.CAL_CHECK_INFO,
                GlCalibrationWay.CAL_WAY_DOWN, (byte) 0);
        GlobalVariable.mThinkerHandle.thinkerTempAndHumCalibration(GlobalVariable.TemAndHumJudgeHost.getDevId(), info1);
    }

    private GlCalibrationWay calWay;
    private Button addBtn;
    private TextView unit;
    private Float valueOfTemp = 0.0f;
    private byte slavaId;
    GlThinkerTempAndHumInfo tempAndHumInfo;

    /**
     * Add and sub change the step count and the offset together; with a reading of 24.0, an offset
     * of -1 from the device and two adds, value shows 26.0 and valueShow shows "1°C".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add: {
                temperature = temperature + 1;
                tValue++;
                float shown = valueOfTemp + temperature;
                value.setText(shown + "");
                if (humidity) {
                    valueShow.setText(tValue + "%");
                } else {
                    valueShow.setText(tValue + "°C");
                }
                break;
            }
            case R.id.sub: {
                temperature = temperature - 1;
                tValue--;
                float shown = valueOfTemp + temperature;
                value.setText(shown + "");
                if (humidity) {
                    valueShow.setText(tValue + "%");
                } else {
                    valueShow.setText(tValue + "°C");
                }
                break;
            }
            // Cancel only hides the panel and keeps tValue, so the next release of the calibration
            // button opens the panel again rather than sending.
            case R.id.cancel:
                cLy.setVisibility(View.GONE);
                findViewById(R.id.cancel).setVisibility(View.GONE);
                cbt.setText(R.string.text_calibration);
                break;
            default:
                break;
        }
    }

    /**
     * Handles answers only when callId matches the host's device id; answers for other devices are
     * ignored.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("onThinkerTempAndHumCalibrationResponse")) {
                Log.e("HumitureCalibrationAty", "here");
                if ((GlobalVariable.mDeviceData.callId == GlobalVariable.TemAndHumJudgeHost.getDevId())) {
                    if (humidity) {
                        // Rebuilds the signed offset from way and magnitude, e.g. CAL_WAY_DOWN
                        // with 3 gives -3 and CAL_WAY_UP with 3 gives 3.
                        if (GlobalVariable.mDeviceData.glCalibrationAckInfo.mHumCalWay == GlCalibrationWay.CAL_WAY_DOWN) {
                            tValue = -GlobalVariable.mDeviceData.glCalibrationAckInfo.getHumCalValue();
                        } else {
                            tValue = GlobalVariable.mDeviceData.glCalibrationAckInfo.getHumCalValue();
                        }
                        valueShow.setText(tValue + "%");
                    } else {
                        if (GlobalVariable.mDeviceData.glCalibrationAckInfo.mTemCalWay == GlCalibrationWay.CAL_WAY_DOWN) {
                            tValue = -GlobalVariable.mDeviceData.glCalibrationAckInfo.getTemCalValue();
                        } else {
                            tValue = GlobalVariable.mDeviceData.glCalibrationAckInfo.getTemCalValue();
                        }
                        valueShow.setText(tValue + "°C");
                    }
                    // Any matching answer ends the pull-to-refresh and cancels the 5 s timeout,
                    // whatever its state.
                    mPullRefreshScrollView.onRefreshComplete();
                    handler.removeCallbacks(runnable);
                    switch (GlobalVariable.mDeviceData.glCalibrationAckInfo.getStateAck()) {
                        // On OK, stores the displayed reading and the humidity flag as the back
                        // result and resets the button, the cancel button and the panel.
                        case SLAVE_ACT_OK:
                            if (!firstCome) {
                                Toast.makeText(HumitureCalibrationAty.this, R.string.text_calibration_success, Toast.LENGTH_SHORT).show();
                            }
                            firstCome = false;
                            if (humidity) {
                                bundle.putBoolean("humidity", true);
                            } else {
                                bundle.putBoolean("humidity", false);
                            }
                            if (refresh) {
                                Toast.makeText(HumitureCalibrationAty.this, R.string.text_refresh_finish, Toast.LENGTH_SHORT).show();
                                refresh = false;
                            }
                            bundle.putString("values", value.getText().toString());
                            HumitureCalibrationAty.this.intent.putExtras(bundle);
                            cbt.setText(R.string.text_calibration);
                            findViewById(R.id.cancel).setVisibility(View.GONE);
                            cLy.setVisibility(View.GONE);
                            break;
                        // On failure only a toast is shown; the panel stays open so the user can
                        // retry.
                        case SLAVE_ACT_NOT_OK:
                            Toast.makeText(HumitureCalibrationAty.this, R.string.text_calibration_fail, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };

    /**
     * Runs 5 s after a refresh unless an answer removes it first.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            mPullRefreshScrollView.onRefreshComplete();
            Toast.makeText(HumitureCalibrationAty.this, R.string.text_net_out_time, Toast.LENGTH_SHORT).show();
        }
    };
}
