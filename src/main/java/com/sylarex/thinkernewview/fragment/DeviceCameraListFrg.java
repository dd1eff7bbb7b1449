/*
 * Shows one scrolling list that combines three kinds of entries from shared global state: local
 * cameras in GlobalVariable.mDeviceCameraData.DeviceList, EZ devices in ezDeviceInfos, and boxes
 * fetched into sbBoxes, in that order. Every relayout passes ReSetLayout the sum of those three
 * sizes, and a total of zero swaps the list for an add-device prompt. A broadcast receiver,
 * registered in onCreateView and unregistered in onDestroyView, reloads cameras or refetches boxes
 * when other screens announce changes. Fetching boxes needs a stored phone equal to the current
 * mobile user name; otherwise the fragment logs in first, stores the returned user and retries.
 * Item clicks map a list position onto one of the three sources, and onResult writes results from
 * the live-view and edit screens back into the shared list.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.BoxInfoActivity;
import com.sylarex.thinkernewview.Activity.ConfigGuideAty;
import com.sylarex.thinkernewview.Interface.UserEntity;
import com.sylarex.thinkernewview.BuildConfig;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.adapter.BoxAndCameraAdapter;
import com.sylarex.thinkernewview.adapter.LandBoxAndCameraAdapter;
import com.sylarex.thinkernewview.camera.AddDeviceActivity;
import com.sylarex.thinkernewview.camera.DatabaseManager;
import com.sylarex.thinkernewview.camera.DeviceInfo;
import com.sylarex.thinkernewview.camera.DialogItem;
import com.sylarex.thinkernewview.camera.EditDeviceActivity;
import com.sylarex.thinkernewview.camera.LiveViewActivity;
import com.sylarex.thinkernewview.camera.MyCamera;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.data.GetBoxListParameter;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.SBBoxInfo;
import com.sylarex.thinkernewview.data.User;
import com.sylarex.thinkernewview.exception.AccountNotExistsException;
import com.sylarex.thinkernewview.exception.BaseException;
import com.sylarex.thinkernewview.exception.MobileFormException;
import com.sylarex.thinkernewview.exception.PasswordNotOKException;
import com.sylarex.thinkernewview.util.CameraUtils;
import com.sylarex.thinkernewview.util.GatherUtil;
import com.sylarex.thinkernewview.util.OemUtils;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.sylarex.thinkernewview.view.MyListView;
import com.gl.CameraInfo;
import com.gl.RoomInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.ui.cameralist.SelectCameraDialog;
import com.videogo.ui.realplay.EZRealPlayActivity;
import com.videogo.ui.util.CameraItemClickImp;
import com.videogo.ui.util.EZUtils;
import com.videogo.ui.util.GetCamersInfoListTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The edit, add and live-view screens are started through
 * getParentFragment().startActivityForResult, so their results go to the parent fragment, not to
 * this fragment's own onActivityResult. The public onResult takes the same three arguments to
 * handle them.
 */
public class DeviceCameraListFrg extends Fragment {

    private PullToRefreshScrollView Scrollrefresh;

    /**
     * onResult dispatches on REQUEST_CODE_CAMERA_VIEW and REQUEST_CODE_CAMERA_EDIT.
     * REQUEST_CODE_CAMERA_ADD is only used when onOptionsItemSelected launches the add screen.
     */
    private static final int REQUEST_CODE_CAMERA_VIEW = 1;// 查看摄像头
    private static final int REQUEST_CODE_CAMERA_EDIT = 2;// 设置摄像头
    private static final int REQUEST_CODE_CAMERA_ADD = 4;// 添加摄像头
    /**
     * Compared with the selected menu item's id in onOptionsItemSelected; no other menu id is
     * handled.
     */
    private static final int OPT_MENU_ITEM_ADD_CAM = 1;

