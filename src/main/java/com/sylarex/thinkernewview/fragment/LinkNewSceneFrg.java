/*
 * Shows the current scene host's linkage scenes as one draggable list: older entries
 * (GlLinkageSimpleInfo) come first and newer entries (GlNewLinkageInfo) follow in the same
 * adapter. Pull-to-refresh asks the host for both lists through GlobalVariable.mMacroHandle. The
 * broadcast receiver reacts to each response by calling loadScene, which copies both lists out of
 * GlobalVariable.mMacroCallBack and redraws. Toggling a row's switch or dragging a row sends a
 * change or move request. The matching response broadcast triggers a fresh fetch, so the screen
 * only changes once the host reports back. A single main-thread handler runs the delayed reloads
 * and the 3-second refresh and sort timeouts.
 */
package com.sylarex.thinkernewview.fragment;

import android.annotation.SuppressLint;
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
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.LinkSceneMainConditionAty;
import com.sylarex.thinkernewview.Activity.LinkScnenItemAty;
import com.sylarex.thinkernewview.Activity.NewLinkScnenItemAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.AcPanelStateInfo;
import com.gl.DevConnectState;
import com.gl.Fb1ControlInfo;
import com.gl.GlLinkageActionInfo;
import com.gl.GlLinkageInfo;
import com.gl.GlLinkageSimpleInfo;
import com.gl.GlNewLinkageInfo;
import com.gl.GlNormalAction;
import com.gl.PlugCtrlState;
import com.gl.RoomInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 联动场景主界面显示页
 */
public class LinkNewSceneFrg extends Fragment implements View.OnClickListener {
    // 当前页视图
    private View view;
    /**
     * Used by onClick to check whether a room is bound and to show the parent's dialog when it is
     * not.
     */
    private NewSceneMainFragment sceneMainFragment;
    // 是否有任何的更改操作
    private boolean start = false;
    private boolean receiveFlag = false;
    /**
     * Set when the user pulls to refresh. While it is set, a list response ends the refresh
     * animation and cancels the refresh timeout. The timeout clears it, and so does opening an
     * item.
     */
    private boolean refreshFlag = false;
    private PullToRefreshScrollView tScrollrefresh;
    // 当前行为的状态 标志位
    private byte state;
    /**
     * add is the footer row under the list. rladdclickscene is the placeholder that reSetLayout
     * shows instead of the list when there are no entries.
     */
    private RelativeLayout add, rladdclickscene;
    // 联动场景列表
    private DragSortListView mListView;

    /**
     * These action names must match the broadcasts sent elsewhere. The receiver is registered on
     * GlobalVariable.context, so onDestroy must unregister it from that same context.
     */
    private IntentFilter filter;
    /**
     * Adapter positions 0..n-1 map to linkageSimpleInfos and later positions map to
     * newLinkageInfos. With 3 old and 2 new entries, position 4 is newLinkageInfos index 1.
     */
    private List<GlLinkageSimpleInfo> linkageSimpleInfos;
    private List<GlNewLinkageInfo> newLinkageInfos;
    private LinkScenFrgAdapter mAdapter;

    /**
     * The framework re-creates fragments through a public no-argument constructor. This path
     * leaves sceneMainFragment unset.
     */
    public LinkNewSceneFrg() {
    }

