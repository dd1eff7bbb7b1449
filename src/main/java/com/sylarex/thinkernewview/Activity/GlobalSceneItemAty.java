/*
 * Shows the actions of one global macro, grouped by host device, and lets the user run the macro,
 * reorder its actions and open the action editor. onCreate collects the host devices, asks the
 * macro handle for the action list and builds the list UI. Broadcasts for list changes call
 * loadGlobleActionInfos, which clears and refills typeList, hostId and glGlobalMacroActionInfos in
 * place. A drag-and-drop reorder sends a move request and shows a loading HUD with a 3-second
 * timeout. The move-response broadcast cancels that timeout and requests the list again.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.adapter.GlobalActionAdapter;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.DevInfo;
import com.gl.GlGlobalMacroActionInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.DragSortListView1;

import java.util.ArrayList;

public class GlobalSceneItemAty extends AppCompatActivity {

    /**
     * Created on the UI thread with the activity. It runs the rank timeout and the pull-to-refresh
     * completion, and onDestroy removes everything still pending on it.
     */
    private Handler handler = new Handler();
    private ViewBar topbar;
    private DragSortListView1 mlistview;
    private GlobalActionAdapter adapter;
    /**
     * Taken from the "id" extra and cast to byte for every macro-handle call, so values above 127
     * wrap, for example (byte) 200 is -56.
     */
    private int globalMacroId;
    private Button onOff;
    private LinearLayout addRl;
    /**
     * Holds one list per host that has at least one action, in the order of hosts. Index i here
     * belongs to the device id at index i in hostId.
     */
    private ArrayList<ArrayList<GlGlobalMacroActionInfo>> typeList = new ArrayList<ArrayList<GlGlobalMacroActionInfo>>();
    private ArrayList<Integer> hostId = new ArrayList<>();
    private PullToRefreshScrollView refreshscroll;
    private ArrayList<DevInfo> hosts = new ArrayList<>();
    /**
     * The groups of typeList joined end to end. The drop handler treats adapter positions as
     * offsets into this concatenation.
     */
    private ArrayList<GlGlobalMacroActionInfo> glGlobalMacroActionInfos = new ArrayList<>();
    private String name;

    Runnable mrunnable1 = new Runnable() {
        @Override
        public void run() {
            SimpleHUD.showErrorMessage(GlobalSceneItemAty.this, getResources().getString(R.string.text_net_out_time), false);
            refreshscroll.onRefreshComplete();
        }
    };

    /**
     * Both list-change actions rebuild the grouped lists and then refresh the adapter, so the
     * adapter must already exist when they arrive.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("GloadIsChange")){
                loadGlobleActionInfos();
                adapter.notifyDataSetChanged();
            }
            if(action.equals("GL_NORMAL_ACTION_START")){
                switch (GlobalVariable.mMacroCallBack.glMacroActAckInfo.getAckState()){
                    case ERR:
                        ToastUtils.show(GlobalSceneItemAty.this, R.string.text_send_data_fail);
                        break;
                    case OK:
                        ToastUtils.show(GlobalSceneItemAty.this, R.string.text_send_data_success) ;
                        break;
                    default:break;
                }
            }
            // The timeout is cancelled before the HUD is dismissed, so the "out of time" message
            // cannot appear after a reply. The list is requested again whether or not the move
            // succeeded, because the adapter was already reordered locally.
            if (action.equals("onGlobalMacroActionMoveResponse")) {
                handler.removeCallbacks(rankrunnable);
                SimpleHUD.dismiss();
                boolean isMoveSuccess = intent.getBooleanExtra("isMoveSuccess", false);
                if (!isMoveSuccess) {
                    ToastUtils.show(GlobalSceneItemAty.this, R.string.text_rank_fail);
                } else {
                    ToastUtils.show(GlobalSceneItemAty.this, R.string.text_rank_succ);
                }
                GlobalVariable.mMacroHandle.globalMacroActionListCheck((byte) globalMacroId);
            }
            if (action.equals("onGlobalMacroActionListUpdate")) {
                loadGlobleActionInfos();
                adapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Runs 3 seconds after a move request if no move response has removed it first.
     */
    Runnable rankrunnable = new Runnable() {
        @Override
        public void run() {
            SimpleHUD.dismiss();
            SimpleHUD.showInfoMessage(GlobalSceneItemAty.this, getResources().getString(R.string.text_control_out_time), false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before the content view is set, so this comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.click_secene_item);
        topbar = (ViewBar) findViewById(R.id.topbar);
        // If the main screen is not open or the service is null, the app's launch intent is
        // started and this process is ended. None of the setup in the else branch runs in that
        // case.
        if(!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null){
            Intent intent = this.getPackageManager()
                    .getLaunchIntentForPackage(this.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }  else {
            // Must run before loadGlobleActionInfos, since grouping only walks these hosts. With
            // no hosts, every action is left out.
            getHosts();
            topbar.setRightImgIsVisible(true);
            IntentFilter filter = new IntentFilter();
            onOff = (Button) findViewById(R.id.on_off);
            addRl = (LinearLayout) findViewById(R.id.add_Rl);
            Bundle bundle = this.getIntent().getExtras();
            name = bundle.getString("name");
            topbar.setTitleText(name);
            this.findViewById(R.id.rl_association).setVisibility(View.GONE);
            this.findViewById(R.id.text_set_title).setVisibility(View.GONE);
            topbar.setLeftClick(new ViewBar.LeftListener() {

                @Override
                public void leftClick() {
                    // Notifies listeners with "GlobalIsUpdate" before closing, so a previous
                    // screen can refresh.
                    Intent intent = new Intent();
                    intent.setAction("GlobalIsUpdate");
                    GlobalSceneItemAty.this.sendBroadcast(intent);
                    GlobalSceneItemAty.this.finish();

                }
            });
            refreshscroll = (PullToRefreshScrollView) findViewById(R.id.refresh_scrollView);
            mlistview = (DragSortListView1) findViewById(R.id.action_list);
            mlistview.setDivider(null);
            mlistview.setDropListener(onDrop);
            filter.addAction("onGlobalMacroActionListUpdate");
            filter.addAction("GloadIsChange");
            filter.addAction("onGlobalMacroActionMoveResponse");
            registerReceiver(mBroadcastReceiver, filter);
            Bundle extras = this.getIntent().getExtras();
            globalMacroId = extras.getInt("id");

            GlobalVariable.mMacroHandle.globalMacroActionListCheck((byte) globalMacroId);
            mlistview.setVisibility(View.GONE);
            // Safe before the adapter exists, because it only touches the lists, addRl and
            // mlistview, all assigned above.
            loadGlobleActionInfos();
            adapter = new GlobalActionAdapter(this, typeList, hostId, glGlobalMacroActionInfos,
                    hosts);
            mlistview.setAdapter(adapter);

            // The title-bar button and the add row both open the editor with the macro id and
            // GLOBAL=true under request code 75.
            topbar.setRightClick(new ViewBar.RightListener() {


                @Override
                public void rightClick() {
                    Intent intent = new Intent();
                    intent.setClass(GlobalSceneItemAty.this, GlobleEditActionAty.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", globalMacroId);
                    bundle.putBoolean("GLOBAL", true);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 75);

                }
            });
            addRl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(GlobalSceneItemAty.this, GlobleEditActionAty.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", globalMacroId);
                    bundle.putBoolean("GLOBAL", true);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 75);

                }
            });
            onOff.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = GlobalSceneItemAty.this.getIntent();
                    Bundle extras = intent.getExtras();
                    // Reads the id from the launch intent again rather than from globalMacroId,
                    // which onActivityResult may have changed.
                    GlobalVariable.mMacroHandle.globalMacroStart((byte) extras.getInt("id"));

                }
            });
            refreshscroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

                    String label = DateUtils.formatDateTime(GlobalSceneItemAty.this, System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    GlobalVariable.mMacroHandle.globalMacroActionListCheck((byte)
                            globalMacroId);
                    // The refresh indicator closes after a fixed 2 seconds, whether or not a new
                    // list has arrived.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            refreshscroll.onRefreshComplete();
                        }
                    }, 2000);

                }
            });
        }
    }

    /**
     * Keeps only the three Thinker host types from the bound and temporary devices. A null list
     * leaves hosts empty. It appends without clearing, so it is called only once, from onCreate.
     */
    private void getHosts() {
        ArrayList<DevInfo> mlists = GlobalVariable.mDeviceHandle.getBindAndTempDevList();

        if (mlists != null) {
            for (DevInfo mDevInfo : mlists) {
                switch (mDevInfo.mDevType) {
                    case GL_DEV_THINKER:
                    case GL_DEV_THINKER_MINI:
                    case GL_DEV_THINKER_PRO:
                        hosts.add(mDevInfo);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Groups actions by host in host order. Example: hosts with ids 5, 9, 12 and actions with
     * device ids [9, 5, 9] give typeList [[a2], [a1, a3]], hostId [5, 9] and the flat list [a2,
     * a1, a3]. Host 12 gets no group, and actions whose device is not in hosts are dropped.
     */
    private void loadGlobleActionInfos() {
        ArrayList<GlGlobalMacroActionInfo> glGlobalMacroActionInfoList;
        glGlobalMacroActionInfoList = GlobalVariable.mMacroHandle.globalMacroActionListGet((byte) globalMacroId);
        typeList.clear();
        hostId.clear();
        glGlobalMacroActionInfos.clear();
        // An empty or null list leaves all three lists empty, which then shows the add row.
        if (glGlobalMacroActionInfoList != null && glGlobalMacroActionInfoList.size() > 0) {

            for (DevInfo dev : hosts) {
                ArrayList<GlGlobalMacroActionInfo> infos = new ArrayList<>();
                for (GlGlobalMacroActionInfo glGlobalMacroActionInfo : glGlobalMacroActionInfoList) {
                    if (glGlobalMacroActionInfo.getGlobalMacroDevId() == dev.getDevId()) {
                        infos.add(glGlobalMacroActionInfo);
                    }
                }
                // group the actions by host
                if(infos.size()>0) {
                    typeList.add(infos);
                    int id = dev.getDevId();
                    hostId.add(id);
                }
            }
            for (ArrayList<GlGlobalMacroActionInfo> array : typeList) {
                for (GlGlobalMacroActionInfo glGlobalMacroActionInfo : array) {
                    glGlobalMacroActionInfos.add(glGlobalMacroActionInfo);
                }
            }

        }
        // The add row and the action list are shown alternately: the list only when it has at
        // least one action.
        if (glGlobalMacroActionInfos.size() > 0) {
            addRl.setVisibility(View.GONE);
            mlistview.setVisibility(View.VISIBLE);
        }else {
            addRl.setVisibility(View.VISIBLE);
            mlistview.setVisibility(View.GONE);
        }
    }

    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            // Dropping an item where it started does nothing and sends nothing.
            if (from != to) {
                GlGlobalMacroActionInfo fromItem = adapter.getItem(from);

                GlGlobalMacroActionInfo toItem = adapter.getItem(to);
                // Actions can only be reordered among actions of the same host, so a drop across
                // groups changes nothing.
                if (fromItem.getGlobalMacroDevId() != toItem.getGlobalMacroDevId()) {
                    ToastUtils.show(GlobalSceneItemAty.this, getResources().getString(R.string.text_not_sort_def_host));
                } else {
                    // The adapter is reordered right away, before the device confirms. The
                    // move-response broadcast then reloads the device's real order.
                    adapter.remove(fromItem);
                    adapter.notifyDataSetChanged();
                    adapter.insert(fromItem, to);
                    adapter.notifyDataSetChanged();

                    int from2 = toItem.getGlobalMacroDevId();

                    int toId1;

                    // offset of this host's group within the flat list
                    int index = hostId.indexOf(from2);
                    int i = 0;
                    int a = 0;
                    while (i < index) {
                        a = a + typeList.get(i).size();
                        i++;
                    }
                    // last in the group: move to the end, otherwise before the following action
                    if (to - a == typeList.get(index).size() - 1) {
                        GlobalVariable.mMacroHandle.globalMacroActionMove((byte) globalMacroId, fromItem.getGlobalMacroDevId(), fromItem.getGlobalMacroActionId(), (byte) 0);
                    } else {
                        // This is read after the insert, so position to+1 holds the action that
                        // now follows the moved one. Its action id is sent as the anchor to place
                        // the moved action before.
                        GlGlobalMacroActionInfo toItems = adapter.getItem(to + 1);
                        toId1 = toItems.getGlobalMacroActionId();
                        GlobalVariable.mMacroHandle.globalMacroActionMove((byte) globalMacroId, fromItem.getGlobalMacroDevId(), fromItem.getGlobalMacroActionId(), (byte) toId1);
                    }
                    // The loading HUD stays up until the move response arrives or rankrunnable
                    // fires after 3 seconds.
                    SimpleHUD.showLoadingMessage(GlobalSceneItemAty.this, getResources().getString(R.string.text_ranking), true);
                    handler.postDelayed(rankrunnable, 3000);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code 75, not the request code. It takes the macro id returned by
        // the editor and requests that macro's action list.
        switch (resultCode) {
            case 75:
                Bundle extras = data.getExtras();
                globalMacroId = extras.getInt("id");
                GlobalVariable.mMacroHandle.globalMacroActionListCheck((byte) globalMacroId);
                break;

            default:
                break;
        }
    }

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
        super.onDestroy();
        // Removes the rank timeout and the refresh callback so they cannot run against a destroyed
        // activity, then unregisters the receiver registered in onCreate.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(mBroadcastReceiver);
    }
}
