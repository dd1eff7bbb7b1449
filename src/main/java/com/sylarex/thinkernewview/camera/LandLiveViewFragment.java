/*
 * Runs one room's landscape page, which shows a room picture that can be swapped for live camera
 * video, a host status strip with temperature and humidity, an air-conditioner summary, and a row
 * of up to four quick-control slots plus a "more" slot. Camera events reach it as
 * IRegisterIOTCListener and CameraListener callbacks, which are turned into handler messages, and
 * device replies reach it as broadcasts caught by mBroadcastReceiver; both repaint the same views.
 * The quick slots are rebuilt by whichever of showLinkButton, showFb1LinkButton, showSocketButton
 * or showLockButton ran last. Each of these replaces the slot click listeners and may set
 * showingFb1Id or showingSocketId, and those two ids decide which later broadcasts may repaint the
 * slot icons. Much of the state is shared through GlobalVariable (current room, current host,
 * device handles, camera and device lists) and through the static ControlCamera flag, so this
 * class reads and writes values that other screens also use.
 */
package com.sylarex.thinkernewview.camera;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinernewview.router.data.GlobalVars;
import com.sylarex.thinkernewview.Activity.MoreParameterActivity;
import com.sylarex.thinkernewview.Activity.ShortcutkeyChangeName;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomViewPager;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.IRLibRCDBManager;
import com.sylarex.thinkernewview.fragment.LandRCFragment;
import com.sylarex.thinkernewview.fragment.LandRoomChooseFragment;
import com.sylarex.thinkernewview.rc.ActivityRemoteControl;
import com.sylarex.thinkernewview.tusi.ProgressTool;
import com.sylarex.thinkernewview.tusi.ProgressToolOption;
import com.sylarex.thinkernewview.util.ACIRCodePointData;
import com.sylarex.thinkernewview.util.CameraUtils;
import com.sylarex.thinkernewview.util.DownLoadAirCodeUtils;
import com.sylarex.thinkernewview.util.GLUtilsFunc;
import com.sylarex.thinkernewview.util.LibRcCodeUtil;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.AcStateInfo;
import com.gl.DevConnectState;
import com.gl.DevInfo;
import com.gl.Fb1ControlInfo;
import com.gl.GlSlaveDoorlockDes;
import com.gl.GlSlaveFb1Des;
import com.gl.GlSlaveRelayDes;
import com.gl.GlSlaveType;
import com.gl.GlThinkerTempAndHumInfo;
import com.gl.KeyCtlState;
import com.gl.KeyCtlType;
import com.gl.KeySubtype;
import com.gl.PlugCtrlBackInfo;
import com.gl.PlugCtrlState;
import com.gl.QuickKeyInfo;
import com.gl.RcCodeCreateType;
import com.gl.RcCodeInfo;
import com.gl.RcKeyInfo;
import com.gl.RcSubtype;
import com.gl.RoomButtonInfo;
import com.gl.RoomButtonTypeDefine;
import com.gl.RoomInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements ViewFactory, whose makeView hands out a bare TextView, and both camera listener
 * interfaces. Once registered on a MyCamera, it gets session, channel, frame and IO-control events
 * directly, and filters them against mCamera and mSelectedChannel.
 */