    /**
     * Passes the parent fragment in directly. The lint check is suppressed because fragments are
     * expected to have only a no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public LinkNewSceneFrg(NewSceneMainFragment sceneMainFragment) {
        this.sceneMainFragment = sceneMainFragment;
    }


    /**
     * Drops the receiver and the pending sort timeout, so neither runs against this fragment after
     * it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        GlobalVariable.context.unregisterReceiver(mBroadcastReceiver);
        handler.removeCallbacks(rankLinkScenerunnable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragmet_scene_tab3, container, false);

        tScrollrefresh = (PullToRefreshScrollView) view.findViewById(R.id.Refresh_link_scence);
        rladdclickscene = (RelativeLayout) view
                .findViewById(R.id.rl_addtimescene);
        // The footer is inflated without a parent and wired to this fragment's onClick, both on
        // the row itself and on its add button.
        add = (RelativeLayout) LayoutInflater.from(GlobalVariable.context).inflate(
                R.layout.common_listview_add_btn, null);
        add.findViewById(R.id.add).setOnClickListener(this);

        add.setOnClickListener(this);
        view.findViewById(R.id.icon_no_link_show).setOnClickListener(this);
        mListView = (DragSortListView) view.findViewById(R.id.linkscence_list);
        tScrollrefresh.setListView(mListView);
        // On older Android releases a ListView footer had to be added before setAdapter, which is
        // called further down.
        mListView.addFooterView(add);
        // Drag-and-drop ends in onDrop, which sends a move request instead of reordering the local
        // lists.
        mListView.setDropListener(onDrop);

        filter = new IntentFilter();
        filter.addAction("isChooseHost");
        filter.addAction("onMacroNewLinkageChangeSetResponse");//链动场景修改返回
        filter.addAction("onMacroNewLinkageGetResponse");//链动场景获取返回
        filter.addAction("onMacroNewLinkageSetResponse");//链动场景添加返回
        filter.addAction("onMacroNewLinkageDelSetResponse");//链动场景删除返回
        filter.addAction("onMacroGetLinkageListResponse");//链动场景列表获取返回
        filter.addAction("onMacroNewLinkageMoveRespons");//新版链动场景排序返回
        filter.addAction("GL_NORMAL_ACTION_CHANGE");
        filter.addAction("ONMACROLINKAGEMOVERESPONSE");//链动场景排序返回
        GlobalVariable.context.registerReceiver(mBroadcastReceiver, filter);

        newLinkageInfos = new ArrayList<>();
        linkageSimpleInfos = new ArrayList<>();
        mAdapter = new LinkScenFrgAdapter();
        mListView.setDivider(null);
        tScrollrefresh.setListView(mListView);
        mListView.setAdapter(mAdapter);
        // Requests both lists when a host is selected. The 3-second runnable ends the refresh with
        // a timeout toast unless a response cancels it first. With no host, nothing is requested
        // and the timeout still fires.
        tScrollrefresh
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        if (GlobalVariable.currentSceneHost != null) {
                            GlobalVariable.mMacroHandle
                                    .macroGetLinkageList(GlobalVariable.currentSceneHost
                                            .getDevId());
                            GlobalVariable.mMacroHandle
                                    .macroNewLinkageGet(GlobalVariable.currentSceneHost
                                            .getDevId());
                        }
                        refreshFlag = true;
                        handler.postDelayed(runnable, 3000);
                    }
                });
        initClick();
        return view;
    }

    /**
     * A row tap stores the chosen entry and host in GlobalVariable, where the detail screen reads
     * them. It also sets macroId, then opens the old or new detail activity with request code 72.
     */
    private void initClick() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent it = new Intent();
                GlobalVariable.mSceneHost = GlobalVariable.currentSceneHost;
                if (position < linkageSimpleInfos.size()) {
                    GlobalVariable.glLinkageSimpleInfo = linkageSimpleInfos.get(position);
                    GlobalVariable.mCurrentRoomInfo.macroId = GlobalVariable.glLinkageSimpleInfo.getLinkageId();
                    it.setClass(GlobalVariable.context,
                            LinkScnenItemAty.class);
                } else {
                    // Converts the adapter position into an index in the new list. For example,
                    // with 3 old entries, position 3 becomes index 0.
                    position = position - linkageSimpleInfos.size();
                    GlobalVariable.glNewLinkageInfo = newLinkageInfos.get(position);
                    GlobalVariable.mCurrentRoomInfo.macroId = GlobalVariable.glNewLinkageInfo.getLinkageId();
                    it.setClass(GlobalVariable.context,
                            NewLinkScnenItemAty.class);
                }
                // Clearing the flag means a late list response no longer touches the refresh view
                // or the refresh timeout.
                refreshFlag = false;
                startActivityForResult(it, 72);
            }
        });
    }

    /**
     * A count of 0 swaps the list for the add placeholder. Any other count shows the list and
     * notifies the adapter. The visibility checks make repeated calls harmless.
     */
    private void reSetLayout(int count) {
        if (count == 0) {
            if (mListView.getVisibility() == View.VISIBLE) {
                mListView.setVisibility(View.GONE);
                rladdclickscene.setVisibility(View.VISIBLE);
            }
        } else {
            if (mListView.getVisibility() == View.GONE) {
                mListView.setVisibility(View.VISIBLE);
                rladdclickscene.setVisibility(View.GONE);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * All three ids open the same flow. It needs a current host and a bound room; otherwise it
     * shows a toast or the parent's dialog. The condition screen gets which=2 and request code 53.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
            case R.id.add_Rl:
            case R.id.icon_no_link_show:
                GlobalVariable.mSceneHost = GlobalVariable.currentSceneHost;
                if (null == GlobalVariable.mSceneHost) {
                    ToastUtils.show(GlobalVariable.context,
                            R.string.text_no_find_host);
                } else if (!sceneMainFragment.hasBindromm()) {// 判断是否已绑定房间
                    sceneMainFragment.showdialog();
                } else {
                    Intent it = new Intent();
                    it.setClass(GlobalVariable.context, LinkSceneMainConditionAty.class);
                    it.putExtra("which", 2);
                    startActivityForResult(it, 53);/*打开链动场景*/

                }
                break;
        }
    }


    /**
     * Routes each action to a branch. Every branch except host switching reads
     * GlobalVariable.currentSceneHost, so it relies on a host being selected.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("onMacroNewLinkageGetResponse")) {
                /*刷新联动场景*/
                if (GlobalVariable.mMacroCallBack.devId == GlobalVariable.currentSceneHost
                        .getDevId()) {
                    if (refreshFlag) {
                        tScrollrefresh.onRefreshComplete();
                        receiveFlag = false;
                        if (handler != null) {
                            handler.removeCallbacks(runnable);
                        }
                    }
                    // loadScene reads both lists from mMacroCallBack, so either response rebuilds
                    // the whole combined list, 250 ms later on the main thread.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadScene();
                        }
                    }, 250);
                }
            } else if (action.equals("onMacroGetLinkageListResponse")) {

                /*链动场景获取列表返回*/
                if (GlobalVariable.mMacroCallBack.devId == GlobalVariable.currentSceneHost
                        .getDevId()) {
                    if (refreshFlag) {
                        tScrollrefresh.onRefreshComplete();
                        receiveFlag = false;
                        if (handler != null) {
                            handler.removeCallbacks(runnable);
                        }
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadScene();
                        }
                    }, 250);
                }

            } else if (action.equals("onMacroNewLinkageChangeSetResponse")) {
                // 刷新场景
                GlobalVariable.mMacroHandle
                        .macroNewLinkageGet(GlobalVariable.currentSceneHost
                                .getDevId());
            } else if (action.equals("onMacroNewLinkageSetResponse")) {
                // 刷新场景
                GlobalVariable.mMacroHandle
                        .macroNewLinkageGet(GlobalVariable.currentSceneHost
                                .getDevId());

            } else if (action.equals("onMacroNewLinkageDelSetResponse")) {
                // 刷新场景
                GlobalVariable.mMacroHandle
                        .macroNewLinkageGet(GlobalVariable.currentSceneHost
                                .getDevId());
            } else if (start && GlobalVariable.LINK_SCENE_FLAG
                    && action.equals("GL_NORMAL_ACTION_CHANGE")) {
                switch (GlobalVariable.mMacroCallBack.glLinkageActAckInfo
                        .getAckState()) {
                    case OK:
                        GlobalVariable.mMacroHandle
                                .macroGetLinkageList(GlobalVariable.currentSceneHost
                                        .getDevId());
                        break;
                    case ERR:
                        ToastUtils.show(GlobalVariable.context,
                                R.string.text_send_data_fail);
                        break;
                }
                start = false;
            }
            // 这里是 排序的回调接口
            else if (action.equals("ONMACROLINKAGEMOVERESPONSE")) {
                // Arrives after a drag of an old entry. The sort timeout is cancelled before the
                // loading HUD is dismissed, so no timeout message follows. The list is re-fetched
                // even on failure, because the drop never reordered the local lists.
                handler.removeCallbacks(rankLinkScenerunnable);
                SimpleHUD.dismiss();
                boolean isMoveSuccess = intent.getBooleanExtra("isMoveSuccess", false);
                GlobalVariable.mMacroHandle
                        .macroGetLinkageList(GlobalVariable.currentSceneHost
                                .getDevId());
                if (!isMoveSuccess) {
                    ToastUtils.show(GlobalVariable.context,
                            R.string.text_rank_fail);
                } else {
                    ToastUtils.show(GlobalVariable.context,
                            R.string.text_rank_succ);
                }
            } else if (action.equals("onMacroNewLinkageMoveRespons")) {
                // Same handling for a drag among the new entries, re-fetching the new list
                // instead.
                handler.removeCallbacks(rankLinkScenerunnable);
                SimpleHUD.dismiss();
                boolean isMoveSuccess = intent.getBooleanExtra("isMoveSuccess", false);
                GlobalVariable.mMacroHandle
                        .macroNewLinkageGet(GlobalVariable.currentSceneHost
                                .getDevId());
                if (!isMoveSuccess) {
                    ToastUtils.show(GlobalVariable.context,
                            R.string.text_rank_fail);
                } else {
                    ToastUtils.show(GlobalVariable.context,
                            R.string.text_rank_succ);
                }
            } else if (action.equals("isChooseHost")) {// 切换了主机

                // Empties the list as soon as the host changes. The placeholder appears only when
                // the new host is not connected yet; otherwise the list stays empty until
                // responses arrive.
                linkageSimpleInfos.clear();
                newLinkageInfos.clear();
                mAdapter.notifyDataSetChanged();
                if (GlobalVariable.currentSceneHost != null) {
                    if (GlobalVariable.currentSceneHost.getDevLinkState() == DevConnectState.DEV_CONNECT_NOT_YET) {
                        reSetLayout(0);
                    }
                }
            }
        }
    };

    /**
     * 长按拖拽后启动的事件
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

        // from and to are adapter positions. A drag may only stay within the old block or within
        // the new block. The request names the moved entry and the entry that will follow it, or 0
        // when it becomes last. For example, with 5 old entries and from=0, to=2, to becomes 3 and
        // the target is the entry now at index 3. With from=3, to=1, the target is the entry at
        // index 1.
        @Override
        public void drop(int from, int to) {
            if (from == to) {
                return;
            }

            //老版本可添加的链动场景
            if (from < linkageSimpleInfos.size() && to < linkageSimpleInfos.size()) {
                GlLinkageSimpleInfo selectInfo = linkageSimpleInfos.get(from);
                // No entry follows the moved one when it lands on the last slot, so 0 is sent.
                if (to == linkageSimpleInfos.size() - 1) {
                    GlobalVariable.mMacroHandle.macroLinkageMove(GlobalVariable.currentSceneHost.getDevId(), selectInfo.getLinkageId(), (byte) 0);
                } else {
                    // When moving down, the slot at to is still filled by the entry that will end
                    // up before the moved one. Stepping one further gives the entry that follows
                    // it.
                    if (to > from) {
                        to = to + 1;
                    }
                    GlLinkageSimpleInfo newIndexInfo = linkageSimpleInfos.get(to);
                    GlobalVariable.mMacroHandle.macroLinkageMove(GlobalVariable.currentSceneHost.getDevId(), selectInfo.getLinkageId(), newIndexInfo.getLinkageId());
                }
                // Shows a loading message and arms the 3-second sort timeout, which the move
                // response cancels.
                SimpleHUD.showLoadingMessage(GlobalVariable.context, getResources().getString(R.string.text_ranking), true);
                handler.postDelayed(rankLinkScenerunnable, 3000);
            }
            //新版链动场景
            else if (from >= linkageSimpleInfos.size() && to >= linkageSimpleInfos.size()) {
                // Both positions become indices in the new list. For example, with 2 old entries,
                // positions 4 and 2 become 2 and 0.
                from = from - linkageSimpleInfos.size();
                to = to - linkageSimpleInfos.size();
                GlNewLinkageInfo selectInfo = newLinkageInfos.get(from);
                if (to == newLinkageInfos.size() - 1) {
                    GlobalVariable.mMacroHandle.macroNewLinkageMove(GlobalVariable.currentSceneHost.getDevId(),selectInfo.getLinkageId(), (byte) 0);
                } else {
                    if (to > from) {
                        to = to + 1;
                    }
                    GlNewLinkageInfo newIndexInfo = newLinkageInfos.get(to);
                    GlobalVariable.mMacroHandle.macroNewLinkageMove(GlobalVariable.currentSceneHost
                            .getDevId(), selectInfo.getLinkageId(), newIndexInfo.getLinkageId());
                }
                SimpleHUD.showLoadingMessage(GlobalVariable.context, getResources().getString(R.string.text_ranking), true);
                handler.postDelayed(rankLinkScenerunnable, 3000);
            } else {
                // The drag crossed between the old and new blocks, so it is refused with a toast.
                ToastUtils.show(GlobalVariable.context, R.string.text_can_not_sort);
            }
        }
    };


    /**
     * 排序超时任务
     */
