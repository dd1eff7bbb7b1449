/*
 * Lists the bound and temporary devices of one type, chosen by the boolean "isPm25" extra
 * (GL_DEV_PM25 when true, GL_DEV_COGAS otherwise), and returns the tapped one to the caller.
 * getDevs filters the shared device list into devlist once, the CommonAdapter draws each row's
 * name, link-status text and type-specific icon, and a tap puts the device's md5 in the "md5"
 * extra with result code 103 for the PM25 list or 104 for the other, then finishes. Without the
 * main screen flag or the shared service, the app relaunches itself instead.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.DevInfo;
import com.gl.GlDevType;

import java.util.ArrayList;

public class GLCoAGSAndPm25ChooseAty extends AppCompatActivity {

    private CommonAdapter<DevInfo> mAdapter;
    private ListView mListview;
    private ViewBar topbar;
    /**
     * Backs the adapter; filled once by getDevs before the adapter is built and not refreshed
     * while this screen is open.
     */
    private ArrayList<DevInfo> devlist = new ArrayList<DevInfo>();
    private boolean isPm25;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_slave_choose);
        if (MainActivity.mainIsOpen && (GlobalVariable.mSmartService != null)) {
            topbar = (ViewBar) findViewById(R.id.topbar);
            topbar.setRightTextIsVisible(false);
            // Must be read before getDevs, which filters on it; with no extra it defaults to false
            // and the GL_DEV_COGAS list is shown.
            isPm25 = getIntent().getBooleanExtra("isPm25", false);
            mListview = (ListView) findViewById(R.id.listview);
            getDevs();
            mAdapter = new CommonAdapter<DevInfo>(this, devlist, R.layout.room_device_choose) {
                @Override
                public void convert(ViewHolder holder, DevInfo item, int position) {
                    // Status text comes from the link state alone; the icon comes from link state
                    // plus device type, with a separate drawable for each type in the offline,
                    // local and remote cases.
                    if (item != null) {
                        holder.setText(R.id.name, item.getDevName());
                        switch (item.getDevLinkState()) {
                            case DEV_CONNECT_NOT_YET:
                                holder.setText(R.id.status, getResources().getString(R.string.text_offline));
                                if (item.getDevType() == GlDevType.GL_DEV_PM25) {
                                    holder.setImageResource(R.id.icon, R.drawable.pm25_offline);
                                } else if (item.getDevType() == GlDevType.GL_DEV_COGAS) {
                                    holder.setImageResource(R.id.icon, R.drawable.gas_offline);
                                }
                                break;
                            // This state shows the offline icon, as a recycled row may hold another.
                            case DEV_NEED_BIND_AGAIN:
                                holder.setText(R.id.status, "???");
                                if (item.getDevType() == GlDevType.GL_DEV_PM25) {
                                    holder.setImageResource(R.id.icon, R.drawable.pm25_offline);
                                } else if (item.getDevType() == GlDevType.GL_DEV_COGAS) {
                                    holder.setImageResource(R.id.icon, R.drawable.gas_offline);
                                }
                                break;
                            case DEV_CONNECT_LOCAL:
                                holder.setText(R.id.status, getResources().getString(R.string.text_local));
                                if (item.getDevType() == GlDevType.GL_DEV_PM25) {
                                    holder.setImageResource(R.id.icon, R.drawable.pm25_local);
                                } else if (item.getDevType() == GlDevType.GL_DEV_COGAS) {
                                    holder.setImageResource(R.id.icon, R.drawable.gas_local);
                                }
                                break;
                            case DEV_CONNECT_REMOTE:
                                holder.setText(R.id.status, getResources().getString(R.string.text_remote));
                                if (item.getDevType() == GlDevType.GL_DEV_PM25) {
                                    holder.setImageResource(R.id.icon, R.drawable.pm25_remote);
                                } else if (item.getDevType() == GlDevType.GL_DEV_COGAS) {
                                    holder.setImageResource(R.id.icon, R.drawable.gas_remote);
                                }
                                break;
                        }
                    }
                }

            };
            mListview.setAdapter(mAdapter);
            // position indexes devlist directly, which holds because the adapter is backed by
            // devlist and the list has no header rows. The result code tells the caller which
            // device kind was picked.
            mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    intent.putExtra("md5", devlist.get(position).getDevMd5());
                    if (isPm25) {
                        setResult(103, intent);
                    } else {
                        setResult(104, intent);
                    }
                    finish();
                }
            });
        } else {
            // Same relaunch as the other screens: launch activity in a new task, finish this one,
            // then end the current process.
            Intent mIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mIntent);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * Appends matching devices to devlist; a null list leaves devlist empty and the screen shows
     * no rows. It runs once per onCreate, so the list is not filled twice.
     */
    private void getDevs() {
        //所有设备
        ArrayList<DevInfo> list = GlobalVariable.mDeviceHandle.getBindAndTempDevList();
        if (list != null) {
            for (DevInfo mDevInfo : list) {
                if (isPm25) {
                    if (mDevInfo.mDevType == GlDevType.GL_DEV_PM25) {
                        devlist.add(mDevInfo);
                    }
                } else {
                    if (mDevInfo.mDevType == GlDevType.GL_DEV_COGAS) {
                        devlist.add(mDevInfo);
                    }
                }

            }
        }

    }


}
