/*
 * Lists the SwitchDoubleCtrlInfo entries of the current device and lets the user add, edit or
 * delete them. When the main screen is open and the smart service exists, onCreate registers for
 * check and set responses, builds the list and sends a check request; otherwise it relaunches the
 * app and kills its own process. The list is backed by GlobalVariable.doubleCtrlInfos, and the
 * receiver redraws it whenever a check response arrives. Tapping a row stores that entry in
 * GlobalVariable.editCtrlInfo for the edit screen or the delete request, and a successful set
 * response sends a new check so the list reloads.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Process;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.camera.DialogItem;
import com.sylarex.thinkernewview.camera.Tools;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.SwitchDoubleCtrlInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class SwitchDoubleSlaveAty extends AppCompatActivity implements View.OnClickListener {
    private PullToRefreshListView mPullRefreshListView;
    private ListView mListview;
    private CommonAdapter<SwitchDoubleCtrlInfo> mAdapter;
    private RelativeLayout add;
    private ViewBar topbar;
    /**
     * Items for the row dialog, filled once in initView in display order: edit, delete, cancel;
     * every row tap shows all three.
     */
    private ArrayList<DialogItem> mItems = new ArrayList<>();
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sylarex_slave_aty);
        // Both conditions must hold before anything is shown; otherwise the else branch restarts
        // the app from its launch intent and ends this process.
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("onThinkerSwitchDoubleCtrlCheckResponse");
            intentFilter.addAction("onThinkerSwitchDoubleCtrlSetResponse");
            registerReceiver(mBroadcastReceiver, intentFilter);
            topbar = findViewById(R.id.topbar);
            topbar.setTitleText(R.string.text_double_ctrl);
            initView();
            // The list first shows whatever doubleCtrlInfos already holds; the reply to this
            // request arrives as onThinkerSwitchDoubleCtrlCheckResponse and redraws it.
            GlobalVariable.mThinkerHandle.thinkerSwitchDoubleCtrlCheck(GlobalVariable.mDeviceData.mDeviceId);
        }else{
            Intent i =  this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }

    private void initView() {
        mPullRefreshListView = findViewById(R.id.refreshable_view);
        mListview = mPullRefreshListView.getRefreshableView();
        mListview.setDivider(null);
        View tipLayout = LayoutInflater.from(this).inflate(R.layout.match_result_tip_layout, null);
        TextView tipText = tipLayout.findViewById(R.id.text_tip);
        tipText.setTextSize(15);
        tipText.setTextColor(getResources().getColor(R.color.ios7_gray));
        tipText.setBackgroundColor(getResources().getColor(R.color.theme_bg));
        tipText.setText(R.string.text_double_tip);

        add = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.common_listview_add_btn, null);
        // The add button footer and the tip header both take places in the ListView's position
        // numbering, which is why the row click handler shifts the position.
        mListview.addFooterView(add);
        mListview.addHeaderView(tipLayout);
        add.findViewById(R.id.add).setOnClickListener(this);
        // Pull-to-refresh only stamps the last-updated label and ends at once. It sends no new
        // check request.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(SwitchDoubleSlaveAty.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                refreshView.onRefreshComplete();
            }
        });
        // The adapter is given the shared global list; every row draws the same icon and arrow,
        // and only the entry's name differs.
        mAdapter = new CommonAdapter<SwitchDoubleCtrlInfo>(this, GlobalVariable.doubleCtrlInfos, R.layout.room_device_choose_item) {
            @Override
            public void convert(ViewHolder helper, SwitchDoubleCtrlInfo item, int position) {
                helper.setBackground(R.id.icon, R.drawable.shebei_shuangkongkaiguan);
                helper.setText(R.id.devName, item.mName);
                helper.setBackground(R.id.img_remote_chose, R.drawable.facility_icon_arow);
            }
        };
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted by two before indexing: position 2 gives entry 0, position
                // 1 gives -1 and is rejected, and a position past the last entry gives an index of
                // size() or more and is rejected too.
                int index = position - 2;
                // header and footer rows carry no item
                if (index < 0 || index >= GlobalVariable.doubleCtrlInfos.size()) {
                    return;
                }
                // The chosen entry is held in a shared global that the delete item below sends; it
                // stays set after the dialog closes.
                GlobalVariable.editCtrlInfo = GlobalVariable.doubleCtrlInfos.get(index);
                Tools.createCustomDialog(SwitchDoubleSlaveAty.this,mItems,view);
            }
        });
        mItems.add(new DialogItem(R.string.edit_txt, R.layout.custom_dialog_flat_top_normal) {
            @Override
            public void onClick() {
                startActivity(new Intent(SwitchDoubleSlaveAty.this, AddAndEditDoubleClickAty.class));
            }
        });
        mItems.add(new DialogItem(R.string.text_delete, R.layout.custom_dialog_flat_bottom_normal) {
            @Override
            public void onClick() {
                Log.e("SwitchDoubleSlaveAty", "del");
                // The result comes back as onThinkerSwitchDoubleCtrlSetResponse, and on state 1
                // the receiver asks for the list again.
                GlobalVariable.mThinkerHandle.thinkerSwitchDoubleCtrlSet(GlobalVariable.mDeviceData.mDeviceId, (byte) 2, GlobalVariable.editCtrlInfo);
            }
        });
        mItems.add(new DialogItem(R.string.text_cancel, R.layout.custom_dialog_flat_cancel));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //添加
            case R.id.add:
                // Clearing the shared entry first means no row picked earlier is left in it when
                // the same screen opens for adding.
                GlobalVariable.editCtrlInfo = null;
                startActivity(new Intent(SwitchDoubleSlaveAty.this, AddAndEditDoubleClickAty.class));
                break;
            default:
                break;
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("onThinkerSwitchDoubleCtrlCheckResponse")) {
                // The adapter is pointed at GlobalVariable.doubleCtrlInfos again before redrawing,
                // so the rows follow that field even if it now refers to a new list object.
                mAdapter.setmDatas(GlobalVariable.doubleCtrlInfos);
                mAdapter.notifyDataSetChanged();
            } else if (action.equals("onThinkerSwitchDoubleCtrlSetResponse")) {
                // A missing state extra counts as 1, which is success; values other than 0 to 3
                // show no toast.
                byte state = intent.getByteExtra("state", (byte) 1);
                switch (state) {
                    case 1:
                        ToastUtils.show(context, R.string.text_operate_success);
                        // After any successful set response a fresh check is sent, so the list
                        // reloads through the check branch above.
                        GlobalVariable.mThinkerHandle.thinkerSwitchDoubleCtrlCheck(GlobalVariable.mDeviceData.mDeviceId);
                        break;
                    case 0:
                        ToastUtils.show(context, R.string.text_operate_fail);
                        break;
                    case 2:
                        ToastUtils.show(context, R.string.text_double_ctrl_full);
                        break;
                    case 3:
                        ToastUtils.show(context, R.string.text_not_found_fb);
                        break;
                }
            }
        }
    };


}