Runnable rankLinkScenerunnable = new Runnable() {
    // Runs 3 seconds after a drop if no move response arrived, and replaces the loading HUD with a
    // timeout message.
    @Override
    public void run() {
        SimpleHUD.dismiss();
        SimpleHUD.showInfoMessage(GlobalVariable.context,
                getResources().getString(R.string.text_control_out_time),
                false);
    }
};

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The refresh timeout: it ends the pull-to-refresh animation, clears refreshFlag and
            // reports a network timeout.
            tScrollrefresh.onRefreshComplete();
            refreshFlag = false;
            ToastUtils.show(GlobalVariable.context,
                    R.string.text_net_out_time);
        }
    };


    /**
     * Created without an explicit Looper while the fragment is built on the main thread, so all
     * posted runnables and messages run on the UI thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 2 empties both lists and shows the add placeholder.
                case 2:
                    linkageSimpleInfos.clear();
                    newLinkageInfos.clear();
                    reSetLayout(0);//显示添加模板的图片
                    break;
            }
        }


    };

    /**
     * Rebuilds both local lists from the callback's current lists and treats a null list as empty.
     * The elements are copied into the fragment's own lists, so later changes to the callback
     * lists show only after the next load.
     */
    public void loadScene() {

        newLinkageInfos.clear();
        linkageSimpleInfos.clear();

        if (GlobalVariable.mMacroCallBack.glLinkageSimpleInfoList != null) {
            for (GlLinkageSimpleInfo linkageSimpleInfo : GlobalVariable.mMacroCallBack.glLinkageSimpleInfoList) {
                linkageSimpleInfos.add(linkageSimpleInfo);
            }
        }
        if (GlobalVariable.mMacroCallBack.newlinageList != null) {
            for (GlNewLinkageInfo newLinkageInfo : GlobalVariable.mMacroCallBack.newlinageList) {
                newLinkageInfos.add(newLinkageInfo);
            }
        }
        mAdapter.notifyDataSetChanged();
        // Passing the combined count picks between the list and the placeholder, for example 0 + 0
        // shows the placeholder.
        reSetLayout(linkageSimpleInfos.size() + newLinkageInfos.size());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Caches one row's views in the row's tag, so recycled rows skip findViewById.
     */
    class Holder {
        ImageView icon;
        CheckBox checkBox;
        TextView name;
    }

    /**
     * Lays out old entries first, then new ones. The switch on each row sends an on/off change to
     * the host.
     */
    class LinkScenFrgAdapter extends BaseAdapter {

        Holder holder;

        @Override
        public int getCount() {
            // Covers both blocks; the footer row is counted separately by the ListView.
            return (newLinkageInfos.size() + linkageSimpleInfos.size());
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View contentView,
                            ViewGroup parent) {
            // A null contentView means the row is not recycled, so it is inflated and tagged with
            // a new Holder. Otherwise the cached Holder is reused.
            if (contentView == null) {
                contentView = View.inflate(GlobalVariable.context,
                        R.layout.item_linkscene_listview, null);
                holder = new Holder();
                holder.checkBox = (CheckBox) contentView
                        .findViewById(R.id.checkBox);
                holder.icon = (ImageView) contentView.findViewById(R.id.icon);
                holder.name = (TextView) contentView.findViewById(R.id.name);
                contentView.setTag(holder);
            } else {
                holder = (Holder) contentView.getTag();
            }
            if (position < linkageSimpleInfos.size()) {
                // An on/off value of 0 gets the off drawables, and any other value gets the on
                // drawables.
                if (linkageSimpleInfos.get(position).getLinkageOnOff() == 0) {
                    holder.checkBox.setBackgroundResource(R.drawable.scene_switchbutton_off);
                    holder.icon.setBackgroundResource(R.drawable.scene_icon_link_off);
                } else {
                    holder.checkBox.setBackgroundResource(R.drawable.scene_switchbutton_on);
                    holder.icon.setBackgroundResource(R.drawable.scene_icon_link_on);
                }

                holder.name.setText(linkageSimpleInfos.get(position).getLinkageName());
            } else {
                int index = position - linkageSimpleInfos.size();
                if (newLinkageInfos.get(index).getLinkageOnOff() == 0) {
                    holder.checkBox.setBackgroundResource(R.drawable.scene_switchbutton_off);
                    holder.icon.setBackgroundResource(R.drawable.scene_icon_link_off);
                } else {
                    holder.checkBox.setBackgroundResource(R.drawable.scene_switchbutton_on);
                    holder.icon.setBackgroundResource(R.drawable.scene_icon_link_on);
                }
                holder.name.setText(newLinkageInfos.get(index).getLinkageName());
            }
            // A new listener is set on each bind and captures this row's position. It reads the
            // list only when clicked, so it sees whatever loadScene last stored.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (position < linkageSimpleInfos.size()) {

                        GlLinkageSimpleInfo linkageSimpleInfo = linkageSimpleInfos.get(position);
                        // Flips the on/off value: 0 becomes 1, and any other value becomes 0.
                        state = linkageSimpleInfo.getLinkageOnOff();
                        if (state == 0) {
                            state = 1;
                        } else {
                            state = 0;
                        }

                        // Arms the GL_NORMAL_ACTION_CHANGE branch of the receiver, so the host's
                        // acknowledgement is acted on.
                        start = true;
                        // An old-style change needs a full GlLinkageInfo. The action is built from
                        // the entry's action summary; room, control, key and AC panel fields get
                        // fixed default values.
                        Fb1ControlInfo fb1ControlInfo = new Fb1ControlInfo(false, false, false, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
                        byte[] keys = new byte[15];
                        RoomInfo roomInfo = new RoomInfo(0, 0, (byte) 0, new byte[16], (byte) 0, (byte) 0, (byte) 0, false, 0, "", "", (byte) 0, " ");
                        GlLinkageActionInfo info = new GlLinkageActionInfo(linkageSimpleInfo.getLinkageActionSimpleInfo().getLinkageActionMainType(), linkageSimpleInfo.getLinkageActionSimpleInfo().getLinkageCallMacroId(), linkageSimpleInfo.getLinkageActionSimpleInfo().getLinkageActionType(), linkageSimpleInfo.getLinkageActionSimpleInfo().getLinkageActionDelay(), linkageSimpleInfo.getLinkageActionSimpleInfo().getLinkageActionName(), roomInfo, (byte) 0, (byte) 0, fb1ControlInfo, false, new PlugCtrlState(false, false, false, false, false, false, false, false), keys, (byte) 0, new AcPanelStateInfo(false, (byte) 0, (byte) 1, (byte) 16, (byte) 30));
                        // Keeps the entry's id, order, push setting, name and trigger, with only
                        // the on/off state replaced.
                        GlLinkageInfo Macro = new GlLinkageInfo(
                                linkageSimpleInfo.getLinkageId(), linkageSimpleInfo.getLinkageOrder(), linkageSimpleInfo.getLinkagePush(), state, linkageSimpleInfo.getLinkageName(), linkageSimpleInfo.getLinkageTriggerInfo(), info);
                        GlobalVariable.mMacroHandle
                                .macroLinkageChangeAttr(GlobalVariable.currentSceneHost
                                        .getDevId(), Macro);
                    } else {
                        // Same index shift as in onItemClick, for example position 3 with 3 old
                        // entries gives index 0.
                        int index = position - linkageSimpleInfos.size();
                        GlNewLinkageInfo item = newLinkageInfos.get(index);
                        state = item.getLinkageOnOff();
                        if (state == 0) {
                            state = 1;
                        } else {
                            state = 0;
                        }

                        start = true;
                        // Copies every field of the new-style entry except the on/off value and
                        // sends it as a CHANGE. The change response then triggers a re-fetch of
                        // the new list.
                        GlNewLinkageInfo linkage = new GlNewLinkageInfo(
                                item.getLinkageId(),
                                item.getLinkageOrder(),
                                item.getLinkageDevId(),
                                item.getLinkageType(),
                                item.getLinkagePush(),
                                item.getLinkageName(),
                                item.getLinkageTimeStart(),
                                item.getLinkageTimeEnd(),
                                item.getLinkageWeek(),
                                state,
                                item.getLinkageMD5(),
                                item.getLinkageDevType()
                        );
                        GlobalVariable.mMacroHandle.macroNewLinkageSet(
                                GlobalVariable.currentSceneHost.getDevId(),
                                GlNormalAction.CHANGE, linkage);
                    }
                }
            });
            return contentView;
        }

    }

}
