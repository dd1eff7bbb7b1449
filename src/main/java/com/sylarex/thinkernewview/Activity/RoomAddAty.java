/*
 * Lets the user create a new room or edit an existing one. The user picks a name, a host device,
 * IR/RF and temperature/humidity source devices, PM2.5 and CO/gas sensors, a camera flag and a
 * background image, which is either a built-in drawable or a gallery or camera photo cropped with
 * UCrop. Each choice comes back from a chooser activity through onActivityResult and is kept in
 * fields shared across the methods: hostList/hostPos, HostId, the slave ids, the
 * slaveIRRF/slaveENV markers, bgType and pictureId. In edit mode every change is written at once
 * by saveModify into the existing RoomInfo and sent with changeRoomAttr. In new mode the choices
 * build up until rightClick creates the room with addOneRoom. A custom background is stored as
 * room_<id>.jpg in the app's files directory, and onCreate loads it back.
 */
package com.sylarex.thinkernewview.Activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ImageUtils;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.DevInfo;
import com.gl.GlSlaveRelayDes;
import com.gl.RoomButtonInfo;
import com.gl.RoomInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;


/**
 * The activity is its own click handler for every row and button. It also handles both top-bar
 * buttons: leftClick leaves without adding anything, and rightClick confirms a new room.
 */
public class RoomAddAty extends AppCompatActivity implements View.OnClickListener, ViewBar.RightListener, ViewBar.LeftListener {

    ViewBar topbar;
    TextView roomName;
    /**
     * Makes sure the pre-draw listener in onCreate records the size of room_bg only once, on the
     * first draw.
     */
    private boolean hasMeasured = false;
    /**
     * Measured height and width of the room_bg layout, taken from the first pre-draw pass.
     */
    private int height;
    private int width;
    private TextView tvpm25, tvcoags;
    /**
     * Toggled by the camera button and written into the room's mHasCamera. When it is false,
     * saveModify also sets mCameraId to 0.
     */
    private boolean hasCamera;

    /**
     * Filled from the chosen host's link state in onCreate and onActivityResult.
     */
    private String statusStr;
    /**
     * Background source: BGTYPE_IMAGE_APP at start, BGTYPE_PHONE after a successful crop, and
     * DEFAULT_PHOTO_REQ (3) after a built-in image is picked.
     */
    private final int BGTYPE_IMAGE_APP = 1, BGTYPE_PHONE = 2;
    public final int DEFAULT_PHOTO_REQ = 3;
    /**
     * pictureId is the built-in image position plus one, or 0 for a cropped photo; it is stored as
     * a byte in mRoomPictureId.
     */
    private int bgType, pictureId;
    /**
     * type comes from the "TYPE" extra (TYPE_NEW or TYPE_EDIT). roomId comes from "ROOM_ID" and is
     * read only in edit mode.
     */
    public int type, roomId;
    public static final int TYPE_NEW = 1, TYPE_EDIT = 2;

    private final static int REQUEST_CODE_GET_PHOTO = 1459;// 从相册选择
    private final int REQUEST_CODE_CAPTURE_CAMEIA = 1458;// 相机拍照
    /**
     * Computed once per activity instance, so every capture in this activity writes to the same
     * file name.
     */
    private String photoName = System.currentTimeMillis() + ".jpg";
    /**
     * Set only in edit mode, to the entry in mRoomInfoList whose id matches roomId. saveModify
     * dereferences it, and every call to saveModify is guarded by type == TYPE_EDIT.
     */
    private RoomInfo room = null;
    private File cameraSavePath;
    Intent intent;
    /**
     * Starts as a 15-byte array. It is replaced by the room's stored host md5 or by the chosen
     * host's md5 and written into the RoomInfo.
     */
    private byte[] mHostDevMd5 = new byte[15];
    /**
     * defulatSystem holds "sys" plus the built-in image position. cropEndPath is the file path of
     * the last UCrop output.
     */
    private String defulatSystem = null, cropEndPath;
    private String picturePath;
    /**
     * Index into hostList of the chosen host; -1 until one is known.
     */
    private int hostPos = -1;
    Button rlCameraBtn;

