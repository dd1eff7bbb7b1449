/*
 * Shows and reorders the actions of the current linkage for one trigger, whose id is the type
 * given to the constructor. When the view is created it registers mBroadcastReceiver and asks
 * GlobalVariable.mSingleHandle for the actions of GlobalVariable.glNewLinkageInfo on
 * GlobalVariable.mDeviceHost. The reply broadcast makes setActions copy the cached list into
 * actionList. Dragging a row sends a move request, reorders the rows locally and shows a loading
 * HUD, which either the move reply or rankLinkScenerunnable after 3 seconds dismisses. A
 * successful move, a linkage reply or a deletion each lead to a fresh action request.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.GlMacroActionInfo;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

public class Pm25LinkActionDetailFrg extends Fragment {
  private DragSortListView mListview;
  private RelativeLayout rlSceneAction;
  private CommonAdapter<GlMacroActionInfo> mAdapter;
  private View view;
  /**
   * Trigger id sent with every request and compared with triggerId in replies; it also indexes
   * newLinkActionInfos as type - 1, so type 1 reads index 0. The no-argument constructor leaves it
   * 0.
   */
  private int type;
  private Context context;
  private boolean isVisible;
  private Handler handler = new Handler();

  // 动作集合
  private ArrayList<GlMacroActionInfo> actionList = new ArrayList<>();

  public Pm25LinkActionDetailFrg() {
  }

  public Pm25LinkActionDetailFrg(int type) {
    this.type = type;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.pm25_link_action_detial_frg, null);
    context = getActivity();
    initView();
    return view;
  }

  @Override
  public void onDestroyView() {
    // Removing the timeout keeps it from calling getResources after the view is gone.
    getActivity().unregisterReceiver(mBroadcastReceiver);
    handler.removeCallbacks(rankLinkScenerunnable);
    super.onDestroyView();
  }

  public void setUserVisibleHint(boolean isVisible) {
    this.isVisible = isVisible;
    super.setUserVisibleHint(isVisible);
  }

  /**
   * 初始化控件
   */
  private void initView() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("onSingleNewLinkageActionGetResponse");
    filter.addAction("onSingleNewLinkageActionMoveResponse");
    filter.addAction("onSingleNewLinkageGetResponse");
    filter.addAction("hasDelAction");
    // Registered on every view creation and unregistered when the view goes.
    getActivity().registerReceiver(mBroadcastReceiver, filter);
    rlSceneAction = (RelativeLayout) view.findViewById(R.id.scene_action);
    mListview = (DragSortListView) view.findViewById(R.id.action_list);
    mListview.setDivider(null);
    mListview.setDropListener(onDrop);
    mAdapter = new CommonAdapter<GlMacroActionInfo>(getActivity(), actionList, R.layout.scene_action_item) {
      @Override
      public void convert(ViewHolder holder, GlMacroActionInfo action, int position) {
        // The delay is cast to int before display, so any fraction is dropped.
        String time = (int) action.getActionDelay() + "";

        holder.setText(R.id.name, action.getActionName())
                .setText(R.id.time, time);
        // Rows are recycled, so the connector is first made visible and then hidden only on the
        // last row.
        holder.getView(R.id.linear).setVisibility(View.VISIBLE);
        if (position == actionList.size() - 1) {
          holder.getView(R.id.linear).setVisibility(View.INVISIBLE);
        }
      }
    };
    mListview.setAdapter(mAdapter);
    // 获取动作信息
    if (GlobalVariable.glNewLinkageInfo != null) {
      // Without a current linkage nothing is requested and the list stays empty.
      GlobalVariable.mSingleHandle.singleNewLinkageActionGet(GlobalVariable.mDeviceHost.getDevId(), GlobalVariable.glNewLinkageInfo.getLinkageId(), (byte) type);
    }
  }


  // 拖动监听事件
  private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
    @Override
    public void drop(int from, int to) {
      // A drop back onto the same slot sends nothing.
      if (from != to) {
        // 获取被拖动的动作
        GlMacroActionInfo item = mAdapter.getItem(from);
        // A toInd of 0 asks for the moved action to go to the end.
        byte toInd = 0;
        // 拖到最后时移到末尾
        if (to >= actionList.size() - 1) {
          GlobalVariable.mSingleHandle.singleNewLinkageActionMove(GlobalVariable.mDeviceHost.getDevId(), GlobalVariable.glNewLinkageInfo.getLinkageId(), (byte) type, item.mActionId, toInd);
        } else {
          // toInd is the id of the action that will follow the moved one, read before the local
          // reorder, hence the +1 when moving down. With A,B,C,D, dragging A from 0 to 2 gives
          // target 3 (D) and the order B,C,A,D. Dragging D from 3 to 1 gives target 1 (B) and the
          // order A,D,B,C.
          int target = to;
          if (to > from) {
            target = to + 1;
          }
          toInd = mAdapter.getItem(target).mActionId;
          GlobalVariable.mSingleHandle.singleNewLinkageActionMove(GlobalVariable.mDeviceHost.getDevId(), GlobalVariable.glNewLinkageInfo.getLinkageId(), (byte) type, item.mActionId, toInd);
        }
        // The local reorder shows at once; after a successful move the next action reply replaces
        // it with the device's order.
        mAdapter.remove(item);
        mAdapter.notifyDataSetChanged();
        mAdapter.insert(item, to);
        mAdapter.notifyDataSetChanged();
        // The HUD stays until the move reply arrives or the 3-second timeout fires.
        SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_ranking), true);
        handler.postDelayed(rankLinkScenerunnable, 3 * 1000);
      }
    }
  };

  /**
   * 展示动作
   */
  public void setActions(ArrayList<GlMacroActionInfo> data) {
    // Hides the rlSceneAction view and shows the list; actionList is refilled in place because the
    // adapter holds that instance.
    rlSceneAction.setVisibility(View.GONE);
    mListview.setVisibility(View.VISIBLE);
    actionList.clear();
    for (GlMacroActionInfo action : data) {
      actionList.add(action);
    }
    mAdapter.notifyDataSetChanged();
  }

  /**
   * 创建广播接收器
   */
  BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action.equals("onSingleNewLinkageActionMoveResponse")) { // 接收排序响应
        // Any move reply cancels the timeout and the HUD, even one meant for another trigger.
        handler.removeCallbacks(rankLinkScenerunnable);
        SimpleHUD.dismiss();
        Bundle bundle = intent.getExtras();
        int hostId = bundle.getInt("sceneHostId");
        byte linkageId = bundle.getByte("linkId");
        byte trigId = bundle.getByte("triggerId");
        // Replies are checked against this host, linkage and trigger, so a fragment for another
        // trigger ignores them.
        if (hostId == GlobalVariable.mDeviceHost.getDevId()
                && linkageId == GlobalVariable.glNewLinkageInfo.getLinkageId()
                && trigId == type) {
          boolean ret = bundle.getBoolean("settriggerSuccess");
          if (ret) {
            // On success the actions are requested again to get the stored order.
            GlobalVariable.mSingleHandle.singleNewLinkageActionGet(GlobalVariable.mDeviceHost.getDevId(),
                    GlobalVariable.glNewLinkageInfo.getLinkageId(), (byte) type);
            Toast.makeText(Pm25LinkActionDetailFrg.this.context, R.string.text_rank_succ, Toast.LENGTH_SHORT).show();
          } else {
            Toast.makeText(Pm25LinkActionDetailFrg.this.context, R.string.text_rank_fail, Toast.LENGTH_SHORT).show();
          }

        }

      } else if (action.equals("onSingleNewLinkageActionGetResponse")) { // 接收返回linkageAction
        Bundle bundle = intent.getExtras();
        int hostId = bundle.getInt("sceneHostId");
        byte linkageId = bundle.getByte("linkId");
        byte trigId = bundle.getByte("triggerId");
        if (hostId == GlobalVariable.mDeviceHost.getDevId()
                && linkageId == GlobalVariable.glNewLinkageInfo.getLinkageId()
                && trigId == type) {
          setActions(GlobalVariable.mMacroCallBack.newLinkActionInfos.get(type - 1));
        }
      } else if (action.equals("onSingleNewLinkageGetResponse")) {
        // A linkage reply or a deletion both lead to a fresh action request for this trigger, when
        // a current linkage exists.
        if (GlobalVariable.glNewLinkageInfo != null) {
          GlobalVariable.mSingleHandle.singleNewLinkageActionGet(GlobalVariable.mDeviceHost.getDevId(),
                  GlobalVariable.glNewLinkageInfo.getLinkageId(), (byte) type);
        }
      } else if (action.equals("hasDelAction")) { // 接收删除返回
        if (GlobalVariable.glNewLinkageInfo != null) {

          GlobalVariable.mSingleHandle.singleNewLinkageActionGet(GlobalVariable.mDeviceHost.getDevId(), GlobalVariable.glNewLinkageInfo.getLinkageId(), (byte) type);
        }
      }
    }

  };
  /**
   * 排序超时提示
   */
  Runnable rankLinkScenerunnable = new Runnable() {
    @Override
    public void run() {
      // Fires 3 seconds after a drop that got no move reply; the rows keep their local order.
      SimpleHUD.dismiss();
      SimpleHUD.showInfoMessage(context, getResources().getString(R.string.text_control_out_time), false);
    }
  };
}
