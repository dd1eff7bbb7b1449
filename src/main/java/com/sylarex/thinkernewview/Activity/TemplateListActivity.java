/*
 * Lists the templates of one device and opens TemplateChannelListActivity for the row the user
 * taps. It fetches with TVATBChannelUtil action 1 on start and on each pull-to-refresh, guarding
 * each request with the shared 5-second timeOut runnable that getChannelCallback cancels. The
 * device identifiers arrive as intent extras and are forwarded along with an index derived from
 * the tapped row. Result code 2 from the channel screen is passed up unchanged and closes this
 * screen too.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.ChannelBeen;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.TVATBChannelUtil;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TemplateListActivity extends AppCompatActivity implements TVATBChannelUtil.ChannelHttpResult {

    private List<ChannelBeen> channels;
    private PullToRefreshListView refreshView;
    private ListView listView;
    private CommonAdapter<ChannelBeen> adapter;
    private ViewBar title;
    private TVATBChannelUtil channelUtil;

    private String devMd5;
    private String slaveId;
    private int devType;
    private int keyFile;

    private Handler handler = new Handler();
    /**
     * Runs only when no callback came within 5 s. It clears the spinner and the refresh state and
     * shows a timeout toast.
     */
    private Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            SimpleHUD.dismiss();
            if (refreshView.isRefreshing()) {
                refreshView.onRefreshComplete();
            }
            ToastUtils.show(TemplateListActivity.this, R.string.text_request_time_out);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_channel_list_layout);
        // Without the main screen open or the shared service, the app restarts from its launcher
        // intent and this process is killed.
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
            initView();
        }

    }

    private void initView() {
        Intent receiver = getIntent();
        devMd5 = receiver.getStringExtra("devMd5");
        slaveId = receiver.getStringExtra("slaveId");
        devType = receiver.getIntExtra("devType", 2);
        keyFile = receiver.getIntExtra("keyFile", 3);

        refreshView = findViewById(R.id.channel_list);
        title = findViewById(R.id.channel_title);
        // The title bar's right text is hidden; this screen has no save action.
        title.setRightTextIsVisible(false);
        listView = refreshView.getRefreshableView();

        channels = new ArrayList<>();
        adapter = new CommonAdapter<ChannelBeen>(TemplateListActivity.this, channels, R.layout
                .channel_list_item) {
            @Override
            public void convert(ViewHolder holder, ChannelBeen channelBeen, int position) {
                holder.setText(R.id.ch_name, channelBeen.name);
                holder.getView(R.id.btn_del_img).setVisibility(View.VISIBLE);
                holder.getView(R.id.more_img).setVisibility(View.VISIBLE);
            }
        };
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps beyond the list's size are ignored. The index forwarded is the position
                // minus one, so tapping position 3 sends index 2.
                if (position > channels.size()) {
                    return;
                }
                Intent intent = new Intent(TemplateListActivity.this, TemplateChannelListActivity.class);
                intent.putExtra("devMd5", devMd5);
                intent.putExtra("slaveId", slaveId);
                intent.putExtra("devType", devType);
                intent.putExtra("keyFile", keyFile);
                intent.putExtra("index", position - 1);
                // Request code 1; onActivityResult reads the screen's result code.
                startActivityForResult(intent, 1);
            }
        });

        // 5s ---------- request timeout
        SimpleHUD.showLoadingMessage(TemplateListActivity.this, getResources().getString(R.string.text_requesting), true);
        // The timeout is posted before the request starts, and the callback cancels it.
        handler.postDelayed(timeOut, 5000);
        // Action 1 with index 0 fetches the template list; pull-to-refresh repeats the same call.
        channelUtil = new TVATBChannelUtil(this, 1,
                devMd5, 0, slaveId, this);
        channelUtil.execute("");

        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                channelUtil = new TVATBChannelUtil(TemplateListActivity.this, 1,
                        devMd5, 0, slaveId, TemplateListActivity.this);
                channelUtil.execute("");
                // A pull-to-refresh posts the timeout without showing the HUD; the pull indicator
                // shows progress instead.
                handler.postDelayed(timeOut, 5000);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2 is set by the channel screen after a successful action-5 save. It is
        // handed on to this screen's caller, and this screen closes as well.
        if (resultCode == 2) {
            TemplateListActivity.this.setResult(2);
            TemplateListActivity.this.finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void getChannelCallback(List<ChannelBeen> channels, int action, int result) {
        SimpleHUD.dismiss();
        handler.removeCallbacks(timeOut);
        // Only action 1 ends the refresh indicator here.
        if (action == 1) {
            if (refreshView.isRefreshing()) {
                refreshView.onRefreshComplete();
            }
        }
        // On success the received list replaces the old one; on failure the rows shown stay as
        // they were.
        if (result == 0) {
            this.channels = channels;
            adapter.setmDatas(channels);
            adapter.notifyDataSetChanged();
        }
    }
}
