/*
 * Shows the camera control panel beside a live view, taking the camera, monitor and channel from a
 * LiveViewFragment. It drives one of two backends, chosen by the current room's mCameraType: 0
 * drives an IOTC MyCamera through start/stop and sendIOCtrl calls, and 1 delegates to a
 * YingShiCameraUtils instance. onCreateView inflates the layout, wires the joystick and the talk
 * and sound buttons in portrait, then has initDialog fill the settings menu. IOTC callbacks are
 * filtered to the current camera (and, for frame and channel events, to the current channel) and
 * re-posted to one Handler, which also reconnects on message 6. The flags mIsListening and
 * mIsSpeaking are shared by the audio buttons, the options menu and channel switching, so a
 * restart can restore the same audio mode.
 */
package com.sylarex.thinkernewview.camera;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.RCFragment;
import com.sylarex.thinkernewview.util.CameraUtils;
import com.sylarex.thinkernewview.util.OemUtils;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.cyrovik.view.onscreenjoystick.ClickEventListener;
import com.cyrovik.view.onscreenjoystick.OnScreenJoystick;
import com.cyrovik.view.onscreenjoystick.OnScreenJoystickListener;
import com.cyrovik.view.onscreenjoystick.VoiceButton;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.videogo.openapi.EZConstants;
import com.videogo.ui.util.YingShiCameraUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements the joystick and button-click callbacks itself; setupViewInPortraitLayout registers
 * it with the joystick and both VoiceButtons, so one instance receives every control event and
 * tells the buttons apart by the id argument.
 */
