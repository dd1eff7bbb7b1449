/*
 * A landscape control panel that drives a connected camera: a joystick sends pan/tilt commands,
 * two voice buttons switch the selected channel between listening and speaking, and buttons save
 * or browse snapshots kept under external storage for each device UID. It borrows the camera,
 * monitor and selected channel from the live-view fragment given to its constructor. initDialog
 * then reads the device UID, channel and view account and password from that fragment's bundle.
 * Camera callbacks are turned into Messages for the handler, which updates the connection status
 * text and reconnects on result code 6. The settings dialog can reconnect, unbind the camera from
 * the current room, edit it, or open its event list.
 */
package com.sylarex.thinkernewview.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.LandRCFragment;
import com.sylarex.thinkernewview.util.OemUtils;
import com.gl.RoomInfo;
import com.cyrovik.view.onscreenjoystick.ClickEventListener;
import com.cyrovik.view.onscreenjoystick.OnScreenJoystick;
import com.cyrovik.view.onscreenjoystick.OnScreenJoystickListener;
import com.cyrovik.view.onscreenjoystick.VoiceButton;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Serves as the joystick listener, the click listener for the photo buttons, the view factory, the
 * camera callback receiver and the click listener of both voice buttons.
 */
public class LandControlCamera extends Fragment implements OnScreenJoystickListener,
        View.OnClickListener, ViewSwitcher.ViewFactory, IRegisterIOTCListener, ClickEventListener {
    private final static int BUILD_VERSION_CODES_ICE_CREAM_SANDWICH = 14;

    private final static int REQUEST_CODE_ALBUM = 99;
    private final static int REQUEST_CODE_ADVANCED = 0;
    private final static int REQUEST_CODE_CAMERA_VIEW = 1;
    /**
     * Request code for the edit-device activity launched from the settings dialog.
     */
    private final static int REQUEST_CODE_CAMERA_EDIT = 2;

    /**
     * Ids compared against MenuItem.getItemId() in onOptionsItemSelected.
     */
    private final static int OPT_MENU_ITEM_ALBUM = 1;
    private final static int OPT_MENU_ITEM_SNAPSHOT = 2;
    private final static int OPT_MENU_ITEM_SUBSTREAM = 3;
    private final static int OPT_MENU_ITEM_AUDIOCTRL = 4;
    private final static int OPT_MENU_ITEM_AUDIO_IN = 5;
    private final static int OPT_MENU_ITEM_AUDIO_OUT = 6;

    /**
     * Handler message codes; both differ from the result codes 1 to 8 that the same handler switch
     * handles.
     */
    private final static int STS_SNAPSHOT_SCANED = 98;
    private final static int STS_CHANGE_CHANNEL_STREAMINFO = 99;
    /**
     * Direction last sent to the camera; onTouch sends a command only when the joystick direction
     * differs from it, and 0 means a stop was sent.
     */
    public int lastDirection;
    private OnScreenJoystick joyStick;
    View view;
    private VoiceButton voiceButton;
    private VoiceButton soundButton;
    private BitmapDrawable bg;
    private BitmapDrawable bgSplit;
    private Monitor monitor = null;
    /**
     * Shared with the live-view fragment, so stopping or starting show and audio here affects the
     * same camera object it uses.
     */
    private MyCamera mCamera = null;
    private int mSelectedChannel;
    private DeviceInfo mDevice = null;
    private String mDevUID;
    private String mConnStatus = "";
    /**
     * Record the current audio direction so that a stream change can restore listening and
     * speaking, and a reconnect can restore listening.
     */
    private boolean mIsListening = false;
    private boolean mIsSpeaking = false;
    /**
     * Copied from the latest receiveFrameData and receiveFrameInfo callbacks for the selected
     * channel.
     */
    private int mVideoFPS;
    private int mVideoWidth;
    private int mVideoHeight;
    private long mVideoBPS;
    private int mOnlineNm;
    private int mFrameCount;
    private int mIncompleteFrameCount;
    private String mDevUUID;
    public boolean isNoSound;
    /**
     * Counts back-to-back reconnect attempts made by handler case 6; reset to 0 once it has
     * reached 3.
     */
    private int reconnectedTime = 0;
    /**
     * Settings dialog entries, cleared and rebuilt by initDialog.
     */
    private ArrayList<DialogItem> mItems = new ArrayList<>();
    private LandLiveViewFragment liveViewFragment;
    Bundle bundle;
    private LandRCFragment rcFragment;

    /**
     * Takes the camera, monitor and channel from the live-view fragment; mSelectedChannel is
     * overwritten again by initDialog from the bundle's camera_channel.
     */
    public LandControlCamera(LandLiveViewFragment liveViewFragment, LandRCFragment rcFragment) {
        this.liveViewFragment = liveViewFragment;
        this.mSelectedChannel = liveViewFragment.mSelectedChannel;
        this.mCamera = liveViewFragment.mCamera;
        this.monitor = liveViewFragment.monitor;
        this.rcFragment = rcFragment;
    }

    /**
     * Leaves liveViewFragment, rcFragment, mCamera and monitor null, while onCreateView calls
     * initDialog, which reads liveViewFragment.bundle.
     */
    public LandControlCamera() {
    }

    /**
     * Order matters here: the layout must be inflated before setupViewInPortraitLayout looks up
     * its views. initDialog runs last, so mItems is filled before the settings button can show it.
     * lastDirection is reset to 0 so that the first joystick direction is always sent.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.land_control_camera, null);
        lastDirection = 0x00;
        bg = (BitmapDrawable) this.getResources().getDrawable(R.drawable.bg_striped);
        bgSplit = (BitmapDrawable) this.getResources().getDrawable(R.drawable.bg_striped_split_img);

        isNoSound = false;
        setupViewInPortraitLayout();
        view.findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the dialog from mItems, so it shows the entries made by initDialog; the
                // dismiss callback does nothing.
                Tools.createCustomDialog(getActivity(), mItems, v);
                Tools.setDismissInterFace(new Tools.DismissInterFace() {
                    @Override
                    public void isDismiss() {
                    }
                });
            }
        });

        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hide and the IsCloseCamera broadcast are posted to the handler, so they run
                // on the handler's looper thread rather than on this new thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        Looper.prepare();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                rcFragment.hideControlCamera();
                                Intent intent = new Intent();
                                intent.setAction("IsCloseCamera");
                                getActivity().sendBroadcast(intent);
                            }
                        });
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                }.start();
            }
        });
        // Picking Speaker switches the channel to listening and Microphone switches it to
        // speaking; when the channel is not connected nothing changes, including the two flags.
        View audioView = LayoutInflater.from(getActivity()).inflate(R.layout.two_way_audio, null);
        RadioGroup audioGroup = (RadioGroup) audioView.findViewById(R.id.radioAudio);
        audioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == audioView.findViewById(R.id.radioSpeaker).getId()) {
                    if (mCamera.isChannelConnected(mSelectedChannel)) {
                        mCamera.stopSpeaking(mSelectedChannel);
                        mCamera.startListening(mSelectedChannel, true);
                        mIsListening = true;
                        mIsSpeaking = false;
                    }
                } else if (checkedId == audioView.findViewById(R.id.radioMicrophone).getId()) {
                    if (mCamera.isChannelConnected(mSelectedChannel)) {
                        mCamera.stopListening(mSelectedChannel);
                        mCamera.startSpeaking(mSelectedChannel);
                        mIsListening = false;
                        mIsSpeaking = true;
                    }
                }
            }
        });

        initDialog();
        return view;
    }

    /**
     * 连接摄像头
     *
     * @param mCamera       摄像头对象
     * @param mDevUID       摄像头UID
     * @param View_Account  摄像头的账号
     * @param View_Password 摄像头的密码
     */
    private void connectedCermare(final MyCamera mCamera, final String mDevUID, final String View_Account, final String View_Password) {
        // Returns at once while the connection is made on a new thread. The thread connects by
        // UID, starts channel 0 with the view account and password, and then sends four IO control
        // requests on channel 0. Their types are 808, 816, 810 and 928, and each payload is built
        // by the matching AVIOCTRLDEFs helper.
        new Thread() {
            public void run() {
                mCamera.connect(mDevUID);
                mCamera.start(0, View_Account, View_Password);
                mCamera.sendIOCtrl(0, 808, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
                mCamera.sendIOCtrl(0, 816, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
                mCamera.sendIOCtrl(0, 810, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
                mCamera.sendIOCtrl(0, 928, AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent());
            }
        }.start();
    }

    /**
     * Hides the joystick and both voice buttons and stops their threads; onResume shows them again
     * and restarts the threads, so the two must stay paired.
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
     * Finds the joystick and the two voice buttons in the inflated layout and routes their events
     * to this fragment. The photo buttons go to onClick.
     */
    private void setupViewInPortraitLayout() {
        joyStick = (OnScreenJoystick) view.findViewById(R.id.directionJoystick);
        joyStick.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        joyStick.setJoystickListener(this);
        voiceButton = (VoiceButton) view.findViewById(R.id.voiceButton);
        voiceButton.setEventListener(this);

        soundButton = (VoiceButton) view.findViewById(R.id.soundButton);
        soundButton.setEventListener(this);

        view.findViewById(R.id.takePhotos).setOnClickListener(this);
        view.findViewById(R.id.showPhotos).setOnClickListener(this);
    }

    /**
     * Handles each option item by id and ends by returning the superclass result. The album branch
     * looks under external storage plus OemUtils.initCrashUrl() plus the UID, with no separator
     * added before the UID.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        //监控界面相册按钮点击
        if (item.getItemId() == OPT_MENU_ITEM_ALBUM) {
            if (monitor != null) {
                monitor.deattachCamera();
            }
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + OemUtils.initCrashUrl() + mDevUID;
            //在SnapShot路径下找摄像头截图的子目录
            File sub = new File(filePath);
            //在子目录下获取所有截图文件
            String[] temp = sub.list();
            // File.list returns null when the path is not a directory or cannot be read, so both a
            // missing folder and an empty one lead to the no-snapshot toast.
            if (temp != null && temp.length > 0) {//如果下面有截图文件
                String imgs = sub.getAbsolutePath() + "/" + temp[temp.length - 1];
                Intent it = new Intent(getActivity(), GridViewGalleryActivity.class);
                it.putExtra("snap", mDevUID);
                it.putExtra("images_path", sub.getAbsolutePath());

                startActivity(it);
            } else {//没有截图的文件
                String text = getActivity().getText(R.string.tips_no_snapshot_found).toString();
                Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
            }
        }
        //截图功能
        else if (item.getItemId() == OPT_MENU_ITEM_SNAPSHOT) {
            // Saves a snapshot only when the camera exists, the channel is connected and storage
            // is mounted. Each mkdir creates a single level, and setSnapshot runs only if the UID
            // folder is a directory afterwards.
            if (mCamera != null) {
                if (mCamera.isChannelConnected(mSelectedChannel)) {
                    if (isSDCardValid()) {
                        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + OemUtils.initCrashUrl();
                        // 根据手机的SD卡路径目录创建文件
                        File file = new File(dirPath);
                        // 再获取到子目录对象
                        File dir = new File(file.getAbsolutePath() + "/" + mDevUID);
                        if (!file.exists()) {
                            try {
                                file.mkdir();
                            } catch (SecurityException esd) {
                                super.onOptionsItemSelected(item);
                            }
                        }
                        //如果存储的子目录不存在，则创建子目录
                        if (!dir.exists()) {
                            try {
                                dir.mkdir();
                            } catch (SecurityException e) {
                                super.onOptionsItemSelected(item);
                            }
                        }
                        String filePath = dir.getAbsoluteFile() + "/" + getFileNameWithTime();
                        if (mCamera != null && dir.isDirectory()) {
                            mCamera.setSnapshot(getActivity(), filePath);
                            Toast.makeText(getActivity(), getText(R.string.tips_snapshot_ok), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        String text = getActivity().getText(R.string.tips_no_sdcard).toString();
                        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        //监控流码率更改
        else if (item.getItemId() == OPT_MENU_ITEM_SUBSTREAM) {
            // Lists the camera's supported streams, and the index of the chosen row becomes the
            // new channel: picking the second entry selects channel 1.
            AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
            ListView lv = new ListView(getActivity());
            dlg.setView(lv);
            dlg.setCanceledOnTouchOutside(true);
            dlg.getWindow().getAttributes().dimAmount = 0.0f; // remove dimming
            ArrayAdapter<AVIOCTRLDEFs.SStreamDef> adapter =
                    new ArrayAdapter<AVIOCTRLDEFs.SStreamDef>(getActivity(), android.R.layout.simple_list_item_1);
            for (AVIOCTRLDEFs.SStreamDef streamDef : mCamera.getSupportedStream()) {
                adapter.add(streamDef);
            }
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The old channel is detached and fully stopped, with a 500 ms pause, before
                    // the new channel is attached and shown. Afterwards listening and speaking are
                    // restarted only if they were on before.
                    monitor.deattachCamera();
                    mCamera.stopShow(mSelectedChannel);
                    mCamera.stopListening(mSelectedChannel);
                    mCamera.stopSpeaking(mSelectedChannel);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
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
        }
        //播放控制，禁音、听、说
        else if (item.getItemId() == OPT_MENU_ITEM_AUDIOCTRL) {
            // Mute is always the first entry, and Listen and Speak are added only when channel 0
            // reports support for them. For example, with only audio out supported the list is
            // Mute then Speak, so position 1 is Speak.
            ArrayList<String> al = new ArrayList<String>();
            al.add(getText(R.string.txtMute).toString());
            if (mCamera.getAudioInSupported(0)) {
                al.add(getText(R.string.txtListen).toString());
            }
            if (mCamera.getAudioOutSupported(0)) {
                al.add(getText(R.string.txtSpeak).toString());
            }
            ArrayAdapter<String> adapter =
                    new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, al);
            final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
            dlg.setTitle(null);
            dlg.setIcon(null);
            ListView lv = new ListView(getActivity());
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mCamera == null) {
                        return;
                    }
                    // Mute is always at position 0. Listen and speak are matched by entry text,
                    // since either may be absent.
                    if (getText(R.string.txtListen).toString().equals(parent.getItemAtPosition(position))) {// listen
                        mCamera.stopSpeaking(mSelectedChannel);
                        mCamera.startListening(mSelectedChannel, true);
                        mIsListening = true;
                        mIsSpeaking = false;

                    } else if (getText(R.string.txtSpeak).toString().equals(parent.getItemAtPosition(position))) {// speak
                        mCamera.stopListening(mSelectedChannel);
                        mCamera.startSpeaking(mSelectedChannel);
                        mIsListening = false;
                        mIsSpeaking = true;
                    } else if (position == 0) {// mute
                        mCamera.stopListening(mSelectedChannel);
                        mCamera.stopSpeaking(mSelectedChannel);
                        mIsListening = mIsSpeaking = false;
                    }
                    dlg.dismiss();
                }
            });
            dlg.setView(lv);
            dlg.setCanceledOnTouchOutside(true);
            dlg.show();
        } else if (item.getItemId() == OPT_MENU_ITEM_AUDIO_IN) {
            // Toggles listening alone and leaves the speaking state untouched; AUDIO_OUT below
            // does the same for speaking.
            if (!mIsListening) {
                mCamera.startListening(mSelectedChannel, true);
            } else {
                mCamera.stopListening(mSelectedChannel);
            }
            mIsListening = !mIsListening;
        } else if (item.getItemId() == OPT_MENU_ITEM_AUDIO_OUT) {
            if (!mIsSpeaking) {
                mCamera.startSpeaking(mSelectedChannel);
            } else {
                mCamera.stopSpeaking(mSelectedChannel);
            }
            mIsSpeaking = !mIsSpeaking;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
        // Only frames from this camera on the selected channel count, and only their size is kept.
        if (mCamera == camera && avChannel == mSelectedChannel) {
            if (bmp.getWidth() != mVideoWidth || bmp.getHeight() != mVideoHeight) {
                mVideoWidth = bmp.getWidth();
                mVideoHeight = bmp.getHeight();
            }
        }
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate,
                                 int onlineNm, int frameCount, int incompleteFrameCount) {
        // Stores the stream statistics and posts STS_CHANGE_CHANNEL_STREAMINFO, which the handler
        // switch accepts without further action.
        if (mCamera == camera && avChannel == mSelectedChannel) {
            mVideoFPS = frameRate;
            mVideoBPS = bitRate;
            mOnlineNm = onlineNm;
            mFrameCount = frameCount;
            mIncompleteFrameCount = incompleteFrameCount;

            Bundle bd = new Bundle();
            bd.putInt("avChannel", avChannel);

            Message msg = handler.obtainMessage();
            msg.what = STS_CHANGE_CHANNEL_STREAMINFO;
            msg.setData(bd);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        // The result code becomes msg.what, so the handler's numbered cases read it as a
        // connection state; the channel goes in the bundle for case 2's channel check.
        if (mCamera == camera && avChannel == mSelectedChannel) {
            Bundle bd = new Bundle();
            bd.putInt("avChannel", avChannel);

            Message msg = handler.obtainMessage();
            msg.what = resultCode;
            msg.setData(bd);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
        // No avChannel is put in the bundle, so the handler's getInt returns 0. A session code of
        // 2 therefore sets Connected only while channel 0 is selected and connected.
        if (mCamera == camera) {
            Bundle bd = new Bundle();
            Message msg = handler.obtainMessage();
            msg.what = resultCode;
            msg.setData(bd);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        // The IO control message type is used as msg.what; types the handler switch does not list
        // fall through to default.
        if (mCamera == camera) {
            Bundle bd = new Bundle();
            bd.putInt("avChannel", avChannel);
            bd.putByteArray("data", data);
            Message msg = handler.obtainMessage();
            msg.what = avIOCtrlMsgType;
            handler.sendMessage(msg);
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the fragment. It dispatches on msg.what, which holds session or channel result
     * codes from the callbacks or this class's own STS codes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bd = msg.getData();
            int avChannel = bd.getInt("avChannel");
            switch (msg.what) {
                case STS_CHANGE_CHANNEL_STREAMINFO:
                    break;
                // Shows Connecting only while the session or the selected channel is still down,
                // so a late code 1 cannot overwrite an existing connected state.
                case 1: // connecting
                    if (!mCamera.isSessionConnected() || !mCamera.isChannelConnected(mSelectedChannel)) {
                        mConnStatus = getText(R.string.connstus_connecting).toString();
                    }
                    break;
                case 2: // connected
                    // All three conditions must hold: session up, the message is for the selected
                    // channel, and that channel is connected.
                    if (mCamera.isSessionConnected() && avChannel == mSelectedChannel
                            && mCamera.isChannelConnected(mSelectedChannel)) {
                        mConnStatus = GlobalVariable.context.getText(R.string.connstus_connected).toString();
                    }
                    break;
                case 3: // disconnected
                    mConnStatus = GlobalVariable.context.getText(R.string.connstus_disconnect).toString();
                    break;
                case 4: // unknown device
                    mConnStatus = GlobalVariable.context.getText(R.string.connstus_unknown_device).toString();
                    break;
                case 5: // wrong password
                    mConnStatus = GlobalVariable.context.getText(R.string.connstus_wrong_password).toString();
                    break;
                case 8: // connection failed
                    mConnStatus = GlobalVariable.context.getText(R.string.connstus_connection_failed).toString();
                    break;
                case STS_SNAPSHOT_SCANED:
                    Toast.makeText(GlobalVariable.context, getText(R.string.tips_snapshot_ok), Toast.LENGTH_SHORT).show();
                    break;
                case 6: // reconnect, at most three times in a row
                    // Tears down speaking, listening, show, channel and session in that order,
                    // then reconnects and restarts show. With the counter at 0, the first three
                    // code-6 messages each reconnect, the fourth only resets it to 0, and the
                    // fifth reconnects again.
                    if (reconnectedTime < 3) {
                        reconnectedTime++;
                        if (mCamera != null) {
                            mCamera.stopSpeaking(mSelectedChannel);
                            mCamera.stopListening(mSelectedChannel);
                            mCamera.stopShow(mSelectedChannel);
                            mCamera.stop(mSelectedChannel);
                            mCamera.disconnect();
                            connectedCermare(mCamera, mDevUID, viewAcc, viewPaw);
                            mCamera.startShow(mSelectedChannel, true, true, true);
                            if (mIsListening) {
                                mCamera.startListening(mSelectedChannel, true);
                            }
                        }
                    } else {
                        reconnectedTime = 0;
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Returns a bare TextView for each view the ViewSwitcher asks for.
     */
    @Override
    public View makeView() {
        TextView t2 = new TextView(getActivity());
        return t2;
    }

    //按钮点击事件
    @Override
    public void onClick(View v) {
        // The gallery opens only when the UID folder under the Snapshot folder holds at least one
        // file, and the monitor is detached first.
        int id = v.getId();
        //打开摄像头相册按钮
        if (id == R.id.showPhotos) {
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + OemUtils.initCrashUrl() + "/Snapshot/" + mDevUID;
            //在SnapShot路径下找摄像头截图的子目录
            File sub = new File(filePath);
            //在子目录下获取所有截图文件
            String[] temp = sub.list();
            if (temp != null && temp.length > 0) {//如果下面有截图文件
                if (monitor != null) {
                    monitor.deattachCamera();
                }

                Intent it = new Intent(getActivity(), GridViewGalleryActivity.class);
                it.putExtra("snap", mDevUID);
                it.putExtra("images_path", sub.getAbsolutePath());

                startActivity(it);
            } else {//没有截图的文件
                String text = getText(R.string.tips_no_snapshot_found).toString();
                Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.takePhotos) {
            if (mCamera != null) {
                if (mCamera.isChannelConnected(mSelectedChannel)) {
                    if (isSDCardValid()) {
                        // Builds three levels (the base path, Snapshot, then the UID) and creates
                        // each one that is missing. A SecurityException is ignored, and the final
                        // isDirectory check decides whether a snapshot is taken.
                        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                                + OemUtils.initCrashUrl();
                        //根据手机的SD卡路径目录创建文件
                        File file = new File(dirPath);
                        //再获取到snapshot子目录对象
                        File dir = new File(file.getAbsolutePath() + "/Snapshot");
                        //再获取到子目录对象
                        File dir1 = new File(dir.getAbsolutePath() + "/" + mDevUID);
                        //如果存储文件不存在，则创建文件
                        if (!file.exists()) {
                            try {
                                file.mkdir();
                            } catch (SecurityException ignored) {
                            }
                        }
                        //如果存储的子目录不存在，则创建子目录
                        if (!dir.exists()) {
                            try {
                                dir.mkdir();
                            } catch (SecurityException ignored) {
                            }
                        }
                        if (!dir1.exists()) {
                            try {
                                dir1.mkdir();
                            } catch (SecurityException ignored) {
                            }
                        }
                        String filePath = dir1.getAbsoluteFile() + "/" + getFileNameWithTime();
                        if (mCamera != null && dir1.isDirectory()) {
                            mCamera.setSnapshot(getActivity(), filePath);
                            Toast.makeText(getActivity(), getText(R.string.tips_snapshot_ok), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        String text = getText(R.string.tips_no_sdcard).toString();//"no sdcard"
                        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Builds IMG_ plus year, month and day, an underscore, then hour, minute and second, and .jpg.
     * Calendar.MONTH counts from 0, hence the +1, and each field below 10 gets a leading zero, so
     * hour 9, minute 7, second 3 gives 090703.
     */
    private static String getFileNameWithTime() {
        StringBuffer sb = new StringBuffer();
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int h = c.get(Calendar.HOUR_OF_DAY);
        int m = c.get(Calendar.MINUTE);
        int s = c.get(Calendar.SECOND);
        int millisecond = c.get(Calendar.MILLISECOND);
        sb.append("IMG_");
        sb.append(year);
        if (month < 10) sb.append('0');
        sb.append(month);
        if (day < 10) sb.append('0');
        sb.append(day);
        sb.append('_');
        if (h < 10) sb.append('0');
        sb.append(h);
        if (m < 10) sb.append('0');
        sb.append(m);
        if (s < 10) sb.append('0');
        sb.append(s);
        sb.append(".jpg");
        return sb.toString();
    }

    /**
     * True only when the external storage state equals MEDIA_MOUNTED.
     */
    private static boolean isSDCardValid() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Sends a type 4097 PTZ command on channel 0 only when the direction changes and a monitor is
     * set. Holding one direction sends a single command, and letting go (direction 0) sends one
     * command with direction byte 0. The other bytes stay fixed at 8 and zeros.
     */
    @Override
    public void onTouch(OnScreenJoystick v, float angle, float power, int direction) {
        if (direction != 0) {
            if (monitor != null && lastDirection != direction) {
                mCamera.sendIOCtrl(0, 4097,
                        AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) direction, (byte) 8, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
                lastDirection = direction;
            }
        } else {
            if (monitor != null && lastDirection != direction) {
                mCamera.sendIOCtrl(0, 4097,
                        AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 0, (byte) 8, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
                lastDirection = 0;
            }
        }
    }

    @SuppressWarnings("unused")
    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] frameData, int frameSize,
                                              int codecId, byte[] frameInfo, boolean keyFrame, int frameInfoSize) {
    }

    /**
     * Id 1 is the talk button: a long press starts its animation, stops the sound button's, and
     * switches the channel from listening to speaking.
     */
    @Override
    public void onLongClickEvent(int id) {
        if (id == 1) {//talk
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
    public void onClickEvent(int id) {
        if (id == 2) {//sound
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

        }
    }

    /**
     * Releasing the talk button reverses the long press: speaking stops, listening starts, and the
     * sound button animates with isNoSound set to true.
     */
    @Override
    public void onLongClickReleaseEvent(int id) {
        if (id == 1) {//talk
            voiceButton.stopAnimation();
            soundButton.startAnimation();
            isNoSound = true;
            mCamera.stopSpeaking(mSelectedChannel);
            mCamera.startListening(mSelectedChannel, true);
            mIsListening = true;
            mIsSpeaking = false;
        }
    }

    /**
     * Performs the same view teardown as onStop before the superclass runs, so the views' threads
     * are stopped at destruction as well.
     */
    @Override
    public void onDestroy() {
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


    /**
     * View account and password read from the bundle by initDialog and passed to connectedCermare
     * on every reconnect.
     */
    String viewAcc;
    private String viewPaw;

    /**
     * Writes the current room's camera id into the live-view bundle as dev_id, so later intents
     * that copy this bundle carry it. It then reads the device fields and rebuilds mItems from
     * empty, so repeated calls do not duplicate entries. The entries appear in order: reconnect,
     * unbind, edit, events, cancel.
     */
    void initDialog() {
        Bundle bundle = liveViewFragment.bundle;
        bundle.putLong("dev_id", GlobalVariable.mCurrentRoomInfo.roomInfo.getCameraId());
        mDevUID = bundle.getString("dev_uid");
        mDevUUID = bundle.getString("dev_uuid");
        mConnStatus = bundle.getString("conn_status");
        mSelectedChannel = bundle.getInt("camera_channel");
        viewAcc = bundle.getString("view_acc");
        viewPaw = bundle.getString("view_pwd");

        mItems.clear();
        mItems.add(new DialogItem(R.string.ctxReconnect, R.layout.custom_dialog_flat_top_normal) {

            @Override
            public void onClick() {
                // connectedCermare returns before connecting finishes, and startShow is called at
                // once and again 2500 ms later on a Handler made on this thread.
                mCamera.disconnect();
                connectedCermare(mCamera, mDevUID, viewAcc, viewPaw);
                mCamera.startShow(mSelectedChannel, true, true, true);
                new android.os.Handler().postDelayed(new Runnable() {
                    public void run() {
                        mCamera.startShow(mSelectedChannel, true, true, true);
                    }
                }, 2500);
                super.onClick();
            }

        });

        mItems.add(new DialogItem(R.string.text_cancel_bind_camera, R.layout.custom_dialog_flat_mid_normal) {

            @Override
            public void onClick() {
                // Clears the camera id on the current room's info, saves it through
                // mRoomsHandle.changeRoomAttr, and then closes the live view's camera.
                RoomInfo info = GlobalVariable.mCurrentRoomInfo.roomInfo;
                info.mCameraId = 0;
                GlobalVariable.mRoomsHandle.changeRoomAttr(info);
                liveViewFragment.closeCermare(true);
                super.onClick();
            }


        });

        mItems.add(new DialogItem(R.string.ctxEditCamera, R.layout.custom_dialog_flat_mid_normal) {

            @Override
            public void onClick() {
                // Passes the live-view bundle, which includes the dev_id added above, to the edit
                // activity under REQUEST_CODE_CAMERA_EDIT.
                Intent it = new Intent();
                it.putExtras(liveViewFragment.bundle);
                it.setClass(getActivity(), EditDeviceActivity.class);
                LandControlCamera.this.startActivityForResult(it, REQUEST_CODE_CAMERA_EDIT);
                super.onClick();
            }

        });

        mItems.add(new DialogItem(R.string.ctxViewEvent, R.layout.custom_dialog_flat_bottom_normal) {

            @Override
            public void onClick() {
                Intent it = new Intent();
                // Uses the local bundle read at the start of initDialog, which is the live-view
                // fragment's bundle.
                it.putExtras(bundle);
                it.setClass(GlobalVariable.context, EventListActivity.class);
                startActivity(it);
                super.onClick();
            }

        });

        // Cancel entry with no onClick override, so clicking it runs only DialogItem's own
        // handling.
        DialogItem m = new DialogItem(R.string.custom_cancel, R.layout.custom_dialog_flat_cancel);
        mItems.add(m);
    }

}
