/*
 * Builds the scenes screen: a child SceneMainFrg in the content area, and a drawer listing the
 * Thinker-family hosts from the bound and temporary device list. getHostList rebuilds mDatas and
 * marks the row at GlobalVariable.selectedDevIndex. When fewer than two hosts exist, it hides the
 * open button and locks the drawer. The receiver reruns it on device-info, device-list and name
 * changes and passes the list to SceneMainFrg. chooseHost updates the choice and refreshes the
 * child. If a scene host is set, it requests that host's macro list and linkage lists, then
 * broadcasts "isChooseHost". Opening and closing the drawer are also broadcast.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.gl.DevInfo;
import com.gl.DevInfoExt;
import com.gl.RoomInfo;
import com.sylarex.thinkernewview.Interface.OnMyClickListener;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.adapter.SeurityAdapter;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.data.GlobalVariable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Scenes tab: hosts SceneMainFrg and a side drawer of Thinker hosts; picking a host makes it the
 * scene host (GlobalVariable.selectedDevIndex) and fetches its scenes.
 */
public class NewSceneMainFragment extends Fragment {
    /**
     * Rebuilt in place by getHostList; the adapter and SceneMainFrg both receive this same list.
     */
    public List<DevInfoExt> mDatas = new ArrayList<DevInfoExt>();
    public TextView title;
    /** Opens the host drawer; visible only with two or more hosts. */
    public View rlisOpen;
    private SceneMainFrg sceneMainFrg;
    private SeurityAdapter mAdapter;
    private DrawerLayout drawer;
    /**
     * Starts false whenever the fragment is created, and each title tap flips it.
     */
    private boolean showGlobal;

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // All three actions trigger the same full rebuild, and the child receives the list
            // only after it is rebuilt.
            getHostList();
            mAdapter.notifyDataSetChanged();
            sceneMainFrg.reFreshView(mDatas);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screen_scene_main, null);
        title = (TextView) view.findViewById(R.id.scene_title);
        rlisOpen = view.findViewById(R.id.scene_host_open);
        drawer = (DrawerLayout) view.findViewById(R.id.scene_drawer);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title shows or hides the global scenes above the host's scenes.
                showGlobal = !showGlobal;
                sceneMainFrg.setGlobalSceneViewVisible(showGlobal);
            }
        });
        rlisOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.START);
            }
        });
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // Sent through the app-wide context, so receivers registered elsewhere can follow
                // the drawer's state.
                GlobalVariable.context.sendBroadcast(new Intent("isOpenMenu"));
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                GlobalVariable.context.sendBroadcast(new Intent("isCloseMenu"));
            }
        });
        mAdapter = new SeurityAdapter(getActivity(), mDatas, new OnMyClickListener() {
            @Override
            public void click(View v, int id) {
                chooseHost(id);
            }
        });
        ((ListView) view.findViewById(R.id.scene_host_list)).setAdapter(mAdapter);
        // Must run after rlisOpen and drawer are looked up, because it sets their visibility and
        // lock mode.
        getHostList();
        // Set before the receiver is registered, because the receiver and chooseHost both call
        // into sceneMainFrg.
        sceneMainFrg = SceneMainFrg.getInstance(this);
        getChildFragmentManager().beginTransaction().replace(R.id.scene_content, sceneMainFrg)
                .commitAllowingStateLoss();
        IntentFilter filter = new IntentFilter();
        filter.addAction("onDeviceInfoChange");
        filter.addAction("updateUserDevlist");
        filter.addAction("onDevnameActionResponse");
        // Registered on GlobalVariable.context rather than on the activity, and removed in
        // onDestroy.
        GlobalVariable.context.registerReceiver(mBroadcastReceiver, filter);
        return view;
    }

    /** Thinker hosts only, in device-list order; the chosen row follows selectedDevIndex. */
    private void getHostList() {
        mDatas.clear();
        for (DevInfo devInfo : GlobalVariable.mDeviceHandle.getBindAndTempDevList()) {
            switch (devInfo.getDevType()) {
                case GL_DEV_THINKER:
                case GL_DEV_THINKER_MINI:
                case GL_DEV_THINKER_PRO:
                    DevInfoExt ext = new DevInfoExt();
                    ext.devInfo = devInfo;
                    // The index counts positions in mDatas, not in the full device list. For
                    // example, with devices [plug, Thinker A, Thinker B] and selectedDevIndex 1, A
                    // sits at 0 and B at 1, so B is marked.
                    ext.isChoose = mDatas.size() == GlobalVariable.selectedDevIndex;
                    mDatas.add(ext);
                    break;
                default:
                    break;
            }
        }
        // With zero or one host, the open button is gone and the drawer is locked closed.
        rlisOpen.setVisibility(mDatas.size() < 2 ? View.GONE : View.VISIBLE);
        drawer.setDrawerLockMode(mDatas.size() < 2 ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    private void chooseHost(int index) {
        for (int i = 0; i < mDatas.size(); i++) {
            mDatas.get(i).isChoose = i == index;
        }
        // Stored as a position in mDatas, the same index getHostList compares against when it
        // rebuilds the list.
        GlobalVariable.selectedDevIndex = index;
        mAdapter.notifyDataSetChanged();
        sceneMainFrg.reFreshView(mDatas);
        // currentSceneHost is read after the child refresh, and the three macro requests go out
        // only when it is not null.
        if (GlobalVariable.currentSceneHost != null) {
            int devId = GlobalVariable.currentSceneHost.getDevId();
            GlobalVariable.mMacroHandle.macroListGet(devId);
            GlobalVariable.mMacroHandle.macroGetLinkageList(devId);
            GlobalVariable.mMacroHandle.macroNewLinkageGet(devId);
        }
        GlobalVariable.context.sendBroadcast(new Intent("isChooseHost"));
        drawer.closeDrawers();
    }

    /** Whether some room is bound to the current scene host. */
    public boolean hasBindromm() {
        if (GlobalVariable.currentSceneHost == null) {
            return false;
        }
        for (RoomInfo room : GlobalVariable.mRoomsHandle.getRoomList()) {
            // Compares the host MD5 bytes by content rather than by reference.
            if (Arrays.equals(room.getHostDevMd5(), GlobalVariable.currentSceneHost.mDevMd5)) {
                return true;
            }
        }
        return false;
    }

    /** Tells the user to bind the scene host to a room before adding scenes. */
    public void showdialog() {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getActivity());
        builder.setTitle(R.string.warm_prompt).setMessage(R.string.scr_scene_bind_room_tip);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create(DialogType.Common).show();
    }

    @Override
    public void onDestroy() {
        GlobalVariable.context.unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }
}
