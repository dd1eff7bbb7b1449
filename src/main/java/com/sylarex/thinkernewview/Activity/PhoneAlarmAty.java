/*
 * Lists the hosts of the three THINKER device types that are bound or held temporarily, and shows
 * each host's link state and the voice alarm balance. Tapping a row opens a per-host management
 * screen. The host list is read once in onCreate from GlobalVariable.mDeviceHandle, while the
 * balance arrives later as a broadcast handled by mBroadcastReceiver. Item taps hand the chosen
 * host on both through intent extras and through GlobalVariable.mSecurityData.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.DevInfo;
import com.gl.DeviceAdminFlagType;

import java.util.ArrayList;

public class PhoneAlarmAty extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private GridView gridView;
    private ListView mListview;
    private CommonAdapter<DevInfo> mAdapter;
    private TextView money;
    /**
     * Filled only by getDevList. The adapter and onItemClick share this list, so a row position is
     * also an index into it.
     */
    public ArrayList<DevInfo> mDevInfos = new ArrayList<>();;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_alarm);
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            // Fills mDevInfos before the adapter is created over it. Nothing refreshes the list
            // later while this screen is open.
            getDevList();
            //注册广播
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("voiceAlarmBalanceResponse");
            // Registered before the balance request below, so its reply is caught.
            this.registerReceiver(mBroadcastReceiver, intentFilter);
            money = (TextView)findViewById(R.id.text_money);
            // The balance reply comes back as voiceAlarmBalanceResponse and is shown in money,
            // which is looked up just before the request.
            GlobalVariable.mUserHandle.voiceAlarmBalance(true,50,(byte)1);
            mAdapter = new CommonAdapter<DevInfo>(PhoneAlarmAty.this,mDevInfos,R.layout.comm_listview_item_tv){
                @Override
                public void convert(ViewHolder holder, DevInfo item, int position) {
                    holder.getView(R.id.status).setVisibility(View.VISIBLE);
                    TextView tv = (TextView) holder.getView(R.id.name);
                    tv.setText(item.getDevName());
                    // The link state decides the status text, icon and colours: local and remote
                    // use black text, and the unconnected states use red.
                    switch (item.getDevLinkState()) {
                        case DEV_CONNECT_LOCAL:
                            holder.setText(R.id.status,getResources().getString(R.string.text_local));
                            holder.setBackground(R.id.icon,R.drawable.facility_icon_thinker_local);
                            holder.setTextColor(R.id.name,getResources().getColor(R.color.black));
                            holder.setTextColor(R.id.status,getResources().getColor(R.color.black));
                            break;
                        case DEV_CONNECT_REMOTE:
                            holder.setTextColor(R.id.name,getResources().getColor(R.color.black));
                            holder.setTextColor(R.id.status,getResources().getColor(R.color.black));
                            holder.setText(R.id.status,getResources().getString(R.string.text_remote));
                            holder.setBackground(R.id.icon,R.drawable.facility_icon_thinker_remote);
                            break;
                        // Shows the host as not connected, with the offline icon and colours.
                        // The default case changes nothing.
                        case DEV_NEED_BIND_AGAIN:
                            holder.setText(R.id.status,"???");
                            holder.setTextColor(R.id.name,getResources().getColor(R.color.ios7_red));
                            holder.setTextColor(R.id.status,getResources().getColor(R.color.ios7_red));
                            holder.setBackground(R.id.icon,R.drawable.facility_icon_thinker_offline);
                            break;
                        // Uses the same offline icon and red colours as the case above, but with
                        // the offline label as the status text.
                        case DEV_CONNECT_NOT_YET:
                            holder.setText(R.id.status,getResources().getString(R.string.text_offline));
                            holder.setTextColor(R.id.name,getResources().getColor(R.color.ios7_red));
                            holder.setTextColor(R.id.status,getResources().getColor(R.color.ios7_red));
                            holder.setBackground(R.id.icon,R.drawable.facility_icon_thinker_offline);
                            break;
                        default:
                            break;
                    }
                }
            };
            mListview = (ListView) findViewById(R.id.alarm_hosts);
            mListview.setAdapter(mAdapter);
            mListview.setOnItemClickListener(this);
            findViewById(R.id.ll_money_value).setOnClickListener(this);
            findViewById(R.id.rl_back_img).setOnClickListener(this);
            findViewById(R.id.back_img).setOnClickListener(this);
            findViewById(R.id.show_protoco).setOnClickListener(this);
        } else {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration in onCreate before the activity is torn down.
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("voiceAlarmBalanceResponse")) {
                // The balance is an integer in hundredths, shown with a yuan sign. The float
                // division keeps a decimal part, so 1234 becomes "¥12.34" and 500 becomes "¥5.0".
                int balance = intent.getExtras().getInt("balance");
                Log.e("money"," balance:"+balance);
                money.setText(new StringBuffer().append("¥").append((float)balance/100).toString());
            }
        }
    };

    /**
     * 获取设备列表
     */
    private void getDevList() {
        // Cleared first so that a second call would not duplicate hosts.
        mDevInfos.clear();
        // 获取绑定
        ArrayList<DevInfo> datas = GlobalVariable.mDeviceHandle.getBindAndTempDevList();
        // A null list leaves mDevInfos empty, so the screen shows no hosts.
        if(datas != null) {
            for (DevInfo devInfo : datas) {
                //只获取thinker
                switch (devInfo.getDevType()) {
                    case GL_DEV_THINKER:
                    case GL_DEV_THINKER_MINI:
                    case GL_DEV_THINKER_PRO:
                        mDevInfos.add(devInfo);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both back views close the screen, the balance area opens account management, and the
        // protocol item opens FeedbackAty with a page address in the url extra.
        switch (view.getId()){
            case R.id.back_img:
            case R.id.rl_back_img:
                finish();
                break;
            case R.id.ll_money_value :
                startActivity(new Intent(this,AccountManagementAty.class));
                break;
            case R.id.show_protoco:
                Intent intent = new Intent();
                intent.setClass(PhoneAlarmAty.this, FeedbackAty.class);
                intent.putExtra("url", "https://www.vendor.example/thinker/voiceAlarm.html");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(PhoneAlarmAty.this, PhoneAlarmManagementAty.class);
        // Position i indexes mDevInfos directly because the adapter was built over the same list.
        DevInfo devInfo = mDevInfos.get(i);
        // The full DevInfo object goes into GlobalVariable.mSecurityData, while only its id, name
        // and admin flag go into the extras.
        GlobalVariable.mSecurityData.mDevInfo = devInfo;
        Bundle bundle = new Bundle();
        bundle.putInt("devId", devInfo.getDevId());
        bundle.putString("devName",devInfo.getDevName());
        // isAdmin is true only when the host's admin flag is IS_ME.
        bundle.putBoolean("isAdmin",devInfo.mDevAdminFlag==DeviceAdminFlagType.IS_ME);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