    /*摄像头屏幕初始化*/
    private BoxAndCameraAdapter devAdapter;
    /**
     * Both adapters get the same sbBoxes and mItems instances, and BuildConfig.LANDSPACE decides
     * which one is attached. ReSetLayout and onResult cast whichever is attached to BaseAdapter,
     * so both adapter classes must extend it.
     */
    private LandBoxAndCameraAdapter devAdapter2;
    private MyListView listView;
    private RelativeLayout rlCameraAdd;
    private View view;
    /**
     * The add screen opens only while CameraList holds fewer than this many cameras; at 20 the add
     * menu item does nothing.
     */
    public final static int CAMERA_MAX_LIMITS = 20;
    private SharedPreferences settings;
    private CameraInfo info;
    /**
     * Set from setUserVisibleHint. It gates the password prompt, so a rejected login that happens
     * while the page is not shown opens no dialog.
     */
    private boolean isVisible;
    /**
     * Same value as Activity.RESULT_OK; both result branches of onResult compare resultCode
     * against it.
     */
    private final int RESULT_OK = -1;

    /**
     * Holds the three camera actions built in onCreateView: edit, remove and cancel. Edit and
     * remove act on the DeviceList entry at GlobalVariable.currenCameraPostion, so that index has
     * to point at the chosen camera when either is clicked.
     */
    private ArrayList<DialogItem> mItems = new ArrayList<>();

    /**
     * Kept as a field because the confirm handler reads the typed password back through the
     * builder and clears it there.
     */
    private CustomAlertDialog.Builder customBuilder;
    /**
     * Kept so the confirm handler can dismiss the input dialog that passWordDialog created.
     */
    private CustomAlertDialog dialogInput;
    /**
     * Only ever cleared and refilled in place, never reassigned, so it stays the same instance
     * that was passed to both adapters.
     */
    private ArrayList<SBBoxInfo> sbBoxes = new ArrayList<>();

    /**
     * Shared singleton that performs the box login and the box list request; both report back
     * through IEntityNotifyCallbk with an entity id.
     */
    private UserEntity mUserEntity = UserEntity.getInstance();

