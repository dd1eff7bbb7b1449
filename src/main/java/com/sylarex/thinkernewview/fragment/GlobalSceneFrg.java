/*
 * Lists the global macros held by GlobalVariable.mMacroHandle and lets the user start one or open
 * its detail screen. The macro list is copied into glGlobalMacroInfos, the list the adapter was
 * built on, and that copy is refilled in place on creation, on pull-to-refresh and when a
 * "GlobalIsUpdate" broadcast arrives. The broadcast receiver is registered in onCreateView and
 * unregistered in onDestroy. It also toasts the result of a macro action, read from the shared
 * GlobalVariable.mMacroCallBack, and blocks or restores list touches while a menu is open. Row
 * labels come from globalNames, matched to macros by position.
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
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.GlobalSceneItemAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.GatherUtil;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.GlGlobalMacroInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class GlobalSceneFrg extends Fragment implements AdapterView.OnItemClickListener {

    private String[] globalNames;
    private ArrayList<GlGlobalMacroInfo> globalInfos;
    private PullToRefreshGridView gridView;
    private PullToRefreshListView mListView;
    private View view;
    Handler handler = new Handler();
    private ArrayList<GlGlobalMacroInfo> glGlobalMacroInfos = new ArrayList<>();
    private IntentFilter filter;
    private List<String> mScenList;
    CommonAdapter<GlGlobalMacroInfo> commonAdapter;

    /**
     * The intent carries only its action. The ack state for "onGlobalMacroActionActResponse" is
     * read from the shared callback object, so that object must already hold the latest reply when
     * the broadcast arrives.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("onGlobalMacroActionActResponse")) {
                switch (GlobalVariable.mMacroCallBack.glGlobalMacroActionAckInfo.getAckState()) {
                    case OK:
                        // 成功
                        ToastUtils.show(getActivity(), R.string.text_control_success);
                        break;
                    case ERR:
                        // 失败
                        ToastUtils.show(getActivity(), R.string.text_control_fail);
                        break;
                    default:
                        break;
                }
            }
            // "isOpenMenu" passes true to setTouchViewInvalid on the list, and "isCloseMenu"
            // passes false to undo it.
            if (action.equals("isOpenMenu")) {
                mListView.setTouchViewInvalid(true);
            } else if (action.equals("isCloseMenu")) {
                mListView.setTouchViewInvalid(false);
            }
            if (action.equals("GlobalIsUpdate")) {
                // The adapter was given this exact list object, so the list is cleared and
                // refilled rather than reassigned. A new list would leave the adapter showing the
                // old rows.
                glGlobalMacroInfos.clear();
                globalInfos = GlobalVariable.mMacroHandle.globalMacroListGet();
                for (int i = 0; i < globalInfos.size(); i++) {
                    glGlobalMacroInfos.add(globalInfos.get(i));
                }
                commonAdapter.notifyDataSetChanged();
            }

        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in onCreateView, so the receiver stops getting
        // broadcasts once the fragment is destroyed.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.all_scene_frg, null);
        mScenList = new ArrayList<String>();
        filter = new IntentFilter();
        filter.addAction("GL_NORMAL_ACTION_CHANGE");
        filter.addAction("GL_NORMAL_ACTION_ADD");
        filter.addAction("GL_NORMAL_ACTION_START");
        filter.addAction("onGlobalMacroActionActResponse");
        filter.addAction("isOpenMenu");
        filter.addAction("isCloseMenu");
        filter.addAction("GlobalIsUpdate");
        getActivity().registerReceiver(mBroadcastReceiver, filter);

        // Row n is labelled with globalNames[n], both here and when building the detail screen's
        // bundle, so names and macros line up only by index.
        globalNames = GatherUtil.getGlabalNames();

        glGlobalMacroInfos.clear();
        globalInfos = GlobalVariable.mMacroHandle.globalMacroListGet();
        for (int i = 0; i < globalInfos.size(); i++) {
            glGlobalMacroInfos.add(globalInfos.get(i));
        }
        commonAdapter = new CommonAdapter<GlGlobalMacroInfo>(GlobalVariable.context, glGlobalMacroInfos, R.layout.item_scene_listview) {
            @Override
            public void convert(ViewHolder holder, GlGlobalMacroInfo glGlobalMacroInfo, final int position) {
                // position is the adapter index, not the list-view index, so no header offset is
                // applied here.
                holder.setText(R.id.name, globalNames[position]);
                holder.setText(R.id.btn, getResources().getString(R.string.text_start));
                holder.getView(R.id.btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the macro id from glGlobalMacroInfos when the button is clicked,
                        // not when the row is bound. A refill between binding and clicking
                        // therefore uses the current list.
                        GlobalVariable.mMacroHandle.globalMacroStart(glGlobalMacroInfos.get(position).getGlobalMacroId());
                    }
                });
            }
        };

        mListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                refreshView();
            }
        });
        mListView.setAdapter(commonAdapter);
        mListView.setOnItemClickListener(this);
        return view;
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
     * Reloads synchronously, then keeps the pull-to-refresh indicator visible for 1000 ms before
     * closing it and showing the "refresh finished" toast.
     */
    private void refreshView() {
        glGlobalMacroInfos.clear();
        globalInfos = GlobalVariable.mMacroHandle.globalMacroListGet();
        for (int i = 0; i < globalInfos.size(); i++) {
            glGlobalMacroInfos.add(globalInfos.get(i));
        }
        commonAdapter.notifyDataSetChanged();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.onRefreshComplete();
                ToastUtils.show(getActivity(), R.string.text_refresh_finish);
            }
        }, 1000);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // list position includes the pull-to-refresh header
        int m = i - 1;
        // With the header at list position 0, a click at i = 1 gives m = 0, the first macro. A
        // click on the header itself gives m = -1 and is ignored, as are positions past the last
        // macro.
        if (m < 0 || m >= glGlobalMacroInfos.size()) {
            return;
        }
        // The detail screen receives the row's label, its macro id and GLOBAL = true, and is
        // started for a result with request code 89.
        Bundle bundle = new Bundle();
        bundle.putString("name", globalNames[m]);
        bundle.putInt("id", glGlobalMacroInfos.get(m).getGlobalMacroId());
        bundle.putBoolean("GLOBAL", true);
        Intent intent = new Intent();
        intent.setClass(getActivity(), GlobalSceneItemAty.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 89);
    }
}
