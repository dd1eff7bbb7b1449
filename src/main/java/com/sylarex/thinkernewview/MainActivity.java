/*
 * Starts SmartService, binds to it, and builds the main screen only once a service handle exists
 * in GlobalVariable.mSmartService. The handle can already be there in onCreate, or it arrives
 * later through the connection callback. Bottom radio buttons map to indexes of the tabs array.
 * showTab hides the shown fragment and adds or shows the chosen one, so each tab keeps its view
 * after its first visit. A broadcast receiver toggles the alarm button and tab bar and refreshes
 * the unread push count behind the settings marker. onActivityResult passes room-related results
 * on to the page in tabs[0].
 */
package com.sylarex.thinkernewview;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.sylarex.thinkernewview.Activity.DialogActivity;
import com.sylarex.thinkernewview.Activity.MoreLoginAty;
import com.sylarex.thinkernewview.custom.ViewCommonViewPager;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.DeviceCameraListFrg;
import com.sylarex.thinkernewview.fragment.DeviceSocketFragment;
import com.sylarex.thinkernewview.fragment.LandDeviceSocketFragment;
import com.sylarex.thinkernewview.fragment.LandDeviceSylarexFragment;
import com.sylarex.thinkernewview.fragment.LandRoomChooseFragment;
import com.sylarex.thinkernewview.fragment.MoreFragment;
import com.sylarex.thinkernewview.fragment.NewSceneMainFragment;
import com.sylarex.thinkernewview.fragment.RoomChooseFragment;
import com.sylarex.thinkernewview.fragment.SurityFragment;
import com.sylarex.thinkernewview.indicator.TangleViewPagerIndicator;
import com.sylarex.thinkernewview.socket.SmartService;
import com.sylarex.thinkernewview.util.CameraUtils;
import com.sylarex.thinkernewview.util.GetPushMsgUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Main screen: starts and binds SmartService, publishes itself as GlobalVariable.context and
 * switches the main fragments (rooms, scenes, security, devices, settings) from the bottom tabs.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Static, so other screens can check it. True from onCreate until onDestroy of the last
     * instance to run.
     */
    public static boolean mainIsOpen = false;
    /** Unread push messages; MoreFragment shows its history marker while this is positive. */
    public int shareDataCount;

    /**
     * Null until initMain runs. The order (rooms, scenes, security, devices, settings) must match
     * the radio ids in onCheckedChanged. Slot 0 is swapped out when rooms are edited.
     */
    private Fragment[] tabs;
    /**
     * -1 means nothing is shown yet, so the first showTab has nothing to hide.
     */
    private int currentTab = -1;
    private View moreWarn, alarmBtn, tabBar;
    /**
     * Keeps the result of bindService, because unbindService throws for a connection that was
     * never bound.
     */
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only a binder of SmartService's own type yields the handle. Any other binder leaves
            // the global as it was.
            if (service instanceof SmartService.ServiceBind) {
                GlobalVariable.mSmartService = ((SmartService.ServiceBind) service).getSmartService();
            }
            // Tests the global rather than the cast result, so a handle left by an earlier
            // instance still builds the screen.
            if (GlobalVariable.mSmartService != null) {
                initMain();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Runs on the main thread. Each action it handles must also be added to the filter built in
     * onCreate, or it is never delivered.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Comparing from the literal side keeps an intent with no action from throwing.
            if ("showAlarmBtn".equals(action)) {
                alarmBtn.setVisibility(View.VISIBLE);
            } else if ("needHidenAlarmBtn".equals(action)) {
                alarmBtn.setVisibility(View.GONE);
            } else if ("IsOpenCamera".equals(action)) {
                tabBar.setVisibility(View.GONE);
            } else if ("IsCloseCamera".equals(action)) {
                tabBar.setVisibility(View.VISIBLE);
            } else if ("onUserGreekLinkLoginResponse".equals(action)) {
                getUnreadCount();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments are rebuilt from the live service, never restored from a saved state.
        super.onCreate(null);
        // BuildConfig.LANDSPACE also selects the landscape fragments for the rooms and sockets
        // pages.
        if (BuildConfig.LANDSPACE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.screen_main);
        GlobalVariable.context = this;
        mainIsOpen = true;
        // The preferences are opened only when no earlier screen has set them.
        if (GlobalVariable.settings == null) {
            GlobalVariable.settings = getSharedPreferences("SylaRexXML", MODE_PRIVATE);
        }
        tabBar = findViewById(R.id.main_tab_bar);
        moreWarn = findViewById(R.id.main_more_warn);
        alarmBtn = findViewById(R.id.main_alarm_btn);
        alarmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the alarm dialog for the latest alarming device.
                if (GlobalVariable.alarmInfos != null && GlobalVariable.alarmInfos.size() > 0) {
                    Intent intent = new Intent(MainActivity.this, DialogActivity.class);
                    intent.setAction("showAlarmingView");
                    intent.putExtra("id", GlobalVariable.alarmInfos.get(GlobalVariable.alarmInfos.size() - 1).devId);
                    GlobalVariable.mDialogActivity = true;
                    startActivity(intent);
                }
                // The button hides after a tap even when there was no alarm to show.
                alarmBtn.setVisibility(View.GONE);
            }
        });
        IntentFilter filter = new IntentFilter();
        for (String a : new String[]{"showAlarmBtn", "needHidenAlarmBtn", "IsOpenCamera", "IsCloseCamera",
                "onUserGreekLinkLoginResponse"}) {
            filter.addAction(a);
        }
        registerReceiver(receiver, filter);

        Intent service = new Intent(this, SmartService.class);
        // Starting as well as binding keeps the service running after onDestroy unbinds.
        startService(service);
        bound = bindService(service, connection, Context.BIND_AUTO_CREATE);
        // When the handle already exists, the screen builds now. If the connection callback
        // follows, initMain's tabs check stops a second build.
        if (GlobalVariable.mSmartService != null) {
            initMain();
        }
    }

    /** Builds the tabs once the handles exist. */
    private void initMain() {
        if (tabs != null) {
            return;
        }
        // New fragment instances are made here once; showTab later only hides or shows these same
        // objects.
        tabs = new Fragment[]{
                BuildConfig.LANDSPACE ? new LandRoomChooseFragment() : new RoomChooseFragment(this),
                new NewSceneMainFragment(), new SurityFragment(), new DeviceTabFrg(), new MoreFragment()};
        CameraUtils.getCameras(false);
        ((RadioGroup) findViewById(R.id.main_tabs)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id not in this list changes nothing.
                int[] ids = {R.id.tab_room, R.id.tab_scene, R.id.tab_security, R.id.tab_device, R.id.tab_more};
                for (int i = 0; i < ids.length; i++) {
                    if (ids[i] == checkedId) {
                        showTab(i);
                    }
                }
            }
        });
        // The rooms tab shows first. Because currentTab is -1, nothing is hidden.
        showTab(0);
        if (GlobalVariable.mSmartService.mApi.hasLogin()) {
            getUnreadCount();
        } else if (!GlobalVariable.isOpenLoginAty) {
            // First start without a session opens the login page; a double Back there returns here.
            GlobalVariable.isFirstLogin = true;
            // The result comes back through onActivityResult under GlobalVariable.OPEN_MORE_LOGIN.
            // The flag is set before the page opens.
            startActivityForResult(new Intent(this, MoreLoginAty.class), GlobalVariable.OPEN_MORE_LOGIN);
        }
    }

    private void showTab(int index) {
        // Picking the shown tab again commits no transaction.
        if (index == currentTab) {
            return;
        }
        // At most one of these flags is true. The settings tab (index 4) leaves all four false.
        GlobalVariable.roomFlagChoose = index == 0;
        GlobalVariable.sceneFlagChoose = index == 1;
        GlobalVariable.securityFlagChoose = index == 2;
        GlobalVariable.deviceFlagChoose = index == 3;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Hiding instead of removing keeps the old tab's views and state for its next showing.
        if (currentTab >= 0) {
            ft.hide(tabs[currentTab]);
        }
        // The first visit adds the fragment into main_content; later visits only show it.
        if (tabs[index].isAdded()) {
            ft.show(tabs[index]);
        } else {
            ft.add(R.id.main_content, tabs[index]);
        }
        // Allows the commit even after the state was saved, as can happen from the service
        // callback. Nothing is lost, since onCreate never restores saved state.
        ft.commitAllowingStateLoss();
        currentTab = index;
    }

    /** Asks the cloud for the unread push count (request type 7, fetch_total_unread); needs a login. */
    private void getUnreadCount() {
        // Without a session no request is sent and the marker keeps its state. The receiver calls
        // this again after a login response.
        if (!GlobalVariable.mSmartService.mApi.hasLogin()) {
            return;
        }
        new GetPushMsgUtil(new GetPushMsgUtil.HistoryHttpResult() {
            @Override
            public void getPushCallback(String result) {
                try {
                    // For example, {"total":3} gives 3 and shows the marker. A missing key or
                    // unparsable reply gives 0 and hides it.
                    shareDataCount = new JSONObject(result).getInt("total");
                } catch (Exception e) {
                    shareDataCount = 0;
                }
                moreWarn.setVisibility(shareDataCount > 0 ? View.VISIBLE : View.GONE);
            }
        }).execute("");
    }

    /** Called when the push history is opened from the settings page. */
    public void setImgGone() {
        // Clears the count as well as the marker, so MoreFragment's check of shareDataCount agrees
        // with the hidden marker.
        shareDataCount = 0;
        moreWarn.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request started from a fragment reaches the activity with the fragment's index in the
        // upper 16 bits. Masking them matches 96 whichever fragment started it; for example,
        // 0x00010060 & 0xffff is 96.
        if (tabs != null && (requestCode & 0xffff) == 96 && resultCode == 1) {
            // A device or remote was put into the current room: its page shows it with its default keys.
            if (tabs[0] instanceof RoomChooseFragment) {
                ((RoomChooseFragment) tabs[0]).RCFragment(false);
            } else {
                ((LandRoomChooseFragment) tabs[0]).RCFragment(false);
            }
        }
        // Same masking as above for request 1, which carries result code 50 when a camera was
        // picked.
        if (tabs != null && (requestCode & 0xffff) == 1 && resultCode == 50) {
            // A camera was chosen for the current room (CamerasListActivity): its page takes it up.
            if (tabs[0] instanceof RoomChooseFragment) {
                ((RoomChooseFragment) tabs[0]).AddCamera();
            } else {
                ((LandRoomChooseFragment) tabs[0]).AddCamera();
            }
        }
        // Results of fragment-started requests end here, after the two checks above. Only requests
        // this activity started itself go on to the rooms page.
        if (tabs == null || (requestCode >> 16) != 0) {
            return;
        }
        if (requestCode == 10000 && resultCode == 10001) {
            // Rooms were edited: rebuild the rooms page.
            Fragment old = tabs[0];
            // The replacement is only added when the rooms tab is visible. Otherwise tabs[0] is
            // not yet added, so a later showTab(0) adds it.
            tabs[0] = BuildConfig.LANDSPACE ? new LandRoomChooseFragment() : new RoomChooseFragment(this);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction().remove(old);
            if (currentTab == 0) {
                ft.add(R.id.main_content, tabs[0]);
            }
            ft.commitAllowingStateLoss();
        } else if (tabs[0] instanceof RoomChooseFragment) {
            // Picture requests started by the room pages come back here.
            ((RoomChooseFragment) tabs[0]).photoResult(requestCode, resultCode, data);
        } else {
            ((LandRoomChooseFragment) tabs[0]).photoResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is true only between onResume and onPause.
        GlobalVariable.isMainActivityShow = true;
    }

    @Override
    protected void onPause() {
        GlobalVariable.isMainActivityShow = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; the receiver must not outlive the activity.
        unregisterReceiver(receiver);
        if (bound) {
            unbindService(connection);
        }
        // Cleared before super.onDestroy, so the flag is false once teardown has begun.
        mainIsOpen = false;
        super.onDestroy();
    }

    /** Devices tab: hosts, sockets and cameras in one pager; camera results come back through it. */
    public static class DeviceTabFrg extends Fragment {
        /**
         * Kept as a field so onActivityResult can reach the camera page, which the pager owns.
         */
        private final DeviceCameraListFrg cameraFrg = new DeviceCameraListFrg();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.screen_main_device, null);
            // Page order must match the three indicator titles set below.
            final ArrayList<Fragment> pages = new ArrayList<Fragment>(Arrays.asList(new LandDeviceSylarexFragment(),
                    BuildConfig.LANDSPACE ? new LandDeviceSocketFragment() : new DeviceSocketFragment(), cameraFrg));
            ViewCommonViewPager pager = (ViewCommonViewPager) view.findViewById(R.id.device_viewpager);
            // Returns the same instances from pages every time, so cameraFrg stays the page shown.
            pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public int getCount() {
                    return pages.size();
                }

                @Override
                public Fragment getItem(int position) {
                    return pages.get(position);
                }
            });
            // With the limit equal to the page count, all three pages stay alive and none is
            // rebuilt on swipe.
            pager.setOffscreenPageLimit(pages.size());
            TangleViewPagerIndicator indicator = (TangleViewPagerIndicator) view.findViewById(R.id.device_indicator);
            indicator.setTabItemTitles(Arrays.asList(getString(R.string.text_device_thinker),
                    getString(R.string.text_smart_home_device), getString(R.string.scr_tab_camera)));
            indicator.setViewPager(pager, 0);
            return view;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Every result reaches the camera page whatever its code; that page decides what to
            // act on.
            cameraFrg.onResult(requestCode, resultCode, data);
        }
    }
}
