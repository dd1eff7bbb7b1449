/*
 * Shows the channels of one entry for a device, lets the user add or delete channels in a local
 * list, and sends the whole edited list back through the title bar's right button. The device
 * identifiers and an index come in as intent extras. getChannelList fires a TVATBChannelUtil
 * request with action 2, and the right button fires one with action 5 that carries the list. Each
 * request shows a HUD and posts the shared timeOut runnable, which getChannelCallback cancels. The
 * callback then either reloads the list or, after a successful action-5 request, returns result
 * code 2 and closes. The channels field is shared by the adapter, both dialogs and the save
 * request.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TemplateChannelListActivity extends AppCompatActivity implements TVATBChannelUtil.ChannelHttpResult, View.OnClickListener {

    /**
     * Backing list for the adapter. A successful fetch replaces it, the add and delete dialogs
     * edit it in place, and the save request sends it whole.
     */
    private List<ChannelBeen> channels;
    private PullToRefreshListView refreshView;
    private ListView listView;
    private CommonAdapter<ChannelBeen> adapter;
    private ViewBar title;
    /**
     * Holds whichever dialog was shown last, add or delete; the add dialog's confirm handler
     * dismisses through this field.
     */
    private CustomAlertDialog dialogInput;
    /**
     * A new instance is created for every request and executed once.
     */
    private TVATBChannelUtil channelUtil;

    private Handler handler = new Handler();
    /**
     * Fires only when no callback arrived in time, which is 5 s for a fetch and 7 s for a save.
     * getChannelCallback removes it; if it does fire, it stops the spinner and the pull-to-refresh
     * state and shows a timeout toast.
     */
    private Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            SimpleHUD.dismiss();
            if (refreshView.isRefreshing()) {
                refreshView.onRefreshComplete();
            }
            ToastUtils.show(TemplateChannelListActivity.this, R.string.text_request_time_out);
        }
    };

    private String devMd5;
    private String slaveId;
    /**
     * Read from the intent and passed unchanged to each TVATBChannelUtil request.
     */
    private int channelIndex;
    private int devType;
    private int keyFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, because window features cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Without the main screen open or the shared service, the app is relaunched from its
        // launcher intent and this process is killed, so nothing after this branch runs.
        if (!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null) {
            // 获取启动Activity的Intent
            Intent intent = getPackageManager().
                    getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            this.finish();
            Process.killProcess(Process.myPid());
            System.exit(0);
        } else {
            setContentView(R.layout.user_channel_list_layout);
            initView();
        }
    }

    private void initView() {
        Intent receiver = getIntent();
        devMd5 = receiver.getStringExtra("devMd5");
        slaveId = receiver.getStringExtra("slaveId");
        // Defaults apply when the caller omits an extra: devType 2, keyFile 3 and index 0; the two
        // strings stay null.
        devType = receiver.getIntExtra("devType", 2);
        keyFile = receiver.getIntExtra("keyFile", 3);
        channelIndex = receiver.getIntExtra("index", 0);

        refreshView = findViewById(R.id.channel_list);
        title = findViewById(R.id.channel_title);
        // The pull-to-refresh wrapper hosts a plain ListView, and the footer and adapter are
        // attached to that inner view.
        listView = refreshView.getRefreshableView();

        Log.e("TemplateChannelList", " keyFile:" + keyFile + " devType:" + devType
                + " devMd5:" + devMd5 + " slaveId:" + slaveId);
        channels = new ArrayList<>();
        adapter = new CommonAdapter<ChannelBeen>(TemplateChannelListActivity.this, channels, R.layout
                .channel_list_item) {
            @Override
            public void convert(ViewHolder holder, final ChannelBeen been, final int position) {
                holder.setText(R.id.ch_name, been.name);
                holder.setText(R.id.text_channel, "" + been.channel);
                holder.getView(R.id.del_img).setVisibility(View.VISIBLE);
                holder.getView(R.id.btn_del_img).setVisibility(View.VISIBLE);
                holder.getView(R.id.btn_del_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDelDialog(been, position);
                    }
                });
            }
        };
        // The footer holds the add button, which onClick handles; its second button is hidden on
        // this screen.
        View view = LayoutInflater.from(this).inflate(R.layout.channel_list_footer, null);
        view.findViewById(R.id.btn_add).setOnClickListener(TemplateChannelListActivity.this);
        view.findViewById(R.id.btn_temp).setVisibility(View.GONE);
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(view);
        listView.setAdapter(adapter);

        // Initial fetch; the HUD stays up until getChannelCallback runs or the timeout fires.
        getChannelList();

        title.setRightClick(new ViewBar.RightListener() {
            @Override
            public void rightClick() {
                // Packs the device type, key file and current list, including local adds and
                // deletes, and sends them with action 5. getChannelCallback handles success by
                // closing this screen.
                CreateChannelData data = new CreateChannelData();
                data.type = devType;
                data.keyfile = keyFile;
                data.channelBeens = channels;
                channelUtil = new TVATBChannelUtil(TemplateChannelListActivity.this, 5, devMd5,
                        channelIndex, slaveId, TemplateChannelListActivity.this);
                channelUtil.setAddChannelData(data);
                channelUtil.execute("");
                SimpleHUD.showLoadingMessage(TemplateChannelListActivity.this, getResources().getString(R.string.text_requesting),
                        true);
                // Save requests get 7 s before timeOut fires, longer than the 5 s a fetch gets.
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
     * 获取channel List
     */
    private void getChannelList() {
        SimpleHUD.showLoadingMessage(this, getResources().getString(R.string.text_requesting), true);
        // Action 2 is the fetch; getChannelCallback treats action 2 or 3 as the end of a
        // pull-to-refresh.
        channelUtil = new TVATBChannelUtil(TemplateChannelListActivity.this, 2, devMd5, channelIndex, slaveId, TemplateChannelListActivity.this);
        channelUtil.execute("");
        handler.postDelayed(timeOut, 5000);
    }

    /**
     * 显示 删除 Channel Dialog
     */
    private void showDelDialog(final ChannelBeen been, final int position) {
        final CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(TemplateChannelListActivity.this);
        String message = getString(R.string.text_smartscene_delete_desc) + been.name;
        builder.setTitle(R.string.warm_prompt).setMessage(message);
        builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the item only from the local list; the device sees the change
                        // after the title bar's save request. The position used here is the one
                        // captured when the row was bound.
                        channels.remove(position);
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(R.string.text_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        dialogInput = builder.create(DialogType.Common);
        dialogInput.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                final CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(TemplateChannelListActivity.this);
                customBuilder.setTitle(R.string.text_input_channel_info);
                // The positive slot carries the cancel label and the negative slot the confirm
                // label, so the confirm logic lives in the negative listener below.
                customBuilder.setPositiveButton(R.string.text_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                customBuilder.setNegativeButton(R.string.text_confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String channelName = customBuilder.getEditString();
                                String channelNumber = customBuilder.getEdit1String();
                                // An empty name or an empty number returns before anything is
                                // added.
                                if (TextUtils.isEmpty(channelName)) {
                                    return;
                                }
                                if (TextUtils.isEmpty(channelNumber)) {
                                    return;
                                }
                                ChannelBeen been = new ChannelBeen();
                                // The number must parse as an int: "12" gives 12, while "abc" or a
                                // value outside the int range throws and nothing is added.
                                try {
                                    been.channel = Integer.valueOf(channelNumber);
                                } catch (NumberFormatException e) {
                                    return;
                                }
                                been.name = channelName;
                                // Appended to the end of the local list; no request is sent until
                                // the title bar's save.
                                channels.add(been);
                                adapter.notifyDataSetChanged();
                                dialogInput.dismiss();
                            }
                        });
                dialogInput = customBuilder.create(DialogType.TowInputDialog);
                // Asks for the soft keyboard on the first input field once the dialog is shown.
                dialogInput.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(customBuilder.getEdit(), InputMethodManager.SHOW_IMPLICIT);
                    }
                });
                dialogInput.show();
                break;
        }
    }


    /**
     * http callback
     */
    @Override
    public void getChannelCallback(List<ChannelBeen> channels, int action, int result) {
        // Every callback, successful or not, clears the HUD and cancels the pending timeout so no
        // timeout toast follows.
        SimpleHUD.dismiss();
        handler.removeCallbacks(timeOut);
        if (action == 2 || action == 3) {
            if (refreshView.isRefreshing()) {
                refreshView.onRefreshComplete();
            }
        }
        // A nonzero result changes nothing further. On success, action 5 returns result code 2,
        // which TemplateListActivity passes on. Any other action replaces the list with the one
        // received, so later edits and saves act on it.
        if (result == 0) {
            if (action == 5) {
                setResult(2);
                finish();
            } else {
                this.channels = channels;
                adapter.setmDatas(channels);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
