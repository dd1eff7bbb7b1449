/*
 * Shows one room's remote-control buttons as a three-column grid and sends each tap to the
 * matching device action: door lock, Wi-Fi socket, feedback switch, learned key, macro, curtain,
 * AC panel, media PC or custom remote. A long press starts an edit mode. In it, buttons can be
 * dragged into a new order, renamed, given a picture from the gallery or camera, reset or deleted.
 * Each change is written through GlobalVariable.mRoomsHandle and then read back into the shared
 * GlobalVariable.mCurrentRoomInfo.roomButtonInfoList, which the adapter displays. A child
 * LiveViewFragment holds the camera view and the quick-key strip, and ControlCamera can be placed
 * over the grid. Most state lives in GlobalVariable, so the current room, current button and
 * current host must be set before the handlers that read them run.
 */
package com.sylarex.thinkernewview.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinernewview.router.data.GlobalVars;
import com.sylarex.thinkernewview.Activity.RoomDeviceChooseAty;
import com.sylarex.thinkernewview.Interface.OnItemClickListener;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.adapter.RoomDeviceAdapter;
import com.sylarex.thinkernewview.adapter.holder.SpacesItemDecoration;
import com.sylarex.thinkernewview.camera.ControlCamera;
import com.sylarex.thinkernewview.camera.DialogItem;
import com.sylarex.thinkernewview.camera.LiveViewFragment;
import com.sylarex.thinkernewview.camera.Tools;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.CustomViewPager;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.indicator.ViewPagerIndicator;
import com.sylarex.thinkernewview.listener.RecyclerItemClickListener;
import com.sylarex.thinkernewview.rc.ActivityRemoteControl;
import com.sylarex.thinkernewview.rc.DiNengMediaPCControlAty;
import com.sylarex.thinkernewview.rc.TemRemoteControlAty;
import com.sylarex.thinkernewview.tusi.ProgressTool;
import com.sylarex.thinkernewview.tusi.ProgressToolOption;
import com.sylarex.thinkernewview.util.DensityUtil;
import com.sylarex.thinkernewview.util.DevInfoUtils;
import com.sylarex.thinkernewview.util.GatherUtil;
import com.sylarex.thinkernewview.util.GuideViewUtils;
import com.sylarex.thinkernewview.util.ImageUtils;
import com.sylarex.thinkernewview.util.RcCreateUtils;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.DevConnectState;
import com.gl.DevInfo;
import com.gl.GlSlaveBaseDes;
import com.gl.GlSlaveType;
import com.gl.KeyCtlState;
import com.gl.KeyCtlType;
import com.gl.KeySubtype;
import com.gl.QuickKeyInfo;
import com.gl.RcCodeCreateType;
import com.gl.RcCodeInfo;
import com.gl.RcIrCarrier;
import com.gl.RcKeyInfo;
import com.gl.RcSubtype;
import com.gl.RoomButtonInfo;
import com.gl.RoomButtonTypeDefine;
import com.gl.RoomInfo;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives its parent RoomChooseFragment, the hosting activity, the room, and the pager and
 * indicator controls through the constructor. The fields below carry edit-mode state and the
 * picture-change flow from the dialog tap to the result that comes back through photoResult.
 */
public class RCFragment extends Fragment {

    private final static String TAG = "RCFragment";

    /**
     * The button grid. ControlCamera hides it while it is shown, and it becomes visible again when
     * that screen is popped. The reload runnable checks it for null so that it does nothing before
     * the view exists.
     */
    public RecyclerView btnList;

    private RoomDeviceAdapter adapter;
    /**
     * Set only in setUserVisibleHint. It decides whether first-use guides are shown, whether a
     * HostChange broadcast leaves edit mode, and whether devInfoChange updates the camera's online
     * state.
     */
    public boolean isVisible;

    private CustomViewPager viewPager;

    /**
     * stopPosition is updated on every drag step in onMove. startPosition is recorded by a long
     * press made while already in edit mode.
     */
    private int startPosition, stopPosition;
    /**
     * Holds the transaction that placed ControlCamera. hideControlCamera clears it, and
     * closeCamera treats a non-null value as proof that the control screen was added.
     */
    FragmentTransaction transaction;
    public int flag = 0;

    private List<DevInfo> mDevInfos;
    public LiveViewFragment fragment = null;
    /**
     * Index of the button whose edit dialog is open. The rename, reset and delete actions in
     * mItems read the list at this index, so it must be set before Tools.createCustomDialog shows
     * them.
     */
    private int operateItemPosition;
    private RoomButtonInfo roomButton;
    private boolean roomButtonHasCustomPicture;
    private String inputName;
    /**
     * The input dialog is kept as a field so that the blank-name tip can dismiss itself and show
     * the same input dialog again.
     */
    private CustomAlertDialog dialogInput, dialogCancel;
    private CustomAlertDialog.Builder customBuilderCancel;


    private String[] airKeyName;

    private final AppCompatActivity mActivity;
    private ViewPagerIndicator mIndicator;
    private FragmentTransaction fragmentTransaction;
    public ControlCamera controlCamera;
    public Thread thread;
    /**
     * Both request codes go to the activity's startActivityForResult. The results therefore arrive
     * at the activity, and photoResult switches on them.
     */
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 1458;
    private static final int REQUEST_CODE_GET_PHOTO = 1459;
    private Uri mCurrentPhotoPath;
    private File mTempDir;

    /**
     * Set by getImageFromCamera and read again by photoResult when the capture returns, so both
     * steps point at the same file.
     */
    private File cameraSavePath;

    public ArrayList<RoomButtonInfo> mRoomButtonInfo;
    /**
     * Quick keys of the button that was tapped last. They are loaded before the type switch, and
     * the AC panel, media PC and default cases use them to choose between the quick-key strip and
     * the full control screen.
     */
    ArrayList<QuickKeyInfo> linkKeyList;
    private RoomInfo mRoomInfo;
    /**
     * Filled once by setItems. The edit dialog shows these entries in order: rename, gallery
     * picture, camera picture, default picture, delete, cancel.
     */
    private ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();
    /**
     * True while the grid is in edit mode. A long press sets it; an outside click, a HostChange
     * broadcast, or deleting the last button clears it. While it is true, taps open the edit
     * dialog instead of controlling a device.
     */
    private boolean isShake = false;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this fragment.
     * controlCamera, loadImg and loadRC post their UI work through it from background threads.
     */
    Handler handler = new Handler();
    public RoomChooseFragment mContext;
    /**
     * Fixed when the fragment object is created. Every camera capture during its lifetime
     * therefore writes to the same file name in external storage.
     */
    private String photoName = (System.currentTimeMillis() + ".jpg");
    public ProgressTool progressTool;