    /*当摄像头有改变广播*/
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions fall into groups. Camera changes and loaded EZ data reload the cameras and
            // relayout. Box delete, config and rename refetch the box list. A camera add clears
            // the lists and reloads. A login response may reset the boxes. The last three actions
            // only relayout.
            String intentname = intent.getAction();
            if (intentname.equals("IsChangeCamera")
                    || intentname.equals("GetYingShiOk")) {
                // Cameras are reloaded before the rows are counted, so ReSetLayout sees the lists
                // as they are after the reload.
                CameraUtils.getCameras(false);
                ReSetLayout(GlobalVariable.mDeviceCameraData.DeviceList.size() + sbBoxes.size() + GlobalVariable.mDeviceCameraData.ezDeviceInfos.size());
            } else if (intentname.equals("SBISDELETE")) {
                getBoxList();
            } else if (intentname.equals("SBBoxConfigOk")) {
                getBoxList();
            } else if (intentname.equals("boxchangeNameOk")) {
                getBoxList();
            } else if (intentname.equals("CameraAddOk")) {
                ToastUtils.show(GlobalVariable.context, getText(R.string.tips_add_camera_ok));
                // DeviceList and CameraList are cleared first, so the getCameras call that follows
                // starts from empty lists.
                GlobalVariable.mDeviceCameraData.DeviceList.clear();
                GlobalVariable.mDeviceCameraData.CameraList.clear();
                CameraUtils.getCameras(false);
                ReSetLayout(GlobalVariable.mDeviceCameraData.DeviceList.size() + GlobalVariable.mDeviceCameraData.ezDeviceInfos.size() + sbBoxes.size());
            } else if (intentname.equals("onUserGreekLinkLoginResponse")) {
                // On LG_STATE_OK, a stored phone that differs from the newly logged-in name means
                // the boxes belong to another account. For example, stored phone A and user B: the
                // boxes are cleared, the list is redrawn, and the box login runs as B. With no
                // stored phone, nothing happens.
                switch (GlobalVariable.mUserData.userLoginAckInfo.mStatus) {
                    case LG_STATE_OK:
                        String uname = GlobalVariable.mSmartService.mApi.getCurUsername();
                        String phone = settings.getString("phone", null);
                        if (phone != null && !uname.equals(phone)) {
                            sbBoxes.clear();
                            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                            login();
                        }
                        break;
                    default:
                        break;
                }
            } else if (intentname.equals("getLeChangeDevBack") || intentname.equals("refreshLeChengeCamera") || intentname.equals("EZlogoutOk")) {
                ReSetLayout(GlobalVariable.mDeviceCameraData.DeviceList.size() + GlobalVariable.mDeviceCameraData.ezDeviceInfos.size() + sbBoxes.size());
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before anything else, because getBoxList and login both read "phone", "uid",
        // "username" and "boxlp" from these preferences.
        settings = getActivity().getSharedPreferences("SylaRexXML",
                Context.MODE_PRIVATE);
        view = inflater.inflate(R.layout.camera_list_frg, null);
        Scrollrefresh = (PullToRefreshScrollView) view.findViewById(R.id.Refresh_cameraview);

        rlCameraAdd = (RelativeLayout) view.findViewById(R.id.rl_cameraadd);
        listView = (MyListView) view.findViewById(R.id.camera_list);
        listView.setDivider(null);
        devAdapter = new BoxAndCameraAdapter(getActivity(), sbBoxes, mItems);
        devAdapter2 = new LandBoxAndCameraAdapter(getActivity(), sbBoxes, mItems);
        listView.setAdapter(BuildConfig.LANDSPACE ? devAdapter2 : devAdapter);
        // The global camera lists may already be filled at this point, while sbBoxes is still
        // empty, so the first layout counts cameras only.
        ReSetLayout(GlobalVariable.mDeviceCameraData.DeviceList.size() + GlobalVariable.mDeviceCameraData.ezDeviceInfos.size() + sbBoxes.size());
        listView.setOnItemClickListener(listViewOnItemClickListener);

        // Each action added here matches a branch in mBroadcastReceiver. "CameraRemove", which
        // this fragment sends itself, is not included.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("IsChangeCamera");
        myIntentFilter.addAction("SBISDELETE");
        myIntentFilter.addAction("CameraAddOk");
        myIntentFilter.addAction("SBBoxConfigOk");
        myIntentFilter.addAction("GetYingShiOk");
        myIntentFilter.addAction("EZlogoutOk");
        myIntentFilter.addAction("boxchangeNameOk");
        myIntentFilter.addAction("getLeChangeDevBack");
        myIntentFilter.addAction("refreshLeChengeCamera");
        myIntentFilter.addAction("onUserGreekLinkLoginResponse");

        // Registered on GlobalVariable.context, and onDestroyView unregisters on that same
        // context, so each created view pairs one registration with one unregistration.
        GlobalVariable.context.registerReceiver(mBroadcastReceiver,
                myIntentFilter);
        // 获取盒子列表
        if (OemUtils.needBox()) {
            // Boxes are fetched at startup only when OemUtils.needBox() is true; otherwise sbBoxes
            // stays empty until a broadcast or refresh fetches it.
            getBoxList();
        }
        // Cleared first so that creating the view again does not append a second set of the three
        // dialog items to the shared list.
        mItems.clear();
        // The edit action copies the selected camera's stored fields into extras for
        // EditDeviceActivity.
        mItems.add(new DialogItem(R.string.text_change_attribute, R.layout.custom_dialog_flat_top_normal_no_linear) {
            @Override
            public void onClick() {
                Bundle devParams = new Bundle();
                Intent intent = new Intent();
                // 把摄像头参数传递的信息bundle中
                devParams.putLong("dev_id",
                        GlobalVariable.mDeviceCameraData.DeviceList.get(
                                GlobalVariable.currenCameraPostion).DBID);
                devParams.putString(
                        "dev_uuid",
                        GlobalVariable.mDeviceCameraData.DeviceList.get(
                                GlobalVariable.currenCameraPostion).UUID);
                devParams.putString(
                        "dev_uid",
                        GlobalVariable.mDeviceCameraData.DeviceList.get(
                                GlobalVariable.currenCameraPostion).UID);
                devParams.putString(
                        "view_acc",
                        GlobalVariable.mDeviceCameraData.DeviceList.get(
                                GlobalVariable.currenCameraPostion).View_Account);
                devParams.putString(
                        "view_pwd",
                        GlobalVariable.mDeviceCameraData.DeviceList.get(
                                GlobalVariable.currenCameraPostion).View_Password);
                devParams.putString(
                        "dev_nickname",
                        GlobalVariable.mDeviceCameraData.DeviceList.get(
                                GlobalVariable.currenCameraPostion).NickName);
                devParams.putInt("camera_channel",
                        GlobalVariable.mDeviceCameraData.DeviceList.get(
                                GlobalVariable.currenCameraPostion).ChannelIndex);
                // onResult reads this "position" extra back under REQUEST_CODE_CAMERA_EDIT to find
                // which DeviceList entry to save.
                devParams.putInt("position", GlobalVariable.currenCameraPostion);

                intent.putExtras(devParams);
                intent.setClass(GlobalVariable.context,
                        EditDeviceActivity.class);
                getParentFragment().startActivityForResult(intent,
                        DeviceCameraListFrg.REQUEST_CODE_CAMERA_EDIT);
                super.onClick();
            }
        });

        mItems.add(new DialogItem(R.string.text_RemoveCamera, R.layout.custom_dialog_flat_bottom_normal) {
            @Override
            public void onClick() {
                // An index at or past the end of DeviceList does not name a local camera, so
                // nothing is removed. For example, with two cameras, index 2 returns at once.
                if (GlobalVariable.currenCameraPostion >= GlobalVariable.mDeviceCameraData.DeviceList.size()) {
                    return;
                }
                // Every camera in CameraList is disconnected, not only the one being removed.
                for (MyCamera mcamera : GlobalVariable.mDeviceCameraData.CameraList) {
                    mcamera.disconnect();
                }
                // 房间中移除摄像头
                List<RoomInfo> roomInfoTemp = GlobalVariable.mRoomsHandle
                        .getRoomList();
                // Each room whose camera id equals the removed camera's DBID has mCameraId reset
                // to 0 and is saved through changeRoomAttr, so no room keeps pointing at the
                // deleted camera.
                for (int i = 0; i < roomInfoTemp.size(); i++) {
                    RoomInfo temp = roomInfoTemp.get(i);
                    if (temp.getCameraId() == GlobalVariable.mDeviceCameraData.DeviceList
                            .get(GlobalVariable.currenCameraPostion).DBID) {
                        temp.mCameraId = 0;
                        GlobalVariable.mRoomsHandle.changeRoomAttr(temp);
                    }
                }
                // 移除摄像头
                long temp = GlobalVariable.mDeviceCameraData.DeviceList
                        .get(GlobalVariable.currenCameraPostion).DBID;
                // DBID is held as a long, and glCameraDelete takes an int, hence the cast.
                GlobalVariable.mDeviceHandle.glCameraDelete((int) temp);
                // The same index is removed from DeviceList and CameraList, which relies on the
                // two lists staying parallel, entry for entry.
                GlobalVariable.mDeviceCameraData.DeviceList
                        .remove(GlobalVariable.currenCameraPostion);
                GlobalVariable.mDeviceCameraData.CameraList
                        .remove(GlobalVariable.currenCameraPostion);
                // The cached room list is fetched again so it includes the camera ids just reset
                // above.
                GlobalVariable.mRoomInfoList = GlobalVariable.mRoomsHandle
                        .getRoomList();
                // 通知刷新界面
                Intent intent = new Intent();
                // "CameraRemove" is not in this fragment's filter, so the broadcast only informs
                // other receivers; this fragment relayouts directly below.
                intent.setAction("CameraRemove");
                getActivity().sendBroadcast(intent);
                ReSetLayout(GlobalVariable.mDeviceCameraData.DeviceList.size() + GlobalVariable.mDeviceCameraData.ezDeviceInfos.size() + sbBoxes.size());
                super.onClick();
            }
        });
        // This item has no onClick override, so clicking it runs only DialogItem's default
        // onClick.
        mItems.add(new DialogItem(R.string.text_cancel, R.layout.custom_dialog_flat_cancel));

        view.findViewById(R.id.no_camera_show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-state prompt starts the configuration guide with request code 20
                // through the global context.
                Intent intent = new Intent(GlobalVariable.context, ConfigGuideAty.class);
                GlobalVariable.context.startActivityForResult(intent, 20); //启动添加摄像头的流程
            }
        });

        Scrollrefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull refetches boxes only when needBox is true, and the camera-info task
                // starts only when needYingshiCamera is also true. Results come back later through
                // the box callback and the broadcasts.
                if (OemUtils.needBox()) {
                    getBoxList();
                    if (OemUtils.needYingshiCamera()) {
                        new GetCamersInfoListTask(GlobalVariable.context).execute();
                    }
                }
                // The spinner is stopped after 500 ms whether or not the fetches have finished.
                runnableHandler.postDelayed(timeout, 500);
            }
        });
        return view;
    }

    /**
     * Posted by the refresh listener. Its only job is to end the pull-to-refresh animation.
     */
    Runnable timeout = new Runnable() {
        @Override
        public void run() {
            Scrollrefresh.onRefreshComplete();
        }
    };
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    Handler runnableHandler = new Handler();

    // 根据设备数量切换列表与添加提示的显示
    private void ReSetLayout(int size) {
        // Visibility is switched only when it differs from the current state. For example, size 0
        // hides the list and shows the add prompt, while size 3 shows the list and notifies the
        // adapter. The adapter is notified only in the non-empty case.
        if (size == 0) {
            if (listView.getVisibility() != View.GONE) {
                listView.setVisibility(View.GONE);
                rlCameraAdd.setVisibility(View.VISIBLE);
            }
        } else {
            if (listView.getVisibility() != View.VISIBLE) {
                listView.setVisibility(View.VISIBLE);
                rlCameraAdd.setVisibility(View.GONE);
            }
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Does nothing unless the current user name is a mobile number. If the stored phone equals
     * that name, the box list is requested with the stored account data. If no phone is stored, or
     * it is a different one, login() runs instead, and a successful login calls back here.
     */
    private void getBoxList() {
        String uname = GlobalVariable.mSmartService.mApi.getCurUsername();
        String phone = settings.getString("phone", null);
        if (!GatherUtil.isMobileNO(uname)) {
            return;
        } else {
            if (phone != null) {
                if (uname.equals(phone)) {
                    GetBoxListParameter getBoxList = new GetBoxListParameter();
                    getBoxList.setCommandType("assistantGetDevicesCmd");
                    GetBoxListParameter.Data data = new GetBoxListParameter.Data();
                    // Before a login has stored "uid" and "username", uid falls back to a fixed
                    // default and username falls back to the phone.
                    data.setUserId("" + settings.getInt("uid", 7218));
                    data.setUserName(settings.getString("username", phone));
                    String ip;
                    // On Wi-Fi the address comes from the Wi-Fi interface; otherwise the general
                    // local address is used.
                    if (GatherUtil.isWificonnected(getActivity())) {
                        ip = GatherUtil.getwifiLocalIpAddress(getActivity());
                    } else {
                        ip = GatherUtil.getLocalIpAddress();
                    }
                    data.setPhoneIP(ip);
                    getBoxList.setUserInfo(data);

                    mUserEntity.getBoxes(getBoxList, new UserEntity.IEntityNotifyCallbk() {
                        @Override
                        public void onEvent(int entityID, Object entityObj) {
                            switch (entityID) {
                                // Entity 35 carries the box list. sbBoxes is emptied first. The
                                // rows are recounted after every result, so a null result leaves
                                // the boxes empty and the list relaid out.
                                case 35:
                                    ArrayList<SBBoxInfo> eboxes = (ArrayList<SBBoxInfo>) entityObj;
                                    sbBoxes.clear();
                                    if (eboxes != null) {
                                        for (SBBoxInfo info : eboxes) {
                                            sbBoxes.add(info);
                                        }
                                    }
                                    ReSetLayout(GlobalVariable.mDeviceCameraData.DeviceList.size() + GlobalVariable.mDeviceCameraData.ezDeviceInfos.size() + sbBoxes.size());
                                    break;
                            }
                        }
                    });
                    // Returning here keeps login() from running once the list request has been
                    // sent.
                    return;
                }
            }
            login();
        }
    }

    /**
     * Builds and shows an input dialog for the box password. In this dialog, the positive button
     * is labelled cancel and only closes it, while the negative button is labelled confirm.
     */
    private void passWordDialog() {
        customBuilder = new CustomAlertDialog.Builder(getActivity());
        customBuilder.setTitle(R.string.text_box_pass);
        customBuilder.setPositiveButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        customBuilder.setNegativeButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes before validation. A rejected entry clears the field, and the
                // prompt reappears only after another login is rejected.
                dialogInput.dismiss();
                String passwd = customBuilder.getEditString();
                // Accepted lengths are 6 to 20. For example, "abc" is reported as too short and a
                // 25-character entry as too long, and neither is saved.
                if (TextUtils.isEmpty(passwd) || passwd.length() < 6) {
                    ToastUtils.show(getActivity(), GlobalVariable.context.getResources()
                            .getString(R.string.text_pass_too_short));
                    customBuilder.setEditString("");
                    return;
                } else if (passwd.length() > 20) {
                    ToastUtils.show(getActivity(), GlobalVariable.context.getResources()
                            .getString(R.string.text_pass_too_long));
                    customBuilder.setEditString("");
                    return;
                } else {
                    SharedPreferences.Editor editor = settings.edit();
                    // Saved under "boxlp", which login() reads as the password, so the retry below
                    // uses the new entry.
                    editor.putString("boxlp", passwd);
                    editor.commit();
                    login();
                }
            }
        });

        dialogInput = customBuilder.create(DialogType.InputDialog);
        // Once the dialog shows, the soft keyboard is requested for the builder's edit field.
        dialogInput.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getActivity().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                View edit = customBuilder.getEdit();
                imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        dialogInput.show();
    }

    /**
     * 登录SmartBox
     */
    private void login() {
        final String uname = GlobalVariable.mSmartService.mApi.getCurUsername();
        // Without a saved "boxlp", the password is the user name followed by a fixed suffix.
        String logPwd = settings.getString("boxlp", uname + "sylarex");
        mUserEntity.login(uname, logPwd, new UserEntity.IEntityNotifyCallbk() {
            @Override
            public void onEvent(int entityID, Object entityObj) {
                switch (entityID) {
                    // Entity 5 carries the User. The mobile, id and login name are stored, and
                    // getBoxList runs again; it goes on to fetch boxes when the returned mobile
                    // equals the current user name.
                    case 5:
                        User user = (User) entityObj;
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("phone", user.getMobile());
                        editor.putInt("uid", user.getId());
                        editor.putString("username", user.getOfLoginName());
                        editor.commit();
                        getBoxList();
                        break;
                    // Entity 6 carries an Exception. Only PasswordNotOKException has an effect,
                    // opening the password dialog when the page is visible; the other types end
                    // without action.
                    case 6:
                        Exception e = (Exception) entityObj;
                        if (e instanceof AccountNotExistsException) {
                            return;
                        } else if (e instanceof PasswordNotOKException) {
                            if (isVisible) {
                                passWordDialog();
                            }
                        } else if (e instanceof MobileFormException) {
                        } else if (e instanceof BaseException) {
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        // The flag is stored before calling super, so it holds the new value as soon as the hint
        // changes.
        this.isVisible = isVisible;
        super.setUserVisibleHint(isVisible);
    }

    /**
     * For the live-view result, the first DeviceList entry whose UUID and UID both match, ignoring
     * case, gets the returned channel and any snapshot. For the edit result, the entry at the
     * returned position is saved through the device handle.
     */
    public void onResult(int requestCode, int resultCode, Intent data) {
        DeviceInfo item;
        if (requestCode == REQUEST_CODE_CAMERA_VIEW) {
            // 界面返回结果
            if (resultCode == RESULT_OK) {
                Bundle bundleBack = data.getExtras();
                String devUUID = bundleBack.getString("dev_uuid");
                String devUID = bundleBack.getString("dev_uid");
                byte[] snapshot = bundleBack.getByteArray("snapshot");
                int camera_channel = bundleBack.getInt("camera_channel");

                Bitmap bitmap = null;
                // A missing or empty snapshot array leaves the entry's current Snapshot unchanged.
                if (snapshot != null && snapshot.length > 0) {
                    // 动态把图片的byte转换为bitmap对象
                    bitmap = DatabaseManager.getBitmapFromByteArray(snapshot);
                }
                for (int i = 0; i < GlobalVariable.mDeviceCameraData.DeviceList
                        .size(); i++) {
                    // Matching stops at the first entry with both ids equal; if no entry matches,
                    // nothing changes and the adapter is not notified.
                    if (devUUID
                            .equalsIgnoreCase(GlobalVariable.mDeviceCameraData.DeviceList
                                    .get(i).UUID)) {
                        if (devUID
                                .equalsIgnoreCase(GlobalVariable.mDeviceCameraData.DeviceList
                                        .get(i).UID)) {
                            GlobalVariable.mDeviceCameraData.DeviceList
                                    .get(i).ChannelIndex = camera_channel;
                            if (bitmap != null) {
                                GlobalVariable.mDeviceCameraData.DeviceList
                                        .get(i).Snapshot = bitmap;
                            }
                            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_CAMERA_EDIT) {
            // 设置摄像头界面
            if (resultCode == RESULT_OK) {
                // 刷新图标
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                // 保存更改后的数据
                Bundle bundleBack = data.getExtras();
                int id = bundleBack.getInt("position");
                // The returned "position" selects the entry. Its DBID, narrowed to int, its
                // nickname, UID and view account and password make up the CameraInfo that is
                // saved.
                item = GlobalVariable.mDeviceCameraData.DeviceList.get(id);
                info = new CameraInfo((int) item.DBID,
                        item.NickName,
                        item.UID,
                        item.View_Account,
                        item.View_Password);
                int result = GlobalVariable.mDeviceHandle.glCameraUpdate(info);
                // A zero result from glCameraUpdate means success; any other value shows the
                // failure toast.
                if (result == 0) {
                    ToastUtils.show(GlobalVariable.context, R.string.text_change_data_success);
                } else {
                    ToastUtils.show(GlobalVariable.context, R.string.text_change_data_fail);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case OPT_MENU_ITEM_ADD_CAM:
                // With 19 cameras the add screen opens; with 20 nothing happens.
                // super.onOptionsItemSelected is still called for every item.
                if (GlobalVariable.mDeviceCameraData.CameraList.size() < CAMERA_MAX_LIMITS) {
                    Intent intent = new Intent();
                    intent.setClass(GlobalVariable.context, AddDeviceActivity.class);
                    getParentFragment().startActivityForResult(intent, REQUEST_CODE_CAMERA_ADD);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView,
                                int position, long id) {
            // Positions cover local cameras first, then EZ devices, then boxes. For example, with
            // 2 cameras, 1 EZ device and 3 boxes, positions 0 to 1 are cameras, 2 is EZ device 0,
            // and 3 to 5 are boxes 0 to 2.
            if (position < GlobalVariable.mDeviceCameraData.DeviceList.size()) {
                int apiVersion = android.os.Build.VERSION.SDK_INT;
                // Build.SUPPORTED_64_BIT_ABIS exists from API 21. On such devices, if any listed
                // ABI contains "arm64", an alert offering a separate download is shown and the
                // live view is not opened.
                if (apiVersion >= 21) {
                    for (String abi : Build.SUPPORTED_64_BIT_ABIS) {
                        if (abi.contains("arm64")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(GlobalVariable.context);
                            builder.setTitle(R.string.text_arm64_ito_cam_alert_title)
                                    .setMessage(R.string.text_arm64_ito_cam_alert_message)
                                    .setPositiveButton(R.string.text_arm64_ito_cam_alert_ok, new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {
                                            Uri uri = Uri
                                                    .parse("https://apk.example/app-32bit.apk");
                                            startActivity(new Intent(Intent.ACTION_VIEW,
                                                    uri));
                                        }
                                    });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            return;
                        }
                    }
                }


                // These extras go to LiveViewActivity. onResult later matches its reply back to an
                // entry through "dev_uuid" and "dev_uid".
                Bundle devParams = new Bundle();
                // 把摄像头参数传递到view实时界面中
                devParams.putLong("dev_id",
                        GlobalVariable.mDeviceCameraData.DeviceList
                                .get(position).DBID);
                devParams.putString(
                        "dev_uid",
                        GlobalVariable.mDeviceCameraData.DeviceList
                                .get(position).UID);
                devParams.putString(
                        "dev_uuid",
                        GlobalVariable.mDeviceCameraData.DeviceList
                                .get(position).UUID);
                devParams.putString(
                        "dev_nickname",
                        GlobalVariable.mDeviceCameraData.DeviceList
                                .get(position).NickName);
                devParams.putString("conn_status",
                        GlobalVariable.mDeviceCameraData.DeviceList
                                .get(position).Status);
                devParams.putString(
                        "view_acc",
                        GlobalVariable.mDeviceCameraData.DeviceList
                                .get(position).View_Account);
                devParams.putString(
                        "view_pwd",
                        GlobalVariable.mDeviceCameraData.DeviceList
                                .get(position).View_Password);
                devParams.putInt("camera_channel",
                        GlobalVariable.mDeviceCameraData.DeviceList
                                .get(position).ChannelIndex);
                devParams.putInt("position", position);
                Intent intent = new Intent();
                intent.putExtras(devParams);
                intent.setClass(GlobalVariable.context,
                        LiveViewActivity.class);
                getParentFragment().startActivityForResult(intent,
                        REQUEST_CODE_CAMERA_VIEW);
            } else if (position < GlobalVariable.mDeviceCameraData.DeviceList.size() + GlobalVariable.mDeviceCameraData.ezDeviceInfos.size()) { // 萤石摄像头
                // Subtracting the camera count gives the index into ezDeviceInfos. For example,
                // with 2 cameras, position 2 maps to EZ device 0.
                int pos = position - GlobalVariable.mDeviceCameraData.DeviceList.size();
                EZDeviceInfo deviceInfo = GlobalVariable.mDeviceCameraData.ezDeviceInfos.get(pos);
                // A device that reports no cameras, or has a null or empty camera list, opens
                // nothing.
                if (deviceInfo.getCameraNum() <= 0 || deviceInfo.getCameraInfoList() == null
                        || deviceInfo.getCameraInfoList().size() <= 0) {
                    return;
                }

                // 如果设备摄像头数量是1--》使用设备的信息
                if (deviceInfo.getCameraNum() == 1 && deviceInfo.getCameraInfoList() != null
                        && deviceInfo.getCameraInfoList().size() == 1) {
                    EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(deviceInfo, 0);
                    // When no camera info is found at index 0, nothing is opened.
                    if (cameraInfo == null) {
                        return;
                    }
                    Intent intent = new Intent(GlobalVariable.context, EZRealPlayActivity.class);
                    intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);//摄像机对象不可以为null
                    intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", deviceInfo);
                    startActivity(intent);
                } else {
                    //否则，设备摄像头数量>=2--》弹出选择摄像头对话框
                    SelectCameraDialog selectCameraDialog = new SelectCameraDialog();
                    selectCameraDialog.setEZDeviceInfo(deviceInfo);
                    CameraItemClickImp mClick = CameraItemClickImp.getInstance();
                    mClick.setListennerInfo(GlobalVariable.context, 1);
                    selectCameraDialog.setCameraItemClick(mClick);
                    selectCameraDialog.show(GlobalVariable.context.getFragmentManager(), "onPlayClick");
                }
            } else {
                // The remaining positions index sbBoxes after subtracting both earlier counts. For
                // example, with 2 cameras and 1 EZ device, position 4 maps to box 1, which is
                // passed to BoxInfoActivity.
                int pos = position - GlobalVariable.mDeviceCameraData.DeviceList.size() - GlobalVariable.mDeviceCameraData.ezDeviceInfos.size();
                Intent intent = new Intent(getActivity(), BoxInfoActivity.class);
                intent.putExtra("boxinfo", sbBoxes.get(pos));
                startActivity(intent);
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the registration in onCreateView, so each view's receiver
        // is removed when that view is torn down.
        GlobalVariable.context.unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }
}