public class ControlCamera extends Fragment implements OnScreenJoystickListener, View.OnClickListener,
        ViewSwitcher.ViewFactory,
        IRegisterIOTCListener,
        ClickEventListener {
    /**
     * Menu ids matched against MenuItem.getItemId() in onOptionsItemSelected.
     */
    private final static int OPT_MENU_ITEM_ALBUM = 1;
    private final static int OPT_MENU_ITEM_SNAPSHOT = 2;
    private final static int OPT_MENU_ITEM_SUBSTREAM = 3;
    private final static int OPT_MENU_ITEM_AUDIOCTRL = 4;
    private final static int OPT_MENU_ITEM_AUDIO_IN = 5;
    private final static int OPT_MENU_ITEM_AUDIO_OUT = 6;
    /**
     * Used as msg.what by receiveFrameInfo.
     */
    private final static int STS_CHANGE_CHANNEL_STREAMINFO = 99;
    /**
     * Message code the handler answers with a snapshot-saved toast.
     */
    private final static int STS_SNAPSHOT_SCANED = 98;
    /**
     * True while sound playback is on. onClickEvent sets it when it starts listening and clears it
     * when it stops, and onLongClickReleaseEvent sets it when talk ends on camera type 0.
     */
    public boolean isNoSound;
    /**
     * Last direction sent to a type 0 camera by onTouch. A PTZ command goes out only when the new
     * direction differs, so 0 here means the stop command was the last one sent.
     */
    public int lastDirection;
    Bundle bundle;
    RCFragment rcFragment;
    View view;
    String viewAcc;
    /**
     * Last type 1 motion started by onTouch (4 up, 1 down, 2 left, 3 right, 0 released), used to
     * skip repeated start commands for the same direction.
     */
    private int actionType;
    private BitmapDrawable bg;
    private BitmapDrawable bgSplit;
    private Context context;
    private LiveViewFragment liveViewFragment;
    private Monitor monitor = null;
    private MyCamera mCamera = null;
    private DeviceInfo mDevice = null;
    /**
     * Channel used by every start/stop call and by the callback filters. It is set from the live
     * view in the constructor, replaced from the bundle in initDialog for type 0, and changed
     * again by the stream dialog.
     */
    private int mSelectedChannel;
    /**
     * mIsListening and mIsSpeaking record the audio mode, so channel switching and reconnect can
     * restart the same mode afterwards.
     */
    private boolean mIsListening = false;
    private boolean mIsSpeaking = false;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Reconnect attempts made by the handler since the last reset. It counts up to 3, and the next
     * message 6 then resets it without reconnecting.
     */
    private int reconnectedTime = 0;
    private ArrayList<DialogItem> mItems = new ArrayList<>();
    private AudioTalkStatus mOpenTalk = AudioTalkStatus.talk_close;
    protected static final String AUDIO_TALK_ERROR = "-1000";
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment. IOTC callbacks post here, the back button posts here, and initDialog passes it
     * to shiCameraUtils for type 1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STS_SNAPSHOT_SCANED: {
                    ToastUtils.show(GlobalVariable.context,
                            getText(R.string.tips_snapshot_ok));
                    break;
                }
                // Message 6 can arrive from receiveSessionInfo, receiveChannelInfo or
                // receiveIOCtrlData, since each copies its code into msg.what. It stops speaking,
                // listening, show and the channel before disconnecting, then reconnects and
                // restarts showing. Trace: three messages give attempts 1, 2 and 3; the fourth
                // sets the count back to 0 without reconnecting, so a fifth starts a new round.
                case 6: {
                    // 断线后最多重连3次
                    if (reconnectedTime < 3) {
                        reconnectedTime++;
                        if (mCamera != null) {
                            mCamera.stopSpeaking(mSelectedChannel);
                            mCamera.stopListening(mSelectedChannel);
                            mCamera.stopShow(mSelectedChannel);
                            mCamera.stop(mSelectedChannel);
                            mCamera.disconnect();
                            // connectedCermare returns at once because it connects on its own
                            // thread, so startShow below runs without waiting for connect and
                            // start to finish.
                            connectedCermare(mCamera, mDevUID, viewAcc, viewPaw);
                            mCamera.startShow(mSelectedChannel, true, true, true);
                            if (mIsListening) {
                                mCamera.startListening(mSelectedChannel, true);
                            }
                        }
                    } else {
                        reconnectedTime = 0;
                    }
                }
                break;
                // Codes 105 and 106 are the ones that use the type 1 helper; shiCameraUtils is
                // only assigned in initDialog's type 1 branch.
                case 105:
                    shiCameraUtils.handleSetVedioModeSuccess();
                    break;
                case 106:
                    ToastUtils.show(GlobalVariable.context, R.string.realplay_set_vediomode_fail);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private OnScreenJoystick joyStick;
    private VoiceButton voiceButton;
    private VoiceButton soundButton;
    private String mDevUID;
    private YingShiCameraUtils shiCameraUtils;
    private String viewPaw;
    private EZConstants.EZPTZCommand ezptzCommand;

    public ControlCamera() {

    }

    /**
     * initDialog reads liveViewFragment, which only this constructor sets, so the fragment must be
     * built through it before its view is created. The channel copied here is later replaced in
     * initDialog for type 0.
     */
    public ControlCamera(LiveViewFragment liveViewFragment, RCFragment rcFragment) {
        this.liveViewFragment = liveViewFragment;
        mSelectedChannel = liveViewFragment.mSelectedChannel;
        mCamera = liveViewFragment.mCamera;
        monitor = liveViewFragment.monitor;
        this.rcFragment = rcFragment;
    }

    //利用inflater实例化该Fragment的用户界面
    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no layout params from a container are applied to the
        // root.
        view = inflater.inflate(R.layout.control_camera, null);
        // 摇杆关闭状态和方向键关闭状态
        lastDirection = 0;
        bg = (BitmapDrawable) getResources().getDrawable(R.drawable.bg_striped);
        bgSplit = (BitmapDrawable) getResources().getDrawable(R.drawable.bg_striped_split_img);

        isNoSound = false;

        // Display.getOrientation returns a Surface rotation, and only rotations 0 and 180 call
        // setupViewInPortraitLayout. In other rotations joyStick, voiceButton and soundButton stay
        // null, which is why onStop, onResume and onDestroy check them before use.
        context = getActivity();
        //得到当前屏幕的对象
        Display display = ((WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        //取得屏幕的方向
        int requestedOrientation = display.getOrientation();
        //屏幕未旋转或旋转180度时为竖屏
        if (requestedOrientation == Surface.ROTATION_0
                || requestedOrientation == Surface.ROTATION_180) {
            //设置竖屏的界面
            setupViewInPortraitLayout();
        }
        // The settings button opens the list built by initDialog. The dismiss callback is
        // registered empty, so closing the dialog triggers nothing here.
        view.findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.createCustomDialog(getActivity(), mItems, view.findViewById(R.id.setting));
                Tools.setDismissInterFace(new Tools.DismissInterFace() {
                    @Override
                    public void isDismiss() {
                    }
                });
            }
        });
        // Back hides this panel through rcFragment and broadcasts the action "IsCloseCamera" to
        // any registered receivers.
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The worker thread prepares a Looper and blocks in Looper.loop until the runnable
                // posted to the fragment's handler quits that looper. The hide and the broadcast
                // therefore run on the handler's thread, and the worker ends once they have run.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        Looper.prepare();
                        final Looper looper = Looper.myLooper();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                looper.quit();
                                rcFragment.hideControlCamera();
                                Intent intent = new Intent();
                                intent.setAction("IsCloseCamera");
                                getActivity().sendBroadcast(intent);
                            }
                        });
                        Looper.loop();
                    }
                }.start();
            }
        });

        // initDialog runs on every view creation and clears mItems first, so the menu is rebuilt
        // rather than appended to.
        initDialog();
        return view;
    }

    //启动一个新的线程来连接摄像头，初始化摄像头参数
    private void connectedCermare(final MyCamera cermare, final String mDevUID, final String viewAccount, final String viewPassword) {
        // Runs connect and start off the calling thread so the caller is not held while the link
        // is made. Callers get no signal when it finishes.
        new Thread() {
            @Override
            public void run() {
                cermare.connect(mDevUID);
                // The four info requests go on channel 0 after connect and start return on this
                // thread, so they always follow the session start in order.
                cermare.start(0, viewAccount, viewPassword);
                // get supported streams
                cermare.sendIOCtrl(0,
                        808,
                        AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
                // get device info
                cermare.sendIOCtrl(0,
                        816,
                        AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
                // get outputformat
                cermare.sendIOCtrl(0,
                        810,
                        AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
                // get timezone
                cermare.sendIOCtrl(0, 928,
                        AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent());
            }
        }.start();
    }

    /**
     * Hides the three custom controls and stops their threads; onResume restarts them.
     */
    @Override
    public void onStop() {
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

    /**
     * Shows the controls and restarts their threads on every resume, including the first one after
     * onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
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

    /**
     * Binds the joystick and both VoiceButtons to this fragment and the two photo buttons to
     * onClick. It must run after the view is inflated, since every lookup goes through view.
     */
    private void setupViewInPortraitLayout() {
        joyStick = (OnScreenJoystick) view.findViewById(R.id.directionJoystick);
        // Returning false reports the long press as not handled.
        joyStick.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        ((OnScreenJoystick) view.findViewById(R.id.directionJoystick))
                .setJoystickListener(this);

        // Both buttons share this fragment as listener. The event id passed to onClickEvent and
        // onLongClickEvent is what separates them: 1 is treated as talk and 2 as sound.
        voiceButton = (VoiceButton) view.findViewById(R.id.voiceButton);
        voiceButton.setEventListener(this);

        soundButton = (VoiceButton) view.findViewById(R.id.soundButton);
        soundButton.setEventListener(this);

        view.findViewById(R.id.takePhotos).setOnClickListener(this);
        view.findViewById(R.id.showPhotos).setOnClickListener(this);
    }

	/**
	 * Dispatches the six menu ids. The returned value always comes from the final superclass call,
	 * whatever branch ran.
	 */
	@SuppressWarnings("deprecation")
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            // The album folder is the storage root plus OemUtils.initCrashUrl() plus the UID,
            // joined with no separator. The gallery opens when that folder has at least one entry;
            // otherwise a toast is shown. The monitor is detached in both cases.
            case OPT_MENU_ITEM_ALBUM: { // album
                if (monitor != null)
                    monitor.deattachCamera();

                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + OemUtils.initCrashUrl() + mDevUID);
                Intent i;
                String[] list = file.list();
                if (list != null && list.length > 0) {
                    String filepath = file.getAbsolutePath()
                            + "/"
                            + list[list.length - 1];
                    i = new Intent(getActivity(),
                            GridViewGalleryActivity.class);
                    i.putExtra("snap", mDevUID);
                    i.putExtra("images_path", file.getAbsolutePath());
                    startActivity(i);
                } else {
                    String info = getActivity().getText(R.string.tips_no_snapshot_found).toString();
                    ToastUtils.show(getActivity(), info);
                }
                break;
            }
            // Snapshot runs only when the channel is connected and external storage is mounted. It
            // creates the base folder and then the UID folder one level at a time, since
            // File.mkdir makes only the last path element.
            case OPT_MENU_ITEM_SNAPSHOT: { // snap shot
                if (mCamera != null) {
                    if (mCamera.isChannelConnected(mSelectedChannel)) {
                        if (isSDCardValid()) {
                            File file = new File(
                                    Environment.getExternalStorageDirectory()
                                            .getAbsolutePath() + OemUtils.initCrashUrl());
                            File path = new File(file.getAbsolutePath()
                                    + "/" + mDevUID);
                            if (!file.exists()) {
                                try {
                                    file.mkdir();
                                } catch (SecurityException se) {

                                    super.onOptionsItemSelected(item);
                                }
                            }
                            if (!path.exists()) {
                                try {
                                    path.mkdir();
                                } catch (SecurityException se) {

                                    super.onOptionsItemSelected(item);
                                }
                            }

                            // The file name comes from CameraUtils.getFileNameWithTime. The
                            // snapshot is requested only if the UID folder exists as a directory
                            // after the mkdir attempts, and the toast follows the request without
                            // waiting for a result.
                            String filename = CameraUtils.getFileNameWithTime();
                            filename = path.getAbsoluteFile() + "/" + filename;

                            if (mCamera != null && path.isDirectory()) {
                                mCamera.setSnapshot(
                                        getActivity(), filename);
                                ToastUtils.show(getActivity(),
                                        getText(R.string.tips_snapshot_ok));
                            }
                        } else {
                            ToastUtils.show(getActivity(),
                                    getActivity()
                                            .getText(R.string.tips_no_sdcard)
                            );
                        }
                    }
                }
                break;
            }
            // Stream picker: lists mCamera's supported streams and uses the clicked row position
            // as the new channel, so row 2 selects channel 2.
            case OPT_MENU_ITEM_SUBSTREAM: { // channel
                final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
                ListView view = new ListView(getActivity());
                dlg.setView(view);

                dlg.setCanceledOnTouchOutside(true);
                dlg.getWindow().getAttributes().dimAmount = 0.0f;

                ArrayAdapter<AVIOCTRLDEFs.SStreamDef> arrayAdapter = new ArrayAdapter<>(
                        getActivity(),
                        android.R.layout.simple_list_item_1);
                for (AVIOCTRLDEFs.SStreamDef mStreamDef : mCamera.getSupportedStream()) {
                    arrayAdapter.add(mStreamDef);
                }
                view.setAdapter(arrayAdapter);

                // Order matters. The monitor is detached and show, listening and speaking stop on
                // the old channel before the channel changes. The monitor then reattaches and show
                // restarts on the new channel, with audio restored from the flags.
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        monitor.deattachCamera();
                        mCamera.stopShow(mSelectedChannel);
                        mCamera.stopListening(mSelectedChannel);
                        mCamera.stopSpeaking(mSelectedChannel);

                        // The 500 ms sleep runs on the thread delivering the click, pausing
                        // between stopping the old channel and starting the new one.
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        mSelectedChannel = position;

                        monitor.attachCamera(mCamera, mSelectedChannel);
                        mCamera.startShow(mSelectedChannel, true, true, true);
                        if (mIsListening) {
                            mCamera.startListening(mSelectedChannel, true);
                        }
                        if (mIsSpeaking) {
                            mCamera.startSpeaking(mSelectedChannel);
                        }
                        dlg.dismiss();
                    }
                });
                dlg.show();
                break;
            }
            // Mute is always added; listen and speak are added only when the camera reports audio
            // in or out support on channel 0. Trace: with only audio out supported the list is
            // Mute, Speak, so Speak sits at position 1, where listen would be if both were
            // supported.
            case OPT_MENU_ITEM_AUDIOCTRL: { // audio listen/speak
                ArrayList<String> itemArray = new ArrayList<>();
                itemArray.add(getText(R.string.txtMute).toString());
                if (mCamera.getAudioInSupported(0))
                    itemArray.add(getText(R.string.txtListen).toString());
                if (mCamera.getAudioOutSupported(0))
                    itemArray.add(getText(R.string.txtSpeak).toString());
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, itemArray);
                final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
                dlg.setTitle(null);
                dlg.setIcon(null);

                ListView view = new ListView(getActivity());
                view.setAdapter(arrayAdapter);

                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (mCamera == null) return;

                        // Mute is always at position 0. Listen and speak are matched by entry
                        // text, since either may be absent.
                        if (getText(R.string.txtListen).toString().equals(parent.getItemAtPosition(position))) {
                            // Listen stops speaking first and then starts listening, and speak
                            // does the reverse. The flags follow, so a later channel switch
                            // restores this mode.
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
                        dlg.dismiss();
                    }
                });
                dlg.setView(view);
                dlg.setCanceledOnTouchOutside(true);
                dlg.show();
                break;
            }
            // These two ids toggle one direction each without touching the other, so here both
            // flags can be true at once, unlike in the audio dialog.
            case OPT_MENU_ITEM_AUDIO_IN: { // audio listen
                if (!mIsListening) {
                    mCamera.startListening(mSelectedChannel, true);
                } else {
                    mCamera.stopListening(mSelectedChannel);
                }
                mIsListening = !mIsListening;
                break;
            }
            case OPT_MENU_ITEM_AUDIO_OUT: { // audio speak
                if (!mIsSpeaking) {
                    mCamera.startSpeaking(mSelectedChannel);
                } else {
                    mCamera.stopSpeaking(mSelectedChannel);
                }
                mIsSpeaking = !mIsSpeaking;
                break;
            }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //接收视频帧位图，记录视频尺寸
    @Override
    public void receiveFrameData(final Camera camera, int avChannel, Bitmap bmp) {
        // Frames for other cameras or channels are ignored. Only the frame size is kept, and it
        // changes only when a bitmap with a new width or height arrives.
        if (mCamera != camera || avChannel != mSelectedChannel) {
            return;
        }
        if (bmp.getWidth() != mVideoWidth || bmp.getHeight() != mVideoHeight) {
            mVideoWidth = bmp.getWidth();
            mVideoHeight = bmp.getHeight();
        }
    }

    //channel的帧信息
    @Override
    public void receiveFrameInfo(final Camera camera, int avChannel,
                                 long bitRate, int frameRate, int onlineNm, int frameCount,
                                 int incompleteFrameCount) {
        // Re-posts a stream-info message with the channel in the bundle, so handling moves to the
        // handler's thread.
        if (mCamera != camera || avChannel != mSelectedChannel)
            return;
        Bundle bundle = new Bundle();
        bundle.putInt("avChannel", avChannel);
        Message msg = handler.obtainMessage();
        msg.what = STS_CHANGE_CHANNEL_STREAMINFO;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    //channel的状态信息
    @Override
    public void receiveChannelInfo(final Camera camera, int avChannel, int resultCode) {
        // The result code itself becomes msg.what, so a code such as 6 reaches the reconnect case
        // in the handler.
        if (mCamera != camera || avChannel != mSelectedChannel) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("avChannel", avChannel);
        Message msg = handler.obtainMessage();
        msg.what = resultCode;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    //会话的管理信息
    @Override
    public void receiveSessionInfo(final Camera camera, int resultCode) {
        // Session events are filtered by camera only, not by channel, and are posted with the
        // result code as msg.what.
        if (mCamera != camera) {
            return;
        }
        Bundle bundle = new Bundle();
        Message msg = handler.obtainMessage();
        msg.what = resultCode;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    //IOCTRL功能状态，例如IOTYPE_USER
    @Override
    public void receiveIOCtrlData(final Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        if (mCamera != camera) { // 只处理当前显示的摄像头返回的数据
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("avChannel", avChannel);
        bundle.putByteArray("data", data);
        Message msg = handler.obtainMessage();
        // The IOCtrl message type becomes msg.what, so it is matched against the same switch as
        // session and channel codes.
        msg.what = avIOCtrlMsgType;
        handler.sendMessage(msg);
    }

    /**
     * ViewSwitcher factory: supplies a plain TextView for each switcher child.
     */
    @Override
    public View makeView() {
        TextView t = new TextView(getActivity());
        return t;
    }

    @Override
    public void onClick(View view) {
        // Both buttons use the folder storage root + OemUtils.initCrashUrl() + /Snapshot/ + UID,
        // so snapshots taken here are the ones this gallery shows.
        switch (view.getId()) {
            //拍照
            case R.id.takePhotos:
                // 判断版本
                if (!hasPermission(1)) {
                    return;
                }
                // Storage permission is checked first through hasPermission(1), and a tap that
                // triggered a request does nothing. Type 0 saves through mCamera, type 1 hands the
                // capture to shiCameraUtils, and other types do nothing.
                switch (GlobalVariable.mCurrentRoomInfo.roomInfo.mCameraType) {
                    case 0:
                        //安装有摄像头
                        if (mCamera != null) {
                            if (mCamera.isChannelConnected(mSelectedChannel)) {
                                if (isSDCardValid()) {
                                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + OemUtils.initCrashUrl());
                                    File file0 = new File(file.getAbsolutePath() + "/Snapshot");
                                    File path = new File(file0.getAbsolutePath() + "/" + mDevUID);
                                    // Each level is created in order from the outermost, because
                                    // mkdir fails when the parent is missing. A SecurityException
                                    // is swallowed, and the isDirectory check below then decides
                                    // whether to take the snapshot.
                                    if (!file.exists()) {
                                        try {
                                            file.mkdir();
                                        } catch (SecurityException se) {
                                        }
                                    }
                                    if (!file0.exists()) {
                                        try {
                                            file0.mkdir();
                                        } catch (SecurityException se) {
                                        }
                                    }
                                    if (!path.exists()) {
                                        try {
                                            path.mkdir();
                                        } catch (SecurityException se) {
                                        }
                                    }
                                    String filename = CameraUtils.getFileNameWithTime();
                                    filename = path.getAbsoluteFile() + "/" + filename;
                                    if (mCamera != null && path.isDirectory()) {
                                        mCamera.setSnapshot(getActivity(), filename);
                                        ToastUtils.show(GlobalVariable.context, R.string.tips_snapshot_ok);
                                    }

                                } else {
                                    ToastUtils.show(GlobalVariable.context, R.string.tips_no_sdcard);
                                }
                            }
                        }
                        break;
                    case 1:
                        //萤石云监控截图
                        shiCameraUtils.onCapturePicBtnClick(GlobalVariable.context);
                        break;
                }
                break;
            case R.id.showPhotos:
                //查看照片
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + OemUtils.initCrashUrl() + "/Snapshot/" + mDevUID);
                // File.list returns null when the folder does not exist, so a missing folder and
                // an empty one both show the no-snapshot toast. The monitor is detached only when
                // the gallery is about to open.
                String[] list = file.list();
                if (list != null && list.length > 0) {
                    if (monitor != null) monitor.deattachCamera();
                    Intent i = new Intent(getActivity(),
                            GridViewGalleryActivity.class);
                    i.putExtra("snap", mDevUID);
                    i.putExtra("images_path", file.getAbsolutePath());
                    startActivity(i);
                } else {
                    String info = getActivity().getText(R.string.tips_no_snapshot_found).toString();
                    ToastUtils.show(getActivity(), info);
                }
                break;
        }
    }

    /**
     * item 3 asks for RECORD_AUDIO and any other value asks for storage write. Below SDK 23 this
     * returns true without checking. When the permission is missing it requests it and returns
     * false, so the action that asked does nothing until the user tries again.
     */
    private boolean hasPermission(int item) {
        // 判断版本
        if (Build.VERSION.SDK_INT >= 23) {
            String[] mPermissions;
            if (item != 3) {
                mPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            } else {
                mPermissions = new String[]{Manifest.permission.RECORD_AUDIO};
            }
            if (ContextCompat.checkSelfPermission(getActivity(), mPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(mPermissions, 1);
                return false;
            }
        }
        return true;
    }

    //如果 SDCard 已安装 返回true
    @SuppressWarnings("deprecation")
    private static boolean isSDCardValid() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    //摇杆按下
    @Override
    public void onTouch(OnScreenJoystick view, float angle, float power, int direction) {
        // Joystick moves become PTZ commands for whichever backend the room uses; other camera
        // types are ignored.
        switch (GlobalVariable.mCurrentRoomInfo.roomInfo.mCameraType) {
            //安装有摄像头
            case 0:
                // Type 0 sends IOCtrl 4097 on channel 0 with the direction in the first byte, and
                // only when the direction changes. Trace: moves 0 → 3 → 3 → 0 send two commands,
                // first one carrying 3 and then one carrying 0. Both branches require monitor to
                // be set but send through mCamera.
                if (direction == 0) {
                    if (monitor != null && lastDirection != direction) {
                        mCamera.sendIOCtrl(
                                0,
                                4097,
                                AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 0, (byte) 8, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
                        lastDirection = 0;
                    }
                } else {
                    if (monitor != null && lastDirection != direction) {
                        mCamera.sendIOCtrl(
                                0,
                                4097,
                                AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) direction, (byte) 8, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
                        lastDirection = direction;
                    }
                }
                break;
            case 1:
                //萤石云摇杆
                switch (direction) {
                    // Release stops the last started command and resets actionType so the next
                    // press starts again. ezptzCommand is kept, so a second release repeats the
                    // same stop.
                    case 0: // 松开
                        actionType = 0;
                        Log.e("ControlCamera", " NONE:" + ezptzCommand);
                        if (ezptzCommand != null) {
                            shiCameraUtils.ptzOption(ezptzCommand, EZConstants.EZPTZAction.EZPTZActionSTOP);
                        }
                        break;
                    // Each direction starts its command once and returns early while actionType
                    // shows it is already running. Direction values other than 0, 1, 2, 3 and 6
                    // fall through with no call.
                    case 1: // 上
                        if (actionType == 4) {
                            return;
                        }
                        Log.e("ControlCamera", " direction:" + direction);
                        actionType = 4;
                        ezptzCommand = EZConstants.EZPTZCommand.EZPTZCommandUp;
                        shiCameraUtils.ptzOption(EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTART);
                        break;
                    case 2: // 下
                        if (actionType == 1) {
                            return;
                        }
                        Log.e("ControlCamera", " direction:" + direction);
                        actionType = 1;
                        ezptzCommand = EZConstants.EZPTZCommand.EZPTZCommandDown;
                        shiCameraUtils.ptzOption(EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTART);
                        break;
                    case 3: // 左
                        if (actionType == 2) {
                            return;
                        }
                        Log.e("ControlCamera", " direction:" + direction);
                        actionType = 2;
                        ezptzCommand = EZConstants.EZPTZCommand.EZPTZCommandLeft;
                        shiCameraUtils.ptzOption(EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTART);
                        break;
                    case 6: // 右
                        if (actionType == 3) {
                            return;
                        }
                        Log.e("ControlCamera", " direction:" + direction);
                        actionType = 3;
                        ezptzCommand = EZConstants.EZPTZCommand.EZPTZCommandRight;
                        shiCameraUtils.ptzOption(EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTART);
                        break;
                }
                break;
        }
    }

    //按住空中对讲
    @Override
    public void onLongClickEvent(int id) {
        // Holding the talk button needs RECORD_AUDIO, checked through hasPermission(3), and a
        // press that triggered a request is ignored. Speaking replaces listening, so the sound
        // button's animation stops and isNoSound is cleared.
        switch (id) {
            case 1:
                // 判断版本
                if (!hasPermission(3)) {
                    return;
                }
                voiceButton.startAnimation();
                soundButton.stopAnimation();
                isNoSound = false;
                //安装有摄像头
                if (GlobalVariable.mCurrentRoomInfo.roomInfo.mCameraType == 0) {
                    mCamera.stopListening(mSelectedChannel);
                    mCamera.startSpeaking(mSelectedChannel);
                }
                // The flags change for both camera types, though only type 0 makes camera calls
                // here.
                mIsListening = false;
                mIsSpeaking = true;

                break;
        }
    }

    @Override
    public void onClickEvent(int id) {
        Log.e("RoomInfo", "onClickEvent_default");
        // Id 1 is a single tap on the talk button and acts only for type 1, toggling two-way talk
        // and the button image. Type 0 talks by press-and-hold instead, through onLongClickEvent.
        switch (id) {
            case 1:
                //萤石云摄像头单击空中对讲
                if (GlobalVariable.mCurrentRoomInfo.roomInfo.mCameraType == 1) {
                    if (mIsSpeaking) {
                        mIsSpeaking = false;
                        Log.e("ControlFrg", "stopVoiceTalk");
                        shiCameraUtils.stopVoiceTalk();
                        voiceButton.setStartTalkImg(R.drawable.line_voice);
                    } else {
                        mIsSpeaking = true;
                        Log.e("ControlFrg", "startVoiceTalk");
                        shiCameraUtils.startVoiceTalk();
                        voiceButton.setStartTalkImg(R.drawable.camera_voice_pressed);
                    }
                }
                break;
            case 2:
                //播放音频
                if (!isNoSound) {
                    // Id 2 toggles sound playback, with isNoSound as the on/off state. Turning it
                    // on stops speaking and starts listening for type 0, or enables sound for type
                    // 1. Turning it off stops both directions for type 0, or mutes type 1.
                    soundButton.startAnimation();
                    isNoSound = true;
                    //安装有摄像头
                    if (GlobalVariable.mCurrentRoomInfo.roomInfo.mCameraType == 0) {
                        if (mCamera != null) {
                            mCamera.stopSpeaking(mSelectedChannel);
                            mCamera.startListening(mSelectedChannel, true);
                        }
                    } else {
                        Log.e("ControlFrg", "setRealPlaySound_true");
                        shiCameraUtils.setRealPlaySound(true);
                    }
                    mIsListening = true;
                    mIsSpeaking = false;

                } else {
                    soundButton.stopAnimation();
                    isNoSound = false;
                    //安装有摄像头
                    if (GlobalVariable.mCurrentRoomInfo.roomInfo.mCameraType == 0) {
                        if (mCamera != null) {
                            mCamera.stopListening(mSelectedChannel);
                            mCamera.stopSpeaking(mSelectedChannel);
                        }
                    } else {
                        Log.e("ControlFrg", "setRealPlaySound_false");
                        shiCameraUtils.setRealPlaySound(false);
                    }
                    mIsSpeaking = false;
                    mIsListening = false;
                }
                break;
        }
    }

    @Override
    public void onLongClickReleaseEvent(int id) {
        // Releasing talk returns to listening. On type 0 the sound button lights and isNoSound is
        // set, and for any type the flags switch to listening.
        switch (id) {
            case 1:
                voiceButton.stopAnimation();
                if (GlobalVariable.mCurrentRoomInfo.roomInfo.mCameraType == 0) {
                    isNoSound = true;
                    soundButton.startAnimation();
                    mCamera.stopSpeaking(mSelectedChannel);
                    mCamera.startListening(mSelectedChannel, true);
                }
                mIsListening = true;
                mIsSpeaking = false;

                break;
        }
    }

    @Override
    public void onDestroy() {
        // Same teardown as onStop, done before the superclass call.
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
        super.onDestroy();
    }

    /*
     *	初始化Dialog
     */
    void initDialog() {
        // mItems is cleared first so each call rebuilds the menu. The list is filled in display
        // order: backend-specific items first, then unbind and cancel for every type.
        mItems.clear();
        // 判断安装了哪种摄像头  0：普通摄像头  1：萤石云
        switch (GlobalVariable.mCurrentRoomInfo.roomInfo.mCameraType) {
            case 0:
                // Reads the connection settings from the live view's bundle and writes the room's
                // camera id into that same bundle, so the edit and event screens launched below
                // receive it.
                Bundle bundle = liveViewFragment.bundle;
                bundle.putLong("dev_id", GlobalVariable.mCurrentRoomInfo.roomInfo.getCameraId());
                mDevUID = bundle.getString("dev_uid");
                mSelectedChannel = bundle.getInt("camera_channel");
                viewAcc = bundle.getString("view_acc");
                viewPaw = bundle.getString("view_pwd");
                // Reconnect disconnects, reconnects on a background thread and calls startShow at
                // once, then again after 2500 ms, so showing is retried once the connection thread
                // has had time to run.
                mItems.add(new DialogItem(R.string.ctxReconnect, R.layout.custom_dialog_flat_top_normal) {
                    @Override
                    public void onClick() {
                        mCamera.disconnect();
                        connectedCermare(mCamera, mDevUID, viewAcc, viewPaw);
                        mCamera.startShow(mSelectedChannel, true, true, true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 启动播放
                                mCamera.startShow(mSelectedChannel, true, true, true);
                            }
                        }, 2500);
                        super.onClick();
                    }
                });

                // Edit opens EditDeviceActivity for a result, using REQUEST_CODE_CAMERA_EDIT.
                mItems.add(new DialogItem(R.string.ctxEditCamera,
                        R.layout.custom_dialog_flat_mid_normal) {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent();
                        intent.putExtras(liveViewFragment.bundle);
                        intent.setClass(getActivity(), EditDeviceActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_CAMERA_EDIT);
                        super.onClick();
                    }
                });
                mItems.add(new DialogItem(R.string.ctxViewEvent,
                        R.layout.custom_dialog_flat_mid_normal) {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        intent.setClass(GlobalVariable.context, EventListActivity.class);
                        startActivity(intent);
                        super.onClick();
                    }
                });
                break;
            case 1:
                // Takes the live view's helper only when this fragment has none yet, and passes it
                // this fragment's handler through setHandler.
                if (liveViewFragment.shiCameraUtils != null && shiCameraUtils == null) {
                    shiCameraUtils = liveViewFragment.shiCameraUtils;
                    shiCameraUtils.setHandler(handler);
                }
                mDevUID = GlobalVariable.mCurrentRoomInfo.roomInfo.getCameraUID();
                // The quality list depends on getQulitySize(). Above 3 it offers super-clear and
                // HD, both with the middle layout; otherwise it offers only HD, with the top
                // layout. Balanced and fluent follow in either case.
                if (shiCameraUtils.getQulitySize() > 3) {
                    mItems.add(new DialogItem(R.string.quality_superclear, R.layout.custom_dialog_flat_mid_normal) {
                        @Override
                        public void onClick() {
                            shiCameraUtils.setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_SUPERCLEAR);
                            super.onClick();
                        }
                    });
                    mItems.add(new DialogItem(R.string.quality_hd, R.layout.custom_dialog_flat_mid_normal) {
                        @Override
                        public void onClick() {
                            shiCameraUtils.setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_HD);
                            super.onClick();
                        }
                    });
                } else {
                    mItems.add(new DialogItem(R.string.quality_hd, R.layout.custom_dialog_flat_top_normal) {
                        @Override
                        public void onClick() {
                            shiCameraUtils.setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_HD);
                            super.onClick();
                        }
                    });
                }
                mItems.add(new DialogItem(R.string.quality_balanced, R.layout.custom_dialog_flat_mid_normal) {
                    @Override
                    public void onClick() {
                        shiCameraUtils.setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED);
                        super.onClick();
                    }
                });
                mItems.add(new DialogItem(R.string.quality_flunet, R.layout.custom_dialog_flat_mid_normal) {
                    @Override
                    public void onClick() {
                        shiCameraUtils.setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET);
                        super.onClick();
                    }
                });
                mItems.add(new DialogItem(R.string.dialog_Playback, R.layout.custom_dialog_flat_mid_normal) {
                    @Override
                    public void onClick() {
                        shiCameraUtils.playBack(GlobalVariable.context);
                        super.onClick();
                    }
                });
                mItems.add(new DialogItem(R.string.text_yingshi_mesg, R.layout.custom_dialog_flat_mid_normal) {
                    @Override
                    public void onClick() {
                        shiCameraUtils.showMesg(GlobalVariable.context);
                        super.onClick();
                    }
                });
                break;
        }
        // Unbind closes the camera through the live view, then resets the room's camera id, type
        // and UID and saves the room through changeRoomAttr. After this, mCameraType reads 0.
        mItems.add(new DialogItem(R.string.text_cancel_bind_camera,
                R.layout.custom_dialog_flat_bottom_normal) {
            @Override
            public void onClick() {
                //关闭摄像头
                ControlCamera.this.liveViewFragment.closeCermare(true, GlobalVariable.mCurrentRoomInfo.roomInfo.mCameraType);
                GlobalVariable.mCurrentRoomInfo.roomInfo.mCameraId = 0;
                GlobalVariable.mCurrentRoomInfo.roomInfo.mCameraType = 0;
                GlobalVariable.mCurrentRoomInfo.roomInfo.mCameraUID = "";
                GlobalVariable.mRoomsHandle.changeRoomAttr(GlobalVariable.mCurrentRoomInfo.roomInfo);
                super.onClick();
            }
        });
        // The cancel entry overrides no onClick, so it has no action beyond what DialogItem itself
        // does.
        mItems.add(new DialogItem(R.string.custom_cancel,
                R.layout.custom_dialog_flat_cancel));

    }

    /**
     * Request code for the edit screen started in initDialog.
     */
    private static final int REQUEST_CODE_CAMERA_EDIT = 0x2;


    private enum AudioTalkStatus {
        talk_close,
        talk_opening,
        talk_open
    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int pFrmNo, byte[] pFrmInfoBuf, boolean isKeyFrame, int codecId) {

    }
}
