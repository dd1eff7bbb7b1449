/*
 * Shows live video from one camera channel and lets the user control it. The device is looked up
 * by UID and UUID in shared global lists and reconnected. Its connection callbacks become messages
 * for a main-thread handler, which updates the status text, shows toasts and, on a connected
 * result for the selected channel, starts the stream and attaches the monitor view. A joystick
 * sends pan-tilt commands, two voice buttons and menu items switch between listening and speaking,
 * and snapshots are saved in a per-device folder on external storage. The lifecycle methods stop
 * and restart the stream, reconnect after a network change seen while paused, and release the
 * camera on destroy.
 */
package com.sylarex.thinkernewview.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher.ViewFactory;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.CustomAlertDialog.Builder;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.CameraUtils;
import com.sylarex.thinkernewview.util.OemUtils;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.CameraInfo;
import com.cyrovik.view.onscreenjoystick.ClickEventListener;
import com.cyrovik.view.onscreenjoystick.OnScreenJoystick;
import com.cyrovik.view.onscreenjoystick.OnScreenJoystickListener;
import com.cyrovik.view.onscreenjoystick.VoiceButton;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.AVIOCTRLDEFs.SStreamDef;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.MediaCodecListener;
import com.tutk.IOTC.Monitor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class LiveViewActivity extends AppCompatActivity implements OnScreenJoystickListener, OnClickListener, ViewFactory,
        IRegisterIOTCListener, ClickEventListener, CameraListener, MediaCodecListener {

    /**
     * Handler message codes, kept apart from the connection result codes 1 to 8 that the same
     * handler switches on, so frame-info and snapshot notices never fall into a connection branch.
     */
    private static final int STS_CHANGE_CHANNEL_STREAMINFO = 99;
    private static final int STS_SNAPSHOT_SCANED = 98;

    /**
     * Option-menu item ids, numbered from Menu.FIRST; onOptionsItemSelected compares the selected
     * item's id against them.
     */
    private static final int OPT_MENU_ITEM_ALBUM = Menu.FIRST;
    private static final int OPT_MENU_ITEM_SNAPSHOT = Menu.FIRST + 1;
    private static final int OPT_MENU_ITEM_SUBSTREAM = Menu.FIRST + 2;
    private static final int OPT_MENU_ITEM_AUDIOCTRL = Menu.FIRST + 3;
    private static final int OPT_MENU_ITEM_AUDIO_IN = Menu.FIRST + 4;
    private static final int OPT_MENU_ITEM_AUDIO_OUT = Menu.FIRST + 5;

    /**
     * Request code for the album; onActivityResult re-attaches the monitor only for this code. It
     * has the same value as STS_CHANGE_CHANNEL_STREAMINFO, but one is a request code and the other
     * a handler code, so they never meet.
     */
    private static final int REQUEST_CODE_ALBUM = 99;
    /**
     * Passed when the settings dialog opens the edit-device screen; onActivityResult takes no
     * action for it.
     */
    private static final int REQUEST_CODE_CAMERA_EDIT = 2;

    /**
     * Video view from the current layout; each layout setup detaches the old one before looking up
     * the new one.
     */
    private Monitor monitor = null;
    /**
     * Taken from the global camera list in onCreate by matching both UID and UUID; stays null if
     * no entry matches.
     */
    private MyCamera mCamera = null;
    /**
     * Only frames and callbacks for this channel are acted on. The substream dialog replaces it
     * with the tapped list position.
     */
    private int mSelectedChannel;
    private String mDevUID, mDevUUID;
    private DeviceInfo mDevice = null;
    /**
     * Status label text, rewritten by the handler for each connection result.
     */
    private String mConnStatus = "";
    /**
     * Requested audio mode: playmoniter reapplies these after each restart and quit turns them
     * into LastAudioMode. Most audio handlers set one and clear the other.
     */
    private boolean mIsListening = false;
    private boolean mIsSpeaking = false;
    private Context mContext;
    /**
     * Last pan-tilt direction sent. onTouch sends a command only when the direction changes, and
     * the handler repeats it for directions 1, 2, 3 and 6.
     */
    public int lastDirection;
    /**
     * Entries of the settings dialog, rebuilt by initDialog each time the portrait layout is set
     * up.
     */
    private ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();

    /**
     * Read from the long "dev_id" extra and narrowed to int; used as the id in the CameraInfo
     * saved by the password dialog.
     */
    private int devId;
    private CustomAlertDialog dialogInput;
    private Builder customBuilder;
    /**
     * Set by the receiver only while paused, and cleared by onResume when it reconnects.
     */
    private boolean isNetWorkStateChange;
    /**
     * True from onPause until the end of onResume.
     */
    private boolean ispuse;
    /**
     * Size of the latest decoded frame, updated in receiveFrameData only when it changes.
     */
    private int mVideoWidth, mVideoHeight;
    /**
     * True from a connect request until the handler gets result 2, 3, 4, 6 or 8. Blocks a second
     * reconnect in onResume and makes quit disconnect.
     */
    private boolean isConnecting;
    private int connectionTime;
    /**
     * The Intent filter also includes locale changes, but only the connectivity action is handled
     * here.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                // A change seen while in the foreground is ignored. Only a change during a pause
                // makes onResume reconnect.
                if (ispuse) {
                    isNetWorkStateChange = true;
                }
            }
        }
    };

    /**
     * Created as a field while the activity is built on the main thread, so the camera callbacks'
     * messages run on the UI thread and may touch views.
     */
    private Handler handler = new Handler() {

        @SuppressLint("HandlerLeak")
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // Messages posted without an avChannel entry read 0, because Bundle.getInt defaults to
            // 0; session results are posted that way.
            int avChannel = bundle.getInt("avChannel");
            // The status view is hidden for every message; only the connecting branch shows it
            // again.
            findViewById(R.id.status).setVisibility(View.GONE);
            switch (msg.what) {
                case STS_SNAPSHOT_SCANED:
                    ToastUtils.show(LiveViewActivity.this, getText(R.string.tips_snapshot_ok));
                    break;
                // Result 1 is treated as connecting, but nothing is shown if the session and the
                // selected channel already report connected.
                case 1:
                    // connecting
                    if (mCamera.isSessionConnected()
                            && mCamera.isChannelConnected(mSelectedChannel)) {
                    } else {
                        isConnecting = true;
                        mConnStatus = getText(R.string.connstus_connecting).toString();
                        findViewById(R.id.status).setVisibility(View.VISIBLE);
                        ToastUtils.show(LiveViewActivity.this, R.string.text_connecting);
                    }
                    break;
                // Result 8 is a failed connection: the status text and toast change and the
                // connect attempt is over.
                case 8:
                    mConnStatus = getText(R.string.connstus_connection_failed)
                            .toString();
                    isConnecting = false;
                    ToastUtils.show(LiveViewActivity.this, R.string.connstus_connection_failed);
                    break;
                // Result 2 counts only when the session and the selected channel both report
                // connected and the message is for that channel; then the stream starts. A
                // session-level 2 carries avChannel 0, so it passes only when channel 0 is
                // selected.
                case 2:
                    if (mCamera.isSessionConnected()
                            && avChannel == mSelectedChannel
                            && mCamera.isChannelConnected(mSelectedChannel)) {
                        connectionTime = 0;
                        isConnecting = false;
                        mConnStatus = getText(R.string.connstus_connected)
                                .toString();
                        ToastUtils.show(LiveViewActivity.this, R.string.text_connect_success);
                        playmoniter();
                    }
                    break;
                // Result 3 is a disconnect; result 6 a timeout, which gives a toast but leaves the
                // status text unchanged.
                case 3:
                    mConnStatus = getText(R.string.connstus_disconnect)
                            .toString();
                    isConnecting = false;
                    ToastUtils.show(LiveViewActivity.this, R.string.connstus_disconnect);
                    break;
                case 6:
                    isConnecting = false;
                    ToastUtils.show(LiveViewActivity.this, R.string.text_connect_time_out);
                    break;
                // Result 4 marks the device as unknown, with no toast.
                case 4:
                    isConnecting = false;
                    mConnStatus = getText(R.string.connstus_unknown_device)
                            .toString();
                    break;
                // Result 5 is a wrong password: a toast and then a dialog to enter a new one.
                // isConnecting is not cleared here.
                case 5:
                    mConnStatus = getText(R.string.connstus_wrong_password)
                            .toString();
                    ToastUtils.show(LiveViewActivity.this, R.string.connstus_wrong_password);
                    passWordDialog();
                    break;
                // Channel-info callbacks post STS_CHANGE_CHANNEL_STREAMINFO, so every frame-info
                // report for the selected channel lands here. While lastDirection is 1, 2, 3 or 6,
                // the same PTZ command is re-sent on each report for as long as that direction is
                // held.
                case STS_CHANGE_CHANNEL_STREAMINFO:
                    if (monitor != null
                            && (lastDirection == 6 || lastDirection == 1 || lastDirection == 2 || lastDirection == 3)) {
                        mCamera.sendIOCtrl(0,
                                AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
                                AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(
                                        (byte) lastDirection,
                                        (byte) 8, (byte) 0, (byte) 0,
                                        (byte) (0 & 0xff), (byte) 0));

                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Reset to -1 after every permission result, so a later result with no matching request does
     * nothing.
     */
    private int operateType = -1;       //表明操作类型，2 表示录音权限，1 表示内存权限

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.live_view_portrait);
        mContext = this;

        // The live view runs only after the main activity has started and the shared service
        // exists. Otherwise the final branch restarts the app.
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
            mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); //网络状态改变
            // Registered only on this branch, so the network flag can change only once the view is
            // set up.
            registerReceiver(mBroadcastReceiver, mFilter);

            // Starts as the stop direction, so the first joystick move differs from it and is
            // sent.
            lastDirection = AVIOCTRLDEFs.AVIOCTRL_PTZ_STOP;
            // The caller must supply these extras; a missing UID or UUID makes the matching loops
            // below throw.
            Bundle bundle = this.getIntent().getExtras();
            mDevUID = bundle.getString("dev_uid");
            devId = (int) bundle.getLong("dev_id");
            mDevUUID = bundle.getString("dev_uuid");
            mConnStatus = bundle.getString("conn_status");
            mSelectedChannel = bundle.getInt("camera_channel");
            isNoSound = false;
            // Matching needs both UID and UUID, compared without case, so two entries sharing a
            // UID are told apart by UUID.
            for (MyCamera camera : GlobalVariable.mDeviceCameraData.CameraList) {
                if (mDevUID.equalsIgnoreCase(camera.getUID())
                        && mDevUUID.equalsIgnoreCase(camera.getUUID())) {
                    mCamera = camera;
                    break;
                }
            }
            for (DeviceInfo device : GlobalVariable.mDeviceCameraData.DeviceList) {
                if (mDevUID.equalsIgnoreCase(device.UID)
                        && mDevUUID.equalsIgnoreCase(device.UUID)) {
                    mDevice = device;
                    break;
                }
            }
            Display getOrient = ((WindowManager) getSystemService(WINDOW_SERVICE))
                    .getDefaultDisplay();
            int orientation = getOrient.getOrientation();
            // Both orientations use the portrait control layout.
            if (orientation != Surface.ROTATION_0
                    && orientation != Surface.ROTATION_180) {
                setupViewInPortraitLayout();
            } else {
                setupViewInPortraitLayout();
            }
            // The camera is disconnected and this activity registered as its listener, then a
            // connect runs 100 ms later through the handler. Results come back through
            // receiveSessionInfo and receiveChannelInfo, and result 2 starts the stream.
            if (mCamera != null) {
                mCamera.disconnect();
                mCamera.registerIOTCListener(this);
                mCamera.SetCameraListener(this);
                if (!mCamera.isSessionConnected()) {
                    isConnecting = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CameraUtils.connectedCermare(mCamera, mDevice);
                        }
                    }, 100);
                }
            }
        } else {
            // Without the main activity or service, this relaunches the app's launch activity in a
            // new task and ends this process.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            this.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }

    }

    /**
     * Starts the stream off the UI thread, restores the listen or speak mode from the flags, and
     * then attaches the monitor to the camera and channel.
     */
    private void playmoniter() {
        new Thread() {
            public void run() {
                if (mCamera != null) {
                    mCamera.startShow(mSelectedChannel, true, true, true);
                    if (mIsListening)
                        mCamera.startListening(mSelectedChannel, true);
                    if (mIsSpeaking)
                        mCamera.startSpeaking(mSelectedChannel);
                }
                if (monitor != null && mCamera != null) {
                    monitor.attachCamera(mCamera, mSelectedChannel);
                }
            }
        }.start();

    }

    /**
     * Stops everything in reverse order on a worker thread: the monitor is detached first, then
     * speaking, listening and the stream are stopped.
     */
    private void stopPlaymoniter() {
        new Thread() {
            public void run() {
                if (monitor != null) {
                    monitor.deattachCamera();
                }

                if (mCamera != null) {
                    mCamera.stopSpeaking(mSelectedChannel);
                    mCamera.stopListening(mSelectedChannel);
                    mCamera.stopShow(mSelectedChannel);
                }
            }
        }.start();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each control's thread starts here and is killed in onStop, so the threads run only while
        // the activity is visible.
        if (joyStick != null) {
            joyStick.setVisible(true);
            joyStick.startThread();
        }
        if (voiceButton != null) {
            voiceButton.setVisible(true);
            voiceButton.startThread();
        }
        if (soundButton != null) {
            soundButton.setVisible(true);
            soundButton.startThread();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (joyStick != null) {
            joyStick.setVisible(false);
            joyStick.killThread();
        }

        if (voiceButton != null) {
            voiceButton.setVisible(false);
            voiceButton.killThread();
        }
        if (soundButton != null) {
            soundButton.setVisible(false);
            soundButton.killThread();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The stream stops whenever the activity leaves the foreground; onResume restarts it.
        stopPlaymoniter();
        // Set after stopping, so network changes from now until the next resume are recorded by
        // the receiver.
        ispuse = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reconnects only if the network changed while paused, no connect is already running, and
        // the session still reports connected. The connect is delayed 200 ms after the disconnect.
        if (isNetWorkStateChange && !isConnecting && mCamera.isSessionConnected()) {
            isNetWorkStateChange = false;
            mCamera.disconnect();
            isConnecting = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isConnecting = true;
                    CameraUtils.connectedCermare(mCamera, mDevice);
                }
            }, 200);
        }
        // Runs on every resume, including the first one after onCreate.
        playmoniter();
        ispuse = false;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The layout is not rebuilt here, so the portrait control layout stays when the device
        // rotates.
        super.onConfigurationChanged(newConfig);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the album: the monitor is looked up again, capped at 3x zoom and
        // re-attached, because opening the gallery detached it.
        if (requestCode == REQUEST_CODE_ALBUM) {
            monitor = (Monitor) findViewById(R.id.monitor);
            monitor.setMaxZoom(3.f);
            monitor.attachCamera(mCamera, mSelectedChannel);
        }
    }

    /**
     * Full-screen keep-awake layout. Any previous monitor is detached before the new layout's
     * monitor is looked up; the camera is not attached here.
     */
    private void setupViewInLandscapeLayout() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.live_view_landscape);

        if (monitor != null) {
            monitor.deattachCamera();
        }
        monitor = null;
        monitor = (Monitor) findViewById(R.id.monitor);
        monitor.setMaxZoom(3.f);
    }

    /**
     * Leaves full screen, inflates the control layout and wires the settings button, joystick,
     * voice buttons and photo buttons to this activity.
     */
    private void setupViewInPortraitLayout() {
        android.view.WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Only the fullscreen bit is cleared; the other window flags are kept.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        setContentView(R.layout.live_contral_view);
        // Built before the settings button is wired, so its click always finds the current items.
        initDialog();
        findViewById(R.id.setting).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.createCustomDialog(LiveViewActivity.this, mItems, v);
            }
        });
        if (monitor != null) {
            monitor.deattachCamera();
        }
        monitor = null;
        monitor = (Monitor) findViewById(R.id.monitor);
        monitor.setFixXY(true);
        // The camera's dither setting is copied onto the new monitor.
        monitor.enableDither(mCamera.mEnableDither);
        if (mCamera == null) {
            android.os.Process.killProcess(android.os.Process.myPid());
            Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        joyStick = (OnScreenJoystick) findViewById(R.id.directionJoystick);
        // Returning false leaves long presses unconsumed.
        joyStick.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        // Joystick moves arrive in onTouch.
        joyStick.setJoystickListener(this);

        voiceButton = (VoiceButton) findViewById(R.id.voiceButton);
        // Clicks and long presses from both voice buttons arrive in onClickEvent, onLongClickEvent
        // and onLongClickReleaseEvent.
        voiceButton.setEventListener(this);

        soundButton = (VoiceButton) findViewById(R.id.soundButton);
        soundButton.setEventListener(this);

        findViewById(R.id.takePhotos).setOnClickListener(this);
        findViewById(R.id.showPhotos).setOnClickListener(this);

    }

    /**
     * True only for MEDIA_MOUNTED, so read-only or removed storage counts as invalid.
     */
    private static boolean isSDCardValid() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Releases the camera and returns the device identity and channel to the caller as RESULT_OK.
     */
    private void quit() {
        if (monitor != null) {
            monitor.deattachCamera();
        }
        if (mCamera != null) {
            // Disconnects only during a connect in progress; an established session is left open.
            if (isConnecting) {
                mCamera.disconnect();
            }
            // Stored audio mode: 1 if listening, else 2 if speaking, else 0. Listening wins if
            // both flags are set.
            if (mIsListening) {
                mCamera.LastAudioMode = 1;
            } else if (mIsSpeaking) {
                mCamera.LastAudioMode = 2;
            } else {
                mCamera.LastAudioMode = 0;
            }
            // The listener is removed before streams stop, so no more callbacks reach this
            // activity's handler.
            mCamera.unregisterIOTCListener(this);
            mCamera.stopSpeaking(mSelectedChannel);
            mCamera.stopListening(mSelectedChannel);
            mCamera.stopShow(mSelectedChannel);
        }
        Bundle bundle = new Bundle();
        bundle.putString("dev_uuid", mDevUUID);
        bundle.putString("dev_uid", mDevUID);
        bundle.putInt("camera_channel", mSelectedChannel);
        Intent mIntent = new Intent();
        mIntent.putExtras(bundle);
        this.setResult(Activity.RESULT_OK, mIntent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int itemId = item.getItemId();
        if (itemId == OPT_MENU_ITEM_ALBUM) {
            if (monitor != null) {
                monitor.deattachCamera();
            }
            // Album folder: external storage root, then OemUtils.initCrashUrl(), then "/Snapshot/"
            // and the UID. The gallery opens only if the folder lists at least one entry.
            String sdPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            File myFilePath = new File(sdPath + OemUtils.initCrashUrl() + "/Snapshot/" + mDevUID);

            // list() returns null when the folder does not exist, which takes the no-snapshot
            // branch.
            String[] filelist = myFilePath.list();
            if (filelist != null && filelist.length > 0) {
                Intent intent = new Intent(this, GridViewGalleryActivity.class);
                intent.putExtra("snap", mDevUID);
                intent.putExtra("images_path", myFilePath.getAbsolutePath());
                startActivity(intent);
            } else {
                Toast.makeText(this, getText(R.string.tips_no_snapshot_found).toString(), Toast.LENGTH_SHORT).show();
            }
        } else if (itemId == OPT_MENU_ITEM_SNAPSHOT) {
            // Does nothing unless the selected channel is connected. Like takePhoto, but with
            // plain Toasts.
            if (mCamera != null && mCamera.isChannelConnected(mSelectedChannel)) {
                if (isSDCardValid()) {
                    File sdDir = null;
                    File myFileDir;
                    sdDir = new File(Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + OemUtils.initCrashUrl());
                    myFileDir = new File(sdDir.getAbsolutePath() + "/Snapshot");
                    File myFilePath = new File(myFileDir.getAbsolutePath()
                            + "/" + mDevUID);
                    if (!sdDir.exists()) {
                        try {
                            sdDir.mkdir();
                        } catch (SecurityException e) {
                        }
                    }
                    if (!myFileDir.exists()) {
                        try {
                            myFileDir.mkdir();
                        } catch (SecurityException e) {
                        }
                    }
                    if (!myFilePath.exists()) {
                        try {
                            myFilePath.mkdir();
                        } catch (SecurityException e) {
                        }
                    }
                    String mSnapshotPath = myFilePath.getAbsoluteFile()
                            + "/" + CameraUtils.getFileNameWithTime();
                    if (mCamera != null && myFilePath.isDirectory()) {
                        mCamera.setSnapshot(mContext, mSnapshotPath);
                        Toast.makeText(this, getText(R.string.tips_snapshot_ok), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(
                            this,
                            getText(R.string.tips_no_sdcard).toString(),
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else if (itemId == OPT_MENU_ITEM_SUBSTREAM) {
            // Lists the camera's supported streams; tapping one switches the view to that stream.
            final AlertDialog menuDlg = new AlertDialog.Builder(this).create();
            ListView lv = new ListView(this);
            menuDlg.setView(lv);
            menuDlg.setCanceledOnTouchOutside(true); // Sets whether this dialog is
            // canceled when touched outside the
            // window's bounds.
            WindowManager.LayoutParams lp = menuDlg.getWindow().getAttributes();
            // Zero dim leaves the video behind the dialog fully visible.
            lp.dimAmount = 0.0f;

            ArrayAdapter<SStreamDef> adapter = new ArrayAdapter<SStreamDef>(
                    this, android.R.layout.simple_list_item_1);

            SStreamDef[] streams = mCamera.getSupportedStream();
            for (SStreamDef def : streams) {
                adapter.add(def);
            }

            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Everything on the old channel is stopped, and the UI thread waits 500 ms
                    // before the new one starts.
                    monitor.deattachCamera();
                    mCamera.stopShow(mSelectedChannel);
                    mCamera.stopListening(mSelectedChannel);
                    mCamera.stopSpeaking(mSelectedChannel);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The list position becomes the channel: tapping the third entry selects
                    // channel 2.
                    mSelectedChannel = position;
                    monitor.attachCamera(mCamera, mSelectedChannel);
                    mCamera.startShow(mSelectedChannel, true, true, true);
                    if (mIsListening)
                        mCamera.startListening(mSelectedChannel, true);
                    if (mIsSpeaking)
                        mCamera.startSpeaking(mSelectedChannel);
                    menuDlg.dismiss();
                }
            });
            menuDlg.show();
        } else if (itemId == OPT_MENU_ITEM_AUDIOCTRL) {

            List<String> listMenuItems = new ArrayList<String>();
            // Mute is always listed; listen and speak are added only when channel 0 reports audio
            // in or audio out support.
            String mute = getText(R.string.txtMute).toString();
            listMenuItems.add(mute);

            boolean sup = mCamera.getAudioInSupported(0);
            if (sup) {
                mute = getText(R.string.txtListen).toString();
                listMenuItems.add(mute);
            }

            sup = mCamera.getAudioOutSupported(0);
            if (sup) {
                mute = getText(R.string.txtSpeak).toString();
                listMenuItems.add(mute);
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, listMenuItems);

            final AlertDialog menuDlg = new AlertDialog.Builder(this).create();
            menuDlg.setTitle(null);
            menuDlg.setIcon(null);

            ListView lv = new ListView(this);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (mCamera == null)
                        return;
                    // Mute is always at position 0. Listen and speak are matched by entry text,
                    // since either may be absent. Listening and speaking are kept mutually
                    // exclusive: each option stops the other direction before starting its own.
                    if (getText(R.string.txtListen).toString().equals(parent.getItemAtPosition(position))) {
                        mCamera.stopSpeaking(mSelectedChannel);
                        mCamera.startListening(mSelectedChannel, true);
                        mIsListening = true;
                        mIsSpeaking = false;
                    } else if (getText(R.string.txtSpeak).toString().equals(parent.getItemAtPosition(position))) {
                        mCamera.stopListening(mSelectedChannel);
                        mCamera.startSpeaking(mSelectedChannel);
                        mIsListening = false;
                        mIsSpeaking = true;
                    } else if (position == 0) {
                        mCamera.stopListening(mSelectedChannel);
                        mCamera.stopSpeaking(mSelectedChannel);
                        mIsListening = mIsSpeaking = false;
                    }
                    menuDlg.dismiss();
                }
            });
            menuDlg.setView(lv);
            menuDlg.setCanceledOnTouchOutside(true); // Sets whether this dialog is
            // canceled when touched outside the
            // window's bounds.
            menuDlg.show();
        } else if (itemId == OPT_MENU_ITEM_AUDIO_IN) {
            // Toggles listening without touching speaking, so with the next item both flags can
            // end up true.
            if (!mIsListening)
                mCamera.startListening(mSelectedChannel, true);
            else
                mCamera.stopListening(mSelectedChannel);
            mIsListening = !mIsListening;
        } else if (itemId == OPT_MENU_ITEM_AUDIO_OUT) {
            if (!mIsSpeaking)
                mCamera.startSpeaking(mSelectedChannel);
            else
                mCamera.stopSpeaking(mSelectedChannel);
            mIsSpeaking = !mIsSpeaking;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {

        // Frames from another camera or channel are ignored.
        if (mCamera != camera
                || avChannel != mSelectedChannel) {
            return;
        }

        if (bmp.getWidth() != mVideoWidth || bmp.getHeight() != mVideoHeight) {
            mVideoWidth = bmp.getWidth();
            mVideoHeight = bmp.getHeight();
        }
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
                                 int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
        // Each frame-info report for the selected channel posts one handler message, which drives
        // the repeated pan-tilt command.
        if (mCamera == camera && avChannel == mSelectedChannel) {
            Bundle bundle = new Bundle();
            bundle.putInt("avChannel", avChannel);
            Message msg = handler.obtainMessage();
            msg.what = STS_CHANGE_CHANNEL_STREAMINFO;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel,
                                   int resultCode) {

        // The result code becomes msg.what and the channel travels in the bundle, so the handler
        // can check it against the selected channel.
        if (mCamera == camera
                && avChannel == mSelectedChannel) {
            Bundle bundle = new Bundle();
            bundle.putInt("avChannel", avChannel);
            Message msg = handler.obtainMessage();
            msg.what = resultCode;
            msg.setData(bundle);
            handler.sendMessage(msg);
            return;
        }
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
        // Session results carry no channel, so the handler reads avChannel as 0.
        if (mCamera == camera) {
            Bundle bundle = new Bundle();
            Message msg = handler.obtainMessage();
            msg.what = resultCode;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        // The IO control type becomes msg.what. A type equal to a handled code runs that branch;
        // any other type falls to default.
        if (mCamera == camera) {
            Bundle bundle = new Bundle();
            bundle.putInt("avChannel", avChannel);
            bundle.putByteArray("data", data);
            Message msg = handler.obtainMessage();
            msg.what = avIOCtrlMsgType;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void OnSnapshotComplete() {

    }

    @Override
    public void Unavailable() {

    }

    @Override
    public void zoomSurface(float percent) {

    }

    /**
     * Asks for a new password. On confirm it saves the password, updates the device and camera,
     * and reconnects.
     */
    private void passWordDialog() {
        customBuilder = new Builder(this);
        customBuilder.setTitle(R.string.text_input_password);
        // The positive button carries the cancel label and only closes the dialog.
        customBuilder.setPositiveButton(R.string.text_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        // The negative button carries the confirm label and does the update.
        customBuilder.setNegativeButton(R.string.text_confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialogInput.dismiss();
                        String name = mDevice.NickName;
                        String mac = mDevice.UID;
                        String user = mDevice.View_Account;
                        String password = customBuilder.getEditString()
                                .trim();
                        CameraInfo info = new CameraInfo(devId, name, mac,
                                user, password);
                        // The device record is updated with the trimmed password and the existing
                        // name, UID and view account. The "IsChangeCamera" broadcast is sent
                        // before the camera reconnects.
                        GlobalVariable.mDeviceHandle.glCameraUpdate(info);
                        Intent intent = new Intent();
                        intent.setAction("IsChangeCamera");
                        sendBroadcast(intent);
                        mDevice.View_Password = password;
                        mCamera.setPassword(password);
                        mCamera.disconnect();
                        CameraUtils.connectedCermare(mCamera, mDevice);
                    }
                });

        dialogInput = customBuilder.create(DialogType.InputDialog);
        // The soft keyboard is requested once the dialog is shown, when its edit field can take
        // focus.
        dialogInput.setOnShowListener(new DialogInterface.OnShowListener() {

            @SuppressWarnings("static-access")
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(MainActivity.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(
                        customBuilder.getEdit(),
                        InputMethodManager.SHOW_IMPLICIT);
            }
        });
        dialogInput.show();
    }

    @Override
    public void onTouch(OnScreenJoystick source, float verticalAxial, float horizontalAxial, int direction) {
        // A command is sent only when the direction differs from the last one, so repeated touch
        // events for the same direction send nothing. Moving to 1 sends once, and returning to 0
        // sends once more.
        if (direction == 0) {
            if (monitor != null && lastDirection != direction && monitor != null) {
                mCamera.sendIOCtrl(0,
                        AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
                        AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(
                                (byte) 0, (byte) 8,
                                (byte) 0, (byte) 0, (byte) (0 & 0xff),
                                (byte) 0));
                lastDirection = 0;
            }
        } else {
            // The duplicated monitor check only requires a monitor to exist; the command always
            // goes to channel 0.
            if (monitor != null && lastDirection != direction && monitor != null) {
                mCamera.sendIOCtrl(0,
                        AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
                        AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(
                                (byte) direction, (byte) 8,
                                (byte) 0, (byte) 0, (byte) (0 & 0xff),
                                (byte) 0));
                lastDirection = direction;
            }
        }

    }

    @Override
    public View makeView() {
        return new TextView(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.takePhotos:
                //检测是否有内存权限
                if (!hasPermission(1)) {
                    return;
                }
                takePhoto();
                break;
            case R.id.showPhotos:
                String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();

                // Same folder as the album menu item. The monitor is detached only when the
                // gallery really opens, and onActivityResult does not run for this launch.
                File myFilePath = new File(sdPath + OemUtils.initCrashUrl() + "/Snapshot/" + mDevUID);

                String[] filelist = myFilePath.list();
                if (filelist != null && filelist.length > 0) {

                    if (monitor != null) {
                        monitor.deattachCamera();
                    }
                    Intent intent = new Intent(LiveViewActivity.this, GridViewGalleryActivity.class);
                    intent.putExtra("snap", mDevUID);
                    intent.putExtra("images_path", myFilePath.getAbsolutePath());
                    startActivity(intent);
                } else {

                    ToastUtils.show(this, getText(R.string.tips_no_snapshot_found).toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runtime permission is only checked from API 23 (M) up. Below that this always returns true.
     * Both permission kinds use request code 1, so operateType records which one was asked for.
     */
    private boolean hasPermission(int type) {
        // Below API 23 permissions are granted at install, so this falls through to true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions;
            if (type == 1) {
                //申请内存权限
                permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            } else {
                //申请录音权限
                permissions = new String[]{Manifest.permission.RECORD_AUDIO};
            }

            // Each request holds one permission, so only the first entry is checked.
            if (ContextCompat.checkSelfPermission(this, permissions[0]) !=
                    PackageManager.PERMISSION_GRANTED) {
                operateType = type;
                requestPermissions(permissions, 1);
                return false;
            }

        }
        return true;
    }

    /**
     * Saves a snapshot of the selected channel. Nothing happens if the channel is not connected,
     * and a toast reports missing storage.
     */
    private void takePhoto() {

        if (mCamera != null && mCamera.isChannelConnected(mSelectedChannel)) {
            if (isSDCardValid()) {
                File sdDir = null;
                File myFileDir;
                sdDir = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + OemUtils.initCrashUrl());
                myFileDir = new File(sdDir.getAbsolutePath() + "/Snapshot");
                File myFilePath = new File(myFileDir.getAbsolutePath() + "/" + mDevUID);
                // mkdir creates one level at a time, so the three directories are created parent
                // first. The snapshot is requested only if the last one exists.
                if (!sdDir.exists()) {
                    try {
                        sdDir.mkdir();
                    } catch (SecurityException e) {
                    }
                }
                if (!myFileDir.exists()) {
                    try {
                        myFileDir.mkdir();
                    } catch (SecurityException e) {
                    }
                }
                if (!myFilePath.exists()) {
                    try {
                        myFilePath.mkdir();
                    } catch (SecurityException e) {
                    }
                }
                // The file name comes from CameraUtils.getFileNameWithTime, inside the per-UID
                // folder.
                String mSnapshotPath = myFilePath.getAbsoluteFile()
                        + "/" + CameraUtils.getFileNameWithTime();
                if (mCamera != null && myFilePath.isDirectory()) {
                    mCamera.setSnapshot(mContext, mSnapshotPath);
                    ToastUtils.show(this, getText(R.string.tips_snapshot_ok));
                }
            } else {
                ToastUtils.show(
                        this,
                        getText(R.string.tips_no_sdcard).toString());
            }
        }
    }

    /**
     * Assigned in setupViewInPortraitLayout; null-checked by the lifecycle methods, which can run
     * before a layout exists.
     */
    private VoiceButton voiceButton, soundButton;
    private OnScreenJoystick joyStick;
    /**
     * True while soundButton shows the listening state; toggled by a click on view 2 and set again
     * when a hold on view 1 is released.
     */
    public boolean isNoSound;

    @Override
    public void onLongClickEvent(int viewId) {
        // Holding view 1 starts talking once record-audio is granted: listening is stopped before
        // speaking starts, and the flags follow so playmoniter and quit see the current mode.
        if (viewId == 1) {
            if (!hasPermission(2)) {
                return;
            }
            voiceButton.startAnimation();
            soundButton.stopAnimation();
            isNoSound = false;
            mCamera.stopListening(mSelectedChannel);
            mCamera.startSpeaking(mSelectedChannel);
            mIsListening = false;
            mIsSpeaking = true;
        }
    }

    @Override
    public void onClickEvent(int viewId) {
        switch (viewId) {
            // A short click on view 1 does nothing; talking uses press and hold.
            case 1:

                break;
            case 2:
                // Toggles between muted and listening. Listening stops speaking first, and muting
                // stops both directions.
                if (isNoSound) {
                    soundButton.stopAnimation();
                    isNoSound = false;
                    mCamera.stopListening(mSelectedChannel);
                    mCamera.stopSpeaking(mSelectedChannel);
                    mIsSpeaking = false;
                    mIsListening = false;
                } else {
                    soundButton.startAnimation();
                    isNoSound = true;
                    mCamera.stopSpeaking(mSelectedChannel);
                    mCamera.startListening(mSelectedChannel, true);
                    mIsListening = true;
                    mIsSpeaking = false;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Fills the settings dialog with reconnect, edit, events and cancel entries. The bundle
     * captures the status, channel and credentials as they are now, so later changes do not reach
     * it.
     */
    void initDialog() {
        final String view_acc = mDevice.View_Account;
        final String view_pwd = mDevice.View_Password;
        final Bundle bundle = new Bundle();
        bundle.putString("dev_uid", mDevUID);
        bundle.putString("dev_uuid", mDevUUID);
        bundle.putString("conn_status", mConnStatus);
        bundle.putInt("camera_channel", mSelectedChannel);
        bundle.putString("view_acc", view_acc);
        bundle.putString("view_pwd", view_pwd);
        mItems.clear();
        mItems.add(new DialogItem(R.string.ctxReconnect,
                R.layout.custom_dialog_flat_top_normal) {
            @Override
            public void onClick() {
                // Reconnect restarts the session and calls startShow 3 s later, without waiting
                // for the connection result; result 2 also starts the stream through playmoniter.
                mCamera.disconnect();
                isConnecting = true;
                CameraUtils.connectedCermare(mCamera, mDevice);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCamera.startShow(mSelectedChannel, true, true, true);
                    }
                }, 3000);
                super.onClick();
            }
        });
        mItems.add(new DialogItem(R.string.ctxEditCamera,
                R.layout.custom_dialog_flat_mid_normal) {
            @Override
            public void onClick() {
                Intent mIntent = new Intent();
                mIntent.putExtras(bundle);
                mIntent.setClass(LiveViewActivity.this,
                        EditDeviceActivity.class);
                // Opened for a result with REQUEST_CODE_CAMERA_EDIT, which onActivityResult does
                // not handle.
                startActivityForResult(mIntent, REQUEST_CODE_CAMERA_EDIT);
                super.onClick();
            }

        });
        mItems.add(new DialogItem(R.string.ctxViewEvent,
                R.layout.custom_dialog_flat_bottom_normal) {
            @Override
            public void onClick() {
                Intent mIntent = new Intent();
                mIntent.putExtras(bundle);
                mIntent.setClass(LiveViewActivity.this,
                        EventListActivity.class);
                startActivity(mIntent);
                super.onClick();
            }
        });
        mItems.add(new DialogItem(R.string.custom_cancel,
                R.layout.custom_dialog_flat_cancel));
    }

    @Override
    public void onLongClickReleaseEvent(int viewId) {
        Log.e("LiveViewActivity", "onLongClickReleaseEvent");
        // Without record-audio permission the press started nothing, so the release changes
        // nothing either.
        if (viewId == 1) {
            //开启录音权限
            if (!hasPermission(2)) {
                return;
            }
            // Releasing the hold goes back to listening, so the speaker is on again after talking.
            voiceButton.stopAnimation();
            soundButton.startAnimation();
            isNoSound = true;
            mCamera.stopSpeaking(mSelectedChannel);
            mCamera.startListening(mSelectedChannel, true);
            mIsListening = true;
            mIsSpeaking = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Controls are stopped first, then quit releases the camera, then the receiver is
        // unregistered before super.
        if (joyStick != null) {
            joyStick.setVisible(false);
            joyStick.killThread();
        }

        if (voiceButton != null) {
            voiceButton.setVisible(false);
            voiceButton.killThread();
        }
        if (soundButton != null) {
            soundButton.setVisible(false);
            soundButton.killThread();
        }
        quit();
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request leads to an action: takePhoto runs once permission is granted.
        // A record-audio grant just ends the request, and the user must press again.
        if (operateType == 1) {
            //内存权限
            if (grantResults.length == 1 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            }
        }
        operateType = -1;
    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int pixel, byte[] width, boolean flag, int timeStamp) {

    }
}
