/*
 * Shows the current scene host's timer-type macros in a drag-sortable list and keeps it in step
 * with the host through broadcasts. User actions (switch tap, long-press delete, drag reorder,
 * pull to refresh, add, open) send requests through GlobalVariable.mMacroHandle. The receiver
 * registered in onCreateView reads each reply from GlobalVariable.mMacroCallBack. Requests and
 * replies are separate, so fields such as deleteFlag, mDelPosition, isEable, mposition and state
 * carry the pending request from the click to its broadcast. Refresh and reorder timeouts are
 * posted on handler and removed when the matching reply arrives, and onDestroy unregisters the
 * receiver and clears the handler.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.TimingSceneItem;
import com.sylarex.thinkernewview.Activity.TimingSettingAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.CustomChooseDialog;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.DevConnectState;
import com.gl.GlMacroInfo;
import com.gl.GlMacroLinkAlarmType;
import com.gl.GlMacroType;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.DragSortListView1;

import java.util.ArrayList;
import java.util.List;

public class TimingSceneFrg extends Fragment implements View.OnClickListener {

    private DragSortListView1 mListView;
    private RelativeLayout add;
    private PullToRefreshScrollView pScrollrefresh;
    private RelativeLayout rladdTimeScene;
    private View view;
    private TimingAdapter mAdapter;
    private CustomChooseDialog chooseDialog;
    private IntentFilter filter;
    /**
     * Set only by the delete button, so a GL_NORMAL_ACTION_DELETE reply is applied here only after
     * this fragment asked for a delete; it is cleared after any such reply.
     */
    private boolean deleteFlag = false;
    /**
     * Requested on/off value for the pending switch tap: the flip of the row's current value,
     * written into the row only after an OK change reply.
     */
    private byte state;
    private int mposition;
    /**
     * Row index to remove when the delete reply is OK; it is kept apart from mposition, which a
     * later switch tap overwrites.
     */
    private int mDelPosition;
    private NewSceneMainFragment sceneMainFragment;

    /**
     * Timer macros shown by the list; the adapter is built over this same list object, and
     * loadScene, delete and host changes edit it in place before notifying.
     */
    private List<GlMacroInfo> mTimingMacroInfos = new ArrayList<GlMacroInfo>();

    /**
     * True from a switch tap until the next GL_NORMAL_ACTION_CHANGE broadcast; change replies are
     * ignored while it is false.
     */
    private boolean isEable = false;

    /**
     * The parent is used by onClick to check room binding before opening the add screen.
     */
    public TimingSceneFrg(NewSceneMainFragment sceneMainFragment) {
        this.sceneMainFragment = sceneMainFragment;
    }

    public TimingSceneFrg() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragmet_scene_tab2, container, false);
        pScrollrefresh = (PullToRefreshScrollView) view.findViewById(R.id.refreshable_timmingview);
        mListView = (DragSortListView1) view.findViewById(R.id.timescence_list);
        rladdTimeScene = (RelativeLayout) view.findViewById(R.id.rl_addtimescene);

        //创建添加按钮
        add = (RelativeLayout) LayoutInflater.from(GlobalVariable.context).inflate(R.layout.common_listview_add_btn, null);
        // The inner add view and the empty-state icon both reach the same onClick case, so either
        // opens the add flow.
        add.findViewById(R.id.add).setOnClickListener(TimingSceneFrg.this);
        add.setOnClickListener(TimingSceneFrg.this);
        view.findViewById(R.id.icon_no_timming_show).setOnClickListener(TimingSceneFrg.this);

        mListView.addFooterView(add);
        mListView.setDropListener(onDrop);

        // Registered on GlobalVariable.context rather than through the fragment, so onDestroy must
        // unregister it from that same context; every action here is handled in
        // mBroadcastReceiver.
        filter = new IntentFilter();
        filter.addAction("GL_NORMAL_ACTION_CHANGE");
        filter.addAction("GL_NORMAL_ACTION_ADD");
        filter.addAction("GL_NORMAL_ACTION_DELETE");
        filter.addAction("ONMACROMOVERESPONSE");
        filter.addAction("isChooseHost");
        filter.addAction("onMacroListGetResponse");
        filter.addAction("onMacroTimeSecneRefreshResponse");
        GlobalVariable.context.registerReceiver(mBroadcastReceiver, filter);

        initClick();
        mListView.setDivider(null);
        mAdapter = new TimingAdapter(GlobalVariable.context, mTimingMacroInfos);
        mListView.setAdapter(mAdapter);

        return view;
    }

    /**
     * Switches between the list and the empty add panel by item count: visibility changes only
     * when moving between empty and non-empty, and the adapter is notified only when rows remain.
     */
    private void reSetLayout(int size) {
        if (size == 0) {
            if (mListView.getVisibility() == View.VISIBLE) {
                mListView.setVisibility(View.GONE);
                rladdTimeScene.setVisibility(View.VISIBLE);
            }
        } else {
            if (mListView.getVisibility() == View.GONE) {
                mListView.setVisibility(View.VISIBLE);
                rladdTimeScene.setVisibility(View.GONE);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 控件的点击响应
     **/
    private void initClick() {
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView,
                                           final int position, long id) {
                // Positions past the data, such as the footer add row, fail this guard and never
                // open the dialog.
                if (mTimingMacroInfos.size() <= position) {
                    return false;
                }
                // Remembered as the last row acted on.
                mposition = position;
                String[] items = new String[]{getResources().getString(R.string.edit), getResources().getString(R.string.delete)};
                chooseDialog = new CustomChooseDialog(GlobalVariable.context, items[0], items[1], getResources().getString(R.string.cancle));
                chooseDialog.setCustomDialogOnClick(new CustomChooseDialog.Backfunction() {

                    // Only records the row and sends the request; the row is removed later, when
                    // the GL_NORMAL_ACTION_DELETE broadcast reports OK.
                    public void btnDel() {
                        deleteFlag = true;
                        mDelPosition = position;
                        GlobalVariable.mMacroHandle.macroDel(GlobalVariable.currentSceneHost.getDevId(), mTimingMacroInfos.get(position).getMacroId());
                    }

                    public void btnEdit() {
                    }
                });
                return true;
            }
        });
        //添加下拉刷新
        pScrollrefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Type 2 marks the pending fetch as a pull refresh; it is reset to 0 by the
                // refresh reply or the timeout. The 3000 ms runnable is posted even with no host,
                // so then the spinner ends with a timeout toast.
                GlobalVariable.sceneRefreshType = 2;
                if (GlobalVariable.currentSceneHost != null) {
                    GlobalVariable.mMacroHandle.macroListGet(GlobalVariable.currentSceneHost.getDevId());
                }
                handler.postDelayed(runnable, 3000);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                if (mTimingMacroInfos.size() <= position) {
                    return;
                }
                // Sets the shared host and macroId, then passes the row's name, time, week, on/off
                // and push as extras to TimingSceneItem with request code 8.
                GlobalVariable.mSceneHost = GlobalVariable.currentSceneHost;
                GlobalVariable.mCurrentRoomInfo.macroId = mTimingMacroInfos.get(position).getMacroId();
                Bundle b = new Bundle();
                b.putString("name", mTimingMacroInfos.get(position).getMacroName());
                b.putInt("time", mTimingMacroInfos.get(position).getMacroTime());
                b.putInt("week", mTimingMacroInfos.get(position).getMacroWeek());
                b.putInt("Onoff", mTimingMacroInfos.get(position).getMacroOnoff());
                b.putInt("push", mTimingMacroInfos.get(position).getMacroPush());
                Intent intent = new Intent();
                intent.putExtras(b);
                intent.setClass(GlobalVariable.context, TimingSceneItem.class);
                startActivityForResult(intent, 8);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Adding needs a host and a bound room: without a host a toast shows, without a room the
        // parent's dialog shows, otherwise TimingSettingAty opens with which=1 and request code
        // 97.
        switch (v.getId()) {
            case R.id.add:
            case R.id.icon_no_timming_show:
                GlobalVariable.mSceneHost = GlobalVariable.currentSceneHost;
                if (GlobalVariable.mSceneHost == null) {
                    //没有主机的时候
                    ToastUtils.show(GlobalVariable.context, R.string.text_no_find_host);
                } else {
                    if (!sceneMainFragment.hasBindromm()) {
                        sceneMainFragment.showdialog();
                    } else {
                        //新增定时场景
                        Intent intent = new Intent();
                        intent.setClass(GlobalVariable.context, TimingSettingAty.class);
                        intent.putExtra("which", 1);
                        startActivityForResult(intent, 97);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 监听删除，设置，修改，下来动作
     **/
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The checks below are independent ifs, and each reply's data is read from
            // GlobalVariable.mMacroCallBack rather than from the intent.
            String action = intent.getAction();
            // On OK the index saved at click time is removed, so it holds only if the list was not
            // reloaded in between; deleteFlag is cleared whatever the ack state.
            if (action.equals("GL_NORMAL_ACTION_DELETE") & deleteFlag) {
                switch (GlobalVariable.mMacroCallBack.glMacroActAckInfo
                        .getAckState()) {
                    case OK:
                        mTimingMacroInfos.remove(mDelPosition);
                        reSetLayout(mTimingMacroInfos.size());
                        ToastUtils.show(GlobalVariable.context, R.string.text_delete_scene_success);
                        break;
                    case ERR:
                        ToastUtils.show(GlobalVariable.context, R.string.text_delete_secene_fail);
                        break;
                    default:
                        break;
                }
                deleteFlag = false;
            }
            if (action.equals("onMacroListGetResponse")) {
                // Replies for another host are ignored by comparing the callback's devId with the
                // current host's.
                if (GlobalVariable.mMacroCallBack.devId == GlobalVariable.currentSceneHost.getDevId()) {
                    loadScene(GlobalVariable.mMacroCallBack.glMacroInfoList);
                }
            }
            if (action.equals("onMacroTimeSecneRefreshResponse")) {
                if (GlobalVariable.mMacroCallBack.devId == GlobalVariable.currentSceneHost.getDevId()) {
                    // Ends the spinner, cancels the 3000 ms timeout and reloads 250 ms later; the
                    // delayed runnable reads glMacroInfoList when it runs, not when the reply
                    // arrives.
                    pScrollrefresh.onRefreshComplete();
                    // 停止定时
                    if (handler != null) {
                        handler.removeCallbacks(runnable);
                    }
                    GlobalVariable.sceneRefreshType = 0;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadScene(GlobalVariable.mMacroCallBack.glMacroInfoList);
                        }
                    }, 250);
                }
            }
            // Only the first change broadcast after a switch tap is considered, and that broadcast
            // clears isEable whatever its host or macroId.
            if (isEable) {
                if (action.equals("GL_NORMAL_ACTION_CHANGE")) {
                    if (GlobalVariable.mMacroCallBack.devId == GlobalVariable.currentSceneHost.getDevId()) {
                        // The ack's macroId must match the row at mposition set by the switch tap;
                        // on OK the row takes the requested state and the toast reports open or
                        // close.
                        if (GlobalVariable.TIMING_SCENE_FLAG && GlobalVariable.mMacroCallBack.glMacroActAckInfo.getMacroId() == mTimingMacroInfos.get(mposition).getMacroId()) {
                            switch (GlobalVariable.mMacroCallBack.glMacroActAckInfo
                                    .getAckState()) {
                                case OK:
                                    mTimingMacroInfos.get(mposition).mMacroOnoff = state;
                                    mAdapter.notifyDataSetChanged();
                                    if (state == 1) {
                                        ToastUtils.show(GlobalVariable.context, R.string.text_scene_isopen_success);
                                    } else {
                                        ToastUtils.show(GlobalVariable.context, R.string.text_scene_isclose_success);
                                    }
                                    break;
                                case ERR:
                                    ToastUtils.show(GlobalVariable.context, R.string.text_operate_fail);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    isEable = false;
                }
            }
            // Move reply: cancels the ranking timeout, hides the HUD and fetches the list again
            // from the host.
            if (action.equals("ONMACROMOVERESPONSE")) {
                handler.removeCallbacks(rankrunnable);
                SimpleHUD.dismiss();
                GlobalVariable.mMacroHandle.macroListGet(GlobalVariable.currentSceneHost.getDevId());
            }
            if (action.equals("isChooseHost")) {
                // Clears the rows when the chosen host has not connected yet; a null host leaves
                // the list as it is.
                if (GlobalVariable.currentSceneHost != null
                        && GlobalVariable.currentSceneHost
                        .getDevLinkState() == DevConnectState.DEV_CONNECT_NOT_YET) {
                    mTimingMacroInfos.clear();
                    reSetLayout(mTimingMacroInfos.size());
                }
            }
            // An add reply triggers a fresh list fetch for the current host.
            if (action.equals("GL_NORMAL_ACTION_ADD")) {
                if (GlobalVariable.currentSceneHost != null) {
                    GlobalVariable.mMacroHandle.macroListGet(GlobalVariable.currentSceneHost.getDevId());
                }
            }
        }
    };


    @Override
    public void onDestroy() {
        // Unregisters from the context used in onCreateView and drops every pending runnable and
        // message on handler, including the refresh and ranking timeouts and the delayed reload.
        GlobalVariable.context.unregisterReceiver(mBroadcastReceiver);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Rebuilds the shown rows from a full macro list, keeping only GL_MACRO_TIMER entries in their
     * given order; a null list leaves the current rows untouched. Example: types [timer, other,
     * timer] give two rows.
     */
    public void loadScene(ArrayList<GlMacroInfo> mMacroInfoList) {
        if (mMacroInfoList == null) {
            return;
        }
        mTimingMacroInfos.clear();
        for (int i = 0; i < mMacroInfoList.size(); i++) {
            switch (mMacroInfoList.get(i).getMacroType()) {
                case GL_MACRO_TIMER:
                    mTimingMacroInfos.add(mMacroInfoList.get(i));
                    break;
                default:
                    break;
            }
        }
        reSetLayout(mTimingMacroInfos.size());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    class TimingAdapter extends CommonAdapter<GlMacroInfo> {
        /**
         * Positions whose switch is drawn checked; convert resets each recycled box to unchecked
         * before consulting it.
         */
        List<Integer> mPList = new ArrayList<Integer>();

        public TimingAdapter(Context context, List<GlMacroInfo> datas) {
            super(context, datas, R.layout.item_scene_listview);
        }

        @Override
        public void convert(ViewHolder holder, final GlMacroInfo macroInfo,
                            final int position) {
            // Each row shows the switch instead of the button; on/off 0 gives the off drawables,
            // and any other value gives the on ones.
            holder.getView(R.id.btn).setVisibility(View.GONE);
            holder.getView(R.id.checkBox).setVisibility(View.VISIBLE);

            CheckBox box = (CheckBox) holder.getView(R.id.checkBox);
            box.setChecked(false);
            if (mPList.contains(position)) {
                box.setChecked(true);
            }
            if (macroInfo.getMacroOnoff() == 0) {
                box.setBackgroundResource(R.drawable.scene_switchbutton_off);
                holder.getView(R.id.icon).setBackgroundResource(R.drawable.scene_icon_time_off);
            } else {
                box.setBackgroundResource(R.drawable.scene_switchbutton_on);
                holder.getView(R.id.icon).setBackgroundResource(R.drawable.scene_icon_time_on);
            }

            // A new listener is bound on every convert, so the captured position matches the row
            // now shown. A tap only sends the flipped value; the row changes when the change
            // broadcast reports OK.
            box.setOnClickListener(new View.OnClickListener() {

                private GlMacroInfo macroInfo1;

                @Override
                public void onClick(View clickedView) {
                    isEable = true;
                    mposition = position;
                    state = mTimingMacroInfos.get(position).getMacroOnoff();
                    if (state == 0) {
                        state = 1;
                    } else {
                        state = 0;
                    }
                    // The request copies id, name, push, time and week from the row, with the new
                    // on/off value, the timer type, UNLINK and zero for both byte fields.
                    macroInfo1 = new GlMacroInfo(mTimingMacroInfos
                            .get(position).getMacroId(), (byte) 0,
                            GlMacroType.GL_MACRO_TIMER, mTimingMacroInfos
                            .get(position).getMacroName(), mTimingMacroInfos
                            .get(position).getMacroPush(), state,
                            mTimingMacroInfos.get(position).getMacroTime(),
                            mTimingMacroInfos.get(position).getMacroWeek(),
                            GlMacroLinkAlarmType.UNLINK, (byte) 0);
                    GlobalVariable.mMacroHandle.macroChange(GlobalVariable.currentSceneHost.getDevId(), macroInfo1);
                }

            });
            holder.setText(R.id.name, macroInfo.getMacroName());

        }
    }

    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            // Tells the host which macro the dragged one should now precede, using positions from
            // before the local reorder. Example in a five-row list: 1 to 3 gives target 4, the row
            // that follows index 3 after the move; 3 to 1 gives target 1. Dropping on the last
            // index leaves no follower, so 0 is sent in place of an id.
            if (from != to) {
                GlMacroInfo item = mAdapter.getItem(from);
                if (to >= mTimingMacroInfos.size() - 1) {
                    GlobalVariable.mMacroHandle.macroMove(GlobalVariable.currentSceneHost.getDevId(), item.getMacroId(), (byte) 0);
                } else {
                    int target = to > from ? to + 1 : to;
                    GlMacroInfo tar = mAdapter.getItem(target);
                    GlobalVariable.mMacroHandle.macroMove(GlobalVariable.currentSceneHost.getDevId(), item.getMacroId(), tar.getMacroId());
                }
                // The adapter is reordered locally at once; the ranking HUD stays up until the
                // move reply arrives or the 3000 ms rankrunnable fires.
                mAdapter.remove(item);
                mAdapter.notifyDataSetChanged();
                mAdapter.insert(item, to);
                mAdapter.notifyDataSetChanged();
                SimpleHUD.showLoadingMessage(GlobalVariable.context, getResources().getString(R.string.text_ranking), true);
                handler.postDelayed(rankrunnable, 3000);
            }

        }
    };

    /**
     * Runs only if no ONMACROMOVERESPONSE removed it within 3000 ms; it replaces the loading HUD
     * with a timeout message, and the rows keep their dragged order.
     */
    Runnable rankrunnable = new Runnable() {

        @Override
        public void run() {
            SimpleHUD.dismiss();
            SimpleHUD.showInfoMessage(GlobalVariable.context, getResources().getString(R.string.text_control_out_time), false);
        }
    };

    /**
     * Carries the refresh and ranking timeouts and the delayed reload; message 2 empties the list
     * and shows the empty panel.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    mTimingMacroInfos.clear();
                    reSetLayout(mTimingMacroInfos.size());
                    break;

                default:
                    break;
            }

        }
    };
    /**
     * Refresh timeout: ends the spinner, resets sceneRefreshType to 0 and shows a network timeout
     * toast.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            pScrollrefresh.onRefreshComplete();
            GlobalVariable.sceneRefreshType = 0;
            ToastUtils.show(GlobalVariable.context, R.string.text_net_out_time);
        }
    };

}
