/*
 * Shows the current device's three particulate readings (PM1.0, PM2.5, PM10) as colour-coded
 * labels and opens the linkage or setting screens. It works with the shared GlobalVariable device
 * and handle objects. On creation it first shows whatever state the single-device handle already
 * holds, then asks for a fresh reading. When a matching "onSingleCheckPm25Response" broadcast
 * arrives, it refills the labels from the handle again. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.GlSinglePm25StateInfo;

public class Pm25ParamAndLinkSceneAty extends AppCompatActivity implements View.OnClickListener{
    
    private TextView pm01,pm25,pm10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before the content view is set, or Android throws
        // at runtime.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm25_param_scene_layout);
        
        // The receiver is registered before the check request below is sent, so a quick response
        // is not missed.
        IntentFilter filter = new IntentFilter();
        filter.addAction("onSingleCheckPm25Response");
        registerReceiver(mBroadcastReceiver, filter);
        
        pm01 = (TextView) findViewById(R.id.pm01_tv);
        pm25 = (TextView) findViewById(R.id.pm25_tv);
        pm10 = (TextView) findViewById(R.id.pm10_tv);
        // This fills the labels from cached state straight away; if the handle has nothing yet,
        // they stay as laid out until the broadcast arrives.
        setPm25Vlaue();
        // Clears the shared new-linkage entry each time this screen is created.
        GlobalVariable.glNewLinkageInfo = null;
        GlobalVariable.mSingleHandle.checkSinglePm25StateInfo(GlobalVariable.mDeviceHost.getDevId());
        findViewById(R.id.rl_link).setOnClickListener(this);
        findViewById(R.id.rl_set).setOnClickListener(this);
    }
    
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("onSingleCheckPm25Response")){
                // Broadcasts for other devices are ignored. A missing devId extra reads as 0.
                if(intent.getIntExtra("devId", 0)==GlobalVariable.mDeviceHost.getDevId()){
                    setPm25Vlaue();
                }
            }
        }
    };
    
    private void setPm25Vlaue(){
        // Returns null when no state is held for this device, and then no label is touched.
        GlSinglePm25StateInfo state = GlobalVariable.mSingleHandle.getSinglePm25StateInfo(GlobalVariable.mDeviceHost.getDevId());
        if(state!=null){
            setValue(pm25, state.getPm25());
            setValue(pm01, state.getPm01());
            setValue(pm10, state.getPm10());
        }
    }
    
    @SuppressWarnings("deprecation")
    private void setValue(TextView tv, short value){
        if(value<50){
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.lvse));
            tv.setTextColor(getResources().getColor(R.color.pm_text_green));
        }else if(value>=50&&value<100){
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.cengse));
            tv.setTextColor(Color.WHITE);
        }else if(value>=100){
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.hongse));
            tv.setTextColor(Color.WHITE);
        }
        // The short is widened to int before concatenation, so 75 is shown as "75ug/m3".
        tv.setText((int) value+"ug/m3");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_link:
                // Linkage needs a device main version of at least 3. For example, version 2 only
                // shows the "too low" toast and stays on this screen.
                if (GlobalVariable.mDeviceHost.mDevMainVersion < 3) {
                    ToastUtils.show(Pm25ParamAndLinkSceneAty.this, this.getText(R.string.text_to_low_not_support));
                } else {
                    startActivity(new Intent(Pm25ParamAndLinkSceneAty.this, Pm25LinkScnenItemAty.class));
                }
                
                break;
            case R.id.rl_set:
                startActivity(new Intent(Pm25ParamAndLinkSceneAty.this, Pm25LinkSettingAty.class));
                break;

            default:
                break;
        }
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

}
