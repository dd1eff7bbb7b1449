/*
 * Shows the current scene host's click-type macros in a drag-sortable grid that ends with an extra
 * "add" tile, and shows an empty-state layout when there are none. Requests go out through
 * GlobalVariable.mMacroHandle, and their results come back as broadcasts. The receiver reads those
 * results from the shared GlobalVariable.mMacroCallBack and rebuilds the grid through loadScene
 * and reSetLayout. Tapping a tile starts that macro, dragging one sends a macroMove with a
 * 3-second timeout, and pull-to-refresh re-fetches the list with its own 3-second timeout.
 * First-run guide overlays are gated by flags stored in GlobalVariable.settings.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.ClickGlobalSceneAddActivity;
import com.sylarex.thinkernewview.Activity.ClickOrGlobalSceneItemAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.adapter.DragGridBaseAdapter;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewCommonViewPager;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.GuideViewUtils;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.sylarex.thinkernewview.view.DragGridView;
import com.gl.DevConnectState;
import com.gl.GlMacroInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * initView, addClickScene and the drag callbacks dereference sceneMainFragment and parentViewPage,
 * so only the two-argument constructor yields a usable instance; the no-argument one leaves both
 * null.
 */
public class NewClickSceneFrg extends Fragment implements View.OnClickListener {

    private View view;
    /**
     * Filled in step with mClickGlMacroInfoIds by loadScene, so index i of both lists refers to
     * the same macro until a drag reorders this list alone.
     */
    private List<GlMacroInfo> mClickGlMacroInfos;
    /**
     * Keeps the order from the last loadScene, because reorderItems never touches it;
     * reorderResult depends on that to look up the ids of the pre-drag positions.
     */
    private List<Byte> mClickGlMacroInfoIds;
    private DragGridView mDragGridView;
    private DragAdapter mDragAdapter;
    /**
     * When true, the next GL_NORMAL_ACTION_DELETE ack shows a toast and the flag is cleared.
     */
    private boolean deleteFlag = false;
    /**
     * Set just before macroStart so that only the ack for a start made from this grid shows a
     * toast; cleared once that ack is handled.
     */
    private boolean isEable = false;
    private RelativeLayout rladdclickscene;
    private ImageView no_scence_show;
    /**
     * When true, addClickScene and gotoSceneDetial return without doing anything.
     */
    private boolean isCloseCilck = false;
    /**
     * Mirrors setUserVisibleHint; the guide runnables show an overlay only while this is true.
     */
    private boolean isVisible;
    /**
     * True while a delayed guide runnable is pending, so repeated reSetLayout calls do not
     * schedule a second one.
     */
    private boolean isGuideviewShowing;
    private PullToRefreshScrollView Scrollrefresh;
    private NewSceneMainFragment sceneMainFragment;
    private ViewCommonViewPager parentViewPage;
    private IntentFilter filter;

    public NewClickSceneFrg() {
    }

    public NewClickSceneFrg(NewSceneMainFragment sceneMainFragment, ViewCommonViewPager mainViewPager) {
        this.sceneMainFragment = sceneMainFragment;
        this.parentViewPage = mainViewPager;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        view = layoutInflater.inflate(R.layout.fragmet_new_clickscene_layout, viewGroup, false);
        // The receiver is registered on the global context rather than the fragment's, so it stays
        // active across view recreation until onDestroy unregisters it.
        filter = new IntentFilter();
        filter.addAction("GL_NORMAL_ACTION_DELETE");
        filter.addAction("GL_NORMAL_ACTION_CHANGE");
        filter.addAction("GL_NORMAL_ACTION_START");
        filter.addAction("ONMACROMOVERESPONSE");
        filter.addAction("onMacroListGetResponse");
        filter.addAction("onMacroClickSecneRefreshResponse");
        filter.addAction("isChooseHost");
        GlobalVariable.context.registerReceiver(mBroadcastReceiver, filter);
        // The lists must exist before initView, because the adapter created there reads their size
        // as soon as the grid lays out.
        mClickGlMacroInfos = new ArrayList<>();
        mClickGlMacroInfoIds = new ArrayList<>();
        initView();
        return view;
    }

