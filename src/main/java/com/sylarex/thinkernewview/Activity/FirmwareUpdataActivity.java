/*
 * Shows the devices that have a firmware update and lets the user start one. The list is read from
 * GlobalVariable.mDeviceHandle.getNeedUpdateDevList() and copied into needUpDevInfos, which the
 * adapter shares; when it is empty, a newest-version panel replaces the list. Startup and
 * pull-to-refresh ask the handle to check every device again, and the UPDATE_VERSION_NEWEST
 * broadcast rereads the list. Confirming an update shows a loading HUD and arms a 10-second
 * timeout, which the UPDATE_DOWNLOAD_OK broadcast cancels before it reloads the list.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.DevInfo;
import com.gl.NeedUpDevInfo;
import com.gl.UpdateActionType;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class FirmwareUpdataActivity extends AppCompatActivity {
    private PullToRefreshScrollView Refresh;
    private RelativeLayout newestShow;
    private ListView updataList;
    private CustomAlertDialog dialog;
    private ArrayList<NeedUpDevInfo> needUpDevInfos = new ArrayList<NeedUpDevInfo>();
    private UpdataListAdapter adapter;
    /**
     * Created on the main thread, so the refresh-end and timeout runnables posted here run on it.
     */
    public Handler handler = new Handler();
    private CustomAlertDialog.Builder customBuilder;

    /**
     * Registered in iniView and unregistered in onDestroy; both actions end in a fresh read of the
     * update list.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            String action = intent.getAction();
            if (action.equals("UPDATE_VERSION_NEWEST")) {
                getUpdataList();
            }
            if (action.equals("UPDATE_DOWNLOAD_OK")) {
                // Drops the pending timeout first, so the time-out message is not shown after a
                // successful download.
                handler.removeCallbacks(timeOutRunnable);
                SimpleHUD.dismiss();
                getUpdataList();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.aty_firmare_updata);
        super.onCreate(savedInstanceState);
        iniView();
    }

    private void iniView() {
        newestShow = (RelativeLayout) findViewById(R.id.rl_newest_show);
        updataList = (ListView) findViewById(R.id.firmware_updata_list);
        Refresh = (PullToRefreshScrollView) findViewById(R.id.Refresh_firmware_updata);
        // The adapter keeps the needUpDevInfos reference, so getUpdataList must refill that same
        // list rather than replace it.
        adapter = new UpdataListAdapter(needUpDevInfos);
        updataList.setAdapter(adapter);
        IntentFilter intent = new IntentFilter();
        intent.addAction("UPDATE_DOWNLOAD_OK");
        intent.addAction("UPDATE_VERSION_NEWEST");
        registerReceiver(mBroadcastReceiver, intent);
        Refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Asks for a fresh check and reads the list at once; it is read again when
                // UPDATE_VERSION_NEWEST arrives, and the refresh spinner is closed after 3000 ms
                // whatever the outcome.
                GlobalVariable.mDeviceHandle.checkAllDevHaveUpdate();
                getUpdataList();
                handler.postDelayed(runnable1, 3000);
            }

        });
        updataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Tapping a row and tapping its update icon both lead to the same confirm dialog.
                updataFirmwera(needUpDevInfos.get(position));
            }
        });
        GlobalVariable.mDeviceHandle.checkAllDevHaveUpdate();
        getUpdataList();
    }

    private void updataFirmwera(NeedUpDevInfo needUpDevInfo) {
        final DevInfo devInfo = needUpDevInfo.getDevInfo();
        // Builds two lines: for example, old 1.2.3 and new 1.2.4 give the current-version label
        // with "1.2.3", a line break, then the update label with "1.2.4".
        String message = new StringBuffer().append(getResources().getString(R.string.text_current_firmware_version))
                .append(needUpDevInfo.getOldVerPart1()).append(".").append(needUpDevInfo.getOldVerPart2()).append(".")
                .append(needUpDevInfo.getOldVerPart3()).append("\n")
                .append(getResources().getString(R.string.text_updata_firmware_version)).append(needUpDevInfo.getNewVerPart1())
                .append(".").append(needUpDevInfo.getNewVerPart2()).append(".").append(needUpDevInfo.getNewVerPart3()).toString();

        showdialog(message, devInfo);
    }

    private void getUpdataList() {
        // Cleared and refilled in place; a null result counts as empty and shows the
        // newest-version panel.
        ArrayList<NeedUpDevInfo> list = GlobalVariable.mDeviceHandle.getNeedUpdateDevList();
        needUpDevInfos.clear();
        if (list != null) {
            for (NeedUpDevInfo needUpDevInfo : list) {
                needUpDevInfos.add(needUpDevInfo);
            }
        }
        // The list and the newest-version panel are shown one at a time, picked by whether any
        // device still needs an update.
        if (needUpDevInfos.size() > 0) {
            updataList.setVisibility(View.VISIBLE);
            newestShow.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else {
            updataList.setVisibility(View.GONE);
            newestShow.setVisibility(View.VISIBLE);
        }

    }

    Runnable runnable1 = new Runnable() {
        @Override
        public void run() {
            Refresh.onRefreshComplete();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mBroadcastReceiver);
        // Removes a pending timeout so its message is not shown after the screen is gone.
        handler.removeCallbacks(timeOutRunnable);
        super.onDestroy();
    }

    private void showdialog(String message, DevInfo devInfo) {

        customBuilder = new CustomAlertDialog.Builder(FirmwareUpdataActivity.this);
        customBuilder.setTitle(devInfo.getDevName()).setMessage(
                message);
        customBuilder.setPositiveButton(getResources().getString(R.string.text_comfir_updata_firmvare),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog1, int which) {
                        // Sends the update command, then arms the 10000 ms timeout;
                        // UPDATE_DOWNLOAD_OK removes it and dismisses the HUD.
                        GlobalVariable.mDeviceHandle.deviceGoUpdate(devInfo.getDevId(), UpdateActionType.UPDATE_ACTION_GO_UPDATE);
                        handler.postDelayed(timeOutRunnable, 10000);
                        SimpleHUD.showLoadingMessage(FirmwareUpdataActivity.this, getResources().getString(R.string.text_requesting), true);
                        dialog1.dismiss();
                    }
                });
        customBuilder.setNegativeButton(
                getResources().getString(R.string.text_cancel),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog1, int which) {
                        dialog1.dismiss();
                    }
                });
        dialog = customBuilder.create(DialogType.Common);

        dialog.show();
    }

    /**
     * Binds each device row with its name, a type icon and an update icon that opens the same
     * confirm dialog as a row tap.
     */
    class UpdataListAdapter extends CommonAdapter<NeedUpDevInfo> {

        public UpdataListAdapter(List<NeedUpDevInfo> datas) {
            super(FirmwareUpdataActivity.this, datas, R.layout.room_device_choose_item);
        }

        @Override
        public void convert(ViewHolder viewHolder, final NeedUpDevInfo item, final int position) {
            // Device types not listed below keep iconRes at 0.
            int iconRes = 0;
            DevInfo devInfo = item.getDevInfo();
            viewHolder.setText(R.id.devName, devInfo.getDevName());
            switch (devInfo.getDevType()) {
                case GL_DEV_THINKER:
                case GL_DEV_THINKER_PRO:
                case GL_DEV_THINKER_MINI:
                    iconRes = R.drawable.facility_icon_thinker_local;
                    break;
                case GL_DEV_PLUG_FOUR:
                case GL_DEV_PLUG:
                case GL_DEV_PLUG_POWER:
                    iconRes = R.drawable.socket_local150;
                    break;
                case GL_DEV_PM25:
                    iconRes = R.drawable.pm25_local;
                    break;
                case GL_DEV_COGAS:
                    iconRes = R.drawable.gas_local;
                    break;
            }
            viewHolder.setBackground(R.id.icon, iconRes);
            viewHolder.setBackground(R.id.img_remote_chose, R.drawable.frimwera_updata_selector);
            viewHolder.getView(R.id.img_remote_chose).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.img_remote_chose).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    updataFirmwera(item);
                }
            });
        }
    }

    /**
     * Runs 10 s after an update request unless UPDATE_DOWNLOAD_OK removed it first, and shows a
     * time-out message.
     */
    Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            SimpleHUD.showInfoMessage(FirmwareUpdataActivity.this, getResources().getString(R.string.text_request_time_out), false);
        }
    };
}