public class LandLiveViewFragment extends Fragment implements View.OnClickListener, ViewSwitcher.ViewFactory,
        IRegisterIOTCListener, CameraListener {

    /**
     * Grandparent fragment, found in onCreateView. Its pager and indicator are locked while the
     * camera is being controlled and unlocked again by closeCermare and closeCamera.
     */
    private LandRoomChooseFragment mChooseFragment;
    /**
     * REQUEST_CODE_ALBUM and STS_CHANGE_CHANNEL_STREAMINFO share the value 99. The first is
     * compared only in onActivityResult and the second only in handleMessage.
     */
    private static final int REQUEST_CODE_ALBUM = 99;
    private static final int STS_CHANGE_CHANNEL_STREAMINFO = 99;
    private static final int STS_SNAPSHOT_SCANED = 98;
    public View view;
    /**
     * Video surface. onCreateView binds it to the landscape_monitor view, and the two orientation
     * setup methods detach it and look up the same view again, so playmoniter attaches the camera
     * to whatever is stored here at that moment.
     */
    public Monitor2 monitor = null;
    /**
     * Camera picked by loadCamera from the global camera list by UID and UUID. Callbacks from any
     * other Camera object are dropped. It is cleared by a CameraRemove broadcast and by
     * closeCermare(true).
     */
    public MyCamera mCamera = null;
    /**
     * Device record with the same UID and UUID as mCamera. The camera button passes it to
     * CameraUtils.connectedCermare when the session has to be rebuilt.
     */
    private DeviceInfo mDevice = null;
    private String mDevUID;
    private String mDevUUID;
    /**
     * AV channel passed to startShow, stopShow, listening and speaking. It is also used to drop
     * frame and channel callbacks for other channels. loadCamera and onActivityResult read it from
     * a bundle.
     */
    public int mSelectedChannel;
    private TextView humanity;
    private TextView temperature;
    /**
     * Built-in room pictures used by loadImg. A picture path "sys3…" shows icon[3], from the digit
     * right after the prefix, counting from zero. A non-zero mRoomPictureId counts from one, so id
     * 1 shows icon[0].
     */
    private int[] icon = { R.drawable.parlour, R.drawable.bedroom1, R.drawable.bedroom2,R.drawable.bedroom3,
            R.drawable.cook, R.drawable.restaurant, R.drawable.studyroom, R.drawable.nursery, R.drawable.toilet, R.drawable.balcony };
	/**
	 * Camera selection handed from connectCameraWithNoShow or onActivityResult to loadCamera,
	 * which reads its dev_uid, dev_uuid and camera_channel keys from this field.
	 */
	public Bundle bundle;
	Bitmap bitmap;
	/**
	 * Set by the two-way audio radio listener in loadCamera. quit turns them into LastAudioMode 1
	 * when listening, 2 when speaking, and 0 otherwise.
	 */
	private boolean mIsListening = false;
	private boolean mIsSpeaking = false;
	private Button hostStatus;
	private TextView status;
	private LinearLayout linkLayout;
	private LinearLayout link1Layout;
	private LinearLayout link2Layout;
	private LinearLayout link3Layout;
	private LinearLayout link4Layout;
	private LinearLayout link5Layout;
	private Button camerabutton;
	private Button closeCaremaBtn;
	/**
	 * Camera record for the room's camera id, refreshed by tHIsOnLine, changeCameraState and
	 * closeCermare(true). With an id of 0 the camera button opens the camera list activity instead
	 * of connecting.
	 */
	private com.gl.CameraInfo cameraInfo;
	
	/**
	 * Host whose MD5 string matches the room's host digest, found by setParameter, which also
	 * copies it to GlobalVariable.mCurrentHost. onGetThinkerAllStateResponse updates the readings
	 * only for this host's device id.
	 */
	public DevInfo mHostInfo;
	private ArrayList<DevInfo> mHostList;
	private ImageView modelImg;
	private ImageView imgv1;
	private ImageView imgv2;
	private ImageView imgv3;
	private ImageView imgv4;
	private ImageView imgv5;
	private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
	private String statusStr;
	/**
	 * Becomes true when a study is started from the popup menu. The study-result broadcast shows
	 * its toast only while this is true and GlobalVariable.studyActivity is 2.
	 */
	boolean study = false;
	public ImageView img ;
	public int lastDirection;
	private LinearLayout llHumiture;
	
	private GlThinkerTempAndHumInfo tH; 
	private RelativeLayout rlShowair;
	private TextView airShow;
	/**
	 * Working air-conditioner state. setLibViewsLayout loads it from the stored AC state, and
	 * acSend changes it in place before building the IR code from it, so it has to be loaded
	 * before an air quick key is pressed.
	 */
	private ACIRCodePointData pointer;
    private QuickKeyInfo quickKey;
    /**
     * Dialog helper shared by the study prompts, the IR library download wait and the result
     * notices. Its options are set once in onCreateView.
     */
    private ProgressTool progressTool;
    /**
     * True when the room button had no quick keys when the fb1 or lock panel was built. In that
     * case default quick keys are stored for it.
     */
    private boolean CreatKey;
	private RoomInfo mRoomInfo;
	private ProgressBar progressBar;
	/**
	 * Slave id of the fb1 module shown in the slots, or -1 for none. Fb1 state and road-name
	 * broadcasts repaint the slots only when their slave id equals this value.
	 */
	private byte showingFb1Id = -1;
	private GlSlaveRelayDes glSlaveRelayDes;
	/**
	 * Device id of the plug shown in the slots, or -1 for none. A plug response whose plugId
	 * differs is ignored.
	 */
	private int showingSocketId = -1;
	/**
	 * Last plug state received. The plug slot clicks do nothing while it is null; otherwise they
	 * send the inverse of the outlet's reported state.
	 */
	private PlugCtrlBackInfo mPlugCtrlBackInfo;
	/**
	 * Size of the last decoded frame, updated by receiveFrameData whenever the width or height
	 * changes.
	 */
	private int mVideoHeight;
	private int mVideoWidth;
    /**
     * Outlet count of the plug shown: 1 for single plugs and 4 for the four-way plug. Only at 4
     * does a plug response repaint slots two to four.
     */
    private int socketRoad = 1;
    /**
     * True after a panel with quick keys has been built and false after showLinkButton(boolean).
     * Other classes read it through isQuickbuttonShow().
     */
    private boolean isQuickbuttonShow;
    CustomViewPager mViewPager;

    /**
     * Leaves rcFragment and mRoomInfo null. onCreateView dereferences mRoomInfo at once, so only
     * the three-argument constructor produces an instance that can build its view.
     */
    public LandLiveViewFragment() {
    }

    /**
     * Takes the room this page shows, the sibling remote-control fragment it notifies when the
     * camera opens or closes, and a pager.
     */
    public LandLiveViewFragment(LandRCFragment rcFragment, RoomInfo roomInfo, CustomViewPager mViewPager) {
        this.rcFragment = rcFragment;
        mRoomInfo = roomInfo;
        this.mViewPager = mViewPager;
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent; the framework attaches the returned view itself.
		view = inflater.inflate(R.layout.live_view_relandscape, null);
        MyCamera.init();

        img = (ImageView) view.findViewById(R.id.img);
		camerabutton = (Button) view.findViewById(R.id.camera);
		closeCaremaBtn = (Button) view.findViewById(R.id.close);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        // Rooms without a camera never show the camera button. loadImg and showCameraImg apply the
        // same rule later.
        if (!mRoomInfo.getHasCamera()) {
            camerabutton.setVisibility(View.GONE);
        }

        // Registered on the global context, not on this fragment's activity, so onDestroy must
        // unregister it from that same context. Each action listed here has its own branch in
        // mBroadcastReceiver.
        IntentFilter filter = new IntentFilter();
		filter.addAction("onControlFb1Response");
		filter.addAction("onKeyStudyBackResponse");
		filter.addAction("onGetThinkerAllStateResponse");
		filter.addAction("HostChange");
		filter.addAction("CameraRemove");
		filter.addAction("onPlugCtrlResponse");
		filter.addAction("onThinkerFb1RoadNameResponse");
		GlobalVariable.context.registerReceiver(mBroadcastReceiver, filter);
		
		// The local is final so the touch listener can use it. Storing it in the Monitor2 field
		// compiles only because MonitorExt is a Monitor2.
		final MonitorExt monitor = (MonitorExt) view.findViewById(R.id.landscape_monitor);
		this.monitor = monitor;
        // Needs this fragment to sit two levels below a LandRoomChooseFragment; any other nesting
        // fails this cast.
        mChooseFragment = (LandRoomChooseFragment) getParentFragment().getParentFragment();
        mChooseFragment.mViewPager.setCanScroll(true);
        // A tap on the room picture closes an open quick-key row and asks rcFragment to clear its
        // dark backdrop.
        img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linkLayout.getVisibility() == View.VISIBLE) {
                    showLinkButton(false);
                    rcFragment.clearDarkBackground();
                }
            }
        });
        // Each touch on the video hides the quick row. While the camera is being controlled, press
        // and move lock the pager so drags steer the view, and release unlocks it only if the
        // camera button is still shown.
        monitor.setMonitorTouch(new MonitorExt.MonitorExtTouch() {
            @Override
            public void monitorExtTouch(View v, MotionEvent event) {
                showLinkButton(false);
                if (ControlCamera) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mChooseFragment.mViewPager.setCanScroll(false);
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        mChooseFragment.mViewPager.setCanScroll(false);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (camerabutton.getVisibility() != View.GONE) {
                            mChooseFragment.mViewPager.setCanScroll(true);
                        }
                    }
                }
            }
        });
        camerabutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Another part of the app can raise this global flag to refuse opening the camera
				// for now.
				if (GlobalVariable.isStopShowingCamera) {
					Toast.makeText(getActivity(),getResources().getString(R.string.text_system_busy),Toast.LENGTH_SHORT).show();
					return;
				}
                // A second press while video is already up switches to camera control instead of
                // connecting again.
                if (ControlCamera && closeCaremaBtn.getVisibility() == View.VISIBLE) {
                    showLinkButton(false);
                    // The worker thread only posts to handler, so controlCamera and the pager and
                    // indicator lock run on the handler's looper thread. The worker's own looper
                    // is prepared and quit without ever being looped.
                    new Thread(new Runnable() {
                        public void run() {
                            Looper.prepare();
                            handler.post(new Runnable() {
                                public void run() {
                                    rcFragment.controlCamera();
                                    mChooseFragment.mViewPager.setCanScroll(false);
                                    mChooseFragment.mIndicator.setItemClickAble(false);
                                }
                            });
                            Looper.myLooper().quit();
                        }
                    }).start();
                    // Tells other receivers that the camera view is open. IsCloseCamera is sent
                    // when it closes.
                    Intent intent = new Intent();
                    intent.setAction("IsOpenCamera");
                    getActivity().sendBroadcast(intent);
                    GlobalVariable.isShowingCamera = true;
                } else {
                    // Uses the global current room rather than mRoomInfo. cameraInfo must already
                    // be loaded by tHIsOnLine or changeCameraState before this branch runs.
                    if (GlobalVariable.mCurrentRoomInfo.roomInfo.getHasCamera() && cameraInfo.getId() != 0) {

                        if (mCamera != null) {
                            mCamera.registerIOTCListener(LandLiveViewFragment.this);
                            mCamera.SetCameraListener(LandLiveViewFragment.this);
                            // A stale session is torn down and reconnected, with the spinner
                            // shown. startShow is run again 3000 ms later to give the reconnect
                            // time, while playmoniter below starts at once.
                            if (!mCamera.isSessionConnected()) {
                                mCamera.disconnect();
                                progressBar.setVisibility(View.VISIBLE);
                                CameraUtils.connectedCermare(mCamera, mDevice);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mCamera.startShow(mSelectedChannel, true, true, true);
                                    }
                                }, 3 * 1000);
                            }

                            playmoniter();
                        } else {
                            // With no camera yet, connectCameraWithNoShow runs synchronously and
                            // sets mCamera through loadCamera when a matching device exists.
                            // Playback starts only if that worked.
                            progressBar.setVisibility(View.VISIBLE);
                            connectCameraWithNoShow();
                            if (mCamera != null) {
                                playmoniter();
                            }
                        }
                        // These view changes run whether or not a camera was found above; the
                        // spinner stays until a handler message hides it.
                        img.setVisibility(View.GONE);
                        closeCaremaBtn.setVisibility(View.VISIBLE);
                        ControlCamera = true;
                        monitor.setIsvisible(true);
                        monitor.setVisibility(View.VISIBLE);
                        GlobalVariable.isShowingCamera = true;
                    } else {
						// Started from the parent fragment, so the activity result goes to that
						// fragment.
						Intent intent = new Intent(GlobalVariable.context, CamerasListActivity.class);
						getParentFragment().startActivityForResult(intent, 1);
                    }
                }
			}
		});
		
		closeCaremaBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// false keeps mCamera and cameraInfo, so the next press can reuse the existing
				// session.
				closeCermare(false);
			}
		});
		humanity = (TextView) view.findViewById(R.id.humanity);
		temperature = (TextView) view.findViewById(R.id.temperature);
		hostStatus = (Button) view.findViewById(R.id.host_status);
		status = (TextView)view.findViewById(R.id.status);
		
		linkLayout = (LinearLayout)view.findViewById(R.id.link_layout);
		
		link1Layout = (LinearLayout)view.findViewById(R.id.link1);
		link2Layout = (LinearLayout)view.findViewById(R.id.link2);
		link3Layout = (LinearLayout)view.findViewById(R.id.link3);
		link4Layout = (LinearLayout)view.findViewById(R.id.link4);
		link5Layout = (LinearLayout)view.findViewById(R.id.link5);
		llHumiture = (LinearLayout) view.findViewById(R.id.humiture);
		rlShowair = (RelativeLayout) view.findViewById(R.id.rl_show_air);
		imgv1 = (ImageView)view.findViewById(R.id.img1);
		imgv2 = (ImageView)view.findViewById(R.id.img2);
		imgv3 = (ImageView)view.findViewById(R.id.img3);
		imgv4 = (ImageView)view.findViewById(R.id.img4);
		imgv5 = (ImageView)view.findViewById(R.id.img5);
		modelImg = (ImageView)view.findViewById(R.id.model_img);
		tv1 = (TextView)view.findViewById(R.id.iv1);
		tv2 = (TextView)view.findViewById(R.id.iv2);
		tv3 = (TextView)view.findViewById(R.id.iv3);
		tv4 = (TextView)view.findViewById(R.id.iv4);
		airShow = (TextView)view.findViewById(R.id.show_air);
		
		link5Layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("quick_type", "more");
                Intent intent = new Intent();
                if (GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonType() == RoomButtonTypeDefine.FEEDBACK_SWITCH) {
                    intent.setClass(GlobalVariable.context, ShortcutkeyChangeName.class);
                } else {
                    intent.setClass(GlobalVariable.context, ActivityRemoteControl.class);
                }
                startActivity(intent);
				
			}
		});		

		llHumiture.setOnClickListener(this);
		// Created on the global context, so its dialogs are not tied to this fragment's activity.
		progressTool = new ProgressTool(GlobalVariable.context);
        ProgressToolOption option = new ProgressToolOption();
        option.longTimeout = 1600;
        option.shortTimeout = 1000;
        option.waittingTimeout = 0;
        option.showImage = true;
        progressTool.setOption(option);
		// Waits 500 ms before connecting in the background. connectCameraWithNoShow does nothing
		// unless cameraInfo has been loaded by then.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				connectCameraWithNoShow();
			}
		}, 500);
		return view;
	}

	/**
	 * Runs on a new thread: it copies the dither setting, attaches the camera to the monitor, then
	 * starts the stream. mCamera must be non-null when it is called.
	 */
	private void playmoniter() {
		new Thread() {
			public void run() {
				monitor.mEnableDither = mCamera.mEnableDither;
				monitor.attachCamera(mCamera, mSelectedChannel);
				mCamera.startShow(mSelectedChannel,true,true,true);

			};
		}.start();
	}
	
	/**
	 * The mirror of playmoniter, also on its own thread. Both references are checked because
	 * either can be cleared by broadcasts or orientation changes.
	 */
	private void stopPlaymoniter() {
		new Thread() {
			public void run() {
				if (mCamera != null) {
					mCamera.stopShow(mSelectedChannel);
				}
				if (monitor != null) {
					monitor.deattachCamera();
				}
			};
		}.start();
	}
	
	/**
	 * Restores the picture view, unlocks the pager and indicator, tells rcFragment and other
	 * receivers that the camera is closed, and stops the stream. With isStop true it also drops
	 * mCamera and reloads cameraInfo, so the next open connects again.
	 */
	public void closeCermare(boolean isStop) {
		GlobalVariable.isShowingCamera = false;
		mChooseFragment.mViewPager.setCanScroll(true);
		mChooseFragment.mIndicator.setItemClickAble(true);
		closeCaremaBtn.setVisibility(View.GONE);
		img.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		rcFragment.closeCamera(true);
		ControlCamera = false;
		Intent intent = new Intent();
		intent.setAction("IsCloseCamera");
		getActivity().sendBroadcast(intent);
		stopPlaymoniter();
		if (isStop) {
			mCamera = null;
			cameraInfo = GlobalVariable.mDeviceHandle.glCameraInfoGet(GlobalVariable.mCurrentRoomInfo.roomInfo.getCameraId());
			camerabutton.setBackgroundResource(R.drawable.room_shexiangtou_button_nocustomer);
		}
		
	}
	
	/**
	 * Looks up the room's host in mHostList by comparing MD5 strings. On a match it stores the
	 * host locally and globally, sets the status text and icon from the link state, and fills in
	 * the temperature and humidity. With no match it shows the unbound state and clears
	 * GlobalVariable.mCurrentHost.
	 */
	private void setParameter(String hostMd5) {
		isbind = false;
		for (int i = 0; i < mHostList.size(); i++) {
			if (MD5Generator.bytes2String(mHostList.get(i).getDevMd5()).equals(hostMd5)) {
				isbind = true;
				mHostInfo = mHostList.get(i);
				GlobalVariable.mCurrentHost = mHostInfo;
				// A link state not listed here leaves statusStr at whatever an earlier call set.
				switch (mHostInfo.getDevLinkState()) {
				case DEV_NEED_BIND_AGAIN:
					statusStr = "???";
					break;
				case DEV_CONNECT_NOT_YET:
					statusStr = GlobalVariable.context.getResources().getString(R.string.text_offline);
					temperature.setText("--");
					humanity.setText("--");
					hostStatus.setBackgroundResource(R.drawable.room_icon_offline);
					break;
				case DEV_CONNECT_LOCAL:
					statusStr = GlobalVariable.context.getResources().getString(R.string.text_local);
					hostStatus.setBackgroundResource(R.drawable.room_icon_online);
					break;
				case DEV_CONNECT_REMOTE:
					statusStr = GlobalVariable.context.getResources().getString(R.string.text_remote);
					hostStatus.setBackgroundResource(R.drawable.room_icon_remote);
					break;
				}
				// A temperature/humidity device id of 0 means the readings come from the host
				// itself; otherwise they come from that relay slave on the host. For example,
				// humidity 45 is shown as "45%".
				if (GlobalVariable.mCurrentRoomInfo.roomInfo.getTempHumDevId() == 0) {
					tH = GlobalVariable.mThinkerHandle.thinkerGetTempAndHum(mHostInfo.getDevId());
					temperature.setText(String.format("%s", tH.getThinkerTemperature())+"°C");
					humanity.setText(String.format("%d%%", tH.getThinkerHumidity()));
				} else {
					glSlaveRelayDes = GlobalVariable.mSlaveHandle.thinkerGetRelayById(mHostInfo.getDevId(), GlobalVariable.mCurrentRoomInfo.roomInfo.getTempHumDevId());
					temperature.setText(String.format("%s", glSlaveRelayDes.getSlaveRelayTemp()) +"°C");
					humanity.setText(String.format("%d%%", glSlaveRelayDes.getSlaveRelayHumidity()));
				}
			}
		}
		// Reached only when no host in the list had the room's digest.
		if (!isbind) {
			statusStr  = GlobalVariable.context.getResources().getString(R.string.text_no_bind_host);
			GlobalVariable.mCurrentHost = null;
			hostStatus.setBackgroundResource(R.drawable.room_icon_unlining);
			temperature.setText("--");
			humanity.setText("--");
		}
		status.setText(statusStr);
	}
	
	/**
	 * Fills the AC summary. When cOnoff is 1 it shows the close text and leaves the mode icon
	 * alone; otherwise it shows the temperature and a mode icon chosen by cMode.
	 */
	private void showAndRefreshair(ACIRCodePointData pointer2) {
		if (pointer2.cOnoff == 1) {
			airShow.setText(getResources().getString(R.string.text_close));
		} else {
			String string = "";
			int draw = 0;
			switch (pointer2.cMode) {
			case 0:// 自动模式
				draw = R.drawable.ui_icon_automaticmode_shortcut;
				break;
			case 1:// 制冷模式
				draw = R.drawable.ui_icon_refrigeration_shortcut;
				break;
			case 2:// 除湿模式
				draw = R.drawable.ui_icon_dehumidification_shortcut;
				break;
			case 3:// 送风模式
				draw = R.drawable.ui_icon_windclass_shortcut;
				break;
			case 4:// 制热模式
				draw = R.drawable.ui_icon_heating_shortcut;
				break;
			}
			
			// For example, cTemp 26 is shown as "26℃".
			string = pointer2.cTemp + "℃";
			airShow.setText(string);
			modelImg.setBackgroundDrawable(getResources().getDrawable(draw));
			
		}
		
	}
	
	/**
	 * Refreshes the host list, host status and readings, then reloads cameraInfo and picks the
	 * camera button background. A bound camera that is not yet matched to mCamera leaves the
	 * background unchanged.
	 */
	public void tHIsOnLine() {
		mHostList = GlobalVariable.mDeviceHandle.getBindAndTempDevList();
		setParameter(MD5Generator.bytes2String(GlobalVariable.mCurrentRoomInfo.roomInfo.getHostDevMd5()));
		cameraInfo = GlobalVariable.mDeviceHandle.glCameraInfoGet(GlobalVariable.mCurrentRoomInfo.roomInfo.getCameraId());
		if (cameraInfo.getId() != 0) {
			if (mCamera != null) {
				if (mCamera.isSessionConnected()) {
					camerabutton.setBackgroundResource(R.drawable.room_shexiangtou_button);					
				} else {
					camerabutton.setBackgroundResource(R.drawable.room_shexiangtou_button_offline);
				}
			}
		} else {
			camerabutton.setBackgroundResource(R.drawable.room_shexiangtou_button_nocustomer);
		}		
	}

	/**
	 * Chooses the room picture in this order: a "sys<digit>" path, a built-in picture id, a saved
	 * photo file (looked up only when the path is empty), and finally the no-picture image.
	 */
	public void loadImg(RoomInfo currentRoomInfo) {
        if (!currentRoomInfo.getHasCamera()) {
            camerabutton.setVisibility(View.GONE);
        }
        int roomId = currentRoomInfo.getRoomId();
        // For example, room 7 maps to "<files dir>/room_7.jpg".
        String fname = GlobalVariable.context.getFilesDir().getAbsolutePath() + "/room_" + roomId + ".jpg";
		File file = null;
        String path = currentRoomInfo.getPicturePath();
        if (path == null || path.equals("")) {
            file = new File(fname);
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		// The length check is above 3, so substring(3, 4) always has a character to read. A path
		// like "sys2" gives index 2.
		if (path != null && path.length() > 3 && path.substring(0, 3).equals("sys")) {
			int index = Integer.valueOf(path.substring(3, 4));
			ImageLoader.getInstance().displayImage("drawable://" + icon[index], img, options);
		} else if (currentRoomInfo.mRoomPictureId != 0) {
			ImageLoader.getInstance().displayImage("drawable://" + icon[currentRoomInfo.mRoomPictureId - 1], img, options);
		} else if (file != null && file.exists()) {
			ImageLoader.getInstance().displayImage("file://" + fname, img, options);
		} else {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.no_pic, img, options);
		}
	}

	/**
	 * A visible close button means video was playing before the pause, so playback is restarted.
	 */
	public void onResume() {
		super.onResume();
		linkLayout.getHeight();
		if (closeCaremaBtn.getVisibility() == View.VISIBLE) {
			playmoniter();
		}
	}
	
	/**
	 * Stops the stream while hidden; onResume restarts it under the same condition.
	 */
	@Override
	public void onPause() {
		super.onPause();
		GlobalVariable.isMainActivityShow = false;
		if (closeCaremaBtn.getVisibility() == View.VISIBLE) {
			stopPlaymoniter();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Configuration mConfiguration = getResources()
				.getConfiguration(); // 获取设置的配置信息
		int ori = mConfiguration.orientation; // 获取屏幕方向
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			setupViewInLandscapeLayout();
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			setupViewInPortraitLayout();
		}
	}

	/**
	 * Static, so its value is shared by every instance of this fragment. It is true while the
	 * video is open, and touch and click handling read it to choose between connecting and
	 * controlling.
	 */
	public static boolean ControlCamera = false;
	public boolean isbind;
    public boolean isNoSound;
    /**
     * Sibling fragment told about camera open and close through controlCamera, closeCamera and
     * clearDarkBackground. It is set only by the three-argument constructor.
     */
    private LandRCFragment rcFragment;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		// A null intent for result code 1 ends the method here, so the album branch below is
		// skipped too.
		if (resultCode == 1) {
			if(data == null){
				return;
			}
			bundle = data.getExtras();
            lastDirection = 0;
            if (bundle != null) {
	            mDevUID = bundle.getString("dev_uid");
	            mDevUUID = bundle.getString("dev_uuid");
	            mSelectedChannel = bundle.getInt("camera_channel");
	            isNoSound = false;
            }

		}

		if (requestCode == REQUEST_CODE_ALBUM) {
			monitor = (Monitor2) view.findViewById(R.id.landscape_monitor);
            monitor.setMaxZoom(3f);
			monitor.attachCamera(mCamera, mSelectedChannel);

		}
    
	}
	
    /**
     * Clears fullscreen, lets the window draw past its limits, detaches the old monitor binding
     * and looks up the same view again, fixed to the view size with up to 3× zoom.
     */
    private void setupViewInLandscapeLayout() {  
        
  	  	GlobalVariable.context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  
      	GlobalVariable.context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
  	  	if(monitor != null){
  	  		monitor.deattachCamera();
  	  	}
  	  	monitor = null;
	  	monitor = (Monitor2) view.findViewById(R.id.landscape_monitor);
		monitor.setFixXY(true);
        monitor.setMaxZoom(3f);    
    }  
	
    /**
     * Finds the device whose DBID equals the room camera's id, registers this fragment on its
     * camera, connects it if needed, and stores its details in the field bundle, then hands off to
     * loadCamera. A missing or empty camera UID, or no matching device, stops here.
     */
    void connectCameraWithNoShow(){
    	DeviceInfo device = null;
    	if (cameraInfo != null && cameraInfo.mDevUid != null && !cameraInfo.mDevUid.equals("")) {
    		// DeviceList and CameraList are read as parallel lists: index i of one belongs with
    		// index i of the other.
    		for (int i = 0; i < GlobalVariable.mDeviceCameraData.DeviceList.size(); i++) {
    			DeviceInfo deviceInfo = GlobalVariable.mDeviceCameraData.DeviceList.get(i);
    			MyCamera mycamera = GlobalVariable.mDeviceCameraData.CameraList.get(i);
    			if (cameraInfo.getId() == deviceInfo.DBID) {
    				mycamera.registerIOTCListener(LandLiveViewFragment.this);
    				mycamera.SetCameraListener(LandLiveViewFragment.this);
    				if (!mycamera.isSessionConnected()) {
    					CameraUtils.connectedCermare(mycamera, deviceInfo);
    				}
    		         
    				mycamera.LastAudioMode = 1;
                	device = GlobalVariable.mDeviceCameraData.DeviceList.get(i);
    	            // Rewritten for each match, so when several devices share the DBID the last
    	            // one wins.
    	            bundle = new Bundle();
    	            bundle.putString("dev_uid", cameraInfo.mDevUid);
    	            bundle.putString("dev_uuid", deviceInfo.UUID);
    	            bundle.putString("conn_status", deviceInfo.Status);
    	            bundle.putInt("camera_channel", deviceInfo.ChannelIndex);
    	            bundle.putString("view_acc",cameraInfo.getViewAcc());
    	            bundle.putString("view_pwd",cameraInfo.getViewPwd());	
    			}
    		}
			if (device == null) {
				return;
			}
	        // loadCamera reads the field bundle filled in the loop above, not this argument, so
	        // the channel used is the device's ChannelIndex rather than the 0 put here.
	        Bundle bundle = new Bundle();
	        bundle.putString("dev_uid", cameraInfo.mDevUid);
	        bundle.putString("dev_uuid", device.UUID);
	        bundle.putString("conn_status", "");
	        bundle.putInt("camera_channel", 0);
	        loadCamera(bundle);
		}
    }

	/**
	 * Clears fullscreen, rebinds the monitor view the same way as the landscape case, and then
	 * applies the restart rule below.
	 */
	private void setupViewInPortraitLayout() {
		WindowManager.LayoutParams params = GlobalVariable.context.getWindow()
				.getAttributes();
		params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		GlobalVariable.context.getWindow().setAttributes(params);

		if (monitor != null) {
			monitor.deattachCamera();
		}
		monitor = null;
		monitor = (Monitor2) view.findViewById(R.id.landscape_monitor);
		monitor.setFixXY(true);
		monitor.setMaxZoom(3f);
		
		// With no camera matched, the app is started again and this process ends.
		if (mCamera == null) {
			Intent intent = GlobalVariable.context.getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(GlobalVariable.context.getBaseContext().getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	/**
	 * Detaches the monitor and, when a camera is held, records the current audio mode, disconnects
	 * and unregisters before stopping audio and video. A fragment whose view was never built has
	 * no monitor and returns at once.
	 */
	public void quit() {
		if (monitor == null) {
			return;
		}
		if (monitor != null) {
			monitor.deattachCamera();
		}
		if (mCamera != null) {
			if (mIsListening) {
				mCamera.LastAudioMode = 1;
			} else if (mIsSpeaking) {
				mCamera.LastAudioMode = 2;
			} else {
				mCamera.LastAudioMode = 0;
			}
			
			mCamera.disconnect();
			mCamera.unregisterIOTCListener(this);
			mCamera.stopSpeaking(mSelectedChannel);
			mCamera.stopListening(mSelectedChannel);
			mCamera.stopShow(mSelectedChannel);
		}
		
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
		if(mCamera != camera || avChannel != mSelectedChannel) {
			return;
		}
		
		Bundle bundle = new Bundle();
		bundle.putInt("avChannel", avChannel);
		Message msg = handler.obtainMessage();
		msg.what = STS_CHANGE_CHANNEL_STREAMINFO;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}


    /**
     * Bound to the looper of the thread that builds this fragment. Camera callbacks post here, so
     * the view changes happen on that thread.
     */
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
			switch (msg.what) {
                case STS_SNAPSHOT_SCANED:
                    Toast.makeText(GlobalVariable.context, getText(R.string.tips_snapshot_ok), Toast.LENGTH_SHORT).show();
                    break;
				case STS_CHANGE_CHANNEL_STREAMINFO:
					if (progressBar.getVisibility() == View.VISIBLE) {
						progressBar.setVisibility(View.GONE);
					}
					break;
				// Result code 1 shows the spinner while the video is on screen (picture hidden)
				// and either the session or the channel is not connected.
				case 1:
                    if(mCamera != null){
	                    if (!mCamera.isSessionConnected() || !mCamera.isChannelConnected(mSelectedChannel)) {
	                    	if (img.getVisibility() == View.GONE) {
									progressBar.setVisibility(View.VISIBLE);
								}
	                }
                }
					break;
				// Result code 2 hides the spinner and shows the connected camera icon; codes 3 and
				// 8 hide it and show the offline icon; code 4 only hides it.
				case 2:
					progressBar.setVisibility(View.GONE);
					camerabutton.setBackgroundResource(R.drawable.room_shexiangtou_button);
					break;
				case 3:
					camerabutton.setBackgroundResource(R.drawable.room_shexiangtou_button_offline);
					progressBar.setVisibility(View.GONE);
					break;
				case 4:
					progressBar.setVisibility(View.GONE);
					break;
				case 8:
					progressBar.setVisibility(View.GONE);
					camerabutton.setBackgroundResource(R.drawable.room_shexiangtou_button_offline);
					break;
				default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
		if(camera != mCamera){
			return;
		}
		if(avChannel != mSelectedChannel){
			return;
		}

    	/** Remember the new video size when it changes **/
    	if(bmp.getWidth() != mVideoWidth || bmp.getHeight() != mVideoHeight){
            mVideoWidth = bmp.getWidth();
            mVideoHeight = bmp.getHeight();
		}
		
    }
    
	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int avChannel,
			byte[] buf, int length, int frameType, byte[] extraData, boolean isFullFrame, int frameTimeStamp){
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		if(mCamera != camera){
			return;
		}
		Bundle bundle = new Bundle();
		Message msg = handler.obtainMessage();
		msg.what = resultCode;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		if(mCamera != camera || avChannel != mSelectedChannel){
			return;
		}
		
		Bundle bundle = new Bundle();
        bundle.putInt("avChannel", avChannel);
        Message msg = handler.obtainMessage();
        msg.what = resultCode;
        msg.setData(bundle);
        handler.sendMessage(msg);
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		if(mCamera != camera){
			return;
		}

        Bundle bundle = new Bundle();
        bundle.putInt("avChannel", avChannel);
        bundle.putByteArray("data", data);

        Message msg = handler.obtainMessage();
        msg.what = avIOCtrlMsgType;
        handler.sendMessage(msg);
	}

	@Override
	public View makeView() {
		TextView view = new TextView(GlobalVariable.context);
		return view;
	}

	@Override
	public void OnSnapshotComplete() {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId())
        {
            case R.id.humiture:
            {
            	startMoreParameter();
            }
            default:
                break;
        }
		
	}
	/**
	 * Started through the global context, which is an activity here, with an intent built from
	 * this fragment's activity.
	 */
	public void startMoreParameter(){
        Intent intent = new Intent(getActivity(), MoreParameterActivity.class);
        GlobalVariable.context.startActivity(intent);
    }
	
	@Override
    public void onDestroy() {
        quit();
    	if(mBroadcastReceiver != null && GlobalVariable.context != null) {
            GlobalVariable.context.unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }
    
    /**
     * Matches mCamera and mDevice by UID and UUID, ignoring case, using the values in the field
     * bundle. It then prepares the monitor for the current rotation and wires the two-way audio
     * choice to the selected channel.
     */
    public void loadCamera(Bundle bundle) {
        lastDirection = 0;
        mDevUID = this.bundle.getString("dev_uid");
		mDevUUID = this.bundle.getString("dev_uuid");
		mSelectedChannel = this.bundle.getInt("camera_channel");
        isNoSound = false;
        
        for (MyCamera camera : GlobalVariable.mDeviceCameraData.CameraList) {
        	if(mDevUID.equalsIgnoreCase(camera.getUID()) 
					&& mDevUUID.equalsIgnoreCase(camera.getUUID())){
        		mCamera = camera;
        		break;
        	}
        }
        
        for (DeviceInfo device : GlobalVariable.mDeviceCameraData.DeviceList) {
        	if(mDevUID.equalsIgnoreCase(device.UID) 
					&& mDevUUID.equalsIgnoreCase(device.UUID)){
        		mDevice = device;
        		break;
        	}
        }
        
    	// Rotations 0 and 2 take the portrait setup, which restarts the app when no camera was
    	// matched; 1 and 3 take the landscape setup.
    	WindowManager wm = (WindowManager) GlobalVariable.context.getSystemService(Context.WINDOW_SERVICE);
		int rotation = wm.getDefaultDisplay().getOrientation();
		
		if (rotation == 0 || rotation == 2) {
			setupViewInPortraitLayout();
		} else {
			setupViewInLandscapeLayout();
		}

		monitor.setBackgroundDrawable(null);
        LayoutInflater factory = LayoutInflater.from(GlobalVariable.context);
        final View audio = factory.inflate(R.layout.two_way_audio, null);
        RadioGroup radioGroup = (RadioGroup) audio.findViewById(R.id.radioAudio);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Picking the speaker stops speaking and starts listening; picking the mic does
				// the reverse. Both do nothing until the channel is connected.
				if (checkedId == audio.findViewById(R.id.radioSpeaker).getId()) {// Play
					if(mCamera.isChannelConnected(mSelectedChannel)){
						mCamera.stopSpeaking(mSelectedChannel);
						mCamera.startListening(mSelectedChannel, true);
						mIsListening = true;
						mIsSpeaking = false;
					}
				}else if (checkedId == audio.findViewById(R.id.radioMicrophone).getId()) {// Mic
					if(mCamera.isChannelConnected(mSelectedChannel)){
						mCamera.stopListening(mSelectedChannel);
						mCamera.startSpeaking(mSelectedChannel);
						mIsListening = false;
						mIsSpeaking = true;
					}
				}
				
			}
		});

    }
    
    private RcKeyInfo mRckeyInfo;
    /**
     * Each action is checked in turn; an intent matches at most one branch, though each check is a
     * separate if.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();  
            // Reloads the fb1 slave named in the global response, then repaints the slots only if
            // it is the module currently shown.
            if (action.equals("onControlFb1Response")) {
                GlobalVariable.mDeviceData.fb1 = GlobalVariable.mSlaveHandle.thinkerGetFb1ById(GlobalVariable.mDeviceData.responseDeviceId,
                        (byte) GlobalVariable.mDeviceData.responseSlaveId);
                if (showingFb1Id != -1) {
                    if (showingFb1Id == GlobalVariable.mDeviceData.fb1.mSlaveCommand.mSlaveId) {
                        // IO modules use on/off switch pictures on four slots; other slave types
                        // use the a/b/c pictures on slots one to three, and slot four is left as
                        // it was.
                        if (GlobalVariable.mDeviceData.fb1.getSlaveCommand().getSlaveType() == GlSlaveType.IO_MODULA) {
                            if (GlobalVariable.mDeviceData.responseFb1StateInfo.getOneState() == 0)
                                imgv1.setBackgroundResource(R.drawable.io_switch_normal);
                            else
                                imgv1.setBackgroundResource(R.drawable.io_swith_select_green);
                            if (GlobalVariable.mDeviceData.responseFb1StateInfo.getTwoState() == 0)
                                imgv2.setBackgroundResource(R.drawable.io_switch_normal);
                            else
                                imgv2.setBackgroundResource(R.drawable.io_swith_select_green);
                            if (GlobalVariable.mDeviceData.responseFb1StateInfo.getThreeState() == 0)
                                imgv3.setBackgroundResource(R.drawable.io_switch_normal);
                            else
                                imgv3.setBackgroundResource(R.drawable.io_swith_select_green);
                            if (GlobalVariable.mDeviceData.responseFb1StateInfo.getFourState() == 0)
                                imgv4.setBackgroundResource(R.drawable.io_switch_normal);
                            else
                                imgv4.setBackgroundResource(R.drawable.io_swith_select_green);
                        } else {
                            if (GlobalVariable.mDeviceData.responseFb1StateInfo.getOneState() == 0)
                                imgv1.setBackgroundResource(R.drawable.room_fb1_a_normal);
                            else
                                imgv1.setBackgroundResource(R.drawable.room_fb1_a_pressed);
                            if (GlobalVariable.mDeviceData.responseFb1StateInfo.getTwoState() == 0)
                                imgv2.setBackgroundResource(R.drawable.room_fb1_b_normal);
                            else
                                imgv2.setBackgroundResource(R.drawable.room_fb1_b_pressed);
                            if (GlobalVariable.mDeviceData.responseFb1StateInfo.getThreeState() == 0)
                                imgv3.setBackgroundResource(R.drawable.room_fb1_c_normal);
                            else
                                imgv3.setBackgroundResource(R.drawable.room_fb1_c_pressed);
                        }
                    }
				}                
            }
            // Outlet one is always repainted; outlets two to four only for a four-way plug. The
            // state is read from the global response holder, not from the intent.
            if (action.equals("onPlugCtrlResponse")) {//反馈开关控制应答回来
            	if (showingSocketId != -1) {
            		Bundle bundle = intent.getExtras();
            		int plugId = bundle.getInt("plugId");
            		if (showingSocketId == plugId) {
            			mPlugCtrlBackInfo = GlobalVariable.mPlugCtrResponsedata.mPlugCtrlBackInfo;
            			if (mPlugCtrlBackInfo.getPlugOneState()) {
            				imgv1.setBackgroundResource(R.drawable.io_swith_select_green);
            			} else {
            				imgv1.setBackgroundResource(R.drawable.io_switch_normal);
            			}
            			if (socketRoad == 4) {
            				if (mPlugCtrlBackInfo.getPlugTwoState()) {
                                imgv2.setBackgroundResource(R.drawable.io_swith_select_green);
                            } else {
                                imgv2.setBackgroundResource(R.drawable.io_switch_normal);
                            }
                            if (mPlugCtrlBackInfo.getPlugThreeState()) {
                                imgv3.setBackgroundResource(R.drawable.io_swith_select_green);
                            } else {
                                imgv3.setBackgroundResource(R.drawable.io_switch_normal);
                            }
                            if (mPlugCtrlBackInfo.getPlugFourState()) {
                                imgv4.setBackgroundResource(R.drawable.io_swith_select_green);
                            } else {
                                imgv4.setBackgroundResource(R.drawable.io_switch_normal);
                            }
                        }
            		}
            	}
            }
            // Only a study started from this page's popup (study set, studyActivity 2) is
            // reported. A macro-match study leaves the progress dialog up.
            if (action.equals("onKeyStudyBackResponse")) {
                if (study && GlobalVariable.studyActivity == 2) {
                    if (!GlobalVars.isMacroMatch) {
                        progressTool.showSuccess();
                    }
	                switch (GlobalVariable.mCurrentRoomInfo.responseKeyStudyStateAck) {
	               		case KEY_STUDY_STATE_SUCCESS: {
	                   		Toast.makeText(GlobalVariable.context, GlobalVariable.context.getResources().getString(R.string.text_study_success), Toast.LENGTH_SHORT).show();   
	                   		break;
		                } 
		               	case KEY_STUDY_STATE_FAIL: {
		               		Toast.makeText(GlobalVariable.context, GlobalVariable.context.getResources().getString(R.string.text_study_fail), Toast.LENGTH_SHORT).show();  
		               		break;
							}
		               	case KEY_STUDY_STATE_TIMEOUT: {
		               		Toast.makeText(GlobalVariable.context, GlobalVariable.context.getResources().getString(R.string.text_study_timeout), Toast.LENGTH_SHORT).show();  
		               		break;
						}
	               		default:break;
                    }
				}
            }
            // A missing devId extra gives -1, which no host id is expected to match. The readings
            // come from the host or from the room's temperature/humidity relay, the same rule
            // setParameter uses.
            if (action.equals("onGetThinkerAllStateResponse")) {
            	int devId = intent.getIntExtra("devId", -1);
            	if (mHostInfo != null) {
            		if (mHostInfo.getDevId() == devId) {
            			if (mRoomInfo.getTempHumDevId() == 0) {
            				tH = GlobalVariable.mThinkerHandle.thinkerGetTempAndHum(devId);
			            	temperature.setText(String.format("%s", tH.getThinkerTemperature())+"°C");  
			            	humanity.setText(String.format("%d%%", tH.getThinkerHumidity()));
            			} else {
            				glSlaveRelayDes = GlobalVariable.mSlaveHandle.thinkerGetRelayById(devId, mRoomInfo.getTempHumDevId());
            				temperature.setText(String.format("%s", glSlaveRelayDes.getSlaveRelayTemp())+"°C");
            				humanity.setText(String.format("%d%%",glSlaveRelayDes.getSlaveRelayHumidity()));
            			}
                    }
                }
            }
            // Reloads all rooms, swaps mRoomInfo for the fresh object with the same room id, then
            // refreshes the host and camera views.
            if (action.equals("HostChange")) {
            	GlobalVariable.mRoomInfoList = GlobalVariable.mRoomsHandle.getRoomList();
                for (RoomInfo roomInfo : GlobalVariable.mRoomInfoList) {
                    if (mRoomInfo.getRoomId() == roomInfo.getRoomId()) {
						mRoomInfo = roomInfo;
                    }
                }
            	tHIsOnLine();
            }
            // Drops the camera and refreshes from the room list already held, without reloading
            // it; the global current room is also swapped for the entry with its id.
            if (action.equals("CameraRemove")) {
            	mCamera = null;
                for (RoomInfo roomInfo : GlobalVariable.mRoomInfoList) {
                    if (mRoomInfo.getRoomId() == roomInfo.getRoomId()) {
						mRoomInfo = roomInfo;
                        tHIsOnLine();
                    }
                    if (GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId() == roomInfo.getRoomId()) {
                        GlobalVariable.mCurrentRoomInfo.roomInfo = roomInfo;
                    }
                }
            }
            // Up to four names fill the slot labels in order. An empty name is replaced by its
            // position, so an empty third name shows "3". Only the fb1 module on screen, on the
            // current host, is relabelled.
            if (action.equals("onThinkerFb1RoadNameResponse")) {
            	if (GlobalVariable.mCurrentHost == null) {
            		return;
            	}
            	Bundle bundle = intent.getExtras();
            	int devId = bundle.getInt("devId");
            	byte slaveId = bundle.getByte("slaveId");
            	ArrayList<String> nameList = bundle.getStringArrayList("nameList");
            	if (devId == GlobalVariable.mCurrentHost.mDevId && slaveId == showingFb1Id) {
            		int i = 0;
                	if (nameList == null) {
                        return;
                    }
            		for (String name : nameList) {
            			if (TextUtils.isEmpty(name)) {
                            name = Integer.toString(i + 1);
            			}
            			if (i == 0) {
            				tv1.setText(name);
            			} else if (i == 1) {
            				tv2.setText(name);
            			} else if (i == 2) {
            				tv3.setText(name);
            			} else if (i == 3) {
            				tv4.setText(name);
            			}
                        i++;
            		}
            	}
            }
        }
    };
    
    /**
     * Shows one fb1 module in the slots. The number of roads (1 to 4) picks the visible slots and
     * icons, default quick keys are created the first time, and each visible slot toggles its road
     * through controlFb1. The road names are requested here and arrive later as a broadcast.
     */
    public void showFb1LinkButton(final RoomInfo mCurrentRoomInfo, final RoomButtonInfo mCurrentRoomButtonInfo, final GlSlaveFb1Des responseFb1De,byte slaveRoadNum) {
    	isQuickbuttonShow = true;
    	rlShowair.setVisibility(View.GONE);
    	ArrayList<QuickKeyInfo> keyList = GlobalVariable.mRoomsHandle.getButtonQuickKeyList(mCurrentRoomInfo.getRoomId(), mCurrentRoomButtonInfo.getRoomButtonId());
    	// The reply comes back as onThinkerFb1RoadNameResponse, which relabels the slots only
    	// because showingFb1Id is set on the next line.
    	GlobalVariable.mSlaveHandle.thinkerFb1RoadName(GlobalVariable.mCurrentHost.getDevId(), responseFb1De.getSlaveCommand().getSlaveId(), true, (byte) 0, "fjk");
		showingFb1Id = (byte) responseFb1De.mSlaveCommand.mSlaveId;
		linkLayout.setVisibility(View.VISIBLE);
		imgv1.setBackgroundDrawable(null);
        imgv2.setBackgroundDrawable(null);
        imgv3.setBackgroundDrawable(null);
        imgv4.setBackgroundDrawable(null);
		// With no stored quick keys, every label shows the generic link text until the road names
		// arrive.
		if (keyList.size() == 0) {
			tv1.setText(getResources().getString(R.string.text_link_button));
	        tv2.setText(getResources().getString(R.string.text_link_button));
	        tv3.setText(getResources().getString(R.string.text_link_button));
	        tv4.setText(getResources().getString(R.string.text_link_button));
		}
		// Read again after the first fetch; with no keys, one default key per road is added below
		// with order 0 up to slaveRoadNum − 1.
		CreatKey = GlobalVariable.mRoomsHandle.getButtonQuickKeyList(mCurrentRoomInfo.getRoomId(), mCurrentRoomButtonInfo.getRoomButtonId()).size() == 0;
		link5Layout.setVisibility(View.VISIBLE);
		byte oneState = responseFb1De.getSlaveFb1Info().getOneState();
		byte twoState = responseFb1De.getSlaveFb1Info().getTwoState();
		byte threeState = responseFb1De.getSlaveFb1Info().getThreeState();
		byte fourState = responseFb1De.getSlaveFb1Info().getFourState();
		// Values outside 1 to 4 leave every slot image cleared and the slot visibility as it was.
		switch (slaveRoadNum) {
		case 1:
			if (oneState == 0) {
				imgv1.setBackgroundResource(R.drawable.room_fb1_a_normal);
			} else {
				imgv1.setBackgroundResource(R.drawable.room_fb1_a_pressed);
			}
			link1Layout.setVisibility(View.VISIBLE);
			link2Layout.setVisibility(View.GONE);
			link3Layout.setVisibility(View.GONE);
			link4Layout.setVisibility(View.GONE);
			break;
		case 2:
			if (oneState == 0) {
				imgv1.setBackgroundResource(R.drawable.room_fb1_a_normal);
			} else {
				imgv1.setBackgroundResource(R.drawable.room_fb1_a_pressed);
			}
			if (twoState == 0) {
				imgv2.setBackgroundResource(R.drawable.room_fb1_b_normal);
			} else {
				imgv2.setBackgroundResource(R.drawable.room_fb1_b_pressed);
			}
			if (threeState == 0) {
				imgv3.setBackgroundResource(R.drawable.room_fb1_c_normal);
			} else {
				imgv3.setBackgroundResource(R.drawable.room_fb1_c_pressed);
			}
			link1Layout.setVisibility(View.VISIBLE);
			link2Layout.setVisibility(View.VISIBLE);
			link3Layout.setVisibility(View.GONE);
			link4Layout.setVisibility(View.GONE);
			break;
		case 3:
			if (oneState == 0) {
				imgv1.setBackgroundResource(R.drawable.room_fb1_a_normal);
			} else {
				imgv1.setBackgroundResource(R.drawable.room_fb1_a_pressed);
			}
			if (twoState == 0) {
				imgv2.setBackgroundResource(R.drawable.room_fb1_b_normal);
			} else {
				imgv2.setBackgroundResource(R.drawable.room_fb1_b_pressed);
			}
			if (threeState == 0) {
				imgv3.setBackgroundResource(R.drawable.room_fb1_c_normal);
			} else {
				imgv3.setBackgroundResource(R.drawable.room_fb1_c_pressed);
			}
			link1Layout.setVisibility(View.VISIBLE);
			link2Layout.setVisibility(View.VISIBLE);
			link3Layout.setVisibility(View.VISIBLE);
			link4Layout.setVisibility(View.GONE);
			break;
		// Four-road modules are drawn with IO switch pictures instead of the a/b/c pictures.
		case 4:
			if (oneState == 0) {
				imgv1.setBackgroundResource(R.drawable.io_switch_normal);
			} else {
				imgv1.setBackgroundResource(R.drawable.io_swith_select_green);
			}
			if (twoState == 0) {
				imgv2.setBackgroundResource(R.drawable.io_switch_normal);
			} else {
				imgv2.setBackgroundResource(R.drawable.io_swith_select_green);
			}
			if (threeState == 0) {
				imgv3.setBackgroundResource(R.drawable.io_switch_normal);
			} else {
				imgv3.setBackgroundResource(R.drawable.io_swith_select_green);
			}
			if (fourState == 0) {
				imgv4.setBackgroundResource(R.drawable.io_switch_normal);
			} else {
				imgv4.setBackgroundResource(R.drawable.io_swith_select_green);
			}
			link1Layout.setVisibility(View.VISIBLE);
			link2Layout.setVisibility(View.VISIBLE);
			link3Layout.setVisibility(View.VISIBLE);
			link4Layout.setVisibility(View.VISIBLE);
			break;
		}
        if (CreatKey) {
        	for (int i = 0; i <  slaveRoadNum; i++) {
        		quickKey = new QuickKeyInfo(0,(byte) i,getResources().getString(R.string.text_link_button),mCurrentRoomButtonInfo.getRoomButtonId(),(byte) 0);
                GlobalVariable.mRoomsHandle.addQuickKeyToRoomButton(mCurrentRoomInfo.getRoomId(), mCurrentRoomButtonInfo.getRoomButtonId(), quickKey);
            }
        }
        // Toggles road one from the global fb1 state, which onControlFb1Response keeps current: a
        // 0 state sends 1, anything else sends 0. Slots two to four follow the same pattern for
        // their own road.
        link1Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("quick_type", "fb1-a");
                if (GlobalVariable.mDeviceData.fb1.getSlaveFb1Info().getOneState() == 0)
                    GlobalVariable.mRoomsHandle.controlFb1(mCurrentRoomInfo, mCurrentRoomButtonInfo, new Fb1ControlInfo(true, false, false, false, (byte) 1, (byte) 0, (byte) 0, (byte) 0));
                else
                    GlobalVariable.mRoomsHandle.controlFb1(mCurrentRoomInfo, mCurrentRoomButtonInfo, new Fb1ControlInfo(true, false, false, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
            }
        });
        link2Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("quick_type", "fb1-b");
                if (GlobalVariable.mDeviceData.fb1.getSlaveFb1Info().getTwoState() == 0)
                    GlobalVariable.mRoomsHandle.controlFb1(mCurrentRoomInfo, mCurrentRoomButtonInfo, new Fb1ControlInfo(false, true, false, false, (byte) 0, (byte) 1, (byte) 0, (byte) 0));
                else
                    GlobalVariable.mRoomsHandle.controlFb1(mCurrentRoomInfo, mCurrentRoomButtonInfo, new Fb1ControlInfo(false, true, false, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
            }
        });
        link3Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("quick_type", "fb1-c");
                if (GlobalVariable.mDeviceData.fb1.getSlaveFb1Info().getThreeState() == 0)
                    GlobalVariable.mRoomsHandle.controlFb1(mCurrentRoomInfo, mCurrentRoomButtonInfo, new Fb1ControlInfo(false, false, true, false, (byte) 0, (byte) 0, (byte) 1, (byte) 0));
                else
                    GlobalVariable.mRoomsHandle.controlFb1(mCurrentRoomInfo, mCurrentRoomButtonInfo, new Fb1ControlInfo(false, false, true, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
            }
        });
        link4Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("quick_type", "fb1-d");
                if (GlobalVariable.mDeviceData.fb1.getSlaveFb1Info().getFourState() == 0)
                    GlobalVariable.mRoomsHandle.controlFb1(mCurrentRoomInfo, mCurrentRoomButtonInfo, new Fb1ControlInfo(false, false, false, true, (byte) 0, (byte) 0, (byte) 0, (byte) 1));
                else
                    GlobalVariable.mRoomsHandle.controlFb1(mCurrentRoomInfo, mCurrentRoomButtonInfo, new Fb1ControlInfo(false, false, false, true, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
            }
        });
    }
    /**
     * Shows a plug in the slots with on/off labels and asks for its state. Clicks stay inert until
     * the reply fills mPlugCtrlBackInfo.
     */
    public void showSocketButton(final DevInfo devInfo) {
    	isQuickbuttonShow = true;
    	showingSocketId = devInfo.getDevId();
    	// The reply arrives as onPlugCtrlResponse and fills mPlugCtrlBackInfo, which the click
    	// handlers below rely on.
    	GlobalVariable.mPlugHandle.checkPlugState(devInfo.getDevId());
    	rlShowair.setVisibility(View.GONE);
    	linkLayout.setVisibility(View.VISIBLE);
    	imgv1.setBackgroundDrawable(null);
        imgv2.setBackgroundDrawable(null);
        imgv3.setBackgroundDrawable(null);
        imgv4.setBackgroundDrawable(null);
        tv1.setText(R.string.text_on_off);
        tv2.setText(R.string.text_on_off);
        tv3.setText(R.string.text_on_off);
        tv4.setText(R.string.text_on_off);
        // Sets the first of the four selection flags and, in the fifth position, the inverse of
        // outlet one's reported state. The other outlet handlers shift both flags to their own
        // outlet.
        link1Layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	if (mPlugCtrlBackInfo == null) {
						return;
					}
						PlugCtrlState mPlugCtrlState = new PlugCtrlState(true, false,
                                false, false, !mPlugCtrlBackInfo.getPlugOneState(),false,false,false);
					GlobalVariable.mPlugHandle.plugCtrl(devInfo.getDevId(), mPlugCtrlState);
                }
            });
    	// Plug types not listed here leave socketRoad and the slot visibility as they were.
    	switch (devInfo.getDevType()) {
		case GL_DEV_PLUG:
		case GL_DEV_PLUG_POWER:
            socketRoad = 1;
        	link1Layout.setVisibility(View.VISIBLE);
        	link2Layout.setVisibility(View.GONE);
        	link3Layout.setVisibility(View.GONE);
        	link4Layout.setVisibility(View.GONE);
        	link5Layout.setVisibility(View.GONE);
			break;
		case GL_DEV_PLUG_FOUR:
            socketRoad = 4;
        	link1Layout.setVisibility(View.VISIBLE);
        	link2Layout.setVisibility(View.VISIBLE);
        	link3Layout.setVisibility(View.VISIBLE);
        	link4Layout.setVisibility(View.VISIBLE);
        	link5Layout.setVisibility(View.GONE);
        	link2Layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	if (mPlugCtrlBackInfo == null) {
						return;
					}
					PlugCtrlState mPlugCtrlState = new PlugCtrlState(false, true,
                            false, false, false, !mPlugCtrlBackInfo.getPlugTwoState(),false,false);
					GlobalVariable.mPlugHandle.plugCtrl(devInfo.getDevId(), mPlugCtrlState);
                }
            });
        	link3Layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	if (mPlugCtrlBackInfo == null) {
						return;
					}
					PlugCtrlState mPlugCtrlState = new PlugCtrlState(false, false,
                            true, false, false, false,!mPlugCtrlBackInfo.getPlugThreeState(),false);
					GlobalVariable.mPlugHandle.plugCtrl(devInfo.getDevId(), mPlugCtrlState);
                }
            });
        	link4Layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	if (mPlugCtrlBackInfo == null) {
						return;
					}
					PlugCtrlState mPlugCtrlState = new PlugCtrlState(false, false,
                            false, true, false, false, false,!mPlugCtrlBackInfo.getPlugFourState());
					GlobalVariable.mPlugHandle.plugCtrl(devInfo.getDevId(), mPlugCtrlState);
                }
            });
			break;
		}
    }
    /**
     * Shows a remote-control button's quick keys. It chooses how many slots are visible from the
     * list size, binds each slot to its key, and then sets each slot's name and icon by button
     * type.
     */
    public void showLinkButton(final ArrayList<QuickKeyInfo> keyList) {
    	showingFb1Id = -1;
        showingSocketId =-1;
        isQuickbuttonShow = true;
		linkLayout.setVisibility(View.VISIBLE);
		rlShowair.setVisibility(View.GONE);
		// More than four keys still show only four slots. An empty list matches no branch and
		// leaves slot visibility as it was.
		if (keyList.size() >= 4) {
			link1Layout.setVisibility(View.VISIBLE);
			link2Layout.setVisibility(View.VISIBLE);
			link3Layout.setVisibility(View.VISIBLE);
			link4Layout.setVisibility(View.VISIBLE);
			link5Layout.setVisibility(View.VISIBLE);
		} else if (keyList.size() == 3) {
			link1Layout.setVisibility(View.VISIBLE);
			link2Layout.setVisibility(View.VISIBLE);
			link3Layout.setVisibility(View.VISIBLE);
			link4Layout.setVisibility(View.GONE);
			link5Layout.setVisibility(View.VISIBLE);
		} else if (keyList.size() == 2) {
			link1Layout.setVisibility(View.VISIBLE);
			link2Layout.setVisibility(View.VISIBLE);
			link3Layout.setVisibility(View.GONE);
			link4Layout.setVisibility(View.GONE);
			link5Layout.setVisibility(View.VISIBLE);
		} else if (keyList.size() == 1) {
			link1Layout.setVisibility(View.VISIBLE);
			link2Layout.setVisibility(View.GONE);
			link3Layout.setVisibility(View.GONE);
			link4Layout.setVisibility(View.GONE);
			link5Layout.setVisibility(View.VISIBLE);
		}
        imgv1.setBackgroundDrawable(null);
        imgv2.setBackgroundDrawable(null);
        imgv3.setBackgroundDrawable(null);
        imgv4.setBackgroundDrawable(null);
        final int roomId = GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId();
        final int buttonId = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonId();
    	// The stored subtype number is used as the enum ordinal.
    	final RcSubtype subType = RcSubtype
				.values()[GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonSubtype()];
        // Slot k sends keyList.get(k). A slot hidden with GONE cannot be clicked, so a slot
        // without a key is never reached.
        link1Layout.setOnClickListener(new OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
            	sentKeyControl(v, tv1, imgv1, keyList.get(0), subType, roomId, buttonId, "quick-normal-a");
        	}
        });
        link2Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	sentKeyControl(v, tv2, imgv2, keyList.get(1), subType, roomId, buttonId, "quick-normal-b");
            }
        });
        link3Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	sentKeyControl(v, tv3, imgv3, keyList.get(2), subType, roomId, buttonId, "quick-normal-c");
            }
        });
        link4Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	sentKeyControl(v, tv4, imgv4, keyList.get(3), subType, roomId, buttonId, "quick-normal-d");
            }
        });
        // The full key list for the button is fetched on every pass, although only the non-library
        // branch uses it.
        for (int i = 0; i < keyList.size(); i++) {
        	QuickKeyInfo keyQuick = keyList.get(i);
        	int keyButtonId = keyQuick.getQuickKeyButtonId();
        	ArrayList<RcKeyInfo> allRcKeys = GlobalVariable.mRoomsHandle
					.getAllRcKeys(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(), buttonId);
        	String quickKeyName = keyQuick.getQuickKeyName();
        	// Library-code remotes label the slot with the quick key's own name and choose the
        	// icon from the key number, with a separate number table for set-top boxes, TVs and
        	// air conditioners.
        	if (GlobalVariable.mCurrentRoomInfo.roomButtonInfo
					.getRoomButtonType() == RoomButtonTypeDefine.DB_CODE_RC) {
        		setquickBtnName(i, quickKeyName);
        		switch (RcSubtype.values()[GlobalVariable.mCurrentRoomInfo.roomButtonInfo
				    					.getRoomButtonSubtype()]) {
					// Numbers missing from this table leave the slot image cleared.
					case RC_SUBTYPE_STB_CODE: {
						switch (keyQuick.getQuickKeyButtonId()) {
							case 0: {
								setquickBtnImg(i, R.drawable.shortcut_1);
								break;
							}
							case 1: {
								setquickBtnImg(i, R.drawable.shortcut_2);
								break;
							}
							case 2: {
								setquickBtnImg(i, R.drawable.shortcut_3);
								break;
							}
							case 3: {
								setquickBtnImg(i, R.drawable.shortcut_4);
								break;
							}
							case 4: {
								setquickBtnImg(i, R.drawable.shortcut_5);
								break;
							}
							case 5: {
								setquickBtnImg(i, R.drawable.shortcut_6);
								break;
							}
							case 6: {
								setquickBtnImg(i, R.drawable.shortcut_7);
								break;
							}
							case 7: {
								setquickBtnImg(i, R.drawable.shortcut_8);
								break;
							}
							case 8: {
								setquickBtnImg(i, R.drawable.shortcut_9);
								break;
							}
							case 9: {
								setquickBtnImg(i, R.drawable.shortcut_0);
								break;
							}
							case 12: {
								setquickBtnImg(i, R.drawable.ui_icon_switch_shortcut);
								break;
							}
							case 13: {
								setquickBtnImg(i, R.drawable.ui_icon_add_shortcut);
								break;
							}
							case 14: {
								setquickBtnImg(i, R.drawable.ui_icon_reduction_shortcut);
								break;
							}
							case 15: {
								setquickBtnImg(i, R.drawable.ui_icon_addvolume_shortcut);
								break;
							}
							case 16: {
								setquickBtnImg(i, R.drawable.ui_icon_reducevolume_shortcut);
								break;
							}
							case 17: {
								setquickBtnImg(i, R.drawable.up_shortcut2x);
								break;
							}
							case 18: {
								setquickBtnImg(i, R.drawable.down_shortcut2x);
								break;
							}
							case 19: {
								setquickBtnImg(i, R.drawable.left_shortcut2x);
								break;
							}
							case 20: {
								setquickBtnImg(i, R.drawable.right_shortcut2x);
								break;
							}
							case 21: {
								setquickBtnImg(i, R.drawable.ok_normal2x);
								break;
							}
							case 22: {
								setquickBtnImg(i, R.drawable.ui_icon_exit_shortcut);
								break;
							}
							case 23: {
								setquickBtnImg(i, R.drawable.ui_icon_menu_shortcut);
								break;
							}
							case 28: {
								setquickBtnImg(i, R.drawable.ui_icon_return_shortcut);
								break;
							}
							case 33: {
								setquickBtnImg(i, R.drawable.ui_icon_mute_shortcut);
								break;
							}
							case 34: {
								setquickBtnImg(i, R.drawable.ui_icon_collection_shortcut);
								break;
							}
							case 45: {
								setquickBtnImg(i, R.drawable.ui_icon_setting_shortcut);
								break;
							}
						}
						break;
					}
        			case RC_SUBTYPE_TV_CODE: {
						switch (keyQuick.getQuickKeyButtonId()) {
							case 0: {
								setquickBtnImg(i, R.drawable.ui_icon_switch_shortcut);
								break;
							}
							case 3: {
								setquickBtnImg(i, R.drawable.ui_icon_setting_shortcut);
								break;
							}
							case 4: {
								setquickBtnImg(i, R.drawable.ui_icon_sleep_shortcut);
								break;
							}
							case 5: {
								setquickBtnImg(i, R.drawable.shortcut_1);
								break;
							}
							case 6: {
								setquickBtnImg(i, R.drawable.shortcut_2);
								break;
							}
							case 7: {
								setquickBtnImg(i, R.drawable.shortcut_3);
								break;
							}
							case 8: {
								setquickBtnImg(i, R.drawable.shortcut_4);
								break;
							}
							case 9: {
								setquickBtnImg(i, R.drawable.shortcut_5);
								break;
							}
							case 10: {
								setquickBtnImg(i, R.drawable.shortcut_6);
								break;
							}
							case 11: {
								setquickBtnImg(i, R.drawable.shortcut_7);
								break;
							}
							case 12: {
								setquickBtnImg(i, R.drawable.shortcut_8);
								break;
							}
							case 13: {
								setquickBtnImg(i, R.drawable.shortcut_9);
								break;
							}
							case 15: {
								setquickBtnImg(i, R.drawable.shortcut_0);
								break;
							}
							case 25: {
								setquickBtnImg(i, R.drawable.up_shortcut2x);
								break;
							}
							case 26: {
								setquickBtnImg(i, R.drawable.down_shortcut2x);
								break;
							}
							case 27: {
								setquickBtnImg(i, R.drawable.left_shortcut2x);
								break;
							}
							case 28: {
								setquickBtnImg(i, R.drawable.right_shortcut2x);
								break;
							}
							case 29: {
								setquickBtnImg(i, R.drawable.ui_icon_menu_shortcut);
								break;
							}
							case 30: {
								setquickBtnImg(i, R.drawable.ui_icon_mode2_shortcut);
								break;
							}
							case 31: {
								setquickBtnImg(i, R.drawable.ui_icon_tvav_shortcut);
								break;
							}
							case 32: {
								setquickBtnImg(i, R.drawable.ok_normal2x);
								break;
							}
							case 33: {
								setquickBtnImg(i, R.drawable.ui_icon_addvolume_shortcut);
								break;
							}
							case 34: {
								setquickBtnImg(i, R.drawable.ui_icon_reducevolume_shortcut);
								break;
							}
							case 35: {
								setquickBtnImg(i, R.drawable.ui_icon_add_shortcut);
								break;
							}
							case 36: {
								setquickBtnImg(i, R.drawable.ui_icon_reduction_shortcut);
								break;
							}
							case 37: {
								setquickBtnImg(i, R.drawable.ui_icon_mute_shortcut);
								break;
							}
						}
						break;
					}
					// Also shows the AC summary and reloads pointer from the stored AC state, once
					// for each quick key in the list.
					case RC_SUBTYPE_AIR_CODE: {
						rlShowair.setVisibility(View.VISIBLE);
		                setLibViewsLayout(GlobalVariable.mCurrentRoomInfo.roomButtonInfo);
						switch (keyQuick.getQuickKeyButtonId()) {
							case 0: {//开关功能
								setquickBtnImg(i, R.drawable.ui_icon_switch_shortcut);
								break;
							}
							case 1: {//模式功能
								setquickBtnImg(i, R.drawable.ui_icon_mode2_shortcut);
								break;
							}
							case 2: {//风向功能
								setquickBtnImg(i, R.drawable.ui_icon_directionofwind_shortcut);
								break;
							}
							case 3: {//风速功能
								setquickBtnImg(i, R.drawable.ui_icon_windclass_shortcut);
								break;
							}
							case 4: {//温度加功能
								setquickBtnImg(i, R.drawable.up_shortcut2x);
								break;
							}
							case 5: {//温度减功能
								setquickBtnImg(i, R.drawable.down_shortcut2x);
								break;
							}
						}
						break;
					}
				}
			} else {
				// Learned remotes find the key whose id equals the quick key's button id, pick the
				// icon from its control type, and label the slot. With no match the slot keeps a
				// cleared image and its old label.
				for (int j = 0; j < allRcKeys.size(); j++) {
					RcKeyInfo keyInfo = allRcKeys.get(j);
					KeyCtlType keyType = keyInfo.getKeyType();
					String keyName = keyQuick.getQuickKeyName();
					if (keyInfo.getKeyId() == keyButtonId) {
						switch (keyType) {
						case CTL_SWITCH:
							setquickBtnImg(i, R.drawable.ui_icon_switch_shortcut);
							break;
		        		case CTL_TIME:
		        			setquickBtnImg(i,R.drawable.ui_icon_time_shortcut);
		        			break;
		        		case CTL_COLLECT:
		        			setquickBtnImg(i,R.drawable.ui_icon_collection_shortcut);
		        			break;
		        		case CTL_SET:
		        			setquickBtnImg(i,R.drawable.ui_icon_setting_shortcut);
		        			break;
		        		case CTL_MOVE_OUT:
		        			setquickBtnImg(i,R.drawable.ui_icon_popup_shortcut);
		        			break;
		        		case CTL_MENU:
		        			setquickBtnImg(i,R.drawable.ui_icon_menu_shortcut);
		        			break;
		        		case CTL_RETURN:
		        			setquickBtnImg(i,R.drawable.ui_icon_return_shortcut);
			        	    break;
		        		case CTL_EXIT:
		        			setquickBtnImg(i,R.drawable.ui_icon_exit_shortcut);
		        			break;
		        		case CTL_AUTO:
		        			setquickBtnImg(i,R.drawable.ui_icon_automaticmode_shortcut);
		        			break;
		        		case CTL_MODE:
		        			setquickBtnImg(i,R.drawable.ui_icon_mode2_shortcut);
		        			break;
		        		case CTL_SLEEP:
		        			setquickBtnImg(i,R.drawable.ui_icon_sleep_shortcut);
		        			break;
		        		case CTL_CH_UP:
		        			setquickBtnImg(i, R.drawable.ui_icon_add_shortcut);
		        			break;
		        		case CTL_CH_DOWN:
		        			setquickBtnImg(i,R.drawable.ui_icon_reduction_shortcut);
		        			break;
		        		case CTL_VOL_UP:
		        			setquickBtnImg(i,R.drawable.ui_icon_addvolume_shortcut);
		        			break;
		        		case CTL_VOL_DOWN:
		        			setquickBtnImg(i,R.drawable.ui_icon_reducevolume_shortcut);
		        			break;	
		        		case CTL_WIND_SPEED:
		        			setquickBtnImg(i,R.drawable.ui_icon_windspeed_shortcut);
		        			break;
		        		case CTL_WIND_CLASS:
		        			setquickBtnImg(i,R.drawable.ui_icon_windclass_shortcut);
		        			break;
		        		case CTL_MUTE:
		        			setquickBtnImg(i,R.drawable.ui_icon_mute_shortcut);
		        			break;
		        		// The stored quick-key state picks the arrow: 7 left, 5 right, 4 up, 6
		        		// down, anything else the OK picture.
		        		case CTL_DIR:
		        			byte state = keyQuick.getQuickKeyButtonState();
			        		setquickBtnImg(i,state == 7 ? R.drawable.left_shortcut2x : 
			        			state == 5 ? R.drawable.right_shortcut2x :
			        			state == 4 ? R.drawable.up_shortcut2x :
			        			state == 6 ? R.drawable.down_shortcut2x : 
			        			R.drawable.ok_normal2x);
		        			break;
		        		case CTL_DRY:
		        			setquickBtnImg(i,R.drawable.ui_icon_dehumidification_shortcut);
		        			break;
		        		case CTL_HEAT:
		        			setquickBtnImg(i,R.drawable.ui_icon_heating_shortcut);
		        			break;
		        		case CTL_LIGHT:
		        			setquickBtnImg(i,R.drawable.ui_icon_light_shortcut);
		        			break;
		        		case CTL_AVTV:
		        			setquickBtnImg(i,R.drawable.ui_icon_tvav_shortcut);
		        			break;
		        		case CTL_NEXT:
		        			setquickBtnImg(i,R.drawable.ui_icon_afterbeforesong_shortcut);
		        			break;
		        		case CTL_PRE:
		        			setquickBtnImg(i,R.drawable.ui_icon_nextsong_shortcut);
		        			break;
		        		case CTL_PLAY_STOP:
		        			setquickBtnImg(i,R.drawable.ui_icon_suspended_shortcut);
		        			break;
		        		case CTL_PLUG:
		        			setquickBtnImg(i,R.drawable.ui_icon_plug_shortcut);
		        			break;
		        		case CTL_OUTLET:
		        			setquickBtnImg(i,R.drawable.ui_icon_socket_shortcut);
		        			break;
		        		case CTL_CURTAIN_OPEN:
		        			setquickBtnImg(i,R.drawable.ui_icon_curtainopen_shortcut);
		        			break;
		        		case CTL_CURTAIN_STOP:
		        			setquickBtnImg(i,R.drawable.ui_icon_curtainstop_shortcut);
		        			break;
		        		case CTL_CURTAIN_CLOSE:
		        			setquickBtnImg(i,R.drawable.ui_icon_curtainclose_shortcut);
		        			break;
		        		case CTL_WIND:
		        			setquickBtnImg(i,R.drawable.ui_icon_windspeed2_shortcut);
		        			break;
		        		case CTL_WIND_DIR:
		        			setquickBtnImg(i,R.drawable.ui_icon_directionofwind_shortcut);
		        			break;
		        		case CTL_COOL:
		        			setquickBtnImg(i,R.drawable.ui_icon_refrigeration_shortcut);
		        			break;
		        		case CTL_COOL_WIND:
		        			setquickBtnImg(i,R.drawable.ui_icon_windspeed2_shortcut);
		        			break;
		        		case CTL_O2:
		        			setquickBtnImg(i,R.drawable.ui_icon_oxygenbar_shortcut);
		        			break;
		        		case CTL_DEL:
		        			setquickBtnImg(i,R.drawable.ui_icon_delete_shortcut);
		        			break;
		        		case CTL_FORWARD:
		        			setquickBtnImg(i,R.drawable.ui_icon_fastforward_shortcut);
		        			break;
		        		case CTL_BACKWARD:
		        			setquickBtnImg(i,R.drawable.ui_icon_slowlyforward_shortcut);
		        			break;
		        		case CTL_RANDOM:
			        		setquickBtnImg(i,R.drawable.ui_icon_randombroadcast_shortcut);
			        		break;
		        		case CTL_REPEAT:
			        		setquickBtnImg(i,R.drawable.ui_icon_repeats_shortcut);
			        		break;
		        		case CTL_CHANGE_BG:
		        			setquickBtnImg(i,R.drawable.double_edit);
		        			break;
		        		// A round button named with a single digit shows that digit's picture; any
		        		// other name shows the generic round picture.
		        		case CTL_ROUND_BTN:
		        			setquickBtnImg(i,keyName.equals("0")?R.drawable.shortcut_0:
		        				    keyName.equals("1")?R.drawable.shortcut_1 :
			        				keyName.equals("2")?R.drawable.shortcut_2 :
			        				keyName.equals("3")?R.drawable.shortcut_3 :
			        				keyName.equals("4")?R.drawable.shortcut_4 :
			        				keyName.equals("5")?R.drawable.shortcut_5 :
			        				keyName.equals("6")?R.drawable.shortcut_6 :
			        				keyName.equals("7")?R.drawable.shortcut_7 :
			        				keyName.equals("8")?R.drawable.shortcut_8 :
			        				keyName.equals("9")?R.drawable.shortcut_9 :
			        			    R.drawable.double_shortcut);
		        			break;
		        		case CTL_TYPE_NONE:
		        			setquickBtnImg(i,R.drawable.double_edit);
		        			break;
		        		default:
		        			break;
						}
						setquickBtnName(i, keyName);
					}
				}
			}
        }
    }
    
    /**
     * Font size drops as the name grows: up to 9 characters gives 13, 10 to 13 gives 11, 14 to 16
     * gives 9, and longer gives 7. For example, a 12-character name is set at 11. An empty name is
     * replaced by the generic link text.
     */
    private void setquickBtnName(int i,String Name) {
    	int fsize = 9;
    	if (Name.length() > 16) {
    	    fsize = 7;
        } else if (Name.length() <= 13) {
    	    if (Name.length() > 9) {
    	    	fsize = 11;
    	    } else {
    	    	fsize = 13;
    	    }
    	}
    	if (i == 0) {
          tv1.setTextSize(fsize);
          if (!TextUtils.isEmpty(Name)) {
              tv1.setText(Name);
          } else {
              tv1.setText(getResources().getString(R.string.text_link_button));
          }
	    } else if (i == 1) {
	      tv2.setTextSize(fsize);
	      if (!TextUtils.isEmpty(Name)) {
	          tv2.setText(Name);
	      } else {
	          tv2.setText(getResources().getString(R.string.text_link_button));
	      }
	    } else if (i == 2) {
	      tv3.setTextSize(fsize);
	      if (!TextUtils.isEmpty(Name)) {
	          tv3.setText(Name);
	      } else {
	          tv3.setText(getResources().getString(R.string.text_link_button));
	      }
	    } else if (i == 3) {
	      tv4.setTextSize(fsize);
	      if (!TextUtils.isEmpty(Name)) {
	          tv4.setText(Name);
	      } else {
	          tv4.setText(getResources().getString(R.string.text_link_button));
	      }
        }
    }
                  
	/**
	 * Flashes the slot, then sends the quick key. Library remotes build the code locally for air
	 * or TV/STB; learned remotes look up the key and either send it or, when it is not learned or
	 * its data is gone, open the study menu.
	 */
	private void sentKeyControl(final View v, final TextView tv,
			final ImageView imgv, final QuickKeyInfo keyQuick, RcSubtype subType, int roomId, int buttonId, String type) {
		// The flash uses the slot image's current background drawable, which may be null.
		setColorFilter(v, tv, imgv.getBackground());
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("quick_type", type);
		ArrayList<RcKeyInfo> allRcKeys = GlobalVariable.mRoomsHandle
				.getAllRcKeys(roomId, buttonId);
		if (GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonType() == RoomButtonTypeDefine.DB_CODE_RC) {
			if (subType == RcSubtype.RC_SUBTYPE_AIR_CODE) {
				acSend(keyQuick, roomId, buttonId);
			}
			if (subType == RcSubtype.RC_SUBTYPE_TV_CODE || subType == RcSubtype.RC_SUBTYPE_STB_CODE ) {
				performTVSTBIRLib(subType,keyQuick.getQuickKeyButtonId());
			}
		} else {
			mRckeyInfo = null;
			for (RcKeyInfo info:allRcKeys) {
				if (info.getKeyId() == keyQuick.getQuickKeyButtonId()) {
					mRckeyInfo = info;
					break;
				}
			}
			if (mRckeyInfo == null) {
				return;
			}
			// Direction keys take their direction from the quick key, using its stored state as
			// the KeyCtlState ordinal.
			if (mRckeyInfo.getKeyType() == KeyCtlType.CTL_DIR) {
				mRckeyInfo.mKeyState = KeyCtlState.values()[keyQuick.getQuickKeyButtonState()];
			}
			Log.e("LandremoteControl"," keyId:"+mRckeyInfo.getKeyId()+" name:"+mRckeyInfo.getKeyName());
			// Not yet learned: studyActivity 2 lets the study-result broadcast report the outcome
			// of what is chosen next.
			if (GlobalVariable.mRoomsHandle
					.getKeyStateInfo(roomId, buttonId,(byte) mRckeyInfo.mKeyId,
							mRckeyInfo.mKeyState).getKeyStateHasStudy() == 0) {
				// 未学习
                GlobalVariable.studyActivity = 2;
				showStudyPopupMenu(v);
			} else {
				// A send result of 2 is reported as lost data and leads to the study menu, this
				// time with studyActivity 1, so its result toast is not shown here.
				if (GlobalVariable.mRoomsHandle.sendKey(
						GlobalVariable.mCurrentRoomInfo.roomInfo,
						GlobalVariable.mCurrentRoomInfo.roomButtonInfo,
						mRckeyInfo) == 2) {
					ToastUtils.show(GlobalVariable.context,
							getText(R.string.text_data_lost));
                    GlobalVariable.studyActivity = 1;
					showStudyPopupMenu(v);
				}
			}
		}
	}

	/**
	 * Index 0 to 3 picks the slot image; any other index is ignored.
	 */
	private void setquickBtnImg(int i, int id) {
		if (i == 0) {
			imgv1.setBackgroundResource(id);
		} else if (i == 1) {
			imgv2.setBackgroundResource(id);
		} else if (i == 2) {
			imgv3.setBackgroundResource(id);
		} else if (i == 3) {
			imgv4.setBackgroundResource(id);
		} 
		
	}

	/**
	 * Offers IR learning, macro matching, or generating a 315, LIVO or 433 code for mRckeyInfo,
	 * the key looked up last by sentKeyControl. The two learning choices need canstudy to pass;
	 * the three code choices mark the button as learned when creation returns 0.
	 */
	private void showStudyPopupMenu(View v) {
		PopupMenu popup = new PopupMenu(getActivity(), v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.type_key_study, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.learn_code: {//学习
						if (!canstudy()) {
							return true;
							}
						study = true;
						// Cleared for plain IR learning so the result broadcast closes the
						// progress dialog; the macro choice below sets it instead.
						GlobalVars.isMacroMatch = false;
						String showStr = getString(R.string.text_please_align)
								+ ": " + GlobalVariable.mCurrentHost.mDevName
								+ getString(R.string.study_ir_tip);
						showStudyDialog(showStr, false, true);
						GlobalVariable.mRoomsHandle.keyGoStudy(mRoomInfo,
								GlobalVariable.mCurrentRoomInfo.roomButtonInfo,
										mRckeyInfo,KeySubtype.KEY_SUBTYPE_IR);
				        break;
			        }
		            case R.id.multiple_learn: {//宏匹配
			            if (!canstudy()) {
				                return true;
		                }
                        study = true;
                        GlobalVars.isMacroMatch = true;
			            String showStr = getString(R.string.text_please_align)
									+ ": " + GlobalVariable.mCurrentHost.mDevName
									+ getString(R.string.study_ir_tip);
							showStudyDialog(showStr, false, true);
				        GlobalVariable.mRoomsHandle.keyGoStudy(mRoomInfo,
									GlobalVariable.mCurrentRoomInfo.roomButtonInfo,
								 			mRckeyInfo,KeySubtype.KEY_SUBTYPE_COM);
				        break;
				        }
		            case R.id.rf315:
		            {
						RoomButtonInfo roomButtonInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfo;
		            	int ret = GlobalVariable.mRoomsHandle.createCodeForKey(mRoomInfo,
		            				roomButtonInfo, mRckeyInfo, RcCodeCreateType.CODE_CREATE_TYPE_315M);
		                    if (ret == 0) {
		                        GlobalVariable.mCurrentRoomInfo.roomButtonInfo.mRoomButtonHasStudy = 1;
		                    }
		                    break;
		            }
		            case R.id.LIVO: {
						RoomButtonInfo roomButtonInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfo;
		            	int ret = GlobalVariable.mRoomsHandle.createCodeForKey(mRoomInfo,
		            				roomButtonInfo, mRckeyInfo, RcCodeCreateType.CODE_CREATE_TYPE_LIVO);
						if (ret == 0) {
							GlobalVariable.mCurrentRoomInfo.roomButtonInfo.mRoomButtonHasStudy = 1;
						}
						break;
		            }
		            case R.id.rf433: {
						RoomButtonInfo roomButtonInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfo;
		            	int ret = GlobalVariable.mRoomsHandle.createCodeForKey(mRoomInfo,
		            				roomButtonInfo, mRckeyInfo, RcCodeCreateType.CODE_CREATE_TYPE_433M);
		                    if (ret == 0) {
		                        GlobalVariable.mCurrentRoomInfo.roomButtonInfo.mRoomButtonHasStudy = 1;
		                    }
		                    break;
		                }
					}
					return true;
				}
			});

		popup.show();
	}

    /**
     * Studying needs a current host that is neither remote nor not yet connected, and a room with
     * a host digest string that differs from the one rejected below. Each failure shows the same
     * toast.
     */
    private boolean canstudy() {
        if (GlobalVariable.mCurrentHost == null) {
            Toast.makeText(GlobalVariable.context, R.string.text_cannot_study, Toast.LENGTH_SHORT).show();
            return false;
        }
    	if (GlobalVariable.mCurrentHost.getDevLinkState() == DevConnectState.DEV_CONNECT_REMOTE) {
    		Toast.makeText(getActivity(), R.string.text_cannot_study, Toast.LENGTH_SHORT).show();
    		return false;
    	}
		if (GlobalVariable.mCurrentRoomInfo.roomInfo.getHostDevMd5() == null) {
			Toast.makeText(GlobalVariable.context,GlobalVariable.context.getResources().getString(R.string.text_cannot_study),Toast.LENGTH_SHORT).show();
			return false;
		}
		if (MD5Generator.bytes2String(GlobalVariable.mCurrentRoomInfo.roomInfo.getHostDevMd5()).equals("00000000000000000000000000000000")) {
			Toast.makeText(GlobalVariable.context, R.string.text_cannot_study, Toast.LENGTH_SHORT).show();
			return false;
		}
    	if (GlobalVariable.mCurrentHost.getDevLinkState() == DevConnectState.DEV_CONNECT_NOT_YET) {
            Toast.makeText(GlobalVariable.context, GlobalVariable.context.getResources().getString(R.string.text_cannot_study), Toast.LENGTH_SHORT).show();
            return false;
    	}
    	return true;
    }

    /**
     * The cancel callbacks tell the host to leave study mode. With canCancelFlag true, the extra
     * button re-shows the prompt with the retry tip and puts the host back into study mode.
     */
    private void showStudyDialog(String tip, boolean canCancelFlag, final boolean timeout) {
        if (canCancelFlag) {
            progressTool.showDialog(tip, true, true, new OnClickListener(){
                @Override
                public void onClick(View v) {
                    progressTool.showSuccess();
                    showStudyDialog(getResources().getString(R.string.study_ir_ag_tip), false, timeout);
                    GlobalVariable.mThinkerHandle.thinkerEnterStudy(GlobalVariable.mCurrentHost.getDevId());
                }
            }, new OnClickListener() {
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
            }, timeout);
        } else {
            progressTool.showDialog(tip, false, true, null, new OnClickListener(){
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
          }, timeout);
        }
	}

    /**
     * Hiding also clears showingFb1Id and showingSocketId, so late fb1 or plug broadcasts no
     * longer repaint the slots. INVISIBLE keeps the row's space in the layout.
     */
    public void showLinkButton(boolean isShow) {
    	isQuickbuttonShow = false;
    	rlShowair.setVisibility(View.GONE);
    	if(linkLayout != null)
        {
            if (isShow) {
                linkLayout.setVisibility(View.VISIBLE);
            } else {
                showingFb1Id = -1;
                showingSocketId = -1;
                linkLayout.setVisibility(View.INVISIBLE);
            }
	    }
    }

    /**
     * Marks the camera as connected and reloads cameraInfo for the current room's camera.
     */
    public void changeCameraState() {
        camerabutton.setBackgroundResource(R.drawable.room_shexiangtou_button);
        cameraInfo = GlobalVariable.mDeviceHandle.glCameraInfoGet(GlobalVariable.mCurrentRoomInfo.roomInfo.getCameraId());
    }

    public void showCameraImg() {
		if (mRoomInfo.getHasCamera()) {
			camerabutton.setVisibility(View.VISIBLE);
		} else {
			camerabutton.setVisibility(View.GONE);
		}
    }
    /**
     * Same reset as closeCermare(false), but only for rooms with a camera. It also clears
     * isStopShowingCamera and stops the stream before changing the views.
     */
    public void closeCamera() {
		if (mRoomInfo.mHasCamera) {
	    	stopPlaymoniter();
	    	GlobalVariable.isStopShowingCamera = false;
			mChooseFragment.mViewPager.setCanScroll(true);
			mChooseFragment.mIndicator.setItemClickAble(true);
			closeCaremaBtn.setVisibility(View.GONE);
			img.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			rcFragment.closeCamera(true);
			ControlCamera = false;
			GlobalVariable.isShowingCamera = false;
			Intent intent = new Intent();
			intent.setAction("IsCloseCamera");
			getActivity().sendBroadcast(intent);
		}
	}
 
    /**
     * Tints the pressed slot's label, and its image when there is one, green for 300 ms, then
     * restores white text and removes the filter.
     */
    private void setColorFilter(final View v, final TextView tv, final Drawable d) {
        tv.setTextColor(Color.GREEN);
        // A slot whose key has no icon (a key since deleted from the remote, or an id with none)
        // keeps its cleared image, so only its name flashes.
        if (d != null) {
            d.setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
        }
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv.setTextColor(Color.WHITE);
                if (d != null) {
                    d.clearColorFilter();
                }
            }
        }, 300);
        
    }
    
    /**
     * Sends a ready-made library code through the current host. The target id is the room's RF
     * device when one is set, otherwise roomId (0 when called from performTVSTBIRLib).
     */
    public void sendIRLibCode(byte[] codeBuff, short AC_KEY_POWER_ONOFF, int roomId) {
		int devId = 0;
		if (GlobalVariable.mCurrentRoomInfo.roomInfo.getRfDevId() != 0) {
			devId = GlobalVariable.mCurrentRoomInfo.roomInfo.getRfDevId();
		} else {
			devId = roomId;
		}
		// The code is wrapped before the host check, so a missing host only shows a toast and
		// nothing is sent.
		byte[] returnBuf = GLUtilsFunc.sendTestIrCode(codeBuff, (byte) devId, RoomButtonTypeDefine.DB_CODE_RC);

		if (GlobalVariable.mCurrentHost == null) {
			Toast.makeText(getActivity(), R.string.text_host_offline,Toast.LENGTH_SHORT).show();
			return;
		}

		GlobalVariable.mThinkerHandle.thinkerSendButtonCode(
				GlobalVariable.mCurrentHost.getDevId(), returnBuf,(byte) 41);
	}

    /**
     * Builds the TV or set-top-box code for the key from the button's code info. A null result
     * sends nothing.
     */
    public void performTVSTBIRLib(RcSubtype rcSubtype, int KeyId) {
    	byte[] codeBuff = LibRcCodeUtil.getTVSTBLibRealCode(GlobalVariable.mCurrentRoomInfo.roomButtonInfo.mRoomButtonRcCodeInfo,KeyId,rcSubtype );
    	if (codeBuff != null) {
			sendIRLibCode(codeBuff, (short) 0, 0);
		}
	}

	/**
	 * Sends an air-conditioner code built from pointer and key. It reads the code database when
	 * the file exists, or downloads it first and sends from the download callback, with a waiting
	 * dialog shown meanwhile.
	 */
	public void sendIRLibCode(short Key, int roomId, final int key, final RoomButtonInfo roomButtonInfo) {
		final int devId;
		if (GlobalVariable.mCurrentRoomInfo.roomInfo.getRfDevId() != 0) {
			devId = GlobalVariable.mCurrentRoomInfo.roomInfo.getRfDevId();
		} else {
			devId = roomId;
		}

		RcCodeInfo rcInfo = roomButtonInfo.getRoomButtonRcCodeInfo();
		// For example, key file 12 gives "ir_12.db".
		final String fileName = String.format("ir_%d.db", rcInfo.mRcCodeKeyFile);
		if (GlobalVariable.context.getDatabasePath(fileName).exists() == true) {
			IRLibRCDBManager dbManager = new IRLibRCDBManager(GlobalVariable.context, fileName);
			byte[] codeBuff = LibRcCodeUtil.getIRLibRealCode(
					roomButtonInfo, dbManager, pointer, key);
			byte[] returnBuf = GLUtilsFunc.sendTestIrCode(codeBuff, (byte) devId, RoomButtonTypeDefine.DB_CODE_RC);

			if (GlobalVariable.mCurrentHost == null) {
				Toast.makeText(getActivity(), R.string.text_host_offline,
						Toast.LENGTH_SHORT).show();
				return;
			}

			GlobalVariable.mThinkerHandle.thinkerSendButtonCode(
					GlobalVariable.mCurrentHost.getDevId(), returnBuf,(byte) 41);
		} else {
			// The callback repeats the same build-and-send steps once the file is in place; a
			// failed download only shows a failure notice.
			new DownLoadAirCodeUtils(
					GlobalVariable.context,
					new DownLoadAirCodeUtils.OnDownLoadAirCodeCallBack() {
						@Override
						public void onDownLoadSuccess() {
							progressTool.hideWaitingDialog();
							IRLibRCDBManager dbManager = new IRLibRCDBManager(
									GlobalVariable.context, fileName);
							byte[] codeBuff = LibRcCodeUtil.getIRLibRealCode(
									roomButtonInfo, dbManager, pointer, key);
							byte[] returnBuf = GLUtilsFunc.sendTestIrCode(
									codeBuff, (byte) devId,
									RoomButtonTypeDefine.DB_CODE_RC);

							if (GlobalVariable.mCurrentHost == null) {
								Toast.makeText(getActivity(),
										R.string.text_host_offline,
										Toast.LENGTH_SHORT).show();
								return;
							}

							GlobalVariable.mThinkerHandle.thinkerSendButtonCode(
									GlobalVariable.mCurrentHost.getDevId(),
									returnBuf, (byte) 41);
						}

						@Override
						public void onDownLoadFial() {
							progressTool.showSuccess((String) GlobalVariable.context
									.getText(R.string.text_down_irlib_fail),
									false);
						}
					}).downAirCodeThread(rcInfo.mRcCodeKeyFile);
			// Shown right after the download starts; the success callback hides it.
			progressTool.showDialog(
					getResources().getString(
							R.string.text_irlib_download_tip), false, false,
					null, null, true);
		}

	}

    /**
     * Replaces pointer with a fresh copy of the stored AC state for this button, then repaints the
     * summary.
     */
    public void setLibViewsLayout(RoomButtonInfo roomButtonInfo) {
		pointer = new ACIRCodePointData();
		AcStateInfo AcStateInfo = GlobalVariable.mRoomsHandle
				.getAcState(
						GlobalVariable.mCurrentRoomInfo.roomInfo
								.getRoomId(),
						roomButtonInfo.getRoomButtonId());
		pointer.cOnoff = AcStateInfo.mAcStateSwitch;
		pointer.cMode = AcStateInfo.mAcStateMode;
		pointer.cTemp = AcStateInfo.mAcStateTemp;
		pointer.cWind = AcStateInfo.mAcStateWind;
		pointer.cWinddir = AcStateInfo.mAcStateWindDir;
		showAndRefreshair(pointer);
	}

	 /**
	  * Changes pointer for the pressed key, saves the change to the room store, sends the matching
	  * code, and repaints the summary. The key numbers match the air icons in showLinkButton.
	  */
	 private void acSend(QuickKeyInfo keyQuick, int roomId, int buttonId) {
		 	RoomButtonInfo roomButtonInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfo;
	    	switch (keyQuick.getQuickKeyButtonId()) {
			case 0:// ON/OFF开关
				 if (pointer.cOnoff == 1) {
					 pointer.cOnoff = 0;
					 GlobalVariable.mRoomsHandle.updateAcSwitchState(roomId,
							buttonId, (byte) 0);
				 } else {
					 pointer.cOnoff = 1;
				     GlobalVariable.mRoomsHandle.updateAcSwitchState(roomId,
							buttonId, (byte) 1);
				 }
				 pointer.cKey = 0;
				 sendIRLibCode((short) 0, 0, 0, roomButtonInfo);
				 break;
			case 1:// MODE  0自动，1制冷，2除湿，3送风，4制热
				// Mode steps 0→1→2→3→4 and then wraps back to 0.
				if (pointer.cMode == 4) {
					pointer.cMode = 0;
				} else {
					pointer.cMode++;
				}
				GlobalVariable.mRoomsHandle.updateAcMode(roomId, buttonId,(byte) pointer.cMode);
				pointer.cKey = 1;
				sendIRLibCode((short) 0, 0, 0, roomButtonInfo);
				break;

			case 2:// DIRECTION
				// Wind direction wraps after 4 back to 0; wind speed below wraps after 3.
				if (pointer.cWinddir == 4) {
					pointer.cWinddir = 0;
				} else {
					pointer.cWinddir++;
				}
				GlobalVariable.mRoomsHandle.updateAcWindDir(roomId, buttonId,(byte) pointer.cWinddir);
				pointer.cKey = 4;
				sendIRLibCode((short) 0, 0, 0, roomButtonInfo);
			    break;

			case 3:// WIND  风速
				if (pointer.cWind == 3) {
					pointer.cWind = 0;
				} else {
					pointer.cWind++;
				}
				GlobalVariable.mRoomsHandle.updateAcWind(roomId,buttonId, (byte) pointer.cWind);
				pointer.cKey = 3;
				sendIRLibCode((short) 0, 0, 0, roomButtonInfo);
				break;

			case 4:// temp +
				// Temperature is held between 16 and 30: at 30 the plus key, and at 16 the minus
				// key, change nothing and send nothing.
				if (pointer.cTemp < 30) {
					pointer.cTemp++;
					pointer.cKey = 2;
					GlobalVariable.mRoomsHandle.updateAcTemp(roomId, buttonId,
							(byte) pointer.cTemp);
					sendIRLibCode((short) 0, 0, 1, roomButtonInfo);
				}
				break;

			case 5:// temp -
				if (pointer.cTemp > 16) {
					pointer.cTemp--;
					pointer.cKey = 2;
					GlobalVariable.mRoomsHandle.updateAcTemp(roomId, buttonId,
							(byte) pointer.cTemp);
					sendIRLibCode((short) 0, 0, 0, roomButtonInfo);
                }
                break;
        }

        // Repaints even when nothing was sent, for example at a temperature limit.
        showAndRefreshair(pointer);
    }
    //判断是否是快捷键界面
    public boolean isQuickbuttonShow() {
    	return isQuickbuttonShow;
    }
    
	/**
	 * Shows a single door-lock slot. A default quick key is created for the button if it has none,
	 * the slot is labelled from the key with order 0, and a click sends an unlock command to the
	 * button's slave on the current host.
	 */
	public void showLockButton(final RoomInfo mCurrentRoomInfo, final RoomButtonInfo mCurrentRoomButtonInfo, final GlSlaveDoorlockDes responseDoorlockDes) {
    	isQuickbuttonShow = true;
    	showingFb1Id = -1;
        showingSocketId =-1;
		linkLayout.setVisibility(View.VISIBLE);
    	imgv1.setBackgroundDrawable(null);
        imgv2.setBackgroundDrawable(null);
        imgv3.setBackgroundDrawable(null);
        imgv4.setBackgroundDrawable(null);
        tv1.setText("");
        tv2.setText("");
        tv3.setText("");
        tv4.setText("");
        
		// The inner loop runs once, adding one default key with order 0 labelled with the
		// door-lock text.
		CreatKey = GlobalVariable.mRoomsHandle.getButtonQuickKeyList(mCurrentRoomInfo.getRoomId(), mCurrentRoomButtonInfo.getRoomButtonId()).size() == 0;
        if (CreatKey) {
        	for (int i = 0; i <  1; i++) {
        		quickKey = new QuickKeyInfo(0,(byte) i,getResources().getString(R.string.text_door_lock),mCurrentRoomButtonInfo.getRoomButtonId(),(byte) 0);
                GlobalVariable.mRoomsHandle.addQuickKeyToRoomButton(mCurrentRoomInfo.getRoomId(), mCurrentRoomButtonInfo.getRoomButtonId(), quickKey);
            }
        }
        ArrayList<QuickKeyInfo> keyList = GlobalVariable.mRoomsHandle.getButtonQuickKeyList(mCurrentRoomInfo.getRoomId(), mCurrentRoomButtonInfo.getRoomButtonId());
        for (int i = 0; i < keyList.size(); i++) {
        	QuickKeyInfo keyButton = keyList.get(i);
        	// An empty stored name falls back to the door-lock text. A list with no order-0 key
        	// leaves the label blank.
        	if (keyButton.getQuickKeyOrder() == 0) {
        		if (keyButton.getQuickKeyName().equals("")) {
        			tv1.setText(getResources().getString(R.string.text_door_lock));
				} else {
					tv1.setText(keyButton.getQuickKeyName());
				}
        	}
		}
        link1Layout.setVisibility(View.VISIBLE);
        link2Layout.setVisibility(View.GONE);
        link3Layout.setVisibility(View.GONE);
        link4Layout.setVisibility(View.GONE);
        link5Layout.setVisibility(View.GONE);
        imgv1.setBackgroundResource(R.drawable.quick_button_lock_selector);
        
        link1Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("quick_type", "doorlock");
					GlobalVariable.mSlaveHandle.thinkerControlDoorlock(GlobalVariable.mCurrentHost.mDevId, mCurrentRoomButtonInfo.getRoomButtonSlaveId(), true);
            }
        });
    }
}