    private void initView() {
        Scrollrefresh = (PullToRefreshScrollView) view.findViewById(R.id.Refresh_no_scence);
        mDragGridView = (DragGridView) view.findViewById(R.id.dragGridView);
        rladdclickscene = (RelativeLayout) view.findViewById(R.id.rl_addclickscene);
        no_scence_show = (ImageView) view.findViewById(R.id.icon_no_scence_show);
        // Screen width in pixels picks the grid columns: 1536 or more gives 3 columns, anything
        // narrower gives 2.
        if (GlobalVariable.SCREEN_WIDTH >= 1536) {
            mDragGridView.setNumColumns(3);
        } else
            mDragGridView.setNumColumns(2);
        mDragAdapter = new DragAdapter(GlobalVariable.context);
        mDragGridView.setAdapter(mDragAdapter);
        // The pager and the scroll view both get the grid so they can tell a drag inside it apart
        // from their own swipe and scroll gestures.
        parentViewPage.setDragGridView(mDragGridView);
        Scrollrefresh.setDragGridView(mDragGridView);
        // Initial fetch; the answer arrives later as the onMacroListGetResponse broadcast, which
        // calls loadScene. With no host selected, the grid stays empty.
        if (GlobalVariable.currentSceneHost != null) {
            GlobalVariable.mMacroHandle.macroListGet(GlobalVariable.currentSceneHost.getDevId());
        }

        mDragGridView.setOnLongClickLisener(new DragGridView.OnLongClickLisener() {

            @Override
            public void onLongClick() {
                // A long press starts a drag, so pager swiping and scroll interception are
                // switched off; reorderResult switches both back on when the drag ends.
                parentViewPage.setScanScroll(false);
                Scrollrefresh.setIsInterceptEvent(false);
            }
        });

        mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getCount reports one more than the number of macros, so the last position is the
                // add tile: with 3 macros, positions 0 to 2 start scenes and position 3 opens the
                // add screen.
                if (position == mClickGlMacroInfos.size()) {
                    addClickScene();
                } else {
                    // The flag is raised before the request so the GL_NORMAL_ACTION_START ack that
                    // follows can be matched to this tap.
                    isEable = true;
                    GlobalVariable.mMacroHandle.macroStart(GlobalVariable.currentSceneHost.getDevId(), mClickGlMacroInfos.get(position).getMacroId());
                }
            }
        });


        Scrollrefresh.setOnClearLongClickListener(new PullToRefreshBase.OnClearLongClickListener() {
            @Override
            public void onClearLongClick() {
                mDragGridView.clearLongClick();
            }
        });

        Scrollrefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @SuppressWarnings("static-access")
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Marks a manual refresh in progress; it goes back to 0 either when the refresh
                // response arrives or when runnable1 times out.
                GlobalVariable.sceneRefreshType = 1;
                if (GlobalVariable.currentSceneHost != null)
                    GlobalVariable.mMacroHandle.macroListGet(GlobalVariable.currentSceneHost.getDevId());
                // Three-second timeout for the refresh; the onMacroClickSecneRefreshResponse
                // branch cancels it if the device answers first.
                handler.postDelayed(runnable1, 3000);
            }
        });
        no_scence_show.setOnClickListener(this);

    }

    /**
     * Swaps between the grid and the empty-state layout only when the visibility actually changes,
     * and notifies the adapter only when there is at least one item. Every path then calls
     * showSceneGuide.
     */
    private void reSetLayout(int size) {
        if (size == 0) {
            if (mDragGridView.getVisibility() == View.VISIBLE) {
                mDragGridView.setVisibility(View.GONE);
                rladdclickscene.setVisibility(View.VISIBLE);
            }
        } else {
            if (mDragGridView.getVisibility() == View.GONE) {
                mDragGridView.setVisibility(View.VISIBLE);
                rladdclickscene.setVisibility(View.GONE);
            }
            mDragAdapter.notifyDataSetChanged();
        }
        showSceneGuide();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.icon_no_scence_show) {
            addClickScene();
        }
    }

    /**
     * Copies the current host into GlobalVariable.mSceneHost first, shows a toast when there is no
     * host, and asks the parent fragment to show its dialog when no room is bound. Otherwise it
     * opens the add screen in create mode with request code 50.
     */
    private void addClickScene() {
        if (isCloseCilck)
            return;
        GlobalVariable.mSceneHost = GlobalVariable.currentSceneHost;
        if (GlobalVariable.mSceneHost == null) {
            ToastUtils.show(GlobalVariable.context, R.string.text_no_find_host);
        } else {
            if (!sceneMainFragment.hasBindromm()) {
                sceneMainFragment.showdialog();
                return;
            }
            Intent iaddclick = new Intent();
            iaddclick.setClass(GlobalVariable.context, ClickGlobalSceneAddActivity.class);
            iaddclick.putExtra("edit", false);
            startActivityForResult(iaddclick, 50);
        }
    }

    // 只保留点击场景
    public void loadScene(ArrayList<GlMacroInfo> macroInfoList) {

        // A null list leaves the current grid and id list untouched.
        if (macroInfoList == null) {
            return;
        }
        // Both lists are cleared and refilled together; any other macro type is skipped, so
        // positions in the grid count click macros only.
        mClickGlMacroInfos.clear();
        mClickGlMacroInfoIds.clear();
        for (GlMacroInfo macroInfo : macroInfoList) {
            switch (macroInfo.getMacroType()) {
                case GL_MACRO_CLICK:
                    mClickGlMacroInfos.add(macroInfo);
                    mClickGlMacroInfoIds.add(macroInfo.getMacroId());
                    break;

                default:
                    break;
            }
        }
        reSetLayout(mClickGlMacroInfos.size());
    }

    /**
     * Every action is tested on its own rather than as an else chain. Most branches read their
     * payload from GlobalVariable.mMacroCallBack, which is shared and filled outside this
     * fragment.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("GL_NORMAL_ACTION_DELETE")) {
                if (deleteFlag) {
                    // The ack state lives on the shared callback object, not in the intent.
                    switch (GlobalVariable.mMacroCallBack.glMacroActAckInfo.getAckState()) {
                        case ERR:
                            ToastUtils.show(GlobalVariable.context, R.string.text_delete_secene_fail);
                            break;
                        case OK:
                            ToastUtils.show(GlobalVariable.context, R.string.text_delete_scene_success);
                            break;
                        default:
                            break;
                    }
                    deleteFlag = false;
                }
            }


            if (action.equals("onMacroListGetResponse")) {
                // Comparing devId drops list responses meant for a host other than the one this
                // grid shows.
                if (GlobalVariable.currentSceneHost != null && GlobalVariable.mMacroCallBack.devId == GlobalVariable.currentSceneHost.getDevId()) {
                    loadScene(GlobalVariable.mMacroCallBack.glMacroInfoList);
                }
            }
            if (action.equals("onMacroClickSecneRefreshResponse")) {
                if (GlobalVariable.currentSceneHost != null && GlobalVariable.mMacroCallBack.devId == GlobalVariable.currentSceneHost.getDevId()) {
                    // Ends the pull animation and cancels the runnable1 timeout, so no timeout
                    // toast follows a successful refresh.
                    Scrollrefresh.onRefreshComplete();
                    if (handler != null)
                        handler.removeCallbacks(runnable1);
                    GlobalVariable.sceneRefreshType = 0;
                    // The reload runs 250 ms later and reads the callback's list when it runs, not
                    // when the broadcast arrived.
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
                    // RUNNING_OR_FULL gets its own message, separate from success and failure.
                    switch (GlobalVariable.mMacroCallBack.glMacroActAckInfo.getAckState()) {
                        case ERR:
                            ToastUtils.show(GlobalVariable.context, R.string.text_send_data_fail);
                            break;
                        case OK:
                            ToastUtils.show(GlobalVariable.context, R.string.text_send_data_success);
                            break;
                        case RUNNING_OR_FULL:
                            ToastUtils.show(GlobalVariable.context, R.string.text_click_scene_running);
                            break;
                        default:
                            break;
                    }
                    isEable = false;
                }
            }

            // Cancels the rankrunnable timeout and hides the loading HUD. The list is then fetched
            // again whatever the outcome, so the locally reordered grid is replaced by the
            // device's own order.
            if (action.equals("ONMACROMOVERESPONSE")) {
                handler.removeCallbacks(rankrunnable);
                SimpleHUD.dismiss();
                boolean isMoveSuccess = intent.getBooleanExtra("isMoveSuccess", false);
                GlobalVariable.mMacroHandle.macroListGet(GlobalVariable.currentSceneHost.getDevId());
                if (!isMoveSuccess) {
                    ToastUtils.show(GlobalVariable.context, R.string.text_rank_fail);
                } else {
                    ToastUtils.show(GlobalVariable.context, R.string.text_rank_succ);
                }
            }
            // When the selected host has not connected yet, the grid is emptied.
            // mClickGlMacroInfoIds keeps its old contents until the next loadScene.
            if (action.equals("isChooseHost")) {
                if (GlobalVariable.currentSceneHost != null) {
                    if (GlobalVariable.currentSceneHost.getDevLinkState() == DevConnectState.DEV_CONNECT_NOT_YET) {
                        mClickGlMacroInfos.clear();
                        reSetLayout(mClickGlMacroInfos.size());
                    }
                }
            }
        }
    };

    /**
     * Posted by reorderResult; it runs only if no ONMACROMOVERESPONSE cancels it within 3 seconds.
     * It shows a timeout message and re-fetches the list so the grid goes back to the device's
     * order.
     */
    Runnable rankrunnable = new Runnable() {//控制设备超时

        @Override
        public void run() {
            SimpleHUD.showInfoMessage(GlobalVariable.context,getResources().getString(R.string.text_control_out_time),false);
            GlobalVariable.mMacroHandle.macroListGet(GlobalVariable.currentSceneHost.getDevId());
        }
    };

    /**
     * Message what 2 empties the grid; any other what value is ignored. This handler also carries
     * runnable1, rankrunnable and the 250 ms reload, so onDestroy clearing it cancels all of them.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2: {
                    mClickGlMacroInfos.clear();
                    reSetLayout(mClickGlMacroInfos.size());
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Refresh timeout: it stops the pull animation, resets the refresh type and shows a network
     * timeout toast.
     */
    Runnable runnable1 = new Runnable() {

        @Override
        public void run() {
            Scrollrefresh.onRefreshComplete();
            GlobalVariable.sceneRefreshType = 0;
            ToastUtils.show(GlobalVariable.context, R.string.text_net_out_time);
        }
    };

    class DragAdapter extends BaseAdapter implements DragGridBaseAdapter {
        private Context context;
        /**
         * -1 means no tile is hidden; otherwise the tile at this position is drawn invisible while
         * it is being dragged.
         */
        private int mHidePosition = -1;
        /**
         * A single holder field is reassigned on every getView call, so it is valid only within
         * that call.
         */
        private Holder holder;

        public DragAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // One extra slot for the trailing add tile: 4 macros give a count of 5.
            return (mClickGlMacroInfos.size() + 1);
        }

        @Override
        public Object getItem(int position) {
            return mClickGlMacroInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.click_scene_new_gridview_item, null);
                holder = new Holder();
                holder.sceneName = (TextView) convertView.findViewById(R.id.text_scene_name);
                holder.sceneImg = (ImageView) convertView.findViewById(R.id.icon_scene);
                holder.btnDetila = (ImageView) convertView.findViewById(R.id.btn_click_scene_detial);
                holder.rlDetilaImg = (RelativeLayout) convertView.findViewById(R.id.rl_detial_icon);
                holder.rlAddScene = (RelativeLayout) convertView.findViewById(R.id.rl_add_scene);
                holder.llSceneNameAndIcon = (LinearLayout) convertView.findViewById(R.id.ll_scene_img_name);
                holder.addScene = (ImageView) convertView.findViewById(R.id.btn_add_scene);
                convertView.setTag(holder);
            } else {
                // A recycled view may have been made invisible for a drag, so it is made visible
                // again before reuse.
                convertView.setVisibility(View.VISIBLE);
                holder = (Holder) convertView.getTag();
            }
            if (position == (mClickGlMacroInfos.size())) {
                holder.rlAddScene.setVisibility(View.VISIBLE);
                holder.rlDetilaImg.setVisibility(View.GONE);
                holder.llSceneNameAndIcon.setVisibility(View.GONE);
            } else {
                holder.rlAddScene.setVisibility(View.GONE);
                holder.rlDetilaImg.setVisibility(View.VISIBLE);
                holder.llSceneNameAndIcon.setVisibility(View.VISIBLE);
                // The macro's icon value indexes GlobalVariable.clickIcons to pick the drawable
                // resource.
                int scenIconOrder = mClickGlMacroInfos.get(position).getMacroIcon();
                int sceneIcon = GlobalVariable.clickIcons[scenIconOrder];
                holder.sceneImg.setBackgroundDrawable(getResources().getDrawable(sceneIcon));
                holder.sceneName.setText(mClickGlMacroInfos.get(position).getMacroName());

            }

            // Listeners are rebound on every call because a recycled view can now stand for a
            // different position. gotoSceneDetial ignores the add tile's position.
            holder.btnDetila.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoSceneDetial(position);
                }
            });

            holder.rlDetilaImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoSceneDetial(position);
                }
            });

            holder.addScene.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addClickScene();
                }
            });

            if (position == mHidePosition) {
                convertView.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        /**
         * Moves the item by swapping neighbours one step at a time, then writes the saved item
         * into newPosition. Example: [A,B,C] from 0 to 2 becomes [B,A,C], then [B,C,A]. Only the
         * display list changes; the id list keeps the old order.
         */
        @Override
        public void reorderItems(int oldPosition, int newPosition) {
            GlMacroInfo temp = mClickGlMacroInfos.get(oldPosition);
            if (oldPosition < newPosition) {
                for (int i = oldPosition; i < newPosition; i++) {
                    Collections.swap(mClickGlMacroInfos, i, i + 1);
                }
            } else if (oldPosition > newPosition) {
                for (int i = oldPosition; i > newPosition; i--) {
                    Collections.swap(mClickGlMacroInfos, i, i - 1);
                }
            }
            mClickGlMacroInfos.set(newPosition, temp);

        }

        @Override
        public void reorderResult(int oldPosition, int newPosition) {
            parentViewPage.setScanScroll(true);
            Scrollrefresh.setIsInterceptEvent(true);
            if (oldPosition != newPosition) {
                byte old = mClickGlMacroInfoIds.get(oldPosition);
                // With ids [A,B,C,D]: 0 to 2 sends (A, D); 2 to 0 sends (C, A); 0 to 3 sends (A,
                // 0). A drop on the add tile at position 4 also takes the 0 branch.
                if (newPosition >= mClickGlMacroInfoIds.size() - 1) {
                    GlobalVariable.mMacroHandle.macroMove(GlobalVariable.currentSceneHost.getDevId(), old, (byte) 0);
                } else {
                    if (newPosition > oldPosition) {
                        newPosition += 1;
                    }
                    byte news = mClickGlMacroInfoIds.get(newPosition);
                    GlobalVariable.mMacroHandle.macroMove(GlobalVariable.currentSceneHost.getDevId(), old, news);
                }
                // The loading HUD stays up until the move response dismisses it or the 3-second
                // rankrunnable fires.
                SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_ranking), true);
                handler.postDelayed(rankrunnable, 3000L);
            }
        }

        @Override
        public void setHideItem(int hidePosition) {
            // Redraws the grid so getView applies the new hidden position.
            this.mHidePosition = hidePosition;
            notifyDataSetChanged();
        }

        @Override
        public void removeItem(int removePosition) {
        }

        @Override
        public int getItemSize() {
            return (mClickGlMacroInfos.size() + 1);
        }
    }

    class Holder {
        TextView sceneName;
        ImageView sceneImg;
        ImageView btnDetila;
        RelativeLayout rlDetilaImg;
        RelativeLayout rlAddScene;
        LinearLayout llSceneNameAndIcon;
        ImageView addScene;
    }

    @Override
    public void onDestroy() {
        // Unregisters with the same global context used for registering in onCreateView.
        GlobalVariable.context.unregisterReceiver(mBroadcastReceiver);
        // Drops any pending timeouts and the delayed reload, so none of them runs against a
        // destroyed fragment.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Publishes the chosen host, macro and macro id through GlobalVariable fields, passes the
     * macro name as the "name" extra, and opens the detail screen with request code 74.
     */
    private void gotoSceneDetial(int position) {
        if (isCloseCilck)
            return;
        // Positions at or past the macro count belong to the add tile and open nothing.
        if (position >= mClickGlMacroInfos.size()) {
            return;
        }
        GlobalVariable.mSceneHost = GlobalVariable.currentSceneHost;
        GlobalVariable.glmacroInfo = mClickGlMacroInfos.get(position);
        GlobalVariable.mCurrentRoomInfo.macroId = GlobalVariable.glmacroInfo.getMacroId();
        Bundle bundle = new Bundle();
        bundle.putString("name", GlobalVariable.glmacroInfo.getMacroName());
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(GlobalVariable.context, ClickOrGlobalSceneItemAty.class);
        startActivityForResult(intent, 74);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Recorded before calling super so the guide runnables see the current visibility.
        this.isVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 任务引导
    public void showSceneGuide() {
        // Returns at once while a guide is already pending. Both settings flags default to true
        // and are set to false only when their guide is actually shown.
        if (isGuideviewShowing) {
            return;
        }
        final boolean isGoInSceneFirst = GlobalVariable.settings.getBoolean("GoInSceneFirst", true);
        final boolean isGoInClickScenFirst = GlobalVariable.settings.getBoolean("GoInClickSceneFirst", true);
        if (isGoInSceneFirst || isGoInClickScenFirst) {
            // With both flags set, the choice is made after 600 ms: the combined host and sort
            // guide, the host guide alone, or the sort guide alone. Each needs the main activity
            // shown, the scene flag set and this page visible.
            if (isGoInSceneFirst && isGoInClickScenFirst) {
                isGuideviewShowing = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // getChildAt(1) is the second grid tile; requiring more than one macro
                        // ensures it is a scene tile and not the add tile.
                        if (sceneMainFragment.rlisOpen.getVisibility() == View.VISIBLE && mClickGlMacroInfos.size() > 1) {
                            if (GlobalVariable.isMainActivityShow && GlobalVariable.sceneFlagChoose && isVisible) {
                                SharedPreferences.Editor editor = GlobalVariable.settings.edit();
                                editor.putBoolean("GoInSceneFirst", false);
                                editor.putBoolean("GoInClickSceneFirst", false);
                                editor.commit();
                                GuideViewUtils.scenehostChooseGuide(getActivity(), sceneMainFragment.rlisOpen, mDragGridView.getChildAt(1));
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
                                GuideViewUtils.sceneListSortGuide(getActivity(), mDragGridView.getChildAt(1));
                            }
                        }
                        // Cleared even when nothing was shown, so a later reSetLayout can try
                        // again.
                        isGuideviewShowing = false;
                    }
                }, 600);
            }
            //情景引导
            else if (isGoInSceneFirst) {
                // Scheduled only while the parent's host view is visible; otherwise nothing is
                // queued and the flag stays set.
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
            } else if (isGoInClickScenFirst) {
                // The sort guide needs at least two macros, because it points at the second tile.
                if (mClickGlMacroInfos.size() > 1) {
                    isGuideviewShowing = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (GlobalVariable.isMainActivityShow && GlobalVariable.sceneFlagChoose && isVisible) {
                                SharedPreferences.Editor editor = GlobalVariable.settings.edit();
                                editor.putBoolean("GoInClickSceneFirst", false);
                                editor.commit();
                                GuideViewUtils.sceneListSortGuide(getActivity(), mDragGridView.getChildAt(1));
                            }
                            isGuideviewShowing = false;
                        }
                    }, 600);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