    /**
     * Only stores references. The view pager and indicator passed here are locked when edit mode
     * starts and unlocked when it ends.
     */
    public RCFragment(RoomChooseFragment context, AppCompatActivity mActivity, RoomInfo roomInfo,
                      CustomViewPager viewPager, ViewPagerIndicator mIndicator) {
        mContext = context;
        this.mActivity = mActivity;
        this.viewPager = viewPager;
        this.mRoomInfo = roomInfo;
        this.mIndicator = mIndicator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the grid, registers the broadcast receiver, loads the room's buttons, and wires
        // drag sorting, tap handling, the camera child fragment and the progress tool, in that
        // order.
        final View view = inflater.inflate(R.layout.fragment_choose_room_item, container, false);
        btnList = (RecyclerView) view.findViewById(R.id.btn_list);
        // The receiver handles five actions: two trigger a delayed reload, HostChange leaves edit
        // mode, and the two control responses reload the list at once.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("refreshName");
        filter.addAction("refreshRC");
        filter.addAction("HostChange");
        filter.addAction("onControlFb1Response");
        filter.addAction("onThinkerCurtainCtrlResponse");
        // Registered on the global context every time the view is created, and unregistered in
        // onDestroyView.
        GlobalVariable.context.registerReceiver(mBroadcastReceiver, filter);
        // With no room, or a room id of 0, the shared button list is left as it is. Otherwise the
        // list is loaded from the store and the room's host is resolved into
        // GlobalVariable.mCurrentHost.
        if (GlobalVariable.mCurrentRoomInfo.roomInfo == null || GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId() == 0) {
        } else {
            GlobalVariable.mCurrentRoomInfo.roomButtonInfoList = GlobalVariable.mRoomsHandle
                    .getRoomButtonList(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId());
            currentHostInfo();
        }
        // The adapter receives the shared list object itself. The in-place swaps made while
        // dragging are therefore what it displays, and no copy needs to be kept in step.
        adapter = new RoomDeviceAdapter(GlobalVariable.context, GlobalVariable.mCurrentRoomInfo.roomButtonInfoList);
        btnList.addItemDecoration(new SpacesItemDecoration(3, 15, true));
        // Three columns per row.
        btnList.setLayoutManager(new GridLayoutManager(GlobalVariable.context, 3));
        btnList.setAdapter(adapter);
        setItems();

        // 拖动排序
        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                //设置上下左右都可以拖拽，所以方向参数都传1111
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                //不支持滑动
                int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                stopPosition = targetHolder.getAdapterPosition();//得到目标位置
                //这里交换了两个item在内存里位置，实际还需要改变数据库位置顺序
                GatherUtil.listSwap(GlobalVariable.mCurrentRoomInfo.roomButtonInfoList, srcHolder.getAdapterPosition(),
                        stopPosition);
                // The move is only reflected on screen and in the shared list at this point. The
                // store is updated once the drag ends, in onSelectedChanged.
                adapter.notifyItemMoved(srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                //空闲状态下 actionState = 0;
                if (actionState == 0) {
                    // When the drag ends, every button gets its list index as its order and is
                    // written back. Example: dragging the third of [A,B,C] to the front swaps
                    // (2,1) then (1,0), giving [C,A,B] with orders 0,1,2.
                    byte i = 0;
                    int roomid = GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId();
                    for (RoomButtonInfo temp : GlobalVariable.mCurrentRoomInfo.roomButtonInfoList) {
                        temp.mRoomButtonOrder = i;
                        GlobalVariable.mRoomsHandle.changeRoomButton(roomid, temp);
                        i++;
                    }
                }
            }
        });
        touchHelper.attachToRecyclerView(btnList);

        btnList.addOnItemTouchListener(new RecyclerItemClickListener(GlobalVariable.context, btnList,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(View convertView, int position) {
                        RcKeyInfo key;
                        Map<String, String> eventParams;
                        int size = GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.size();
                        Log.e(TAG, "  size:" + size);
                        // With three buttons the add cell is position 3. It opens
                        // RoomDeviceChooseAty with request code 96 after closing any open
                        // quick-key strip.
                        if (position == size) {
                            // add more bt
                            if (DensityUtil.isFastClick()) {
                                return;
                            }
                            currentHostInfo();
                            adapter.clearClick();
                            fragment.showLinkButton(false);
                            Intent intent = new Intent(GlobalVariable.context, RoomDeviceChooseAty.class);
                            startActivityForResult(intent, 96);
                        } else {
                            // In edit mode the tapped button becomes both operateItemPosition and
                            // the current button. The rename, picture and delete actions then act
                            // on it.
                            if (isShake) {
                                operateItemPosition = position;
                                GlobalVariable.mCurrentRoomInfo.roomButtonInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfoList
                                        .get(position);
                                // The edit dialog is anchored to the tapped cell.
                                Tools.createCustomDialog(GlobalVariable.context, mItems, convertView);
                            } else {
                                adapter.clearClick();
                                // The bounds check also guards against the list shrinking
                                // between layout and tap.
                                if (position != RecyclerView.NO_POSITION && position < GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.size()) {
                                    GlobalVariable.mCurrentRoomInfo.roomButtonInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfoList
                                            .get(position);
                                    RoomButtonTypeDefine type = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonType();
                                    // Every type except the Wi-Fi plug needs three things before
                                    // it can act: the room must be bound to a host, a current host
                                    // must exist, and that host must not be in the
                                    // not-yet-connected state. The plug finds its own device by
                                    // MD5 below.
                                    if (type != RoomButtonTypeDefine.WIFI_PLUG) {
                                        if (!fragment.isbind) {
                                            showdialog();
                                            return;
                                        } else if (GlobalVariable.mCurrentHost == null) {
                                            return;
                                        } else if (GlobalVariable.mCurrentHost.getDevLinkState() == DevConnectState.DEV_CONNECT_NOT_YET) {
                                            ToastUtils.show(GlobalVariable.context, R.string.text_host_offline);
                                            return;
                                        }
                                        // Resolves the room's host again so that the device calls
                                        // below use its current id.
                                        currentHostInfo();
                                    }
                                    int roomId = GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId();
                                    int roomBtnId = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonId();
                                    // The quick-key list is fetched for every button type before
                                    // the switch, even though only some cases read it.
                                    linkKeyList = GlobalVariable.mRoomsHandle.getButtonQuickKeyList(roomId,
                                            roomBtnId);
                                    byte subtype = (byte) GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonSubtype();
                                    eventParams = new HashMap<String, String>();
                                    switch (type) {
                                        // Door lock: the lock is looked up by host id and slave
                                        // id. If none is found the tap does nothing further.
                                        case DOORLOCK:
                                            eventParams.put("button_type", "ROOM_BUTTON_TYPE_LOCK");
                                            byte slaveId = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonSlaveId();
                                            adapter.setClickPosition(position);
                                            GlobalVariable.mDeviceData.doorLock = GlobalVariable.mSlaveHandle
                                                    .thinkerGetDoorlockById(GlobalVariable.mCurrentHost.getDevId(),
                                                            slaveId);
                                            if (GlobalVariable.mDeviceData.doorLock == null) {
                                            } else if (!GlobalVariable.mDeviceData.doorLock.getSlaveCommand().getSlaveOnline()) {
                                                ToastUtils.show(GlobalVariable.context, R.string.text_door_lock_offline);
                                                GlobalVariable.mSlaveHandle
                                                        .thinkerGetAllState(GlobalVariable.mCurrentHost.getDevId());
                                            } else {
                                                fragment.showLockButton(GlobalVariable.mCurrentRoomInfo.roomInfo,
                                                        GlobalVariable.mCurrentRoomInfo.roomButtonInfo,
                                                        GlobalVariable.mDeviceData.doorLock);
                                            }
                                            break;
                                        // The socket is found by the hex string of the button's
                                        // device MD5 and must be connected before its controls are
                                        // shown.
                                        case WIFI_PLUG:
                                            eventParams.put("button_type", "WIFI_PLUG");
                                            DevInfo socket;
                                            socket = DevInfoUtils.getSocketBymd5(
                                                    MD5Generator.bytes2String(GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonDevMd5()));
                                            if (null != socket) {
                                                if (socket.getDevLinkState() != DevConnectState.DEV_CONNECT_NOT_YET) {
                                                    adapter.setClickPosition(position);
                                                    fragment.showSocketButton(socket);
                                                } else {
                                                    fragment.showLinkButton(false);
                                                    ToastUtils.show(GlobalVariable.context, R.string.text_not_connected);

                                                }
                                            } else {
                                                fragment.showLinkButton(false);
                                                ToastUtils.show(GlobalVariable.context, R.string.text_no_host);
                                            }
                                            break;
                                        case FEEDBACK_SWITCH:
                                            eventParams.put("button_type", "FEEDBACK_SWITCH");
                                            // Feedback switch: the same null, offline and online
                                            // split as the door lock. The toast text depends on
                                            // whether the slave is an IO module, and the button's
                                            // subtype is passed on to the control view.
                                            GlobalVariable.mDeviceData.fb1 = GlobalVariable.mSlaveHandle.thinkerGetFb1ById(GlobalVariable.mCurrentHost.getDevId(), GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonSlaveId());
                                            if (GlobalVariable.mDeviceData.fb1 == null) {

                                            } else if (!GlobalVariable.mDeviceData.fb1.getSlaveCommand().getSlaveOnline()) {
                                                fragment.showLinkButton(false);
                                                if (GlobalVariable.mDeviceData.fb1.getSlaveCommand().mSlaveType == GlSlaveType.IO_MODULA) {
                                                    ToastUtils.show(GlobalVariable.context, R.string.text_io_offline);
                                                } else {
                                                    ToastUtils.show(GlobalVariable.context, R.string.text_fb1_offline);
                                                }
                                                GlobalVariable.mSlaveHandle
                                                        .thinkerGetAllState(GlobalVariable.mCurrentHost.getDevId());
                                            } else {
                                                adapter.setClickPosition(position);
                                                fragment.showFb1LinkButton(GlobalVariable.mCurrentRoomInfo.roomInfo,
                                                        GlobalVariable.mCurrentRoomInfo.roomButtonInfo,
                                                        GlobalVariable.mDeviceData.fb1, subtype);
                                            }
                                            break;
                                        // Key: a button with no learned code goes straight to the
                                        // study menu.
                                        case KEY:
                                            eventParams.put("button_type", "KEY");
                                            fragment.showLinkButton(false);
                                            if (GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonHasStudy() == 0) {
                                                GlobalVariable.studyActivity = 1;
                                                showStudyPopupMenu(convertView);
                                            } else {
                                                // sendKey receives the room, the button and a
                                                // freshly built RcKeyInfo. A result of 2 shows a
                                                // data-lost toast and falls back to the study menu,
                                                // so the key can be learned again.
                                                key = new RcKeyInfo((byte) 0, KeyCtlType.CTL_AUTO, "",
                                                        (byte) 0, (byte) 0, 0, 0, "", KeyCtlState.CTL_STATE_NOTHING);

                                                byte sendState = GlobalVariable.mRoomsHandle.sendKey(
                                                        GlobalVariable.mCurrentRoomInfo.roomInfo,
                                                        GlobalVariable.mCurrentRoomInfo.roomButtonInfo, key);
                                                if (sendState == 2) {
                                                    // is data lost
                                                    ToastUtils.show(GlobalVariable.context,
                                                            getText(R.string.text_data_lost));

                                                    GlobalVariable.studyActivity = 1;
                                                    showStudyPopupMenu(convertView);
                                                }
                                            }
                                            break;
                                        // Macro: starts the macro whose id is stored as the
                                        // button's slave id on the current host.
                                        case ONE_KEY_MACRO:
                                            GlobalVariable.mMacroHandle
                                                    .macroStart(GlobalVariable.mCurrentHost.getDevId(),
                                                            GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonSlaveId());
                                            break;
                                        case FEEDBACK_CURTAIN:
                                            // Curtain: the host's slave list is searched for this
                                            // button's slave id. A missing slave and an offline
                                            // slave show the same toast. Only an online one opens
                                            // the curtain control.
                                            List<GlSlaveBaseDes> slaveList = GlobalVariable.mSlaveHandle
                                                    .thinkerGetAllSlaveList(GlobalVariable.mCurrentHost.getDevId());
                                            boolean isFoundCurtain = false;
                                            for (GlSlaveBaseDes temp : slaveList) {
                                                if (temp.getSlaveId() == GlobalVariable.mCurrentRoomInfo.roomButtonInfo
                                                        .getRoomButtonSlaveId()
                                                ) {
                                                    isFoundCurtain = true;
                                                    if (temp.getSlaveOnline()) {
                                                        adapter.setClickPosition(position);
                                                        fragment.showCurtainCtr();
                                                    } else {
                                                        ToastUtils.show(GlobalVariable.context,
                                                                R.string.text_offline_del);
                                                    }
                                                    break;
                                                }
                                            }
                                            if (!isFoundCurtain) {
                                                ToastUtils.show(GlobalVariable.context,
                                                        R.string.text_offline_del);
                                            }

                                            break;
                                        case AC_PANEL:
                                            boolean airFound = false;
                                            GlSlaveBaseDes air = null;
                                            // Checks that the panel exists and is online; either
                                            // failure shows a toast and ends the tap.
                                            for (GlSlaveBaseDes slave : GlobalVariable.mSlaveHandle
                                                    .thinkerGetAllSlaveList(GlobalVariable.mCurrentHost.getDevId())) {
                                                if (slave.getSlaveId() == GlobalVariable.mCurrentRoomInfo.roomButtonInfo
                                                        .getRoomButtonSlaveId()
                                                        ) {
                                                    airFound = true;
                                                    air = slave;
                                                    if (!slave.getSlaveOnline()) {
                                                        ToastUtils.show(GlobalVariable.context, R.string.text_not_connected);
                                                        return;
                                                    }
                                                    break;
                                                }
                                            }
                                            // airFound and air are set together, so either one
                                            // being unset means no slave on the host carries this
                                            // id.
                                            if (!airFound || air == null) {
                                                ToastUtils.show(GlobalVariable.context, R.string.text_no_host);
                                                return;
                                            }
                                            // As the media PC: the quick-key strip, else the control screen.
                                            if (linkKeyList.size() > 0) {
                                                adapter.setClickPosition(position);
                                                fragment.showLinkButton(linkKeyList);
                                            } else {
                                                fragment.showLinkButton(false);
                                                startActivity(new Intent(GlobalVariable.context, TemRemoteControlAty.class));
                                            }
                                            break;
                                        case DI_NENG_MEDIA_PC:
                                            // Media PC: the same search as the curtain. An online
                                            // slave opens the quick-key strip when quick keys
                                            // exist, and the DiNeng control screen otherwise.
                                            List<GlSlaveBaseDes> slaveList2 = GlobalVariable.mSlaveHandle
                                                    .thinkerGetAllSlaveList(GlobalVariable.mCurrentHost.getDevId());
                                            boolean iFound = false;
                                            for (GlSlaveBaseDes temp : slaveList2) {
                                                if (temp.getSlaveId() == GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonSlaveId()
                                                        ) {
                                                    iFound = true;
                                                    if (temp.getSlaveOnline()) {

                                                        if (linkKeyList.size() > 0) {
                                                            Log.e("showLinkButton", "onItemClick: ------------------>1");
                                                            adapter.setClickPosition(position);
                                                            fragment.showLinkButton(linkKeyList);
                                                        } else {
                                                            Log.e("showLinkButton", "onItemClick: ------------------>2");
                                                            fragment.showLinkButton(false);
                                                            Intent intent = new Intent();
                                                            intent.setClass(GlobalVariable.context, DiNengMediaPCControlAty.class);
                                                            startActivity(intent);
                                                        }
                                                    } else {
                                                        ToastUtils.show(GlobalVariable.context,
                                                                R.string.text_offline_del);
                                                    }
                                                    break;
                                                }
                                            }
                                            if (!iFound) {
                                                ToastUtils.show(GlobalVariable.context,
                                                        R.string.text_offline_del);
                                            }
                                            break;
                                        default:
                                            // 快捷键
                                            if (linkKeyList.size() > 0) {
                                                eventParams.put("button_type", "CUSTOM_RC1");
                                                adapter.setClickPosition(position);
                                                fragment.showLinkButton(linkKeyList);
                                            } else {
                                                eventParams.put("button_type", "CUSTOM_RC2");
                                                fragment.showLinkButton(false);
                                                Intent intent = new Intent();
                                                intent.setClass(GlobalVariable.context, ActivityRemoteControl.class);
                                                startActivity(intent);
                                            }
                                            break;
                                    }

                                }
                            }
                        }
                    }

                    @Override
                    public void onItemLongClick(View convertView, int position) {
                        if (!isShake) {
                            isShake = true;
                            adapter.setEdit(isShake);
                            viewPager.setCanScroll(false);
                            mIndicator.setItemClickAble(false);
                            // The cancel-edit guide appears only once. The flag is committed
                            // before the guide is posted, and the 100 ms delay lets the grid
                            // redraw in edit mode first.
                            if (GlobalVariable.settings.getBoolean("isFirstEdit", true)) {
                                SharedPreferences.Editor editor = GlobalVariable.settings.edit();
                                editor.putBoolean("isFirstEdit", false);
                                editor.commit();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        GuideViewUtils.showRemoteBtnEditCancelGuide(GlobalVariable.context, btnList);
                                    }
                                }, 100);
                            }
                        } else {
                            startPosition = position;
                        }
                    }

                    @Override
                    public void onOutSideClick() {
                        if (isShake) {
                            isShake = false;
                            adapter.setEdit(isShake);
                            viewPager.setCanScroll(true);
                            mIndicator.setItemClickAble(true);
                        } else {
                            adapter.clearClick();
                            fragment.showLinkButton(false);
                        }
                    }

                    @Override
                    public void onSectionItemClick(View convertView, int section, int position) {

                    }
                }));

        // The camera fragment is created and placed into R.id.ll on every view creation. The tap
        // handler above calls into it, so it must exist before any tap.
        fragment = new LiveViewFragment(RCFragment.this, mRoomInfo, viewPager);
        fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.ll, fragment, "camera");
        fragmentTransaction.commit();
        loadImg(mRoomInfo);
        // The progress tool set up here is the one showStudyDialog later uses for the learning
        // prompts.
        progressTool = new ProgressTool(GlobalVariable.context);

        ProgressToolOption progressToolOption = new ProgressToolOption();
        progressToolOption.longTimeout = 1600;
        progressToolOption.shortTimeout = 1000;
        progressToolOption.waittingTimeout = 0;
        progressToolOption.showImage = true;
        progressTool.setOption(progressToolOption);

        return view;
    }

    /**
     * Clears and rebuilds the edit-dialog entries, so calling it again does not duplicate them.
     * Each entry reads operateItemPosition or the current button, both set by the edit-mode tap.
     */
    public void setItems() {
        mItems.clear();
        mItems.add(new DialogItem(R.string.text_rename, R.layout.custom_dialog_flat_top_normal) {
            @Override
            public void onClick() {

                // Rename: an input dialog prefilled with the current name. In this builder the
                // positive slot carries the cancel label and the negative slot the confirm label.
                final CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(
                        GlobalVariable.context);
                customBuilder.setTitle(R.string.text_input_name);
                customBuilder.setPositiveButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                customBuilder.setNegativeButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // The blank-name tip is built fresh on each confirm. Its button
                                // closes the tip and shows the same input dialog again, so the
                                // user keeps the input flow.
                                customBuilderCancel = new CustomAlertDialog.Builder(
                                        GlobalVariable.context);
                                dialogInput.dismiss();
                                inputName = customBuilder.getEditString();
                                if (TextUtils.isEmpty(inputName)) {
                                    customBuilderCancel
                                            .setTitle(R.string.text_tip)
                                            .setMessage(R.string.text_input_blank)
                                            .setPositiveButton(R.string.cancel,
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                            dialogCancel.dismiss();
                                                            dialogInput.show();
                                                        }
                                                    });
                                    dialogCancel = customBuilderCancel
                                            .create(DialogType.Common);
                                    dialogCancel.show();
                                } else {
                                    // Names are limited to 24 bytes in the platform's default
                                    // encoding, which is UTF-8 on Android. Six Latin letters use 6
                                    // bytes, while eight CJK characters already use the full 24.
                                    if (inputName.toString().getBytes().length <= 24) {
                                        RoomButtonInfo buttonInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfoList
                                                .get(operateItemPosition);
                                        buttonInfo.mRoomButtonName = inputName;
                                        int result = GlobalVariable.mRoomsHandle.changeRoomButton(
                                                GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(),
                                                buttonInfo);
                                        if (result == 0) {
                                            // A zero delay reloads the grid on the handler's next
                                            // turn, and only after the store accepted the rename
                                            // with result 0.
                                            loadRC(00);
                                        }
                                    } else {
                                        ToastUtils.show(GlobalVariable.context,
                                                R.string.text_number_limit);
                                    }
                                }
                            }
                        });
                dialogInput = customBuilder.create(DialogType.InputDialog);
                // When the dialog appears, the soft keyboard is requested for the edit field so
                // the user can type at once.
                dialogInput.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface di) {
                        InputMethodManager imm = (InputMethodManager) GlobalVariable.context
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(customBuilder.getEdit(), InputMethodManager.SHOW_IMPLICIT);
                    }
                });
                customBuilder.setEditString(GlobalVariable.mCurrentRoomInfo.roomButtonInfoList
                        .get(operateItemPosition).getRoomButtonName());
                dialogInput.show();
                super.onClick();
            }
        });

        mItems.add(new DialogItem(R.string.text_change_picture_from_phone, R.layout.custom_dialog_flat_mid_normal) {

            @Override
            public void onClick() {
                // The gallery and camera actions only launch the picker or camera. The picture is
                // applied later, when photoResult handles the crop result.
                getImageFormPhoto();
                super.onClick();
            }
        });
        mItems.add(new DialogItem(R.string.text_change_picture_from_camera, R.layout.custom_dialog_flat_mid_normal) {

            @Override
            public void onClick() {
                getImageFromCamera();
                super.onClick();
            }
        });
        mItems.add(new DialogItem(R.string.text_regain_default_picture, R.layout.custom_dialog_flat_mid_normal) {

            @Override
            public void onClick() {
                // The default picture is saved first. The list entry is a different object from
                // the one written, so it still holds the old custom path, which is then removed
                // from disk.
                changeButtonInfo(false, "");
                isShake = true;
                RoomButtonInfo info = GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.get(operateItemPosition);
                if (info != null && info.getRoomButtonHasCustomPicture()) {
                    String path = info.getRoomButtonPicturePath();
                    File temp = new File(path);
                    if (temp.exists()) {
                        temp.delete();
                    }
                }
                // Edit mode stays on. The grid reloads after 20 ms, when the store holds the reset
                // button.
                handler.postDelayed(runnable, 20);
                super.onClick();
            }
        });
        mItems.add(new DialogItem(R.string.text_delete, R.layout.custom_dialog_flat_bottom_normal) {

            @Override
            public void onClick() {
                // The button is read before deletion, because the reload at the end replaces the
                // shared list.
                RoomButtonInfo buttonInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfoList
                        .get(operateItemPosition);
                int roomId = GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId();
                byte iRet = GlobalVariable.mRoomsHandle.deletRoomButton(roomId, buttonInfo.getRoomButtonId());
                // The remaining buttons are renumbered 0..n-1 in the order the store returns them.
                // This runs whether or not the delete succeeded.
                List<RoomButtonInfo> list = GlobalVariable.mRoomsHandle.getRoomButtonList(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId());
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).mRoomButtonOrder = (byte) i;
                    GlobalVariable.mRoomsHandle.changeRoomButton(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(), list.get(i));
                }
                // The custom picture file is removed only when the delete returned 0, using the
                // path held by the old list entry.
                if (iRet == 0) {
                    buttonInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfoList
                            .get(operateItemPosition);
                    if (buttonInfo != null && buttonInfo.getRoomButtonHasCustomPicture()) {
                        String path = buttonInfo.getRoomButtonPicturePath();
                        File temp = new File(path);
                        if (temp.exists()) {
                            temp.delete();
                        }
                    }
                    loadRoomBtn(true);
                    // Deleting the last button also leaves edit mode and unlocks paging, since no
                    // button remains to edit.
                    if (GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.size() == 0) {
                        isShake = false;
                        viewPager.setCanScroll(true);
                        mIndicator.setItemClickAble(true);
                        adapter.setEdit(isShake);
                    }
                }
                super.onClick();
            }
        });

        // The cancel entry has no onClick override, so it only runs the DialogItem default.
        mItems.add(new DialogItem(R.string.text_cancel, R.layout.custom_dialog_flat_cancel));
    }

    /**
     * Forwards visibility to the camera monitor only when the live view has one.
     */
    public void setCameraVisible(boolean visible) {
        if (fragment.monitor != null) {
            fragment.monitor.setIsvisible(visible);
        }
    }

    // 从相册获取图片，需要存储权限
    protected void getImageFormPhoto() {
        //申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6 and later, a missing storage permission triggers the request and
            // returns, so the picker opens only on a later tap once the permission is granted.
            String[] permissionList = new String[1];
            permissionList[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;

            if (ContextCompat.checkSelfPermission(GlobalVariable.context, permissionList[0])
                    != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                requestPermissions(permissionList, 1);
                return;
            }
        }
        // Started through the activity, so the chosen image's result reaches the activity's
        // onActivityResult and must be passed on to photoResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, REQUEST_CODE_GET_PHOTO);
    }

    // 调取相机拍照，需要存储和相机权限
    protected void getImageFromCamera() {
        //申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The camera path needs both storage and camera permission. If either is missing, both
            // are requested and the capture is not started.
            String[] permissionList = new String[2];
            permissionList[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            permissionList[1] = Manifest.permission.CAMERA;
            if (ContextCompat.checkSelfPermission(GlobalVariable.context, permissionList[0])
                    != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(GlobalVariable.context, permissionList[1])
                            != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                requestPermissions(permissionList, 1);
                return;
            }
        }

        /** 设置拍照图片的路径 */
        cameraSavePath = new File(Environment.getExternalStorageDirectory().getPath() + "/" + photoName);
        //拍照的意图
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            //authority 需与清单中配置的 FileProvider 一致
            uri = FileProvider.getUriForFile(getActivity(), getContext().getPackageName() + ".fileprovider", cameraSavePath);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
        } else {
            uri = Uri.fromFile(cameraSavePath);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        //照相意图回调
        mActivity.startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
    }


    /**
     * Called with the arguments the activity received. It turns a gallery pick or camera capture
     * into a UCrop request, and a finished crop into the current button's picture.
     */
    public void photoResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e(TAG, "photoResult: requestCode = " + requestCode);

        switch (requestCode) {
            // The picked image is cropped into a new file named by the current milliseconds, so
            // repeated picks do not overwrite each other's output.
            case REQUEST_CODE_GET_PHOTO:
                // The crop output is a new timestamp-named file in external storage.
                if (resultCode == Activity.RESULT_OK) {
                    Uri imageUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
                    doCropImage(data.getData(), imageUri);
                }
                break;

            case REQUEST_CODE_CAPTURE_CAMEIA:
                if (resultCode == Activity.RESULT_OK) {
                    //用相机获取裁剪图片
                    Uri imageUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");

                    // The URI is rebuilt from cameraSavePath in the same way as when the capture
                    // started. The crop therefore reads exactly the file the camera wrote.
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= 24) {
                        uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", cameraSavePath);
                    } else {
                        uri = Uri.fromFile(cameraSavePath);
                    }
                    doCropImage(uri, imageUri);
                }
                break;


            // The crop output is decoded and compressed into app-private storage under a name
            // built from room and button id. For example, room 3 and button 7 give
            // room_3_button_7.jpg, so a new picture for the same button replaces the old one.
            case UCrop.REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    Bitmap bitmap = ImageUtils.getimage(UCrop.getOutput(data).getPath());

                    int rid = GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId();
                    int bid = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonId();
                    String filePath = getParentFragment().getActivity().getFilesDir().getAbsolutePath() + "/room_" + rid + "_button_" + bid + ".jpg";
                    File saveFile = new File(filePath);
                    // The button record and the grid are updated only when the file was written. A
                    // failed write leaves the old picture in place.
                    if (photoCompressBmpToFile(bitmap, saveFile)) {
                        changeButtonInfo(true, filePath);
                        handler.postDelayed(runnable, 20);
                    }

                } else if (resultCode == 96) {
                    final Throwable cropError = UCrop.getError(data);
                    ToastUtils.show(GlobalVariable.context, R.string.text_operate_fail);
                }
                break;

            default:
                break;
        }
    }


    /**
     * Crops to a square capped at 300 by 300 pixels. It is started on the activity, so the result
     * returns through the activity with UCrop's request code.
     */
    private void doCropImage(Uri sourceUri, Uri imageUri) {
        UCrop.of(sourceUri, imageUri).
                withAspectRatio(1, 1).//正方形
                withMaxResultSize(300, 300).//最大尺寸
                start(mActivity);
    }

    /**
     * Encodes the bitmap as JPEG at quality 80, then lowers the quality by 10 while the integer
     * kilobyte count is above 30. A 40 KB result at 80 is encoded again at 70, then 60, until it
     * fits. A null bitmap returns false and writes nothing.
     */
    public boolean photoCompressBmpToFile(Bitmap src, File dstFile) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int quality = 80;
        if (src == null) {
            return false;
        }
        src.compress(Bitmap.CompressFormat.JPEG, quality, os);

        // The threshold uses integer division, so any size up to 31743 bytes counts as 30 KB and
        // stops the loop.
        while (os.toByteArray().length / 1024 > 30) {
            os.reset();
            quality -= 10;
            src.compress(Bitmap.CompressFormat.JPEG, quality, os);
        }

        FileOutputStream fos = null;
        // The whole encoded buffer is written in one call. True is returned only when the write
        // and close both succeed.
        try {
            fos = new FileOutputStream(dstFile);
            fos.write(os.toByteArray());
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }


    /**
     * Clears the highlighted cell, then swaps ControlCamera over the grid through a short-lived
     * thread that posts the fragment transaction to the handler.
     */
    public void controlCamera() {
        adapter.clearClick();
        new Thread() {
            @Override
            public void run() {
                // The thread gets its own looper and quits it before calling loop(), so loop()
                // returns at once and the thread ends after posting.
                Looper.prepare();

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        transaction = getChildFragmentManager().beginTransaction();
                        if (controlCamera == null) {
                            // A single ControlCamera instance is kept and reused on later calls.
                            controlCamera = new ControlCamera(fragment, RCFragment.this);
                        }
                        transaction.replace(R.id.frame, controlCamera, "control");
                        // Adding to the back stack is what lets hideControlCamera and closeCamera
                        // remove the control screen with popBackStack.
                        transaction.addToBackStack("");
                        transaction.commit();
                        btnList.setVisibility(View.GONE);
                    }
                });
                Looper.myLooper().quit();
                Looper.loop();

            }

        }.start();

    }

    /**
     * Undoes controlCamera: pops the control screen, clears the stored transaction, shows the
     * camera image again, shows the grid, and re-enables the parent's indicator taps.
     */
    public void hideControlCamera() {
        getChildFragmentManager().popBackStack();
        transaction = null;
        fragment.showCameraImg();
        btnList.setVisibility(View.VISIBLE);
        mContext.mIndicator.setItemClickAble(true);

    }

    /**
     * Pops only when the control screen appears to be up, either because the grid is hidden or
     * because a transaction is still recorded. Otherwise the back stack is left alone.
     */
    public void closeCamera() {
        if (null != btnList && (btnList.getVisibility() == View.GONE || transaction != null)) {
            getChildFragmentManager().popBackStack();
            btnList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The thread only posts. fragment.loadImg therefore runs on the handler's thread, not on the
     * new thread.
     */
    public void loadImg(final RoomInfo roomInfo) {
        thread = new Thread() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        fragment.loadImg(roomInfo);
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * Updates the camera's online display only while this page is visible.
     */
    public void devInfoChange() {
        if (isVisible) {
            fragment.tHIsOnLine();
        }
    }

    public void clearDarkBackground() {
        if (adapter != null) {
            adapter.clearClick();
        }
    }

    /**
     * Matches the registration in onCreateView, so every view creation registers the receiver once
     * and every view destruction removes it.
     */
    @Override
    public void onDestroyView() {
        GlobalVariable.context.unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }

    /**
     * When the page is hidden, any quick-key strip and highlight are cleared, and a camera that is
     * showing is closed with the room's camera type. When the page is shown, only the visibility
     * flag changes.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        isVisible = isVisibleToUser;
        if (!isVisibleToUser) {
            if (fragment != null) {
                fragment.showLinkButton(false);
            }
            if (adapter != null) {
                adapter.clearClick();
            }
            if (GlobalVariable.isShowingCamera && fragment != null) {
                fragment.closeCermare(false, mRoomInfo.mCameraType);
            }

        }

        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * Posts the reload runnable after the given delay in milliseconds. loadRC(0) reloads on the
     * handler's next turn.
     */
    public void loadRC(final int time) {
        Thread firstLoad = new Thread() {
            @Override
            public void run() {
                handler.postDelayed(runnable, time);
            }
        };
        firstLoad.start();
    }

    public void changeCameraState() {
        fragment.changeCameraState();
    }

    public void quiteCamera() {
        fragment.closeCermare(false, mRoomInfo.mCameraType);
    }

    /**
     * Reloads the room's buttons into both the field and the shared list, shows the matching
     * first-use guide, and creates default keys. With isloadDefault it does this for every button;
     * without it, only for the last one in the list.
     */
    public void createRC(boolean isloadDefault) {
        mRoomButtonInfo = GlobalVariable.mRoomsHandle.getRoomButtonList(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId());
        GlobalVariable.mCurrentRoomInfo.roomButtonInfoList = mRoomButtonInfo;
        adapter.updataData(mRoomButtonInfo);

        // 引导提示
        if (mRoomButtonInfo.size() == 1 && GlobalVariable.settings.getBoolean("isFirstAddBtn", true) && isVisible) {
            // Guide flags: the first time exactly one button exists, the edit guide is shown and
            // isFirstAddBtn is cleared. If more buttons exist while both flags are still set, the
            // edit guide is shown and both are cleared. Later, with only isSecondAddBtn set, the
            // reorder guide is shown. Each guide waits 300 ms and anchors on the first grid child.
            SharedPreferences.Editor editor = GlobalVariable.settings.edit();
            editor.putBoolean("isFirstAddBtn", false);
            editor.commit();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GuideViewUtils.showRemoteBtnEditGuide(GlobalVariable.context, btnList.getChildAt(0), false);
                }
            }, 300);
        } else if (mRoomButtonInfo.size() > 1) {
            if (GlobalVariable.settings.getBoolean("isSecondAddBtn", true) && GlobalVariable.settings.getBoolean("isFirstAddBtn", true) && isVisible) {
                SharedPreferences.Editor editor = GlobalVariable.settings.edit();
                editor.putBoolean("isFirstAddBtn", false);
                editor.putBoolean("isSecondAddBtn", false);
                editor.commit();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GuideViewUtils.showRemoteBtnEditGuide(GlobalVariable.context, btnList.getChildAt(0), true);
                    }
                }, 300);
            } else if (GlobalVariable.settings.getBoolean("isSecondAddBtn", true) && isVisible) {
                SharedPreferences.Editor editor = GlobalVariable.settings.edit();
                editor.putBoolean("isSecondAddBtn", false);
                editor.commit();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GuideViewUtils.showRemoteBtnReSortlGuide(GlobalVariable.context, btnList.getChildAt(0));
                    }

                }, 300);
            }
        }
        // The default-load pass touches only STB-code and TV-code subtypes. Every other button is
        // skipped.
        if (isloadDefault) {
            for (int i = 0; i < mRoomButtonInfo.size(); i++) {
                RoomButtonInfo info = mRoomButtonInfo.get(i);
                int btnid = info.getRoomButtonId();
                int rid = GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId();
                // The stored subtype is used as an index into RcSubtype.values(), so it must equal
                // the ordinal of the wanted RcSubtype.
                switch (RcSubtype.values()[info.getRoomButtonSubtype()]) {
                    case RC_SUBTYPE_STB_CODE:
                        RcCreateUtils.createRCSTBLibDefault(GlobalVariable.context, rid, btnid, isloadDefault,
                                RcSubtype.RC_SUBTYPE_STB_CODE);
                        break;
                    case RC_SUBTYPE_TV_CODE:
                        RcCreateUtils.createRCTVLibDefault(GlobalVariable.context, rid, btnid,
                                isloadDefault);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // 为最后添加的按钮创建默认按键
            if (mRoomButtonInfo.size() > 0) {
                // After an add, the last entry in the returned list is the button that receives
                // its default keys.
                RoomButtonInfo info = mRoomButtonInfo.get(mRoomButtonInfo.size() - 1);
                int btnid = info.getRoomButtonId();
                int rid = GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId();

                // Feedback switches get no default keys and end the method here.
                if (info.mRoomButtonType == RoomButtonTypeDefine.FEEDBACK_SWITCH) {
                    return;
                }
                switch (info.mRoomButtonType) {
                    case FEEDBACK_SWITCH:
                    case DI_NENG_MEDIA_PC:
                        break;
                    case STATIC_RC:
                        RcCreateUtils.createRCAirClearDefault(GlobalVariable.context, rid, btnid,
                                isloadDefault);
                        break;
                    case AC_PANEL:
                        if (!isloadDefault) {
                            // In this branch isloadDefault is false, so an AC panel always gets
                            // four quick keys, from name indices 0, 1, 4 and 5.
                            addAirQucckBtn(new int[]{0, 1, 4, 5}, rid, btnid);
                        }
                        break;
                    default:
                        switch (RcSubtype.values()[info.getRoomButtonSubtype()]) {
                            case RC_SUBTYPE_TV:
                                RcCreateUtils.createRCTVDefault(GlobalVariable.context, rid, btnid,
                                        isloadDefault);
                                break;
                            case RC_SUBTYPE_IPTV:
                            case RC_SUBTYPE_IPTV_CODE:
                                RcCreateUtils.createRCIpTvDefault(GlobalVariable.context, rid, btnid, isloadDefault,
                                        RcSubtype.values()[info.getRoomButtonSubtype()]);

                                break;
                            case RC_SUBTYPE_STB:
                                RcCreateUtils.createRCSTBLibDefault(GlobalVariable.context, rid, btnid, isloadDefault,
                                        RcSubtype.RC_SUBTYPE_STB);
                                break;
                            case RC_SUBTYPE_STB_CODE:
                                RcCreateUtils.createRCSTBLibDefault(GlobalVariable.context, rid, btnid, isloadDefault,
                                        RcSubtype.RC_SUBTYPE_STB_CODE);
                                break;
                            case RC_SUBTYPE_FAN:
                                RcCreateUtils.createRCFanDefault(GlobalVariable.context, rid, btnid, isloadDefault);
                                break;
                            case RC_SUBTYPE_CUSTOM:
                                RcCreateUtils.createRCCustomDefault(GlobalVariable.context, rid, btnid, isloadDefault);
                                break;
                            case RC_SUBTYPE_AIR:
                                RcCreateUtils.createAirDefault(GlobalVariable.context, rid, btnid, isloadDefault);
                                break;

                            case RC_SUBTYPE_AIR_CODE:
                                if (!isloadDefault) {
                                    // An air-code remote gets the same four names as the AC panel,
                                    // but in the order 0, 1, 5, 4. The third and fourth quick keys
                                    // therefore swap compared with the panel.
                                    addAirQucckBtn(new int[]{0, 1, 5, 4}, rid, btnid);
                                }
                                break;

                            case RC_SUBTYPE_TV_CODE:
                                RcCreateUtils.createRCTVLibDefault(GlobalVariable.context, rid, btnid,
                                        isloadDefault);
                                break;
                            case RC_SUBTYPE_DVD:
                                RcCreateUtils.createRCSoundDefault(GlobalVariable.context, rid, btnid,
                                        isloadDefault);
                                break;
                            case RC_SUBTYPE_CURTAIN:
                                RcCreateUtils.createRCCurtainDefault(GlobalVariable.context, rid, btnid,
                                        isloadDefault);
                                break;
                            default:
                                break;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Shown when a non-plug button is tapped in a room that has no bound host. The bind button
     * closes the dialog and opens the camera fragment's parameter screen.
     */
    private void showdialog() {
        customBuilderCancel = new CustomAlertDialog.Builder(
                getActivity());
        customBuilderCancel.setTitle(getActivity().getResources().getString(R.string.warm_prompt)).setMessage(
                R.string.text_room_ubind_host);
        customBuilderCancel.setPositiveButton(R.string.text_goto_bind,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        fragment.startMoreParameter();
                    }
                });
        customBuilderCancel.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });

        dialogCancel = customBuilderCancel.create(DialogType.Common);
        dialogCancel.show();
    }

    /**
     * Runs on the main thread through the global context and acts on the five actions registered
     * in onCreateView.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {// 接收广播方法

            String action = intent.getAction();
            if (action.equals("refreshName")
                    || action.equals("refreshRC")
                    ) {
                // Name and remote changes reload through the handler rather than at once.
                loadRC(0);
            }

            // A host change leaves edit mode in the adapter only when this page is visible.
            if (action.equals("HostChange") && isVisible) {
                if (adapter != null) {
                    isShake = false;
                    adapter.setEdit(isShake);
                }
            }
            if (action.equals("onControlFb1Response")
                    || action.equals("onThinkerCurtainCtrlResponse")) {
                // Control responses reload synchronously from the store, so state shown on the
                // buttons follows the device reply.
                mRoomButtonInfo = GlobalVariable.mRoomsHandle.getRoomButtonList(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId());
                GlobalVariable.mCurrentRoomInfo.roomButtonInfoList = mRoomButtonInfo;
                if (adapter != null) {
                    adapter.updataData(GlobalVariable.mCurrentRoomInfo.roomButtonInfoList);
                }
            }
        }
    };

    /**
     * With flag true, the dialog has a confirm action. It shows success, reopens the dialog in the
     * second stage (flag false) with the again-tip text, and puts the host into study mode. With
     * flag false only a cancel button exists. Cancel and back both send thinkerCancelStudy for the
     * current host.
     */
    private void showStudyDialog(String text, final boolean flag, final boolean msg) {
        if (flag) {
            progressTool.showDialog(text, true, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressTool.showSuccess();
                    String str = GlobalVariable.context.getResources().getString(R.string.study_ir_ag_tip);
                    showStudyDialog(str, false, msg);
                    GlobalVariable.mThinkerHandle.thinkerEnterStudy(GlobalVariable.mCurrentHost.getDevId());
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalVariable.mThinkerHandle.thinkerCancelStudy(GlobalVariable.mCurrentHost.getDevId());
                    progressTool.showSuccess();
                }
            }, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    GlobalVariable.mThinkerHandle.thinkerCancelStudy(GlobalVariable.mCurrentHost.getDevId());
                }
            }, msg);
        } else {
            progressTool.showDialog(text, false, true, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalVariable.mThinkerHandle.thinkerCancelStudy(GlobalVariable.mCurrentHost.getDevId());
                    progressTool.showSuccess();
                }
            }, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    GlobalVariable.mThinkerHandle.thinkerCancelStudy(GlobalVariable.mCurrentHost.getDevId());
                }
            }, msg);
        }
    }

    /**
     * Reloads the shared list only when the current room id is found in the room list. The adapter
     * is then given whatever the shared list holds, even if nothing was reloaded.
     */
    private void loadRoomBtn(boolean isEdit) {
        for (RoomInfo info : GlobalVariable.mRoomInfoList) {
            if (GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId() == info.getRoomId()) {
                GlobalVariable.mCurrentRoomInfo.roomButtonInfoList = GlobalVariable.mRoomsHandle.getRoomButtonList(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId());
                break;
            }
        }
        if (adapter != null) {
            adapter.updataData(GlobalVariable.mCurrentRoomInfo.roomButtonInfoList);
        }

    }

    /**
     * Each entry of my picks a name from the air_key_name array and is also stored as the key's
     * value, while position i+1 becomes its slot. For {0,1,4,5}, slot 3 gets name 4 and value 4.
     */
    private void addAirQucckBtn(int[] my, int rid, int btnid) {
        airKeyName = GlobalVariable.context.getResources().getStringArray(R.array.air_key_name);
        for (int i = 0; i < my.length; i++) {
            QuickKeyInfo temp = new QuickKeyInfo((byte) 0, (byte) (i + 1), airKeyName[my[i]]
                    , (byte) (my[i]), (byte) 0);
            GlobalVariable.mRoomsHandle.addQuickKeyToRoomButton(rid, btnid, temp);
        }
    }

    /**
     * The shared reload step used by loadRC and the picture actions. It refreshes the grid and
     * then the camera's online state, and does nothing before the grid exists.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (btnList == null) {
                return;
            }
            loadRoomBtn(isShake);
            fragment.tHIsOnLine();
        }
    };

    /**
     * Copies every field of the current button into a new RoomButtonInfo, changing only the
     * custom-picture flag and path, then saves it under the same button id. The constructor
     * arguments must follow RoomButtonInfo's parameter order.
     */
    private void changeButtonInfo(Boolean hasPictrue, String picturePath) {
        int buttonId = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonId();
        int order = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonOrder();
        RoomButtonTypeDefine type = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonType();
        byte subtype = (byte) GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonSubtype();
        String name = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonName();
        roomButtonHasCustomPicture = hasPictrue;
        byte hasStudy = (byte) GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonHasStudy();
        boolean hasQuikey = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonHasQuickKey();
        byte slaveId = (byte) GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonSlaveId();
        byte rcpages = (byte) GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonRcPages();
        RcIrCarrier rcCarrier = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonRcCarrier();
        boolean rcCodeInfoNeedSave = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonRcCodeInfoNeedSave();
        RcCodeInfo rcCodeInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonRcCodeInfo();
        roomButton = new RoomButtonInfo(buttonId,
                order, type, subtype, name,
                roomButtonHasCustomPicture,
                picturePath, hasQuikey, hasStudy, slaveId,
                GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonDevMd5(),
                rcpages, rcCarrier, rcCodeInfoNeedSave, rcCodeInfo);
        GlobalVariable.mRoomsHandle.changeRoomButton(
                GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(), roomButton);
    }

    /**
     * Walks the host list and makes the first host whose MD5 string equals the room's host MD5 the
     * current host. A null room MD5 stops the search. If there is no match, or no room, the
     * current host keeps its previous value.
     */
    private void currentHostInfo() {
        mDevInfos = GatherUtil.getThinkerInfo();
        if (mDevInfos == null) {
            ;
        } else {
            for (int i = 0; i < mDevInfos.size(); i++) {
                DevInfo info = mDevInfos.get(i);
                String md5 = MD5Generator.bytes2String(info.getDevMd5());
                String roomMd5 = null;
                if (GlobalVariable.mCurrentRoomInfo.roomInfo == null) {
                    ;
                } else {
                    roomMd5 = MD5Generator.bytes2String(GlobalVariable.mCurrentRoomInfo.roomInfo
                            .getHostDevMd5());
                    if (null == roomMd5) {
                        return;
                    }
                    if (md5.equals(roomMd5)) {
                        GlobalVariable.mCurrentHost = info;
                        GlobalVariable.mCurrentHost.mDevId = info.getDevId();
                        return;
                    }
                }
            }
        }
    }
    /**
     * The study menu for the current button. The first two entries start learning on the host; the
     * three radio and LIVO entries instead create a code and mark the button as learned.
     */
    private void showStudyPopupMenu(View v) {
        final PopupMenu popupMenu = new PopupMenu(getActivity(), v);
        MenuInflater mInflater = popupMenu.getMenuInflater();
        mInflater.inflate(R.menu.type_key_study, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.learn_code:
                        // Learning needs a known host and a host that is not linked remotely.
                        // Either failure shows a toast and keeps the menu event consumed.
                        if (GlobalVariable.mCurrentHost == null) {
                            ToastUtils.show(getActivity(), R.string.text_host_no_find);
                            return true;
                        }
                        else if (GlobalVariable.mCurrentHost.getDevLinkState() == DevConnectState.DEV_CONNECT_REMOTE) {
                            ToastUtils.show(getActivity(), R.string.text_cannot_study);
                            return true;
                        }
                        String studtTip = getString(R.string.text_please_align) + ": "
                                + GlobalVariable.mCurrentHost.mDevName
                                + getString(R.string.study_ir_tip);
                        // The prompt is shown before keyGoStudy starts. isMacroMatch is false for
                        // single IR learning and true for the multiple-learn entry below.
                        showStudyDialog(studtTip, false, true);
                        GlobalVars.isMacroMatch = false;
                        RcKeyInfo key = new RcKeyInfo((byte) 0, KeyCtlType.CTL_AUTO, "",
                                (byte) 0, (byte) 0,0,0, "",
                                KeyCtlState.CTL_STATE_NOTHING);
                        GlobalVariable.mRoomsHandle.keyGoStudy(
                                GlobalVariable.mCurrentRoomInfo.roomInfo,
                                GlobalVariable.mCurrentRoomInfo.roomButtonInfo, key, KeySubtype.KEY_SUBTYPE_IR);
                        break;
                    case R.id.multiple_learn:
                        if (GlobalVariable.mCurrentHost == null) {
                            ToastUtils.show(getActivity(), R.string.text_host_no_find);
                            return true;
                        }
                        else if (GlobalVariable.mCurrentHost.getDevLinkState() == DevConnectState.DEV_CONNECT_REMOTE) {
                            ToastUtils.show(getActivity(), R.string.text_cannot_study);
                            return true;
                        }
                        String studtTip315 = getString(R.string.text_please_align) + ": "
                                + GlobalVariable.mCurrentHost.mDevName
                                + getString(R.string.study_ir_tip);
                        showStudyDialog(studtTip315, false, true);
                        GlobalVars.isMacroMatch = true;//多数通
                        RcKeyInfo key1 = new RcKeyInfo((byte) 0, KeyCtlType.CTL_AUTO, "",
                                (byte) 0, (byte) 0,0,0, "",
                                KeyCtlState.CTL_STATE_NOTHING);
                        GlobalVariable.mRoomsHandle.keyGoStudy(
                                GlobalVariable.mCurrentRoomInfo.roomInfo,
                                GlobalVariable.mCurrentRoomInfo.roomButtonInfo, key1, KeySubtype.KEY_SUBTYPE_COM);
                        break;
                    case R.id.rf315:
                        RcKeyInfo key3 = new RcKeyInfo((byte) 0, KeyCtlType.CTL_AUTO, "",
                                (byte) 0, (byte) 0, 0,0,"",
                                KeyCtlState.CTL_STATE_NOTHING);

                        RoomInfo roomInfo = GlobalVariable.mCurrentRoomInfo.roomInfo;
                        RoomButtonInfo roomButtonInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfo;
                        // The button's subtype is overwritten with the ordinal of the code type
                        // before the code is created. On a 0 result the button is marked as
                        // learned, and the grid reloads either way.
                        roomButtonInfo.mRoomButtonSubtype = (byte)RcCodeCreateType.CODE_CREATE_TYPE_315M.ordinal();

                        byte sendstate4 = GlobalVariable.mRoomsHandle.createCodeForKey(roomInfo,roomButtonInfo,
                                key3, RcCodeCreateType.CODE_CREATE_TYPE_315M);
                        if (sendstate4 == 0) {
                            GlobalVariable.mCurrentRoomInfo.roomButtonInfo.mRoomButtonHasStudy = 1;
                        }
                        loadRC(0);
                        break;
                    case R.id.rf433:
                        RcKeyInfo key4 = new RcKeyInfo((byte) 0, KeyCtlType.CTL_AUTO, "",
                                (byte) 0, (byte) 0, 0,0, "",
                                KeyCtlState.CTL_STATE_NOTHING);

                        RoomInfo roomInfo2 = GlobalVariable.mCurrentRoomInfo.roomInfo;
                        RoomButtonInfo roomButtonInfo2 = GlobalVariable.mCurrentRoomInfo.roomButtonInfo;
                        roomButtonInfo2.mRoomButtonSubtype = (byte)RcCodeCreateType.CODE_CREATE_TYPE_433M.ordinal();

                        byte sendstate5 = GlobalVariable.mRoomsHandle.createCodeForKey(roomInfo2,
                                roomButtonInfo2,
                                key4, RcCodeCreateType.CODE_CREATE_TYPE_433M);
                        if (sendstate5 == 0) {
                            GlobalVariable.mCurrentRoomInfo.roomButtonInfo.mRoomButtonHasStudy = 1;
                        }
                        loadRC(0);
                        break;
                    // LIVO follows the same create-code steps as the 315 and 433 entries, with its
                    // own code type.
                    case R.id.LIVO:
                        RcKeyInfo key2 = new RcKeyInfo((byte) 0, KeyCtlType.CTL_AUTO, "",
                                (byte) 0, (byte) 0,0,0, "",
                                KeyCtlState.CTL_STATE_NOTHING);

                        RoomInfo roomInfo1 = GlobalVariable.mCurrentRoomInfo.roomInfo;
                        RoomButtonInfo roomButtonInfo1 = GlobalVariable.mCurrentRoomInfo.roomButtonInfo;
                        roomButtonInfo1.mRoomButtonSubtype = (byte)RcCodeCreateType.CODE_CREATE_TYPE_LIVO.ordinal();

                        byte sendstate3 = GlobalVariable.mRoomsHandle.createCodeForKey(roomInfo1,roomButtonInfo1,
                                key2, RcCodeCreateType.CODE_CREATE_TYPE_LIVO);
                        if (sendstate3 == 0) {
                            GlobalVariable.mCurrentRoomInfo.roomButtonInfo.mRoomButtonHasStudy = 1;
                        }
                        loadRC(0);
                        break;
                }
                return true;
            }
        });
        popupMenu.show();
    }
}
