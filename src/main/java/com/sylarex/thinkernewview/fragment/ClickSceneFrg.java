/*
 * Shows the current host's click-type macros (scenes) in a drag-sortable list and lets the user
 * start one, open one, add one or reorder them. onCreateView registers a broadcast receiver and
 * asks the host for its macro list. The list broadcasts feed loadScene, which refills
 * mClickGlMacroInfos, the same list the adapter draws from. reSetLayout then switches between the
 * list and the empty view and may schedule a first-run guide. Host, callback results and settings
 * are shared through GlobalVariable. Pull-to-refresh and drag-reordering each post a 3-second
 * timeout on handler, which the matching response broadcast cancels.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.ClickGlobalSceneAddActivity;
import com.sylarex.thinkernewview.Activity.ClickOrGlobalSceneItemAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.GuideViewUtils;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.DevConnectState;
import com.gl.GlMacroInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class ClickSceneFrg extends Fragment implements View.OnClickListener {
    private View view;
    private PullToRefreshScrollView Scrollrefresh;
    private DragSortListView mListView;
    private ClickSceneAdapter mAdapter;
    /**
     * The delete broadcast is acted on only while this is true, and it is cleared after one
     * acknowledgement, so each delete request is handled once.
     */
    private Boolean deleteFlag = false;
    private IntentFilter filter;
    // 当前是否有效
    private boolean isEable = false;
    /**
     * Index into mClickGlMacroInfos that is removed when a delete is acknowledged as OK.
     */
    private int mposition;
    /**
     * Created in onCreateView before initClick hands it to the adapter and then only cleared and
     * refilled in place, so the adapter keeps pointing at the list it draws.
     */
    private List<GlMacroInfo> mClickGlMacroInfos;
    /**
     * While true, list item clicks and the add buttons do nothing.
     */
    private boolean isCloseCilck = false;
    private ImageView no_scence_show;
    private RelativeLayout add;
    private RelativeLayout rladdclickscene;
    private NewSceneMainFragment sceneMainFragment;
    /**
     * Set while a guide runnable is pending (600 ms) so repeated reSetLayout calls do not schedule
     * a second guide.
     */
    private boolean isGuideviewShowing;
    // fragment是否在最上层显示
    private boolean isVisible;

    public ClickSceneFrg() {
    }

    /**
     * showSceneGuide and onClick dereference sceneMainFragment, so those paths need an instance
     * built with this constructor.
     */
    public ClickSceneFrg(NewSceneMainFragment sceneMainFragment) {
        this.sceneMainFragment = sceneMainFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragmet_scene_tab1, container, false);
        Scrollrefresh = (PullToRefreshScrollView) view
                .findViewById(R.id.Refresh_no_scence);
        mListView = (DragSortListView) view.findViewById(R.id.clickscence_list);
        rladdclickscene = (RelativeLayout) view.findViewById(R.id.rl_addclickscene);
        // The add button is inflated without a parent and attached as the list footer, so it sits
        // after the last scene. Its own click listener handles taps instead of the item click
        // listener.
        add = (RelativeLayout) LayoutInflater.from(GlobalVariable.context).inflate(R.layout.common_listview_add_btn, null);
        add.setOnClickListener(this);
        no_scence_show = (ImageView) view.findViewById(R.id.icon_no_scence_show);
        no_scence_show.setOnClickListener(this);
        mListView.addFooterView(add);
        mListView.setDivider(null);
        // 网络监听
        filter = new IntentFilter();
        // These actions are the only ones mBroadcastReceiver compares against. The registration is
        // undone in onDestroy.
        filter.addAction("GL_NORMAL_ACTION_DELETE");
        filter.addAction("GL_NORMAL_ACTION_CHANGE");
        filter.addAction("GL_NORMAL_ACTION_START");
        filter.addAction("ONMACROMOVERESPONSE");
        filter.addAction("onMacroListGetResponse");
        filter.addAction("onMacroClickSecneRefreshResponse");
        filter.addAction("isChooseHost");
        filter.addAction("ClickIsUpdate");
        GlobalVariable.context.registerReceiver(mBroadcastReceiver, filter);
        mClickGlMacroInfos = new ArrayList<GlMacroInfo>();
        // 查询场景
        if (GlobalVariable.currentSceneHost != null) {
            // Nothing is shown until the host answers with an onMacroListGetResponse broadcast,
            // which calls loadScene.
            GlobalVariable.mMacroHandle.macroListGet(GlobalVariable.currentSceneHost.getDevId());
        }
        initClick();
        return view;
    }

    //重设该页面的布局
    private void reSetLayout(int size) {
        // Visibility is swapped only on a transition. For example, size 3 while the list is GONE
        // shows the list and hides the empty-state layout. The adapter is notified only in the
        // non-empty branch, because the list is hidden when empty.
        if (size == 0) {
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
        // 显示引导页
        showSceneGuide();
    }

    /**
     * 初始化监听器和listview
     */
    private void initClick() {
        // Must run after mClickGlMacroInfos exists, because the adapter built at the end wraps
        // that list.
        mListView.setDropListener(onDrop);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isCloseCilck) {
                    return;
                }
                // Before launching the detail screen, the current host and the chosen macro and
                // its id are stored in GlobalVariable; the intent itself carries only the name.
                GlobalVariable.mSceneHost = GlobalVariable.currentSceneHost;
                if (position > mClickGlMacroInfos.size()) {
                    return;
                }
                GlobalVariable.glmacroInfo = mClickGlMacroInfos.get(position);
                GlobalVariable.mCurrentRoomInfo.macroId = GlobalVariable.glmacroInfo.getMacroId();
                Bundle bundle = new Bundle();
                bundle.putString("name", mClickGlMacroInfos.get(position).getMacroName());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(GlobalVariable.context, ClickOrGlobalSceneItemAty.class);
                // Request code 74 marks this launch.
                startActivityForResult(intent, 74);
            }
        });
        Scrollrefresh.setListView(mListView);
        Scrollrefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // sceneRefreshType stays 1 until either the refresh response or the timeout resets
                // it to 0.
                GlobalVariable.sceneRefreshType = 1;
                if (GlobalVariable.currentSceneHost != null) {
                    // 查询场景
                    GlobalVariable.mMacroHandle.macroListGet(GlobalVariable.currentSceneHost.getDevId());
                }
                // If no onMacroClickSecneRefreshResponse arrives within 3000 ms, runnable1 stops
                // the spinner and reports a timeout. The response removes this callback first.
                handler.postDelayed(runnable1, 3000);
            }
        });
        mAdapter = new ClickSceneAdapter(GlobalVariable.context, mClickGlMacroInfos);
        mListView.setAdapter(mAdapter);
    }

    class ClickSceneAdapter extends CommonAdapter<GlMacroInfo> {
        public ClickSceneAdapter(Context context, List<GlMacroInfo> datas) {
            //填充数据
            super(context, datas, R.layout.item_scene_listview);
        }

        /**
         * position is captured per row, and the macro is looked up again when the button is
         * pressed, so the id comes from the list as it is at click time.
         */
        @Override
        public void convert(ViewHolder holder, GlMacroInfo s,
                            final int position) {
            holder.setText(R.id.name, s.getMacroName());
            holder.setText(R.id.btn, getResources().getString(R.string.text_start));
            //给按钮设置监听
            holder.getView(R.id.btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Marks that the next GL_NORMAL_ACTION_START broadcast is the answer to this
                    // press, so its result is shown as a toast.
                    isEable = true;
                    GlobalVariable.mMacroHandle.macroStart(GlobalVariable.currentSceneHost.getDevId(),
                            mClickGlMacroInfos.get(position).getMacroId());
                }
            });
            holder.setBackground(R.id.icon, R.drawable.click_scene_icon);
        }
    }

    /**
     * Handles the results of list, refresh, delete, start and move requests. The results are read
     * from GlobalVariable.mMacroCallBack, and the broadcast itself is only the signal.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("GL_NORMAL_ACTION_DELETE")) {
                if (deleteFlag) {
                    switch (GlobalVariable.mMacroCallBack.glMacroActAckInfo.getAckState()) {
                        case OK:
                            // The local list is changed only on an OK acknowledgement. ERR and
                            // other states leave it as is and only report.
                            mClickGlMacroInfos.remove(mposition);
                            reSetLayout(mClickGlMacroInfos.size());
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
            }
            if (action.equals("onMacroListGetResponse")) {
                // Results for any host other than the one currently selected are ignored.
                if (GlobalVariable.mMacroCallBack.devId == GlobalVariable.currentSceneHost.getDevId()) {
                    loadScene(GlobalVariable.mMacroCallBack.glMacroInfoList);
                }
            }
            if (action.equals("onMacroClickSecneRefreshResponse")) {
                if (GlobalVariable.mMacroCallBack.devId == GlobalVariable.currentSceneHost.getDevId()) {
                    // Stops the pull spinner and cancels the 3-second timeout. The list is then
                    // reloaded 250 ms later from the callback's stored list.
                    Scrollrefresh.onRefreshComplete();
                    if (handler != null) {
                        handler.removeCallbacks(runnable1);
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
            if (action.equals("GL_NORMAL_ACTION_START")) {
                if (isEable) {
                    switch (GlobalVariable.mMacroCallBack.glMacroActAckInfo.getAckState()) {
                        case OK:
                            ToastUtils.show(GlobalVariable.context, R.string.text_send_data_success);
                            break;
                        case ERR:
                            ToastUtils.show(GlobalVariable.context, R.string.text_send_data_fail);
                            break;
                        default:
                            break;
                    }
                    isEable = false;
                }
            }
            // 场景移动事件收取
            if (action.equals("ONMACROMOVERESPONSE")) {
                // Cancels the move timeout and its loading HUD. The list is requested again
                // whatever the outcome, so the host's real order replaces the order set locally in
                // drop.
                handler.removeCallbacks(rankrunnable);
                SimpleHUD.dismiss();
                boolean isMoveSuccess = intent.getBooleanExtra
                        ("isMoveSuccess", false);
                GlobalVariable.mMacroHandle.macroListGet(GlobalVariable.currentSceneHost.getDevId());
                if (!isMoveSuccess) {
                    ToastUtils.show(GlobalVariable.context, R.string.text_rank_fail);
                } else {
                    ToastUtils.show(GlobalVariable.context, R.string.text_rank_succ);
                }
            }
            if (action.equals("ClickIsUpdate")) {
                // Only redraws the rows; the list contents are not reloaded.
                mAdapter.notifyDataSetChanged();
            }
            if (action.equals("isChooseHost")) {
                if (GlobalVariable.currentSceneHost != null) {
                    if (GlobalVariable.currentSceneHost.getDevLinkState() ==
                            DevConnectState.DEV_CONNECT_NOT_YET) {
                        // When the selected host is not yet connected, its scenes are dropped and
                        // the empty-state layout is shown.
                        mClickGlMacroInfos.clear();
                        reSetLayout(mClickGlMacroInfos.size());
                    }
                }
            }
        }
    };

    /**
     * dslv的onDrop回调,在松手时通知服务器排序
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Dropping an item where it started sends nothing and shows no HUD.
            if (from == to) {
                return;
            } else {
                GlMacroInfo upPriMacro = mAdapter.getItem(from);
                // 目标值大于移动数据,说明要向下移动,因此以目标值+1作为目标值向后移动
                if (to >= (mClickGlMacroInfos.size() - 1)) {
                    // When the item is dropped at or past the last index, the move is sent with 0
                    // in place of a target macro id.
                    GlobalVariable.mMacroHandle.macroMove(GlobalVariable.currentSceneHost.getDevId(),
                            upPriMacro.getMacroId(), (byte) 0);
                } else {
                    // The target is looked up in the order before the move, so it is the macro the
                    // moved one ends up directly ahead of. For example, in [A,B,C,D,E], moving B
                    // from 1 to 3 picks index 4 (E), giving [A,C,D,B,E]. Moving D from 3 to 1
                    // picks index 1 (B), giving [A,D,B,C,E].
                    int target = (to > from) ? to + 1 : to;
                    GlMacroInfo downPriMacro = mAdapter.getItem(target);
                    GlobalVariable.mMacroHandle.macroMove(GlobalVariable.currentSceneHost.getDevId(),
                            upPriMacro.getMacroId(), downPriMacro.getMacroId());
                }
                // Reorders the adapter data locally before the host answers. The later
                // ONMACROMOVERESPONSE re-query replaces this order.
                mAdapter.remove(upPriMacro);
                mAdapter.notifyDataSetChanged();
                mAdapter.insert(upPriMacro, to);
                mAdapter.notifyDataSetChanged();
                SimpleHUD.showLoadingMessage(GlobalVariable.context, getResources()
                        .getString(R.string.text_ranking), true);
                // rankrunnable reports a timeout if no move response arrives within 3000 ms.
                handler.postDelayed(rankrunnable, 3000);
            }
        }
    };
    /**
     * Created on the thread that builds the fragment and used both for the delayed runnables and
     * for message 2, which empties the list.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    mClickGlMacroInfos.clear();
                    reSetLayout(mClickGlMacroInfos.size());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 加载场景方法
     *
     * @param glMacroInfos
     */
    public void loadScene(ArrayList<GlMacroInfo> glMacroInfos) {
        // A null list is ignored and the current scenes stay. Otherwise only GL_MACRO_CLICK
        // entries are kept, in input order. For example, [click, other, click] leaves two scenes.
        if (glMacroInfos == null) {
            return;
        }
        int i;
        mClickGlMacroInfos.clear();
        for (i = 0; i < glMacroInfos.size(); i++) {
            switch (glMacroInfos.get(i).getMacroType()) {
                case GL_MACRO_CLICK:
                    mClickGlMacroInfos.add(glMacroInfos.get(i));
                    break;
                default:
                    break;
            }
        }
        reSetLayout(mClickGlMacroInfos.size());
    }

    Runnable rankrunnable = new Runnable() {
        @Override
        public void run() {
            // Replaces the loading HUD with a timeout message. The local order set in drop is left
            // until another list response arrives.
            SimpleHUD.dismiss();
            SimpleHUD.showInfoMessage(GlobalVariable.context,
                    GlobalVariable.context.getResources().getString(R.string.text_control_out_time), false);
        }
    };
    Runnable runnable1 = new Runnable() {

        @Override
        public void run() {
            // Runs only if no refresh response cancelled it, and ends the refresh the same way a
            // response would, with a timeout toast added.
            Scrollrefresh.onRefreshComplete();
            GlobalVariable.sceneRefreshType = 0;
            ToastUtils.show(GlobalVariable.context, R.string.text_net_out_time);
        }
    };

    @Override
    public void onClick(View view) {
        // Both the footer add button and the empty-state image open the add screen under the same
        // checks.
        switch (view.getId()) {
            case R.id.add:
            case R.id.icon_no_scence_show:
                if (isCloseCilck) {
                    return;
                }
                // A host must be selected, and it is copied to mSceneHost for the add screen.
                GlobalVariable.mSceneHost = GlobalVariable.currentSceneHost;
                if (GlobalVariable.mSceneHost == null) {
                    ToastUtils.show(GlobalVariable.context, R.string.text_no_find_host);
                    return;
                }
                // 主机无房间,无法添加场景
                if (!sceneMainFragment.hasBindromm()) {
                    // The add screen opens only when sceneMainFragment reports a bound room.
                    // Otherwise its dialog is shown.
                    sceneMainFragment.showdialog();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(GlobalVariable.context, ClickGlobalSceneAddActivity.class);
                    // edit=false with request code 50 opens the screen in add mode.
                    intent.putExtra("edit", false);
                    startActivityForResult(intent, 50);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreateView before the fragment is torn down.
        GlobalVariable.context.unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * isVisible is read later inside the delayed guide runnables, so the guide uses the visibility
     * at the moment it would be shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        isVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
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
     * Two persistent flags, both defaulting to true, control two guides: GoInSceneFirst for the
     * host chooser (rlisOpen) and GoInClickSceneFirst for list sorting. A flag is cleared only
     * when its guide is actually shown, so a guide skipped because the screen was not visible is
     * tried again on the next reSetLayout.
     */
    public void showSceneGuide() {
        if (isGuideviewShowing) {
            return;
        }
        boolean showFirst = GlobalVariable.settings.getBoolean("GoInSceneFirst", true);
        boolean clickSceneFirst = GlobalVariable.settings.getBoolean("GoInClickSceneFirst", true);
        if (!showFirst && !clickSceneFirst) {
            return;
        }
        // With both flags set, the check runs 600 ms later and picks the combined guide when
        // rlisOpen is visible and there are more than one scene. Otherwise it shows whichever
        // guide still applies.
        if (showFirst && clickSceneFirst) {
            isGuideviewShowing = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // getChildAt(1) is the second visible row, which is why the sort guide needs
                    // more than one scene.
                    if (sceneMainFragment.rlisOpen.getVisibility() == View.VISIBLE && mClickGlMacroInfos.size() > 1) {
                        if (GlobalVariable.isMainActivityShow && GlobalVariable.sceneFlagChoose && isVisible) {
                            SharedPreferences.Editor editor = GlobalVariable.settings.edit();
                            editor.putBoolean("GoInSceneFirst", false);
                            editor.putBoolean("GoInClickSceneFirst", false);
                            editor.commit();
                            GuideViewUtils.scenehostChooseGuide(getActivity(), sceneMainFragment.rlisOpen, mListView.getChildAt(1));
                        }
                    } else if (sceneMainFragment.rlisOpen.getVisibility() == View.VISIBLE) {
                        if (GlobalVariable.isMainActivityShow && GlobalVariable.sceneFlagChoose && isVisible) {
                            SharedPreferences.Editor editor = GlobalVariable.settings.edit();
                            editor.putBoolean("GoInSceneFirst", false);
                            editor.commit();
                            GuideViewUtils.scenehostChooseGuide(getActivity(), sceneMainFragment.rlisOpen, null);
                        }
                    } else if (mClickGlMacroInfos.size() > 1) {
                        if (GlobalVariable.isMainActivityShow && GlobalVariable.sceneFlagChoose && isVisible) {
                            SharedPreferences.Editor editor = GlobalVariable.settings.edit();
                            editor.putBoolean("GoInClickSceneFirst", false);
                            editor.commit();
                            GuideViewUtils.sceneListSortGuide(getActivity(), mListView.getChildAt(1));
                        }
                    }
                    // Cleared at the end of the runnable whether or not a guide was shown, so a
                    // later call can schedule again.
                    isGuideviewShowing = false;
                }
            }, 600);
        } else if (showFirst) {
            // With only the host guide pending, nothing is scheduled unless rlisOpen is visible
            // now.
            if (sceneMainFragment.rlisOpen.getVisibility() == View.VISIBLE) {
                isGuideviewShowing = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (GlobalVariable.isMainActivityShow && GlobalVariable.sceneFlagChoose && isVisible) {
                            SharedPreferences.Editor editor = GlobalVariable.settings.edit();
                            editor.putBoolean("GoInSceneFirst", false);
                            editor.commit();
                            GuideViewUtils.scenehostChooseGuide(getActivity(), sceneMainFragment.rlisOpen, null);
                        }
                        isGuideviewShowing = false;
                    }
                }, 600);
            }
        } else {
            // With only the sort guide pending, at least two scenes are needed before one is
            // scheduled.
            if (mClickGlMacroInfos.size() > 1) {
                isGuideviewShowing = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (GlobalVariable.isMainActivityShow && GlobalVariable.sceneFlagChoose && isVisible) {
                            SharedPreferences.Editor editor = GlobalVariable.settings.edit();
                            editor.putBoolean("GoInClickSceneFirst", false);
                            editor.commit();
                            GuideViewUtils.sceneListSortGuide(getActivity(), mListView.getChildAt(1));
                        }
                        isGuideviewShowing = false;
                    }
                }, 600);
            }
        }
    }
}