    private DevInfo devPm25, devAGS;
    /**
     * getThinker refills both lists every time it runs; onActivityResult searches them by md5.
     */
    private ArrayList<DevInfo> pm25List = new ArrayList<>(), agsList = new ArrayList<>();
    private ArrayList<GlSlaveRelayDes> slaveRelayList;
    private ArrayList<DevInfo> hostList = new ArrayList<>();
    String roomNameText;
    private CustomAlertDialog dialogInput, dialogCancel;
    /**
     * Indexed by the "position" extra from DefaultPhoto. For example, position 4 selects
     * R.drawable.cook, gives pictureId 5 and picture path "sys4".
     */
    int[] icon = new int[]{
            R.drawable.parlour,
            R.drawable.bedroom1,
            R.drawable.bedroom2,
            R.drawable.bedroom3,
            R.drawable.cook,
            R.drawable.restaurant,
            R.drawable.studyroom,
            R.drawable.nursery,
            R.drawable.toilet,
            R.drawable.balcony
    };
    /**
     * Device id stored as the IR/RF source when the host itself is used. onCreate sets it when the
     * room's IR id is 0, a host change resets it to 0, and a HOST_ID result from the slave chooser
     * sets it.
     */
    private byte HostId = 0;
    /**
     * Slave ids chosen for IR, RF and environment. IR and RF always receive the same id from the
     * chooser.
     */
    int irSlaveId, rfSlaveId, envSlaveId;
    RelativeLayout img1;
    /**
     * Source markers: null means not touched, so saveModify leaves that field alone; "HOST" means
     * use the host; "IRRF" or "ENV" means use the stored slave ids.
     */
    String slaveENV, slaveIRRF;

    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_room_add);
        // The screen is built only while the main activity is open and the global service exists.
        // Otherwise the else branch restarts the app.
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            // Reset to -1 so the IR and environment choosers refuse to open until a host is known;
            // onClick checks for a value below 0.
            GlobalVariable.mCurrentRoomInfo.roomDeviceID = -1;
            roomName = (TextView) this.findViewById(R.id.item_tv_name_context);
            tvcoags = (TextView) this.findViewById(R.id.item_tv_coagsdev);
            tvpm25 = (TextView) this.findViewById(R.id.item_tv_pm25dev);
            roomNameText = null;
            topbar = findViewById(R.id.topbar);

            // A touch-down on the background hides the soft keyboard. Returning true consumes
            // every touch on this layout.
            findViewById(R.id.layout).setOnTouchListener(new View.OnTouchListener() {
                private InputMethodManager manager;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    return true;
                }
            });

            bgType = BGTYPE_IMAGE_APP;
            hasCamera = true;
            // getExtras() must be non-null; the screen cannot start without the "TYPE" extra.
            type = getIntent().getExtras().getInt("TYPE");
            rlCameraBtn = this.findViewById(R.id.camera_btn);
            // Besides returning the host list, this refills pm25List and agsList, which the sensor
            // results are matched against.
            hostList = getThinker();
            // In edit mode the confirm button is hidden, because every change is saved as it is
            // made.
            if (type == TYPE_EDIT) {
                topbar.setRightTextIsVisible(false);
                topbar.setRightImgIsVisible(false);
                if (getIntent().getExtras().getBoolean("HasCamera")) {
                    rlCameraBtn.setBackgroundResource(R.drawable.more_button_camera_get);
                    hasCamera = true;
                } else {
                    hasCamera = false;
                    rlCameraBtn.setBackgroundResource(R.drawable.more_button_camera_not);
                }
                roomId = getIntent().getIntExtra("ROOM_ID", 0);
                // The first room with a matching id wins. If none matches, room stays null and the
                // host lookup below is skipped.
                for (RoomInfo info : GlobalVariable.mRoomInfoList) {
                    if (info.getRoomId() == roomId) {
                        room = info;
                        mHostDevMd5 = room.getHostDevMd5();
                        pictureId = room.getRoomPictureId();
                        roomName.setText(room.getRoomName());
                        GlobalVariable.mCurrentRoomInfo.roomInfo = room;
                        break;
                    }
                }
                // A saved custom background overrides the built-in picture; it is decoded and
                // shown as the room_bg background.
                String imgPath = GlobalVariable.context.getFilesDir().getAbsolutePath() + "/room_" + roomId + ".jpg";
                File file1 = new File(imgPath);
                if (file1.exists()) {
                    Log.e("file1.exists()", "onCreate: ");
                    Bitmap image = ImageUtils.getimage(imgPath);
                    BitmapDrawable drawable = new BitmapDrawable(image);
                    findViewById(R.id.room_bg).setBackgroundDrawable(drawable);
                } else {
                    Log.e("! file1.exists()", "onCreate: ");
                }
                // Finds the host whose md5, compared as a string from bytes2String, equals the
                // room's host md5. hostPos is set to that index so later host and slave choices
                // start from it.
                for (int i = 0; i < hostList.size(); i++) {
                    DevInfo dev = hostList.get(i);
                    String str1 = MD5Generator.bytes2String(dev.getDevMd5());
                    if (room != null) {
                        String md5 = MD5Generator.bytes2String(room.getHostDevMd5());
                        if (str1.equals(md5)) {
                            TextView tv1 = (TextView) this.findViewById(R.id.item_tv_host);
                            TextView tv2 = (TextView) this.findViewById(R.id.item_tv_irdev);
                            TextView tv3 = (TextView) this.findViewById(R.id.item_tv_envdev);
                            mHostDevMd5 = MD5Generator.stringToBytes(md5);
                            tv1.setText(dev.getDevName());
                            switch (dev.getDevLinkState()) {
                                case DEV_CONNECT_LOCAL:
                                    statusStr = getResources().getString(R.string.text_local);
                                    break;
                                case DEV_CONNECT_NOT_YET:
                                    statusStr = getResources().getString(R.string.text_offline);
                                    break;
                                case DEV_CONNECT_REMOTE:
                                    statusStr = getResources().getString(R.string.text_remote);
                                    break;
                                case DEV_NEED_BIND_AGAIN:
                                    statusStr = "???";
                                    break;
                                default:
                                    break;

                            }
                            // Setting the host's device id here is what enables the IR and
                            // environment choosers for this room.
                            GlobalVariable.mCurrentRoomInfo.roomDeviceID = dev.getDevId();
                            slaveRelayList = GlobalVariable.mSlaveHandle.thinkerGetRelayList(GlobalVariable.mCurrentRoomInfo.roomDeviceID);
                            // An IR id of 0 means the room uses the host itself, so the host name
                            // is shown and HostId takes the host's id. Otherwise the matching
                            // slave's name is shown; with no break, the last match wins.
                            if (room.getIrDevId() == 0) {
                                tv2.setText(dev.getDevName());
                                HostId = (byte) dev.getDevId();
                            } else {
                                for (int j = 0; j < slaveRelayList.size(); j++) {
                                    if (room.getIrDevId() == slaveRelayList.get(j).getSlaveCommand().getSlaveId()) {
                                        tv2.setText(slaveRelayList.get(j).getSlaveCommand().getSlaveName());
                                    }
                                }
                            }
                            // Same lookup for the temperature/humidity source, except HostId is
                            // not changed here.
                            if (room.getTempHumDevId() == 0) {
                                tv3.setText(dev.getDevName());
                            } else {
                                for (int j = 0; j < slaveRelayList.size(); j++) {
                                    if (room.getTempHumDevId() == slaveRelayList.get(j).getSlaveCommand().getSlaveId()) {
                                        tv3.setText(slaveRelayList.get(j).getSlaveCommand().getSlaveName());
                                    }
                                }
                            }
                            hostPos = i;
                            break;
                        }
                    }
                }
            }
            rlCameraBtn.setOnClickListener(this);
            findViewById(R.id.gallary_photo_rl).setOnClickListener(this);
            findViewById(R.id.app_photo_rl).setOnClickListener(this);
            findViewById(R.id.capture_photo_rl).setOnClickListener(this);
            findViewById(R.id.gallary_photo).setOnClickListener(this);
            findViewById(R.id.app_photo).setOnClickListener(this);
            findViewById(R.id.capture_photo).setOnClickListener(this);
            findViewById(R.id.item_host).setOnClickListener(this);
            findViewById(R.id.item_irdevice).setOnClickListener(this);
            findViewById(R.id.item_pm25device).setOnClickListener(this);
            findViewById(R.id.item_coagsdevice).setOnClickListener(this);
            findViewById(R.id.item_envdevice).setOnClickListener(this);
            findViewById(R.id.item_name).setOnClickListener(this);
            // Keeps the keyboard hidden on entry and resizes the window when it opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            topbar.setRightText(R.string.text_confirm);
            // One translucent dark drawable is used as the background of all four image-option
            // labels.
            ColorDrawable drawable = new ColorDrawable(0xF0000000);
            drawable.setAlpha(50);
            findViewById(R.id.text_isconfig_camera).setBackgroundDrawable(drawable);
            findViewById(R.id.text_defualt_photo).setBackgroundDrawable(drawable);
            findViewById(R.id.text_picture).setBackgroundDrawable(drawable);
            findViewById(R.id.text_gallary_photo).setBackgroundDrawable(drawable);
            topbar.setRightClick(this);
            topbar.setLeftClick(this);
            img1 = (RelativeLayout) findViewById(R.id.room_bg);
            ViewTreeObserver vto = img1.getViewTreeObserver();
            // The listener stays registered and returns true so drawing continues; hasMeasured
            // limits the measuring to the first pass.
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                public boolean onPreDraw() {
                    if (!hasMeasured) {
                        height = img1.getMeasuredHeight();
                        width = img1.getMeasuredWidth();
                        hasMeasured = true;
                    }
                    return true;
                }
            });
        } else {
            // Restarts the app from its launch intent, then ends this process. System.exit follows
            // killProcess to stop the process if the kill has not already done so.
            Intent intent = getPackageManager().getLaunchIntentForPackage(this.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles the camera flag and its icon. In edit mode the new flag is saved at once.
            case R.id.camera_btn:
                if (hasCamera) {
                    hasCamera = false;
                    rlCameraBtn.setBackgroundResource(R.drawable.more_button_camera_not);
                } else {
                    hasCamera = true;
                    rlCameraBtn.setBackgroundResource(R.drawable.more_button_camera_get);
                }
                if (type == TYPE_EDIT) {
                    saveModify(null, null, false);
                }
                break;
            // Both modes open the host chooser with request code 66. Its answer is recognised in
            // onActivityResult by result code 66, not by the request code.
            case R.id.item_host:
                if (type == TYPE_NEW) {
                    intent = new Intent();
                    intent.putExtra("DevIndex", hostPos);
                    intent.putExtra("isAddNew", true);
                    intent.setClass(this, GLHostChooseAty.class);
                    startActivityForResult(intent, 66);
                } else {
                    intent = new Intent();
                    intent.putExtra("isAddNew", false);
                    intent.setClass(this, GLHostChooseAty.class);
                    startActivityForResult(intent, 66);
                }
                break;
            case R.id.item_name:
                // The dialog starts empty on the first naming of a new room and otherwise shows
                // the current name.
                if (type == TYPE_NEW && roomNameText == null) {
                    initDialog("");
                } else {
                    initDialog(roomName.getText().toString());
                }
                break;
            case R.id.item_irdevice:
                // The IR/RF chooser (request 92) needs a host first, because slaves belong to the
                // host in roomDeviceID.
                if (GlobalVariable.mCurrentRoomInfo.roomDeviceID < 0) {
                    ToastUtils.show(this, getResources().getString(R.string.text_choose_host_first));
                } else {
                    intent = new Intent();
                    intent.putExtra("TYPE", "IRRF");
                    intent.putExtra("hostPos", hostPos);
                    intent.setClass(this, GLSlaveChooseAty.class);
                    startActivityForResult(intent, 92);
                }
                break;
            case R.id.item_pm25device:
                // Both sensor choosers share one activity; "isPm25" selects the list, and request
                // codes 103 and 104 tell them apart.
                intent = new Intent(this, GLCoAGSAndPm25ChooseAty.class);
                intent.putExtra("isPm25", true);
                startActivityForResult(intent, 103);
                break;
            case R.id.item_coagsdevice:
                intent = new Intent(this, GLCoAGSAndPm25ChooseAty.class);
                intent.putExtra("isPm25", false);
                startActivityForResult(intent, 104);
                break;
            case R.id.item_envdevice:
                // The environment chooser (request 93) also needs a host, for the same reason as
                // the IR row.
                if (GlobalVariable.mCurrentRoomInfo.roomDeviceID < 0) {
                    ToastUtils.show(this, getResources().getString(R.string.text_choose_host_first));
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("TYPE", "ENV");
                    intent.setClass(this, GLSlaveChooseAty.class);
                    startActivityForResult(intent, 93);
                }

                break;
            // Built-in backgrounds come back under request code 85 with a "position" extra.
            case R.id.app_photo_rl:
            case R.id.app_photo:
                intent = new Intent();
                intent.setClass(this, DefaultPhoto.class);
                startActivityForResult(intent, 85);
                break;
            case R.id.gallary_photo_rl:
            case R.id.gallary_photo:
                getImageFormPhoto();
                break;
            case R.id.capture_photo_rl:
            case R.id.capture_photo:
                getImageFromCamera();
                break;
        }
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
     * Every permission result lands here, including the storage-only request from
     * getImageFormPhoto, which opens the gallery once storage is granted. For other requests the
     * camera opens only when both storage and camera are granted; otherwise a toast is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String[] strings = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (requestCode == 2) {
            if (ContextCompat.checkSelfPermission(this, strings[0]) == PackageManager.PERMISSION_GRANTED) {
                getImageFormPhoto();
            } else {
                ToastUtils.show(this, R.string.text_jurisdiction);
            }
        } else if (ContextCompat.checkSelfPermission(this, strings[0]) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, strings[1]) == PackageManager.PERMISSION_GRANTED) {
            getImageFromCamera();
        } else {
            ToastUtils.show(this, R.string.text_jurisdiction);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Chooser answers are told apart mostly by result code; the request-code switch at the end
        // handles images. data is read without a null check in the host, slave and sensor
        // branches.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 66) {
            // "POS" is the chosen index into the host list as it is reloaded on the next line.
            hostPos = data.getExtras().getInt("POS", -1);
            // the chooser lists the hosts bound now; it may have added one
            hostList = getThinker();
            if (hostList != null) {
                // Only acts when the list is non-empty and hostPos is below its size.
                if (hostList.size() > 0 && hostPos < hostList.size()) {
                    DevInfo dInfo = hostList.get(hostPos);
                    TextView tv1 = (TextView) this.findViewById(R.id.item_tv_host);
                    tv1.setText(dInfo.getDevName());
                    switch (dInfo.getDevLinkState()) {
                        case DEV_CONNECT_LOCAL:
                            statusStr = getResources().getString(R.string.text_local);
                            break;
                        case DEV_CONNECT_NOT_YET:
                            statusStr = getResources().getString(R.string.text_offline);
                            break;
                        case DEV_CONNECT_REMOTE:
                            statusStr = getResources().getString(R.string.text_remote);
                            break;
                        case DEV_NEED_BIND_AGAIN:
                            statusStr = "???";
                            break;
                        default:
                            break;

                    }
                    // After a host change, both the IR and environment labels fall back to the
                    // host's name, to match the "HOST" markers set below.
                    TextView tv2 = (TextView) this.findViewById(R.id.item_tv_irdev);
                    tv2.setText(dInfo.getDevName());
                    TextView tv3 = (TextView) this.findViewById(R.id.item_tv_envdev);
                    tv3.setText(dInfo.getDevName());
                    GlobalVariable.mCurrentRoomInfo.roomDeviceID = dInfo.getDevId();
                    // With HostId 0 and both markers set to "HOST", saveModify writes 0 for the
                    // IR, RF and temperature/humidity ids, so the room uses the new host itself.
                    HostId = 0;
                    // The md5 is taken only if some room in the global list has this roomId. In
                    // new mode, rightClick takes the md5 from hostList itself.
                    for (int i = 0; i < GlobalVariable.mRoomInfoList.size(); i++) {
                        if (GlobalVariable.mRoomInfoList.get(i).getRoomId() == roomId) {
                            mHostDevMd5 = hostList.get(hostPos).getDevMd5();
                        }
                    }
                    slaveIRRF = "HOST";
                    slaveENV = "HOST";
                    // The room attributes are saved before the buttons are cleaned up, so the room
                    // already points at the new host.
                    if (type == TYPE_EDIT) {
                        saveModify(null, null, false);
                        // Changing the host drops the buttons bound to the old host's devices
                        List<RoomButtonInfo> roomButtonList2 = GlobalVariable.mRoomsHandle.getRoomButtonList(room.getRoomId());
                        for (RoomButtonInfo info : roomButtonList2) {
                            switch (info.getRoomButtonType()) {
                                case FEEDBACK_CURTAIN:
                                case ONE_KEY_MACRO:
                                case FEEDBACK_SWITCH:
                                    // Only curtain, one-key macro and switch buttons are removed.
                                    // A button's custom picture file is deleted only when
                                    // deletRoomButton returns 0.
                                    if (GlobalVariable.mRoomsHandle.deletRoomButton(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(), info.getRoomButtonId()) == 0 && (info != null && info.getRoomButtonHasCustomPicture())) {
                                        File file1 = new File(info.getRoomButtonPicturePath());
                                        if (file1.exists()) {
                                            file1.delete();
                                        }
                                    }
                                    break;
                            }
                        }
                        // The list is reloaded and every remaining button is renumbered from 0 so
                        // the order has no gaps. For example, buttons with orders 0, 2 and 5
                        // become 0, 1 and 2.
                        roomButtonList2 = GlobalVariable.mRoomsHandle.getRoomButtonList(room.getRoomId());
                        for (int i1 = 0; i1 < roomButtonList2.size(); i1++) {
                            (roomButtonList2.get(i1)).mRoomButtonOrder = (byte) i1;
                            GlobalVariable.mRoomsHandle.changeRoomButton(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(), roomButtonList2.get(i1));
                        }
                    }
                }
            }
            return;
        } else if (resultCode == 81 && (requestCode == 92 || requestCode == 93)) {
            if (requestCode == 92) {
                TextView tv2 = (TextView) this.findViewById(R.id.item_tv_irdev);
                int position = data.getIntExtra("position", -1);
                if (position != -1) {
                    // A HOST_ID extra means the host itself was picked, and -1 marks a missing
                    // value. Otherwise SLAVE_ID gives one id used for both IR and RF.
                    if (data.hasExtra("HOST_ID")) {
                        byte hostId = data.getByteExtra("HOST_ID", (byte) -1);
                        if (hostId != -1) {
                            HostId = data.getByteExtra("HOST_ID", (byte) -1);
                            tv2.setText(data.getStringExtra("HOST_NAME"));
                            irSlaveId = 0;
                            rfSlaveId = 0;
                            slaveIRRF = "HOST";
                        }
                    } else {
                        byte slaveId = data.getByteExtra("SLAVE_ID", (byte) -1);
                        if (slaveId != -1) {
                            irSlaveId = slaveId;
                            rfSlaveId = slaveId;
                            slaveIRRF = "IRRF";
                        }
                        // The label shows SLAVE_NAME even when no valid slave id came back.
                        tv2.setText(data.getStringExtra("SLAVE_NAME"));
                    }
                }
                if (type == TYPE_EDIT) {
                    saveModify(null, null, false);
                }
            } else {
                TextView tv3 = (TextView) this.findViewById(R.id.item_tv_envdev);
                int position = data.getIntExtra("position", -1);
                if (position != -1) {
                    // Same handling for the environment source. Picking the host sets envSlaveId
                    // to 0 and the marker to "HOST".
                    if (data.hasExtra("HOST_ID")) {
                        byte hostId = data.getByteExtra("HOST_ID", (byte) -1);
                        if (hostId != -1) {
                            HostId = data.getByteExtra("HOST_ID", (byte) -1);
                            tv3.setText(data.getStringExtra("HOST_NAME"));
                            envSlaveId = 0;
                            slaveENV = "HOST";
                        }
                    } else {
                        byte slaveId = data.getByteExtra("SLAVE_ID", (byte) -1);
                        if (slaveId != -1) {
                            envSlaveId = slaveId;
                            slaveENV = "ENV";
                        }
                        tv3.setText(data.getStringExtra("SLAVE_NAME"));
                    }
                }
                if (type == TYPE_EDIT) {
                    saveModify(null, null, false);
                }
            }
            return;
        } else if (resultCode == 103 || resultCode == 81) {
            String pmmd5str = MD5Generator.bytes2String(data.getByteArrayExtra("md5"));
            for (DevInfo info : pm25List) {
                if (MD5Generator.bytes2String(info.getDevMd5()).equals(pmmd5str)) {
                    tvpm25.setText(info.getDevName());
                    devPm25 = info;
                    break;
                }
            }
            if (type == TYPE_EDIT) {
                saveModify(devPm25, null, false);
            }
        }
        // This block also runs for 103 and 81, so the same md5 is looked up again in the CO/gas
        // list.
        if (resultCode == 81 || resultCode == 103 || resultCode == 104) {
            String agsmd5str = MD5Generator.bytes2String(data.getByteArrayExtra("md5"));
            for (DevInfo info : agsList) {
                if (MD5Generator.bytes2String(info.getDevMd5()).equals(agsmd5str)) {
                    tvcoags.setText(info.getDevName());
                    devAGS = info;
                    break;
                }
            }
            if (type == TYPE_EDIT) {
                saveModify(null, devAGS, false);
            }
        }
        // RESULT_CANCELED (0) ends here, before the image branches use data.
        if (resultCode == 0) {
            return;
        }
        switch (requestCode) {
            case 85:
                // The drawable at the chosen position is decoded from its raw resource stream. For
                // example, position 2 gives bedroom2, pictureId 3 and path "sys2".
                if (data.getExtras() == null) return;
                img1.setBackgroundDrawable(null);
                InputStream inputStream = getResources().openRawResource(icon[data.getExtras().getInt("position")]);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                Bitmap bmds = BitmapFactory.decodeStream(inputStream, null, options);
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                BitmapDrawable bd = new BitmapDrawable(bmds);
                img1.setBackgroundDrawable(bd);
                defulatSystem = "sys" + data.getExtras().getInt("position");
                pictureId = data.getExtras().getInt("position") + 1;
                bgType = DEFAULT_PHOTO_REQ;
                // The saved photo file is deleted; otherwise onCreate would show it instead of the
                // built-in picture next time.
                if (room != null) {
                    String filePath = getFilesDir().getAbsolutePath() + "/room_" + room.getRoomId() + ".jpg";
                    if (filePath != null) {
                        File file = new File(filePath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
                // isChangeBg is true, but saveModify copies a file only for BGTYPE_PHONE. Here it
                // stores the "sys" path instead.
                if (type == TYPE_EDIT) {
                    saveModify(null, null, true);
                }
                break;
            case UCrop.REQUEST_CROP:
                // A successful crop becomes the preview. In edit mode saveModify then compresses
                // it into room_<id>.jpg and deletes the crop output.
                if (resultCode == RESULT_OK) {
                    cropEndPath = UCrop.getOutput(data).getPath();
                    Bitmap image = ImageUtils.getimage(cropEndPath);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(image);
                    img1.setBackgroundDrawable(bitmapDrawable);
                    bgType = BGTYPE_PHONE;
                    pictureId = 0;
                    if (type == TYPE_EDIT) {
                        saveModify(null, null, true);
                    }
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    UCrop.getError(data);
                }
                break;
            case REQUEST_CODE_CAPTURE_CAMEIA:
                Log.e("onActivityResult", "REQUEST_CODE_CAPTURE_CAMEIA" + " resultCode" + resultCode);
                // The camera wrote to cameraSavePath. It is handed to UCrop as a FileProvider
                // content URI on API 24 and later, or as a file URI before that. The crop goes to
                // a new timestamped file in external storage.
                if (resultCode == RESULT_OK) {
                    Uri destinationUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() +
                            "/" + System.currentTimeMillis() + ".jpg");
                    Uri uri;
                    if (android.os.Build.VERSION.SDK_INT >= 24) {
                        uri = FileProvider.getUriForFile(getApplication(),
                                getApplication().getPackageName() + ".fileprovider", cameraSavePath);
                    } else {
                        uri = Uri.fromFile(cameraSavePath);
                    }
                    doCropImage(uri, destinationUri);
                }
                break;
            case REQUEST_CODE_GET_PHOTO:
                // The gallery returns the chosen image's URI in data, which is cropped the same
                // way.
                if (resultCode == RESULT_OK) {
                    Uri destinationUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() +
                            "/" + System.currentTimeMillis() + ".jpg");
                    doCropImage(data.getData(), destinationUri);
                }
                break;
        }
    }

    /**
     * Crops to a 4:3 ratio and caps the output at 1200x900. The result returns to onActivityResult
     * with UCrop.REQUEST_CROP.
     */
    private void doCropImage(Uri uri, Uri destinationUri) {
        UCrop.of(uri, destinationUri)
                .withAspectRatio(4, 3)
                .withMaxResultSize(1200, 900)
                .start(this);
    }

    protected void getImageFormPhoto() {// 从相册选择
        // Without storage permission, it requests it with code 2 and returns;
        // onRequestPermissionsResult calls this method again once storage is granted.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] strings =
                    {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (ContextCompat.checkSelfPermission(GlobalVariable.context, strings[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(strings, 2);
                return;
            }
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_GET_PHOTO);
    }

    protected void getImageFromCamera() {// 相机拍摄

        // Needs both storage and camera permission; the request uses code 1, which
        // onRequestPermissionsResult sends back to the camera path.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] strings =
                    {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            if (ContextCompat.checkSelfPermission(GlobalVariable.context, strings[0]) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(GlobalVariable.context, strings[1]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(strings, 1);
                return;
            }
        }

        cameraSavePath = new File(Environment.getExternalStorageDirectory().getPath() + "/" + photoName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        // On API 24 and later the camera app gets a FileProvider content URI plus read permission
        // for it, in place of a raw file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(getApplication(),
                    getApplication().getPackageName() + ".fileprovider", cameraSavePath);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(cameraSavePath);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
    }

    /**
     * Encodes as JPEG starting at quality 100 and lowers it by 10 until the size, in whole
     * kilobytes, is at most 50. For example, 60,000 bytes (58 KB) leads to a retry, while 52,000
     * bytes (50 KB by integer division) stops the loop. A null bitmap returns without writing
     * anything.
     */
    public void compressBmpToFile(Bitmap bmp, File file) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (bmp == null) return;
        int options = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        while (baos.toByteArray().length / 1024 > 50) {
            baos.reset();
            options -= 10;
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        try {
//建立一个文件流，把处理过的byteArray写到指定的文件中
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the devices that can be a room host: Thinker models, IR controllers and PM2.5 units.
     * As a side effect it refills agsList with CO/gas devices and pm25List with PM2.5 devices, so
     * a PM2.5 device appears both here and in pm25List. A null device list yields an empty result.
     */
    private ArrayList<DevInfo> getThinker() {
        ArrayList<DevInfo> devList = new ArrayList<DevInfo>();
        ArrayList<DevInfo> devList2 = GlobalVariable.mDeviceHandle.getBindAndTempDevList();
        pm25List.clear();
        agsList.clear();
        if (devList2 != null) {
            for (DevInfo info : devList2) {
                switch (info.mDevType) {
                    case GL_DEV_THINKER:
                    case GL_DEV_THINKER_MINI:
                    case GL_DEV_THINKER_PRO:
                    case GL_DEV_IR_CTRL:
                        devList.add(info);
                        break;
                    case GL_DEV_COGAS:
                        agsList.add(info);
                        break;
                    case GL_DEV_PM25:
                        devList.add(info);
                        pm25List.add(info);
                        break;
                    default:
                        break;
                }
            }
        }
        return devList;
    }

    private void initDialog(final String name) {
        CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(this);
        customBuilder.setTitle(R.string.text_please_input_name);
        // The button labeled cancel is set as the positive button and only dismisses; the confirm
        // label sits on the negative button, which does the validation.
        customBuilder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        customBuilder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
            private CustomAlertDialog.Builder customBuilderCancel;

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                customBuilderCancel = new CustomAlertDialog.Builder(RoomAddAty.this);
                // The input dialog is dismissed first; both error dialogs reopen it when closed,
                // so the user can correct the name.
                dialogInput.dismiss();
                String nameStr = customBuilder.getEditString();
                if (TextUtils.isEmpty(nameStr)) {
                    customBuilderCancel.setTitle(R.string.text_name_no_empty);
                    customBuilderCancel.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogCancel.dismiss();
                            dialogInput.show();
                        }
                    });
                    dialogCancel = customBuilderCancel.create(DialogType.Common);
                    dialogCancel.show();
                } else if (nameStr.getBytes().length > 24) {
                    customBuilderCancel.setTitle(R.string.text_input_too_long);
                    customBuilderCancel.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogCancel.dismiss();
                            dialogInput.show();
                        }
                    });
                    dialogCancel = customBuilderCancel.create(DialogType.Common);
                    dialogCancel.show();
                } else {
                    roomName.setText(nameStr);
                    if (type == TYPE_EDIT) {
                        saveModify(null, null, false);
                    }
                    // roomNameText is set only after a valid name, and rightClick refuses to
                    // create a room while it is empty.
                    roomNameText = nameStr;
                }
            }
        });
        // The builder creates the dialog before the text is set; onShow then opens the keyboard
        // for the builder's edit field.
        dialogInput = customBuilder.create(DialogType.InputDialog);
        customBuilder.setEditString(name);
        dialogInput.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imeManager.showSoftInput(customBuilder.getEdit(), InputMethodManager.SHOW_IMPLICIT);
            }
        });
        dialogInput.show();
    }

    /**
     * Copies this screen's state into room and sends a fresh RoomInfo built from room through
     * changeRoomAttr. If the call returns 0 and isChangeBg is set, a cropped photo replaces the
     * stored background file. room must be non-null, so this is used only in edit mode.
     */
    private void saveModify(DevInfo pm25Dev, DevInfo agsDev, boolean isChangeBg) {
        // A null marker leaves the room's IR/RF ids as they were. "HOST" writes HostId to both.
        if (slaveIRRF != null) {
            if (slaveIRRF.equals("IRRF")) {
                room.mIrDevId = (byte) irSlaveId;
                room.mRfDevId = (byte) rfSlaveId;
            } else {
                room.mIrDevId = HostId;
                room.mRfDevId = HostId;
            }
        }
        // Turning the camera on does not change mCameraId; only turning it off clears it.
        if (!hasCamera) {
            room.mCameraId = 0;
        }
        if (slaveENV != null) {
            if (slaveENV.equals("ENV")) {
                room.mTempHumDevId = (byte) envSlaveId;
            } else {
                room.mTempHumDevId = 0;
            }
        }
        // A built-in pick stores its "sys" path. Otherwise the existing path is kept, with null
        // replaced by an empty string.
        if (bgType == DEFAULT_PHOTO_REQ) {
            room.mPicturePath = defulatSystem;
        } else {
            if (room.getPicturePath() == null) {
                room.mPicturePath = "";
            }
        }
        room.mHostDevMd5 = mHostDevMd5;
        room.mRoomName = roomName.getText().toString();
        room.mHasCamera = hasCamera;
        room.mRoomPictureId = (byte) pictureId;
        RoomInfo curRoomInfo = new RoomInfo(room.getRoomId(), room.getRoomOrder(), room.getRoomPictureId(),
                room.getHostDevMd5(), room.getIrDevId(), room.getRfDevId(), room.getTempHumDevId(),
                hasCamera, room.getCameraId(), roomName.getText().toString(), room.getPicturePath(), (byte) 0, " ");
        // A return of 0 from changeRoomAttr is taken as success before any image file is replaced.
        if (GlobalVariable.mRoomsHandle.changeRoomAttr(curRoomInfo) == 0 && isChangeBg) {
            if (bgType == BGTYPE_PHONE) {
                // Replace the stored room background with the cropped image
                String imgPath = getFilesDir().getAbsolutePath() + "/room_" + roomId + ".jpg";
                Log.e("imgPath", "saveModify: " + imgPath);
                File file1 = new File(imgPath);
                if (file1.exists()) {
                    file1.delete();
                }
                // The cropped file is compressed into the room's file and then removed from
                // external storage.
                compressBmpToFile(ImageUtils.getimage(cropEndPath), file1);
                File file2 = new File(cropEndPath);
                if (file2.exists()) {
                    file2.delete();
                }
            }
        }
    }

    /**
     * Clears ImageLoader's disk and memory caches so the room list reloads changed images, then
     * returns result code 9. In edit mode the changes are already saved.
     */
    @Override
    public void leftClick() {
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
        setResult(9);
        finish();
    }

    @Override
    public void rightClick() {
        // In edit mode the confirm button is hidden, so this path mainly completes a new room. A
        // name must have been confirmed in the dialog first.
        if (!TextUtils.isEmpty(roomNameText)) {
            if (hostPos >= 0) {
                // A hostPos that does not fit the current hostList ends the method without saving
                // or closing.
                if (hostList == null || hostList.size() <= 0 || hostPos >= hostList.size()) {
                    return;
                }
                DevInfo dInfo = hostList.get(hostPos);
                if (type == TYPE_EDIT) {
                    room.mHostDevMd5 = dInfo.getDevMd5();
                    room.mHasCamera = hasCamera;
                    GlobalVariable.mRoomsHandle.changeRoomAttr(room);
                    GlobalVariable.mCurrentRoomInfo.roomDeviceID = dInfo.getDevId();
                } else {
                    DevInfo curDev = hostList.get(hostPos);
                    mHostDevMd5 = curDev.getDevMd5();
                    GlobalVariable.mCurrentRoomInfo.roomDeviceID = curDev.getDevId();
                }
            }
            // A new room needs a host md5. Without one the method returns and the screen stays
            // open.
            if (type == TYPE_NEW) {
                if (mHostDevMd5 == null) {
                    return;
                }
                // The new room's order equals the current room count, which places it last.
                byte order = (byte) GlobalVariable.mRoomInfoList.size();
                if (bgType == DEFAULT_PHOTO_REQ) {
                    picturePath = defulatSystem;
                } else {
                    picturePath = "";
                }
                // The room is added with id 0. Its real id is read back after addOneRoom from the
                // last entry of getRoomList.
                RoomInfo mRoomInfo = new RoomInfo(0, order, (byte) pictureId, mHostDevMd5, (byte) 0, (byte) 0, (byte) 0, hasCamera, 0,
                        roomName.getText().toString(), picturePath, (byte) 0, " ");
                // Sources never chosen default to "HOST". Here the host case stores HostId for
                // both IR/RF and temperature/humidity.
                if (slaveENV == null) {
                    slaveENV = "HOST";
                }
                if (slaveIRRF == null) {
                    slaveIRRF = "HOST";
                }
                if (slaveIRRF != null) {
                    if (slaveIRRF.equals("IRRF")) {
                        mRoomInfo.mIrDevId = (byte) irSlaveId;
                        mRoomInfo.mRfDevId = (byte) rfSlaveId;
                    } else {
                        mRoomInfo.mIrDevId = HostId;
                        mRoomInfo.mRfDevId = HostId;
                    }
                }
                if (slaveENV != null) {
                    if (slaveENV.equals("ENV")) {
                        mRoomInfo.mTempHumDevId = (byte) envSlaveId;
                    } else {
                        mRoomInfo.mTempHumDevId = HostId;
                    }
                }

                // addOneRoom returning 0 counts as success. The newest room is assumed to be last
                // in getRoomList, and a cropped photo is saved under that room's id.
                if (GlobalVariable.mRoomsHandle.addOneRoom(mRoomInfo) == 0) {
                    ArrayList<RoomInfo> roomList22 = GlobalVariable.mRoomsHandle.getRoomList();
                    if (roomList22.size() > 0) {
                        RoomInfo roomInfo = roomList22.get(roomList22.size() - 1);
                        if (bgType == BGTYPE_PHONE) {
                            String imgPath = getFilesDir().getAbsolutePath() + "/room_" + roomInfo.getRoomId() + ".jpg";
                            System.out.println(imgPath);
                            compressBmpToFile(BitmapFactory.decodeFile(cropEndPath), new File(imgPath));
                            File file2 = new File(cropEndPath);
                            if (file2.exists()) {
                                file2.delete();
                            }
                        }
                    }
                }
            }

            // Same cache clearing and result code 9 as leftClick, so the caller refreshes rooms
            // either way.
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();
            setResult(9);
            finish();
        } else {
            // With no confirmed name, a tip dialog asks for one, and nothing is saved.
            CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(RoomAddAty.this);
            builder.setTitle(getResources().getString(R.string.text_tip))
                    .setMessage(getResources().getString(R.string.text_room_name_blank));
            builder.setPositiveButton(getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            CustomAlertDialog dialog = builder.create(DialogType.Common);
            dialog.show();
            return;
        }
    }
}
