/*
 * Shows a device's channel list, lets the user add or delete entries locally, and then uploads the
 * whole list through TVATBChannelUtil. Loads use request type 3: on open, on pull-to-refresh, and
 * when the template screen returns result 2. The title bar's right button sends type 5 with the
 * current list. Both request types report back through getChannelCallback. Each request from
 * getChannelList or the send button shows a loading HUD and arms the shared timeOut runnable on
 * handler, which the callback cancels; edits only change the in-memory channels list until the
 * type 5 send.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.ChannelBeen;
import com.sylarex.thinkernewview.data.CreateChannelData;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.TVATBChannelUtil;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.LanguageType;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通道管理列表
 */
public class ChannelListActivity extends AppCompatActivity implements TVATBChannelUtil.ChannelHttpResult, View.OnClickListener {

    /**
     * devMd5 and slaveId come from intent extras and are passed unchanged into every
     * TVATBChannelUtil request and to the template screen.
     */
    private String devMd5, slaveId;
    private ViewBar title;
    private ListView listView;
    private PullToRefreshListView refreshView;
    /**
     * channels is both the list the adapter shows and the list the type 5 send uploads, so the two
     * must stay the same object.
     */
    private List<ChannelBeen> channels;
    private CommonAdapter<ChannelBeen> adapter;
    /**
     * A new TVATBChannelUtil is built for every request rather than reused; this field only holds
     * the latest one.
     */
    private TVATBChannelUtil channelUtil;
    /**
     * keyFile and devType are read from short and byte extras (defaults 3 and 2), widened to int,
     * packed into CreateChannelData and forwarded to the template screen as int extras.
     */
    private int keyFile, devType;
    /**
     * dialogInput holds whichever dialog is showing, either the delete confirmation or the add
     * dialog; the add dialog's confirm handler dismisses through this field.
     */
    private CustomAlertDialog dialogInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // The screen is built only while the main activity is open and the service exists;
        // otherwise the app's launch activity is started in a new task and this process is killed.
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            setContentView(R.layout.user_channel_list_layout);
            initView();
        } else {
            PackageManager packageManager = getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }

    private void initView() {
        Intent intent = getIntent();
        devMd5 = intent.getStringExtra("devMd5");
        slaveId = intent.getStringExtra("slaveId");
        devType = intent.getByteExtra("devType", (byte) 2);
        keyFile = intent.getShortExtra("keyFile", (short) 3);

        refreshView = findViewById(R.id.channel_list);
        title = findViewById(R.id.channel_title);
        listView = refreshView.getRefreshableView();
        Log.e("ChannelListActivity", " keyFile:" + keyFile + " devType:" + devType + " devMd5:" + devMd5 + " slaveId:" + slaveId);

        channels = new ArrayList<>();
        // Each row shows the bean's name and channel number, and its delete button opens the
        // confirmation for that bean and row position.
        adapter = new CommonAdapter<ChannelBeen>(this, channels, R.layout.channel_list_item) {
            @Override
            public void convert(ViewHolder holder, final ChannelBeen mData, final int position) {
                holder.setText(R.id.ch_name, mData.name);
                holder.setText(R.id.text_channel, "" + mData.channel);
                holder.getView(R.id.del_img).setVisibility(View.VISIBLE);
                holder.getView(R.id.btn_del_img).setVisibility(View.VISIBLE);
                holder.getView(R.id.btn_del_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDelDialog(mData, position);
                    }
                });
            }
        };

        // The footer holds the manual add button and the template button; the template button is
        // wired only for Simplified Chinese and hidden for every other language.
        View footer = LayoutInflater.from(this).inflate(R.layout.channel_list_footer, null);
        footer.findViewById(R.id.btn_add).setOnClickListener(this);
        if (GlobalVariable.languageType == LanguageType.SIMPLIFIED_CHINESE) {
            footer.findViewById(R.id.btn_temp).setOnClickListener(this);
        } else {
            footer.findViewById(R.id.btn_temp).setVisibility(View.GONE);
        }
        // The footer is added before setAdapter, the order older ListView versions require for
        // footers to appear.
        listView.addFooterView(footer);
        listView.setAdapter(adapter);

        getChannelList();
        //完成
        title.setRightClick(new ViewBar.RightListener() {
            @Override
            public void rightClick() {
                // Packs devType, keyFile and the current channels into a type 5 request; on result
                // 0 the callback closes the screen. This send waits 7000 ms before timing out,
                // against 5000 ms for loads.
                CreateChannelData data = new CreateChannelData();
                data.type = devType;
                data.keyfile = keyFile;
                data.channelBeens = channels;
                channelUtil = new TVATBChannelUtil(ChannelListActivity.this, 5, devMd5, 0, slaveId, ChannelListActivity.this);
                channelUtil.setAddChannelData(data);
                channelUtil.execute("");
                SimpleHUD.showLoadingMessage(ChannelListActivity.this, getResources().getString(R.string.text_requesting), true);
                handler.postDelayed(timeOut, 7000);
            }
        });
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getChannelList();
            }
        });
    }

    /**
     * Starts a type 3 load whose result comes back through getChannelCallback; timeOut fires after
     * 5000 ms unless the callback removes it first.
     */
    private void getChannelList() {
        SimpleHUD.showLoadingMessage(this, getResources().getString(R.string.text_requesting), true);
        channelUtil = new TVATBChannelUtil(this, 3, devMd5, 0, slaveId, this);
        channelUtil.execute("");
        handler.postDelayed(timeOut, 5000);
    }

    private void showDelDialog(final ChannelBeen been, final int position) {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
        // The prompt is the delete description string with the channel name appended directly
        // after it.
        String hit = getString(R.string.text_smartscene_delete_desc) + been.name;
        builder.setTitle(R.string.warm_prompt).setMessage(hit);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Deletion only removes the row from channels; the device is not told until the
                // title bar's send.
                channels.remove(position);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogInput = builder.create(DialogType.Common);
        dialogInput.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                final CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(this);
                customBuilder.setTitle(R.string.text_input_channel_info);
                // In this dialog the positive button carries the cancel label and only dismisses,
                // while the negative button carries the confirm label and adds the entry.
                customBuilder.setPositiveButton(R.string.text_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                customBuilder.setNegativeButton(R.string.text_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String name = customBuilder.getEditString();
                                String channel = customBuilder.getEdit1String();
                                // An empty name or channel returns without adding anything.
                                if (TextUtils.isEmpty(name)) {
                                    return;
                                }
                                if (TextUtils.isEmpty(channel)) {
                                    return;
                                }
                                ChannelBeen been = new ChannelBeen();
                                // The channel text must parse as an int. Otherwise nothing is
                                // added.
                                try {
                                    been.channel = Integer.valueOf(channel);
                                } catch (NumberFormatException e) {
                                    return;
                                }
                                been.name = name;
                                // The new entry is appended at the end with no check against
                                // existing channel numbers, so duplicates can be added.
                                channels.add(been);
                                adapter.notifyDataSetChanged();
                                dialogInput.dismiss();
                            }
                        });
                dialogInput = customBuilder.create(DialogType.TowInputDialog);
                // When the dialog appears, the soft keyboard is requested for its first edit field
                // so the user can type right away.
                dialogInput.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.showSoftInput(customBuilder.getEdit(), InputMethodManager.SHOW_IMPLICIT);
                    }
                });
                dialogInput.show();
                break;
            case R.id.btn_temp://添加通道 获取模板列表
                // Opens the template list for the same device with request code 1; a result code
                // of 2 makes onActivityResult reload the list.
                Intent intent = new Intent(this, TemplateListActivity.class);
                intent.putExtra("devMd5", devMd5);
                intent.putExtra("slaveId", slaveId);
                intent.putExtra("devType", devType);
                intent.putExtra("keyFile", keyFile);
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    public void getChannelCallback(List<ChannelBeen> mList, int type, int result) {
        SimpleHUD.dismiss();
        handler.removeCallbacks(timeOut);
        if (type == 3 && refreshView.isRefreshing()) {
            refreshView.onRefreshComplete();
        }
        if (result == 0) {
            if (type == 5) {
                finish();
            } else {
                if (mList != null) {
                    // channels is reassigned along with the adapter data so later adds, deletes
                    // and the type 5 send work on the rows the user sees.
                    channels = mList;
                    adapter.setmDatas(mList);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, the main
     * thread, so timeOut runs on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * timeOut is shared by both request types; it hides the HUD, stops any refresh and shows a
     * time-out toast, but does not cancel the request, so a late callback still applies its
     * result.
     */
    private Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            SimpleHUD.dismiss();
            if (refreshView.isRefreshing()) {
                refreshView.onRefreshComplete();
            }
            ToastUtils.show(ChannelListActivity.this, R.string.text_request_time_out);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads with a type 3 request and no loading HUD or timeout.
        if (resultCode == 2) {
            //刷新列表
            channelUtil = new TVATBChannelUtil(this, 3, devMd5, 0, slaveId, this);
            channelUtil.execute("");
        }
    }
}
