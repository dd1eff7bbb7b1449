/*
 * A view-pager page for choosing the device that triggers a linkage. It gathers macro-key panels,
 * security remote controls and security devices into one list. onCreateView registers a receiver,
 * fills mDevs at once from the slave handle and requests the security device list, which the
 * receiver appends when its broadcast arrives. A tap records the device as the first trigger,
 * switches the pager to page 1 and passes the device to the state-choose fragment. A delayed check
 * shows a hint if the list is still empty, and the receiver is unregistered in onDestroy.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewCommonViewPager;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.LinkGLDevChoose;
import com.gl.GlCompareType;
import com.gl.GlLinkageTriggerType;
import com.gl.GlSecurityDevInfo;
import com.gl.GlSlaveBaseDes;
import com.gl.GlSlaveMacrokeyDes;
import com.gl.GlSlaveType;

import java.util.ArrayList;
import java.util.List;

public class LinkSylarexDevChooseFrg extends Fragment {

    /**
     * A scratch value that each convert call sets; it holds the type of the row bound most
     * recently.
     */
    private GlSlaveType glSlaveType;
    private ArrayList<GlSlaveMacrokeyDes> glSlaveMacrokeyDes;
    private ViewBar topbar;
    private ListView mListView;
    private View view;
    private LinKGLDevStateChooseFrg linKGLDevStateChooseFrg;
    /**
     * In the shown code each entry carries one of three sources. Macro keys are added first, then
     * remote controls, then security devices as broadcasts arrive. The list is only ever appended
     * to.
     */
    private List<LinkGLDevChoose> mDevs = new ArrayList<>();
    private CommonAdapter<LinkGLDevChoose> mAdapter;
    private ViewCommonViewPager viewpager;
    /**
     * A temporary reused for every entry added to mDevs.
     */
    private LinkGLDevChoose mDev;
    /**
     * Bound to the Looper of the thread that constructs the fragment; the delayed hint check runs
     * on it.
     */
    private Handler handler =  new Handler();

    /**
     * Leaves viewpager and linKGLDevStateChooseFrg null, and the item click handler uses both.
     */
    public LinkSylarexDevChooseFrg() {
    }

    public LinkSylarexDevChooseFrg(ViewCommonViewPager viewpager, LinKGLDevStateChooseFrg linKGLDevStateChooseFrg) {
        this.viewpager = viewpager;
        this.linKGLDevStateChooseFrg = linKGLDevStateChooseFrg;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView on the same activity.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.link_sylarex_dev_aty, null);
        mListView = (ListView) view.findViewById(R.id.listview);
        IntentFilter filter = new IntentFilter();
        // This action string must match the one the security response is broadcast with, and
        // onReceive checks it again.
        filter.addAction("onSecurityGetGlDevListResponse");
        getActivity().registerReceiver(mBroadcastReceiver, filter);
        topbar = (ViewBar) view.findViewById(R.id.topbar);
        topbar.setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                getActivity().finish();
            }
        });
        //界面刚加载的时候推迟提示信息
        view.findViewById(R.id.warm_prompt).setVisibility(View.GONE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mDevs.size() ==0){
                    Log.i("test","warm_prompt");
                    view.findViewById(R.id.warm_prompt).setVisibility(View.VISIBLE);
                }
            }
        },200);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is taken from whichever source object is set, checked in the order macro
                // key, security device, base slave.
                if (mDevs.get(position).getglSlaveMacrokeyDe() != null) {
                    GlobalVariable.mLinkSceneData.devId1 = mDevs.get(position).glSlaveMacrokeyDe.getSlaveCommand().getSlaveId();
                } else if (mDevs.get(position).getglSecurityDevInfo() != null) {
                    GlobalVariable.mLinkSceneData.devId1 = mDevs.get(position).getglSecurityDevInfo().getGlSecurityDevId();
                } else if (mDevs.get(position).getglSlavebaseDev() != null) {
                    GlobalVariable.mLinkSceneData.devId1 = mDevs.get(position).glSlaveBasedev.getSlaveId();
                }
                // Every chosen device, whatever its source, becomes a SLAVE trigger with compare
                // type GL_COMPARE_RESERVE.
                GlobalVariable.mLinkSceneData.triggerType1 = GlLinkageTriggerType.SLAVE;
                GlobalVariable.mLinkSceneData.mCompareType1 = GlCompareType.GL_COMPARE_RESERVE;
                // The pager moves to page 1 before the chosen device is handed to the state-choose
                // fragment.
                viewpager.setCurrentItem(1);
                linKGLDevStateChooseFrg.devType(mDevs.get(position));
            }

        });
        // The return value is not used here. Security devices reach mDevs only through the
        // receiver, and this request uses mLinkSceneData.mDeviceId rather than the scene host id.
        GlobalVariable.mSecurityHandle.glSecurityDevListGet(GlobalVariable.mLinkSceneData.mDeviceId);
        glSlaveMacrokeyDes = GlobalVariable.mSlaveHandle.thinkerGetMacrokeyList(GlobalVariable.mSceneHost.getDevId());
        // Each macro-key description becomes one row, ahead of any other device type.
        for (int i = 0; i < glSlaveMacrokeyDes.size(); i++) {
            mDev = new LinkGLDevChoose();
            mDev.glSlaveMacrokeyDe = glSlaveMacrokeyDes.get(i);
            mDevs.add(mDev);
        }
        ArrayList<GlSlaveBaseDes> glSlaveBaseDes = GlobalVariable.mSlaveHandle.thinkerGetAllSlaveList(GlobalVariable.mSceneHost.getDevId());
        // From the full slave list only SECURITY_RC entries are kept. Example: 2 macro keys and 3
        // slaves with one SECURITY_RC give 3 rows before any broadcast.
        for (int i = 0; i < glSlaveBaseDes.size(); i++) {
            if (glSlaveBaseDes.get(i).mSlaveType == GlSlaveType.SECURITY_RC) {
                mDev = new LinkGLDevChoose();
                mDev.glSlaveBasedev = glSlaveBaseDes.get(i);
                mDevs.add(mDev);
            }
        }
        mAdapter = new CommonAdapter<LinkGLDevChoose>(getActivity(), mDevs, R.layout.comm_listview_item_tv) {
            @Override
            public void convert(ViewHolder holder, LinkGLDevChoose item, int position) {
                TextView mNameTv = (TextView) holder.getView(R.id.name);
                if (item.getglSlaveMacrokeyDe() != null) {
                    glSlaveType = item.getglSlaveMacrokeyDe().getSlaveCommand().getSlaveType();
                    mNameTv.setText(item.getglSlaveMacrokeyDe().getSlaveCommand().getSlaveName());
                } else if (item.getglSecurityDevInfo() != null) {
                    mNameTv.setText(item.getglSecurityDevInfo().getGlSecurityDevName());
                    glSlaveType = item.getglSecurityDevInfo().getGlDevType();
                } else if (item.getglSlavebaseDev() != null) {
                    mNameTv.setText(item.getglSlavebaseDev().getSlaveName());
                    glSlaveType = item.getglSlavebaseDev().getSlaveType();
                }
                // The type label is reset to hidden on every bind so that a recycled row does not
                // keep it. Only MACRO_KEY_1 and MACRO_KEY_4 show it again.
                holder.getView(R.id.type).setVisibility(View.GONE);
                switch (glSlaveType) {
                    case MACRO_KEY_1:
                        holder.getView(R.id.type).setVisibility(View.VISIBLE);
                        holder.setText(R.id.type, getResources().getString(R.string.text_slave_dev_macro_key1));
                        holder.setBackground(R.id.icon, R.drawable.qingjingmianban_online);
                        break;
                    case MACRO_KEY_4:
                        holder.getView(R.id.type).setVisibility(View.VISIBLE);
                        holder.setText(R.id.type, getResources().getString(R.string.text_slave_dev_macro_key4));
                        holder.setBackground(R.id.icon, R.drawable.qingjingmianban_online);
                        break;
                    case RELAY:
                        holder.setBackground(R.id.icon, R.drawable.tianjiacongshu_zhongji);
                        break;
                    case DOOR_SENSOR:
                        holder.setBackground(R.id.icon, R.drawable.doorsencor_close);
                        break;
                    case IR_SENSOR:
                        holder.setBackground(R.id.icon, R.drawable.bodysencor_somebody);
                        break;
                    case RESERVE:
                        holder.setBackground(R.id.icon, R.drawable.security_icon_security);
                        break;
                    case RELAY_BETTER:
                        holder.setBackground(R.id.icon, R.drawable.tianjiacongshu_zhongji);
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
                    case SECURITY_RC:
                        holder.setBackground(R.id.icon, R.drawable.remote_control_checkup_icon);
                        break;
                    case SECURITY_SOUND: // 警笛
                        holder.setBackground(R.id.icon, R.drawable.alertaplily_alerting);
                        break;
                    default:
                        // Types not listed get no icon background, which clears one left over from
                        // a recycled row.
                        holder.getView(R.id.icon).setBackgroundResource(0);
                        break;
                }
                // Binding any row hides the hint, so it also disappears when the receiver adds
                // rows after the 200 ms check.
                if(mDevs.size()>0){
                    view.findViewById(R.id.warm_prompt).setVisibility(View.GONE);
                }

            }
        };
        mListView.setAdapter(mAdapter);
        return view;
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("onSecurityGetGlDevListResponse")) {
                // Each broadcast appends every entry currently in mGLPartyDevInfoList behind the
                // rows already present.
                for (int i = 0; i < GlobalVariable.mSecurityData.mGLPartyDevInfoList.size(); i++) {
                    GlSecurityDevInfo mGlSecurityDevInfo = GlobalVariable.mSecurityData.mGLPartyDevInfoList.get(i);
                    mDev = new LinkGLDevChoose();
                    mDev.glSecurityDevInfo = mGlSecurityDevInfo;
                    mDevs.add(mDev);
                }
                // Redraws the list, and binding the rows hides the empty hint.
                mAdapter.notifyDataSetChanged();
            }
        }
    };

}
