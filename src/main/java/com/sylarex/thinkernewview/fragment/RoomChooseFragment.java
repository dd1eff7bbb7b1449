/*
 * Shows one RCFragment page per room in a swipeable pager, with a ViewPagerIndicator of room-name
 * tabs above it. On creation it registers a broadcast receiver and reads the "sylarex" preference
 * flag. On first launch it sets the flag and adds the default rooms; otherwise it loads the stored
 * room list after a delay. Either path ends in loadRoom, which fills the tabs and builds the
 * pages. The shared GlobalVariable.mCurrentRoomInfo is kept in step with the page the pager rests
 * on, and mCurrentRoomPosition sends broadcasts, camera, photo and permission calls to that page
 * through the static cacheFragments list.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinernewview.router.data.GlobalVars;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomViewPager;
import com.sylarex.thinkernewview.custom.MyLinearLayout;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.indicator.ViewPagerIndicator;
import com.sylarex.thinkernewview.util.GatherUtil;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.sylarex.thinkernewview.views.RoomEditPopuWondow;
import com.gl.DevInfo;
import com.gl.RoomInfo;

import java.util.ArrayList;
import java.util.List;

public class RoomChooseFragment extends Fragment {

    /**
     * Activity handed to every RCFragment that initDatas builds.
     */
    private final AppCompatActivity mActivity;
    // 房间名称标签集合
    private List<String> mDatas;
    /**
     * Pages in room order, so index i here matches index i of GlobalVariable.mRoomInfoList and of
     * mDatas, since all three are built from the same list.
     */
    private List<Fragment> mTabContents;
    private FragmentStatePagerAdapter mAdapter;
    public CustomViewPager mViewPager;
    public ViewPagerIndicator mIndicator;
    //记录当前选中的房间
    private int mCurrentRoomPosition = 0;
    private RCFragment rcFragment;
    /**
     * Static, so it outlives this instance; onDestroy clears it only while it still refers to this
     * instance's mTabContents.
     */
    private static List<Fragment> cacheFragments;

    RoomEditPopuWondow mwindow;
    private SharedPreferences.Editor sylarex;
    private View view;
    private MyLinearLayout room_parent;
    /**
     * Counts the what == 1 messages handled; when it reaches 10, once is cleared and the handler
     * stops re-posting.
     */
    private int handledMessageCount = 0;

    /**
     * once keeps the repeated loadRC(0) on page 0 going; isFirstTime makes the first onResume skip
     * the room resync.
     */
    private boolean once = true, isFirstTime = true;

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A key-study result is acted on only while GlobalVariable.studyActivity is 1; other
            // values ignore the broadcast.
            if(action.equals("onKeyStudyBackResponse")){
                if(GlobalVariable.studyActivity == 1) {
                    if (!GlobalVars.isMacroMatch) {
                        ((RCFragment) cacheFragments.get(mCurrentRoomPosition)).progressTool.showSuccess();
                    }
                    // Chooses the toast from the acknowledged study state. On success it also sets
                    // mRoomButtonHasStudy to 0 and picks the text by study type (315M, 433M or
                    // IR); other types show nothing.
                    switch (GlobalVariable.mCurrentRoomInfo.responseKeyStudyStateAck) {
                        case KEY_STUDY_STATE_SUCCESS:
                            GlobalVariable.mCurrentRoomInfo.roomButtonInfo.mRoomButtonHasStudy = 0;
                            switch (GlobalVariable.mCurrentRoomInfo.studyType) {
                                case KEY_SUBTYPE_315M:
                                    ToastUtils.show(GlobalVariable.context, getResources().getString(R.string.text_study_315_ok));
                                    break;
                                case KEY_SUBTYPE_433M:
                                    ToastUtils.show(GlobalVariable.context, getResources().getString(R.string.text_study_433_ok));
                                    break;
                                case KEY_SUBTYPE_IR:
                                    ToastUtils.show(GlobalVariable.context, getResources().getString(R.string.text_ir_ok));
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case KEY_STUDY_STATE_FAIL:
                            ToastUtils.show(GlobalVariable.context, getResources().getString(R.string.text_study_fail));
                            break;
                        case KEY_STUDY_STATE_TIMEOUT:
                            ToastUtils.show(GlobalVariable.context, getResources().getString(R.string.text_study_timeout));
                            break;
                        default:
                            break;
                    }
                    // Checks the bounds before reloading the current page, so an empty or shorter
                    // page list is skipped.
                    if (cacheFragments != null && cacheFragments.size() > 0 && mCurrentRoomPosition < cacheFragments.size()) {
                        ((RCFragment) cacheFragments.get(mCurrentRoomPosition)).loadRC(0);
                    }
                }

            }
            else if(action.equals("onDeviceInfoChange")){
                List<DevInfo> infos= GatherUtil.getThinkerInfo();
                // Gives every room whose host MD5 string equals the constant compared below the
                // MD5 of the first device from GatherUtil.getThinkerInfo, and saves it through
                // changeRoomAttr. This runs only when both lists are present and the device list
                // is non-empty.
                if(infos != null && infos.size() > 0 &&GlobalVariable.mRoomInfoList != null){
                    for(RoomInfo info : GlobalVariable.mRoomInfoList){
                        if(MD5Generator.bytes2String(info.getHostDevMd5()).equals("00000000000000000000000000000000")){
                            info.mHostDevMd5 = infos.get(0).mDevMd5;
                            GlobalVariable.mRoomsHandle.changeRoomAttr(info);

                        }
                    }
                }
                refreshRoomDev();
            }
            else if(action.equals("HostChange")){

                refreshRoomDev();
            }
        }
    };

    public RoomChooseFragment(AppCompatActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Calls devInfoChange on the current page after 1000 ms; the bounds are checked when the task
     * runs, so a list emptied in the meantime is skipped.
     */
    private void refreshRoomDev(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cacheFragments != null && cacheFragments.size() > 0 && mCurrentRoomPosition < cacheFragments.size()) {
                    ((RCFragment) cacheFragments.get(mCurrentRoomPosition)).devInfoChange();
                }

            }
        },1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.vp_indicator, null);
        room_parent = (MyLinearLayout) view.findViewById(R.id.room_parent);
        mViewPager = (CustomViewPager) view.findViewById(R.id.id_vp);
        // Publishes this pager through GlobalVariable so other code can reach it.
        GlobalVariable.mRoomCustomViewPager = mViewPager;
        mIndicator = (ViewPagerIndicator) view.findViewById(R.id.id_indicator);
        mIndicator.setOnPageChangeListener(new ViewPagerIndicator.PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentRoomPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset of 0 means the pager has come to rest on a page. The current room and
                // its button list are then taken from mRoomInfoList at mCurrentRoomPosition and
                // that page is reloaded. While a drag is under way, every page's camera is hidden
                // instead.
                if (positionOffset == 0) {
                    GlobalVariable.mCurrentRoomInfo.roomInfo = GlobalVariable.mRoomInfoList.get(mCurrentRoomPosition);
                    GlobalVariable.mCurrentRoomInfo.roomButtonInfoList = GlobalVariable.mRoomsHandle
                            .getRoomButtonList(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId());
                    ((RCFragment) cacheFragments.get(mCurrentRoomPosition)).loadRC(180);
                } else {
                    // Uses the room list's size as the bound for cacheFragments, so both lists
                    // must be the same length, as initDatas builds them.
                    for (int i = 0; i < GlobalVariable.mRoomInfoList.size(); i++) {
                        ((RCFragment) cacheFragments.get(i)).setCameraVisible(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The hint view stays hidden unless loadRoom finds no rooms.
        view.findViewById(R.id.tishi).setVisibility(View.GONE);
        init();
        // Builds the room-edit popup 700 ms later so that mDatas is filled first. On a later
        // launch runnable2, posted earlier on the same handler at 600 ms, runs before this task;
        // on first launch the default rooms are added at 20 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mwindow = new RoomEditPopuWondow(getActivity());
                mwindow.setvpAposition(mViewPager, mCurrentRoomPosition);
                // The cast needs mDatas to be an ArrayList, which loadRoom creates.
                mwindow.setnames((ArrayList<String>) mDatas);
                room_parent.setpopwindow(mwindow);
                mIndicator.setpopwindowandparent(mwindow, room_parent);
            }
        }, 700);
        return view;
    }

    /**
     * 注册广播并读取配置
     */
    public void init() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("onKeyStudyBackResponse");
        intentFilter.addAction("updataRoomInfos");
        intentFilter.addAction("IsChangeStatus");
        intentFilter.addAction("HostChange");
        intentFilter.addAction("onDeviceInfoChange");
        // Registered on GlobalVariable.context rather than the fragment, and unregistered in
        // onDestroy.
        GlobalVariable.context.registerReceiver(mBroadcastReceiver, intentFilter);
        // Runs after registration, so the receiver is in place before any room is loaded.
        ReadSharedPreferences();
    }

    /**
     * For what == 1, reloads page 0 and re-posts every 500 ms. initDatas sends the first message.
     * Calls 1 to 10 each re-post, and call 10 then clears once. Call 11 does not re-post, so there
     * are 11 handler reloads plus the direct one in initDatas.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ((RCFragment) cacheFragments.get(0)).loadRC(0);
                handledMessageCount++;
                if (once) {
                    handler.sendEmptyMessageDelayed(1, 500);
                }
                if (handledMessageCount == 10) once = false;
            }
        }
    };

    private void WriteSharedPreferences() {
        // Private "sylarex" file. commit writes synchronously, so the flag is stored before the
        // defaults are created.
        sylarex = GlobalVariable.context.getSharedPreferences("sylarex", GlobalVariable.context.MODE_PRIVATE).edit();
        sylarex.putBoolean("sylarex", true);
        sylarex.commit();
        // The default rooms are created 20 ms later by runnable.
        handler.postDelayed(runnable, 20);

    }

    /**
     * Builds the tab titles from the room names and makes the first room current, then builds the
     * pages. With a null or empty room list it shows the hint view instead.
     */
    public void loadRoom() {
        if (GlobalVariable.mRoomInfoList != null && GlobalVariable.mRoomInfoList.size() > 0) {
            mDatas = new ArrayList<>();
            for (int i = 0; i < GlobalVariable.mRoomInfoList.size(); i++) {
                RoomInfo roomInfo = GlobalVariable.mRoomInfoList.get(i);
                mDatas.add(roomInfo.getRoomName());
            }
            // Index 0 matches initDatas, which selects page 0.
            GlobalVariable.mCurrentRoomInfo.roomInfo = GlobalVariable.mRoomInfoList.get(0);
            int roomId = GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId();
            GlobalVariable.mCurrentRoomInfo.roomButtonInfoList = GlobalVariable.mRoomsHandle.getRoomButtonList(roomId);
            mIndicator.setVisibility(View.VISIBLE);
            mIndicator.setTabItemTitles(mDatas);
            initDatas();
        } else {
            view.findViewById(R.id.tishi).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 首次启动时创建默认房间，否则直接加载房间列表
     */
    private void ReadSharedPreferences() {
        SharedPreferences sharedPreferences = GlobalVariable.context.getSharedPreferences("sylarex", GlobalVariable.context.MODE_PRIVATE);
        Boolean sylarex1 = sharedPreferences.getBoolean("sylarex", false);
        // A missing or false "sylarex" flag marks a first launch. The flag is committed
        // synchronously before the default rooms are created 20 ms later.
        if (sylarex1 == false) {
            WriteSharedPreferences();
        } else {
            // Stored rooms are loaded after 600 ms, ahead of the 700 ms popup setup in
            // onCreateView.
            handler.postDelayed(runnable2, 600);
        }
    }

    Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
            GlobalVariable.mRoomInfoList = GlobalVariable.mRoomsHandle.getRoomList();
            loadRoom();
        }
    };
    /**
     * Adds one room for each name in R.array.default_room, then reloads the list and the pager.
     */
    Runnable runnable = new Runnable() {
        // A new Java byte array, so all 16 bytes are zero; the same array is passed as the host
        // MD5 of every default room.
        byte[] mHostDevMd5 = new byte[16];

        @Override
        public void run() {
            String[] room = getResources().getStringArray(R.array.default_room);
            // Indexed by the same i as the room names, so default_room must have no more than
            // three entries. For example, i = 1 pairs room[1] with "sys0" and 1.
            String[] resNames = {"sys3", "sys0", "sys4"};
            int[] resInt = {4, 1, 5};
            GlobalVariable.mRoomInfoList = GlobalVariable.mRoomsHandle.getRoomList();
            for (int i = 0; i < room.length; i++) {
                RoomInfo roomInfo = new RoomInfo(0, i, (byte) resInt[i], mHostDevMd5, (byte) 0, (byte) 0, (byte) 0,
                        true, 0, room[i], resNames[i], (byte) 0, " "
                );
                GlobalVariable.mRoomsHandle.addOneRoom(roomInfo);
            }
            // Re-read after the adds so that loadRoom sees the new rooms.
            GlobalVariable.mRoomInfoList = GlobalVariable.mRoomsHandle.getRoomList();
            loadRoom();
        }
    };

    /**
     * Forwards createRC(b) to the page at mCurrentRoomPosition.
     */
    public void RCFragment(boolean b) {
        ((RCFragment) cacheFragments.get(mCurrentRoomPosition)).createRC(b);
    }

    public void AddCamera() {
        ((RCFragment) cacheFragments.get(mCurrentRoomPosition)).changeCameraState();
    }

    public void photoResult(int requestCode, int resultCode, Intent data) {
        // Only the list is checked for null; the position must still be valid.
        if (cacheFragments != null) {
            ((RCFragment) cacheFragments.get(mCurrentRoomPosition)).photoResult(requestCode, resultCode, data);
        }
    }

    /**
     * 初始化展示数据
     */
    private void initDatas() {
        // Both references end up on the same list. When the room list is empty, cacheFragments
        // stays null, but loadRoom only calls this with at least one room.
        cacheFragments = null;
        mTabContents = new ArrayList<>();
        for (RoomInfo roomInfo : GlobalVariable.mRoomInfoList) {
            rcFragment = new RCFragment(this, mActivity, roomInfo, mViewPager, mIndicator);
            mTabContents.add(rcFragment);
            cacheFragments = mTabContents;
        }

        // Serves the pages already built in mTabContents instead of creating them on demand.
        mAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return mTabContents.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mTabContents.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return super.instantiateItem(container, position);
            }
        };
        mViewPager.setAdapter(mAdapter);
        // The limit equals the page count, so with 3 rooms all 3 pages stay alive while swiping.
        mViewPager.setOffscreenPageLimit(mAdapter.getCount());

        mIndicator.setViewPager(mViewPager, 0);
        mViewPager.setCurrentItem(0);
        // Page 0 is loaded now and then again by the what == 1 messages.
        if (mAdapter.getCount() > 0) {
            ((RCFragment) cacheFragments.get(0)).loadRC(0);
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onDestroy() {
        GlobalVariable.context.unregisterReceiver(mBroadcastReceiver);
        // Drops the pending runnables and what == 1 messages so that none of them touches the
        // pages after destroy.
        handler.removeCallbacksAndMessages(null);
        if (mTabContents != null) {
            // Clears the static list only if it is this instance's, leaving a list set by another
            // instance untouched.
            if (cacheFragments == mTabContents) {
                cacheFragments = null;
            }
            mTabContents = null;
            System.gc();
        }

        super.onDestroy();
    }

    /**
     * Calls quiteCamera on every page, not just the current one.
     */
    public void stopShowCamera() {
        for (Fragment frg : this.cacheFragments) {
            ((RCFragment) frg).quiteCamera();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped, since loadRoom already sets the current room.
        if (isFirstTime) {
            isFirstTime = false;
            return;
        } else {
            if (GlobalVariable.mRoomInfoList != null && GlobalVariable.mRoomInfoList.size() > 0) {
                RoomInfo roomInfo = GlobalVariable.mRoomInfoList.get(mCurrentRoomPosition);
                // Later resumes restore the room at the pager position when the global current
                // room id differs from it, and then reload that page.
                if (GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId() != roomInfo.getRoomId()) {
                    GlobalVariable.mCurrentRoomInfo.roomInfo = roomInfo;
                    GlobalVariable.mCurrentRoomInfo.roomButtonInfoList = GlobalVariable.mRoomsHandle
                            .getRoomButtonList(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId());
                    ((RCFragment) cacheFragments.get(mCurrentRoomPosition)).loadRC(180);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the live permission state instead of grantResults; the camera flow continues only
        // when both storage write and camera are granted.
        String[] permission = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
        if (ContextCompat.checkSelfPermission(GlobalVariable.context, permission[0]) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(GlobalVariable.context, permission[1]) == PackageManager.PERMISSION_GRANTED) {
            ((RCFragment) cacheFragments.get(mCurrentRoomPosition)).getImageFromCamera();
        } else {
            ToastUtils.show(GlobalVariable.context, R.string.text_jurisdiction);
        }
    }

}
