/*
 * Lists the slaves of the linked device that are FB1 switches, IO modules, door sensors or IR
 * sensors, and opens an editing screen for the row that is tapped. onCreateView filters the slave
 * list into mDatas, builds the adapter and calls glSecurityDevListGet for the same device id. The
 * adapter is attached to the ListView only when the "onSecurityGetGlDevListResponse" broadcast
 * arrives, and that broadcast also fills sDatas. The chosen slave or security entry reaches the
 * next screen through GlobalVariable fields, not intent extras, and onActivityResult passes
 * results on to the host activity.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.ExtraAddFb1AevAty;
import com.sylarex.thinkernewview.Activity.ExtraAddGLDevAty;
import com.sylarex.thinkernewview.Activity.ExtraAddIoDevAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.GlLinkageTriggerType;
import com.gl.GlSecurityDevInfo;
import com.gl.GlSlaveBaseDes;
import com.gl.GlSlaveType;

import java.util.ArrayList;
import java.util.List;

public class SylarexDevFrg extends Fragment implements AdapterView.OnItemClickListener {

  /**
   * Set to false after the first broadcast, so later responses refresh sDatas but do not attach
   * the adapter again.
   */
  private boolean isfirst = true;
  private View view;
  private ListView mListView;
  private CommonAdapter<GlSlaveBaseDes> mAdapter;
  private List<GlSlaveBaseDes> mDatas;
  /**
   * Assigned before the adapter is attached, so by the time any row can be clicked this list
   * already holds the security device entries.
   */
  private List<GlSecurityDevInfo> sDatas;
  private GridView gridView;
  private ViewBar topbar;

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in onCreateView; the receiver lives as long as the fragment
    // instance.
    getActivity().unregisterReceiver(mBroadcastReceiver);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.link_sylarex_dev_aty, null);
    IntentFilter mFilter = new IntentFilter();
    mFilter.addAction("onSecurityGetGlDevListResponse");
    // Registered before the glSecurityDevListGet call below, so the response broadcast can reach
    // this fragment.
    getActivity().registerReceiver(mBroadcastReceiver, mFilter);
    topbar = (ViewBar) view.findViewById(R.id.topbar);
    topbar.setVisibility(View.GONE);
    mListView = (ListView) view.findViewById(R.id.listview);
    mListView.setOnItemClickListener(this);
    mDatas = new ArrayList<GlSlaveBaseDes>();
    GlobalVariable.mSecurityHandle.glSecurityDevListGet(GlobalVariable.mLinkSceneData.mDeviceId);
    // Only nine slave types are kept, in their original order; onItemClick relies on row positions
    // matching indexes in mDatas.
    ArrayList<GlSlaveBaseDes> mlistSlaves = GlobalVariable.mSlaveHandle.thinkerGetAllSlaveList(GlobalVariable.mLinkSceneData.mDeviceId);
    for (int i = 0; i < mlistSlaves.size(); i++) {
      GlSlaveBaseDes slave = mlistSlaves.get(i);
      if (slave.mSlaveType == GlSlaveType.FB1_1
          || slave.mSlaveType == GlSlaveType.FB1_2
          || slave.mSlaveType == GlSlaveType.FB1_3
          || slave.mSlaveType == GlSlaveType.IO_MODULA
          || slave.mSlaveType == GlSlaveType.DOOR_SENSOR
          || slave.mSlaveType == GlSlaveType.IR_SENSOR
          || slave.mSlaveType == GlSlaveType.FB1_NEUTRAL_1
          || slave.mSlaveType == GlSlaveType.FB1_NEUTRAL_2
          || slave.mSlaveType == GlSlaveType.FB1_NEUTRAL_3
          ) {
        mDatas.add(slave);
      }
    }
    // Each slave type gets a fixed icon; FB1 and FB1_NEUTRAL variants with the same button count
    // share one drawable. For example, FB1_NEUTRAL_2 uses the same icon as FB1_2.
    mAdapter = new CommonAdapter<GlSlaveBaseDes>(getActivity(), mDatas,
        R.layout.comm_listview_item_tv) {

      @Override
      public void convert(ViewHolder holder, GlSlaveBaseDes item, int position) {
        TextView mText = (TextView) holder.getView(R.id.name);
        switch (item.getSlaveType()) {
          case RELAY_BETTER:
            holder.setBackground(R.id.icon, R.drawable.zhongji_online);
          break;
          case RELAY:
            holder.setBackground(R.id.icon, R.drawable.zhongji_online);
            break;
          case DOOR_SENSOR:
            holder.setBackground(R.id.icon, R.drawable.doorsencor_close);
            break;
          case IR_SENSOR:
            holder.setBackground(R.id.icon, R.drawable.bodysencor_somebody);
            break;
          case FB1_1:
            holder.setBackground(R.id.icon, R.drawable.fb1_a_button_on);
            break;
          case FB1_2:
            holder.setBackground(R.id.icon, R.drawable.fb1_ab_button_all_on);
            break;
          case FB1_3:
            holder.setBackground(R.id.icon, R.drawable.fb1_abc_abc_on);
            break;
          case FB1_NEUTRAL_1:
            holder.setBackground(R.id.icon, R.drawable.fb1_a_button_on);
            break;
          case FB1_NEUTRAL_2:
            holder.setBackground(R.id.icon, R.drawable.fb1_ab_button_all_on);
            break;
          case FB1_NEUTRAL_3:
            holder.setBackground(R.id.icon, R.drawable.fb1_abc_abc_on);
            break;
          case IO_MODULA:
            holder.setBackground(R.id.icon, R.drawable.io_1234);
            break;
          case MACRO_KEY_1:
          case MACRO_KEY_4:
            holder.setBackground(R.id.icon, R.drawable.qingjingmianban_online);
            break;
          case RESERVE:
            holder.setBackground(R.id.icon, R.drawable.security_icon_security);
            break;
          case SECURITY_SOUND:
            holder.setBackground(R.id.icon, R.drawable.alertaplily_alerting);
            break;
          default:
            break;
        }
        // The name is set on every row, whatever its type.
        mText.setText(item.getSlaveName());
      }
    };
    return view;
  }

  private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action.equals("onSecurityGetGlDevListResponse")) {
        sDatas = new ArrayList<GlSecurityDevInfo>();
        // A new list is built on each response, copying every entry from the shared security data.
        for (int i = 0; i < GlobalVariable.mSecurityData.mGLPartyDevInfoList.size(); i++) {
          GlSecurityDevInfo str = GlobalVariable.mSecurityData.mGLPartyDevInfoList.get(i);
          sDatas.add(str);
        }
        // The prompt is only hidden here, never shown again, so an empty slave list keeps it
        // visible.
        if (mDatas.size() > 0) {
          view.findViewById(R.id.warm_prompt).setVisibility(View.GONE);
        }
        // mDatas does not change after onCreateView, so attaching it once is enough for the list
        // contents.
        if (isfirst) {
          mListView.setAdapter(mAdapter);
          isfirst = false;
        }
      }
    }
  };

  /**
   * Any request that returns 76 finishes the host with 73 and an empty intent. Request 51 (the FB1
   * or IO screen) returning 50 forwards its data with 73. The two checks cannot both match,
   * because 50 is not 76.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == 76) {
      Intent intent = new Intent();
      getActivity().setResult(73, intent);
      getActivity().finish();
    }
    if (requestCode == 51 && resultCode == 50) {
      getActivity().setResult(73, data);
      getActivity().finish();
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
    // Valid because the adapter was built on mDatas itself.
    GlSlaveBaseDes selectSlave = mDatas.get(position);
    if (selectSlave.mSlaveType == GlSlaveType.DOOR_SENSOR
        || selectSlave.mSlaveType == GlSlaveType.IR_SENSOR) {
      // Finds the security entry whose id equals the slave id. If no entry matches,
      // GlobalVariable.glSecurityDevInfo keeps its earlier value.
      for (GlSecurityDevInfo item : sDatas) {
        if (item.getGlSecurityDevId() == selectSlave.getSlaveId()) {
          GlobalVariable.glSecurityDevInfo = item;
          break;
        }
      }
      // Sensors use request code 56, which onActivityResult handles only through result 76.
      startActivityForResult(new Intent(getActivity(), ExtraAddGLDevAty.class), 56);
    } else {
      GlobalVariable.mDeviceData.mCurrentSlave = selectSlave;
      // IO modules open the IO screen and every other kept type opens the FB1 screen. Both use
      // request 51, so their results are handled the same way.
      if (GlobalVariable.mDeviceData.mCurrentSlave.mSlaveType != GlSlaveType.IO_MODULA) {
        startActivityForResult(new Intent(getActivity(), ExtraAddFb1AevAty.class), 51);
      } else {
        startActivityForResult(new Intent(getActivity(), ExtraAddIoDevAty.class), 51);
      }
    }
    // Set on every tap, after the next screen has been started.
    GlobalVariable.mLinkSceneData.triggerType2 = GlLinkageTriggerType.SLAVE;
  }
}
