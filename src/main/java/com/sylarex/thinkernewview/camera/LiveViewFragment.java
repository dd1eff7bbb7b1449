package com.sylarex.thinkernewview.camera;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher.ViewFactory;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinernewview.router.data.GlobalVars;
import com.sylarex.thinkernewview.Activity.MoreParameterActivity;
import com.sylarex.thinkernewview.Activity.ShortcutkeyChangeName;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.CustomViewPager;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.IRLibRCDBManager;
import com.sylarex.thinkernewview.fragment.RCFragment;
import com.sylarex.thinkernewview.fragment.RoomChooseFragment;
import com.sylarex.thinkernewview.rc.ActivityRemoteControl;
import com.sylarex.thinkernewview.rc.DiNengMediaPCControlAty;
import com.sylarex.thinkernewview.rc.TemRemoteControlAty;
import com.sylarex.thinkernewview.tusi.ProgressTool;
import com.sylarex.thinkernewview.tusi.ProgressToolOption;
import com.sylarex.thinkernewview.util.ACIRCodePointData;
import com.sylarex.thinkernewview.util.CameraUtils;
import com.sylarex.thinkernewview.util.DownLoadAirCodeUtils;
import com.sylarex.thinkernewview.util.GLUtilsFunc;
import com.sylarex.thinkernewview.util.GuideViewUtils;
import com.sylarex.thinkernewview.util.LibRcCodeUtil;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.AcPanelStateInfo;
import com.gl.AcStateInfo;
import com.gl.DINENGMediaKey;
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
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.ui.util.DataManager;
import com.videogo.ui.util.EZUtils;
import com.videogo.ui.util.VerifyCodeInput;
import com.videogo.ui.util.VerifyCodeInput.VerifyCodeInputListener;
import com.videogo.ui.util.YingShiCameraUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements several listener roles at once: OnClickListener serves the humiture area, ViewFactory
 * supplies makeView, the two IOTC listener interfaces receive camera callbacks,
 * SurfaceHolder.Callback tracks the stream surface, and VerifyCodeInputListener receives a device
 * verify code typed by the user.
 */
public class LiveViewFragment extends Fragment implements OnClickListener, ViewFactory, IRegisterIOTCListener,
		CameraListener, SurfaceHolder.Callback, VerifyCodeInputListener {

	private static final int REQUEST_CODE_ALBUM = 99;

	private final String TAG = "LiveViewFragment";
	public static final int MediaMain = 0;
	public static final int MediaAssist = 1;
	/**
	 * Parent room-control fragment, set only by the three-argument constructor; camera control
	 * mode, the dark background and the first-visit guide all go through it.
	 */
	RCFragment rcFragment;
	private RoomChooseFragment mChooseFragment;
	/**
	 * Room this page shows; onCreateView reads it at once, and a "CameraRemove" broadcast swaps it
	 * for the matching entry of GlobalVariable.mRoomInfoList.
	 */
	protected RoomInfo mRoomInfo;
	private Button camerabutton;
	public View view;
	public ImageView img;
	private Button closeCaremaBtn;
	private ProgressBar progressBar;
	private Button hostStatus;
	private TextView temperature;
	private TextView humanity;
	private TextView status;

	private LinearLayout linkLayout;
	private LinearLayout link1Layout;
	private LinearLayout link2Layout;
	private LinearLayout link3Layout;
	private LinearLayout link4Layout;
	private LinearLayout link5Layout;
	
	private LinearLayout llHumiture;
	public boolean isNoSound;
	/**
	 * Last QuickKeyInfo built while seeding default routes in showFb1LinkButton or showLockButton.
	 */
	private QuickKeyInfo quickKey;
	private ArrayList<DevInfo> mHostList;
	// 设备情况
	public DevInfo mHostInfo;
	public boolean isbind;
	/**
	 * True when the room button had no quick keys yet, so the show method adds default ones before
	 * wiring clicks.
	 */
	private boolean CreatKey;
	private com.gl.CameraInfo cameraInfo;
	// tusi
	private ProgressTool progressTool;

	/**
	 * Message codes posted to handler; they share msg.what with raw library status codes from
	 * receiveChannelInfo and receiveSessionInfo, so they must differ from the codes handler
	 * already reacts to (1, 2, 3, 4, 8, 100, 102, 103).
	 */
	private static final int STS_CHANGE_CHANNEL_STREAMINFO = 99;
	private static final int STS_SNAPSHOT_SCANED = 98;

	// 上次定位方向
	public int lastDirection;

	Bitmap bitmap;

	public Bundle bundle;
	/**
	 * View that renders IOTC frames; the layout setup methods detach it and look up the same
	 * landscape_monitor view again.
	 */
	public Monitor2 monitor = null;
	public MyCamera mCamera = null;
	/**
	 * IOTC AV channel that the frame callbacks filter on and that startShow and stopShow use.
	 */
	public int mSelectedChannel;
	public String recordPath;
	/**
	 * DeviceInfo paired with mCamera by findCamera; the camera click hands it to CameraUtils when
	 * reconnecting a dropped session.
	 */
	private DeviceInfo mDevice = null;
	/**
	 * Surface holder for the type 1 stream; surfaceChanged refreshes it and surfaceDestroyed sets
	 * it to null.
	 */
	private SurfaceHolder mRealPlaySh = null;
	private EZDeviceInfo mDeviceInfo = null;
	// 当前视频质量
	private EZConstants.EZVideoLevel mCurrentQulityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD;

	/**
	 * Size of the last frame from the selected camera and channel, kept by receiveFrameData.
	 */
	private int mVideoWidth, mVideoHeight;
	public int bateMode = 1;
	boolean study = false;
	/**
	 * Device id of the plug whose routes are shown, or -1 when none; plug replies for any other id
	 * are ignored.
	 */
	private int showingSocketId = -1;
	/**
	 * Number of plug outlets shown, 1 or 4; a plug reply updates outlets 2 to 4 only when this is
	 * 4.
	 */
	private int socketRoad = 1;
	/**
	 * Set by an fb1 route click and cleared on the next matching reply, so only replies that
	 * follow a user click show the success toast.
	 */
	private boolean isFb1Control = false;
	/**
	 * Slave id of the fb1 module whose routes are shown, or -1; fb1 state and road-name replies
	 * are applied only when their slave id equals this.
	 */
	private byte showingFb1Id = -1;
	// 是否在录像
	public boolean isRecord = false;
	private PlugCtrlBackInfo mPlugCtrlBackInfo;

	private GlThinkerTempAndHumInfo tempHumInfo;
	private GlSlaveRelayDes glSlaveRelayDes;
	/**
	 * Seek bar positions for the curtain; the bar shows 100 minus the curtain state, so a state of
	 * 30 puts the bar at 70, and a release sends 100 minus changeProgress only when it differs
	 * from realProgress.
	 */
	private int changeProgress;
	private int realProgress;
	// 是否开启声音
	private boolean isOpenSound = false;
	private RcKeyInfo mRckeyInfo;
	private boolean isQuickbuttonShow;

	/**
	 * Static, so one value is shared by every LiveViewFragment: true while a camera feed is open,
	 * false after closeCermare.
	 */
	public static boolean ControlCamera = false;
	/**
	 * Preset room pictures indexed by mRoomPictureId - 1, so picture ids 1 to 10 map to these ten
	 * entries; loadImg treats 0 as no preset.
	 */
	private int[] icon = { R.drawable.parlour, R.drawable.bedroom1, R.drawable.bedroom2, R.drawable.bedroom3,
			R.drawable.cook, R.drawable.restaurant, R.drawable.studyroom, R.drawable.nursery, R.drawable.toilet,
			R.drawable.balcony };

	public YingShiCameraUtils shiCameraUtils;
	private boolean isPlaying;
	private SurfaceView yingShiMonitor;

	/**
	 * Shared image options; EXACTLY_STRETCHED fills the room picture view regardless of the
	 * source's aspect ratio.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

	private RelativeLayout rlShowair;
	private TextView airShow;
	/**
	 * Air conditioner state used to build IR library codes; setLibViewsLayout fills it from stored
	 * state and acSend changes it on each key press, so it must be built before acSend runs.
	 */
	private ACIRCodePointData pointer;
	/**
	 * AC panel state read by setAcPannelInfo; setAcState changes a field and sends the whole
	 * object back to the panel.
	 */
	private AcPanelStateInfo stateInfo;

	private ImageView modelImg;

	private boolean IsPTZOpen = false;

	/**
	 * ViewStub for the curtain controls, inflated on the first showCurtainCtr call; it stays null
	 * until then, which is why the other show methods check it before hiding it.
	 */
	private ViewStub curtainCtrl;
	private Button curtainOpen;
	private Button curtainClose;
	private Button curtainStop;
	private SeekBar curtainSeekBar;

	/**
	 * 构造方法
	 */
	public LiveViewFragment(RCFragment rcFragment, RoomInfo info, CustomViewPager mViewPager) {

		// The view pager argument is not kept; only the parent fragment and room are stored.
		this.rcFragment = rcFragment;
		this.mRoomInfo = info;
	}
	
	/**
	 * No-argument form, as the fragment framework expects when recreating fragments; rcFragment
	 * and mRoomInfo stay null with it.
	 */
	public LiveViewFragment() {

	}

	/**
	 * Inflates the landscape layout, binds the views, registers the broadcast receiver, hooks the
	 * two camera surfaces and sets up the camera, close and "more" button handlers; mRoomInfo must
	 * already be set and the grandparent fragment must be a RoomChooseFragment.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.live_view_landscape, null);
		MyCamera.init();
		img = (ImageView) view.findViewById(R.id.img);
		camerabutton = (Button) view.findViewById(R.id.camera);
		closeCaremaBtn = (Button) view.findViewById(R.id.close);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);

		// Rooms without a camera never show the camera button from the start; loadImg and
		// showCameraImg can change this later.
		if (!mRoomInfo.getHasCamera()) {
			camerabutton.setVisibility(View.GONE);
		}

		// The receiver goes on the global context, not this fragment's activity, so it keeps
		// receiving while the fragment is off screen until onDestroy unregisters it; onReceive
		// reacts only to these actions.
		IntentFilter filter = new IntentFilter();
		filter.addAction("onControlFb1Response");
		filter.addAction("onKeyStudyBackResponse");
		filter.addAction("onGetThinkerAllStateResponse");
		filter.addAction("onPlugCtrlResponse");
		filter.addAction("CameraRemove");
		filter.addAction("onThinkerAcPanelResponse");
		filter.addAction("onThinkerCurtainCtrlResponse");
		filter.addAction("onThinkerFb1RoadNameResponse");
		GlobalVariable.context.registerReceiver(mBroadcastReceiver, filter);
		
		// Looked up as MonitorExt to reach its touch hook, then stored in the Monitor2 field,
		// which MonitorExt must therefore extend.
		MonitorExt monitor = (MonitorExt) view.findViewById(R.id.landscape_monitor);
		this.monitor = monitor;
		yingShiMonitor = (SurfaceView) view.findViewById(R.id.ying_shi_moniter);
		mRealPlaySh = yingShiMonitor.getHolder();
		// The callback keeps mRealPlaySh pointing at the live surface for the type 1 stream.
		mRealPlaySh.addCallback(this);
		// 滑动
		mChooseFragment = (RoomChooseFragment) getParentFragment().getParentFragment();
		mChooseFragment.mViewPager.setCanScroll(true);
		// Tapping the room picture closes an open route row and the parent's dark overlay
		// together.
		img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (linkLayout.getVisibility() == View.VISIBLE) {
					showLinkButton(false);
					rcFragment.clearDarkBackground();
				}
			}
		});

		// Every touch on the feed hides the routes; while the camera is open, down and move lock
		// the pager and up unlocks it only when the camera button is still visible, so in full
		// control mode, where that button is gone, the pager stays locked.
		monitor.setMonitorTouch(new MonitorExt.MonitorExtTouch() {

			@Override
			public void monitorExtTouch(View view, MotionEvent event) {
				showLinkButton(false);
				if (ControlCamera) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mChooseFragment.mViewPager.setCanScroll(false);
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						mChooseFragment.mViewPager.setCanScroll(false);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						if (camerabutton.getVisibility() != View.GONE)
							mChooseFragment.mViewPager.setCanScroll(true);
					}
				}
			}
		});

		// Three outcomes: a second press on an open feed enters control mode, a press with a
		// configured camera opens the feed, and otherwise the camera list opens.
		camerabutton.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {

				// A global busy flag blocks any camera action and only shows a toast.
				if (GlobalVariable.isStopShowingCamera) {
					ToastUtils.show(GlobalVariable.context, getResources().getString(R.string.text_system_busy));
					return;
				}

				// Open feed (close button visible) plus ControlCamera means the user is asking for
				// full control mode rather than a new stream.
				if (ControlCamera && closeCaremaBtn.getVisibility() == View.VISIBLE) {
					showLinkButton(false);
					// The Runnable is posted to handler and runs on handler's own thread, not on
					// this worker, so the view changes happen there after the click returns; the
					// worker quits its Looper straight after posting.
					new Thread(new Runnable() {

						@Override
						public void run() {
							{
								Looper.prepare();
								handler.post(new Runnable() {
									@Override
									public void run() {
										rcFragment.controlCamera();
										camerabutton.setVisibility(View.GONE);
										mChooseFragment.mViewPager.setCanScroll(false);
										mChooseFragment.mIndicator.setItemClickAble(false);
									}
								});
								Looper.myLooper().quit();
							}
						}
					}).start();

					// closeCermare sends the matching "IsCloseCamera" broadcast when the feed is
					// closed.
					Intent intent = new Intent();
					intent.setAction("IsOpenCamera");
					getActivity().sendBroadcast(intent);
					GlobalVariable.isShowingCamera = true;
				} else if (mRoomInfo.getHasCamera() && (cameraInfo != null && cameraInfo.getId() != 0
						|| mRoomInfo.mCameraType != 0)) {

					switch (mRoomInfo.mCameraType) {
						// TUTK 摄像头
						case 0:
							
							// On a device that lists an arm64 ABI, the IOTC path stops at a dialog
							// offering a separate package to download, and no stream starts; the
							// check needs API 21, where SUPPORTED_64_BIT_ABIS appeared.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { 
								String[] abis = Build.SUPPORTED_64_BIT_ABIS;
								for(String abi : abis){
									if(abi.contains("arm64")){
										AlertDialog.Builder builder = new AlertDialog.Builder(GlobalVariable.context);
										builder.setTitle(R.string.text_arm64_ito_cam_alert_title);
										builder.setMessage(R.string.text_arm64_ito_cam_alert_message);
										builder.setPositiveButton(R.string.text_arm64_ito_cam_alert_ok, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												Uri uri = Uri.parse("https://download.example/tutk/app-32bit.apk");
								                startActivity(new Intent(Intent.ACTION_VIEW,  uri));
											}
										});
										AlertDialog dialog = builder.create();
										dialog.show();

										return;
									}
								}
							}
							
							// A known camera with a dropped session is disconnected and
							// reconnected, and startShow is retried after 3000 ms; playmoniter
							// runs either way, so startShow can be called twice for one click.
							if (mCamera != null) {
								if (!mCamera.isSessionConnected()) {
									mCamera.disconnect();
									progressBar.setVisibility(View.VISIBLE);
	
									CameraUtils.connectedCermare(mCamera, mDevice);
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											mCamera.startShow(mSelectedChannel, true, true, true);
										}
									}, 3000);
								}
								playmoniter();
							} else {
								progressBar.setVisibility(View.VISIBLE);
								findCamera();
								if (mCamera != null) {
									playmoniter();
								}
							}
							// The monitor is shown even before frames arrive; the progress bar
							// stays until handler receives a stream or connection code.
							monitor.setIsvisible(true);
							monitor.setVisibility(View.VISIBLE);
							break;
						// 萤石摄像头
						case 1:
							yingShiMonitor.setVisibility(View.VISIBLE);
							// The device is looked up by the room's camera UID; when none is found
							// the no-camera dialog appears and the method returns before any
							// "showing" state is set.
							mDeviceInfo = EZUtils.getDevInfo(mRoomInfo.mCameraUID);
							if (mDeviceInfo == null) {
								showNoCameraTip();
								return;
							}
							// One YingShiCameraUtils per fragment is reused across opens; it gets
							// the handler so the handler cases that use shiCameraUtils (100 and
							// 103) can act on this stream.
							if (shiCameraUtils == null) {
								shiCameraUtils = new YingShiCameraUtils(mRealPlaySh);
							}
							shiCameraUtils.setCameraDevinfo(mDeviceInfo);
							progressBar.setVisibility(View.VISIBLE);
							shiCameraUtils.setHandler(handler);
							shiCameraUtils.selectChannelAndPlay();
							break;
						default:
							break;
					}
					
					
					// Shared by both camera types: picture and humiture hide, close shows, and the
					// two flags record that a feed is open, which onResume and onPause test
					// through the close button's visibility.
					img.setVisibility(View.GONE);
					llHumiture.setVisibility(View.GONE);
					closeCaremaBtn.setVisibility(View.VISIBLE);
					GlobalVariable.isShowingCamera = true;
					ControlCamera = true;

				} else {
					// Started through the parent fragment with request code 1, so that fragment's
					// onActivityResult receives the chosen camera.
					getParentFragment().startActivityForResult(
							new Intent(GlobalVariable.context, CamerasListActivity.class), 1);
				}
			}
		});

		closeCaremaBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing from this button keeps the camera binding; only callers passing true
				// drop it.
				closeCermare(false, mRoomInfo.mCameraType);
			}
		});
		humanity = (TextView) view.findViewById(R.id.humanity);
		temperature = (TextView) view.findViewById(R.id.temperature);
		hostStatus = (Button) view.findViewById(R.id.host_status);
		status = (TextView) view.findViewById(R.id.status);

		linkLayout = (LinearLayout) view.findViewById(R.id.link_layout);
		link1Layout = (LinearLayout) view.findViewById(R.id.link1);
		link2Layout = (LinearLayout) view.findViewById(R.id.link2);
		link3Layout = (LinearLayout) view.findViewById(R.id.link3);
		link4Layout = (LinearLayout) view.findViewById(R.id.link4);
		link5Layout = (LinearLayout) view.findViewById(R.id.link5);
		
		llHumiture = (LinearLayout) view.findViewById(R.id.humiture);

		rlShowair = (RelativeLayout) view.findViewById(R.id.rl_show_air);
		imgv1 = (ImageView) view.findViewById(R.id.img1);
		imgv2 = (ImageView) view.findViewById(R.id.img2);
		imgv3 = (ImageView) view.findViewById(R.id.img3);
		imgv4 = (ImageView) view.findViewById(R.id.img4);
		modelImg = (ImageView) view.findViewById(R.id.model_img);

		tv1 = (TextView) view.findViewById(R.id.iv1);
		tv2 = (TextView) view.findViewById(R.id.iv2);
		tv3 = (TextView) view.findViewById(R.id.iv3);
		tv4 = (TextView) view.findViewById(R.id.iv4);
		airShow = (TextView) view.findViewById(R.id.show_air);
		// The "more" route opens the full control screen that fits the current room button type,
		// with the generic remote screen for all other types.
		link5Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("quick_type", "more");
				Intent intent = new Intent();
				switch (GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonType()) {
				case AC_PANEL:
					intent.setClass(GlobalVariable.context, TemRemoteControlAty.class);
					break;
				case FEEDBACK_SWITCH:
					intent.setClass(GlobalVariable.context, ShortcutkeyChangeName.class);
					break;
				case DI_NENG_MEDIA_PC:
					intent.setClass(GlobalVariable.context, DiNengMediaPCControlAty.class);
					break;
				default:
					intent.setClass(GlobalVariable.context, ActivityRemoteControl.class);
					break;
				}
				startActivity(intent);
			}
		});
		llHumiture.setOnClickListener(this);
		// Waiting dialog used for IR learning and IR library downloads; short messages last 1000
		// ms, long ones 1600 ms.
		progressTool = new ProgressTool(GlobalVariable.context);
		// 短吐司为1000毫秒
		ProgressToolOption option = new ProgressToolOption();
		option.longTimeout = 1600;
		option.shortTimeout = 1000;
		option.waittingTimeout = 0;
		option.showImage = true;
		progressTool.setOption(option);
		return view;
	}

	/**
	 * Restores the room page UI, leaves control mode and stops the stream of the given type;
	 * isdelete also forgets the bound camera and switches the button to the no-camera icon.
	 */
	public void closeCermare(boolean isdelete, int cameraType) {
		GlobalVariable.isShowingCamera = false;
		mChooseFragment.mViewPager.setCanScroll(true);
		mChooseFragment.mIndicator.setItemClickAble(true);
		closeCaremaBtn.setVisibility(View.GONE);
		img.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		// The parent undoes the layout that controlCamera set up.
		rcFragment.closeCamera();
		ControlCamera = false;
		camerabutton.setVisibility(View.VISIBLE);
		llHumiture.setVisibility(View.VISIBLE);

		Intent intent = new Intent();
		intent.setAction("IsCloseCamera");
		getActivity().sendBroadcast(intent);

		// Camera types other than 0 and 1 get the UI reset only.
		switch (cameraType) {
			case 0:
				stopPlaymoniter();
				// Clearing mCamera and cameraInfo means the next camera click goes to the camera
				// list instead of reconnecting.
				if (isdelete) {
					mCamera = null;
					cameraInfo = null;
					camerabutton.setBackgroundResource(R.drawable.room_shexiangtou_button_nocustomer);
				}
				break;
			case 1:
				if (shiCameraUtils != null) {
					shiCameraUtils.stopVoiceTalk();
					shiCameraUtils.setRealPlaySound(false);
					shiCameraUtils.stopRealPlay();
					yingShiMonitor.setVisibility(View.GONE);
					if (isdelete) {
						mDeviceInfo = null;
						camerabutton.setBackgroundResource(R.drawable.room_shexiangtou_button_nocustomer);
					}
				}
				break;
		}
	} 
	
	/**
	 * 收到帧数据，记录视频尺寸
	 */
	@Override
	public void receiveFrameData(Camera camera, int channel, Bitmap bmp) {
		// Frames from another camera or channel are ignored; the size fields are rewritten only
		// when a dimension changes, for example from 640x360 to 1280x720.
		if (mCamera == camera && channel == mSelectedChannel) {
			if (bmp.getWidth() != mVideoWidth || bmp.getHeight() != mVideoHeight) {
				mVideoWidth = bmp.getWidth();
				mVideoHeight = bmp.getHeight();
			}
		}
	}

	/**
	 * Empty: raw codec buffers are not used here.
	 */
	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int channel, byte[] buf, int length, int type,
			byte[] b, boolean x, int pts) {
	}

	/**
	 * 收到帧信息，通知 handler
	 */
	@Override
	public void receiveFrameInfo(Camera camera, int channel, long bitRate, int frameRate, int onlineNm,
			int frameCount, int incompleteFrameCount) {
		// The statistics themselves are dropped; the message only tells handler that frames are
		// flowing, which hides the progress bar.
		if (mCamera == camera && channel == mSelectedChannel) {
			Bundle bundle = new Bundle();
			bundle.putInt("avChannel", channel);
			Message msg = handler.obtainMessage();
			msg.what = STS_CHANGE_CHANNEL_STREAMINFO;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	/**
	 * 把通道状态码转发给 handler
	 */
	@Override
	public void receiveChannelInfo(Camera camera, int channel, int reportErrorCode) {
		// The library's status code becomes msg.what unchanged, so handler's numbered cases must
		// follow the library's code values.
		if (mCamera == camera && channel == mSelectedChannel) {
			Bundle bundle = new Bundle();
			bundle.putInt("avChannel", channel);
			Message msg = handler.obtainMessage();
			msg.what = reportErrorCode;
			msg.setData(bundle);

			handler.sendMessage(msg);
		}
	}

	/**
	 * 把会话状态码转发给 handler
	 */
	@Override
	public void receiveSessionInfo(Camera camera, int reportErrorCode) {
		// Session codes reach handler the same way but without the channel filter, since a session
		// covers all channels.
		if (mCamera == camera) {
			Bundle bundle = new Bundle();
			Message msg = handler.obtainMessage();
			msg.what = reportErrorCode;
			msg.setData(bundle);

			handler.sendMessage(msg);
		}
	}

	/**
	 * 接受到IO数据的监听
	 * 
	 * @param channel
	 *            摄像机通道
	 * @param avIOCtrlMsgType
	 *            IO类型
	 * @param data
	 *            IO数据
	 */
	@Override
	public void receiveIOCtrlData(Camera camera, int channel, int avIOCtrlMsgType, byte[] data) {
		// The IO control type becomes msg.what, so handler acts only on types that equal one of
		// its case values.
		if (mCamera == camera) {
			Bundle bundle = new Bundle();
			bundle.putInt("avChannel", channel);
			bundle.putByteArray("data", data);
			Message msg = handler.obtainMessage();
			msg.what = avIOCtrlMsgType;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 选择通道后初始化播放的方法
	 */
	private void playmoniter() {
		// Runs on a new thread; mCamera must be non-null, and the monitor is attached before
		// startShow so the first frames have a target.
		new Thread() {
			public void run() {
				monitor.mEnableDither = mCamera.mEnableDither;
				monitor.attachCamera(mCamera, mSelectedChannel);
				mCamera.startShow(mSelectedChannel, true, true, true);
			}
		}.start();
	}

	/**
	 * Runs on a new thread; each call is null-checked, and the monitor is detached after the show
	 * stops.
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
			}
		}.start();
	}

	/**
	 * 主机信息设置
	 */
	private void setParameter(String mBindHostMD5) {
		// Scans the bound host list for the host whose MD5 string matches the room's; the loop
		// does not break, so with two matches the last one wins and becomes
		// GlobalVariable.mCurrentHost.
		isbind = false;
		for (DevInfo info : mHostList) {
			if (MD5Generator.bytes2String(info.getDevMd5()).equals(mBindHostMD5)) {
				isbind = true;
				mHostInfo = info;
				GlobalVariable.mCurrentHost = mHostInfo;
				// DEV_NEED_BIND_AGAIN sets status text but leaves the host icon as it was.
				switch (mHostInfo.getDevLinkState()) {
					case DEV_CONNECT_LOCAL:
						statusStr = GlobalVariable.context.getResources().getString(R.string.text_local);
						hostStatus.setBackgroundResource(R.drawable.room_icon_online);
						break;
					case DEV_CONNECT_REMOTE:
						statusStr = GlobalVariable.context.getResources().getString(R.string.text_remote);
						hostStatus.setBackgroundResource(R.drawable.room_icon_remote);
						break;
					case DEV_NEED_BIND_AGAIN:
						statusStr = "???";
						break;
					case DEV_CONNECT_NOT_YET:
						statusStr = GlobalVariable.context.getResources().getString(R.string.text_offline);
						temperature.setText("--");
						humanity.setText("--");
						hostStatus.setBackgroundResource(R.drawable.room_icon_offline);
						break;
				}
				
				// A temperature device id of 0 means the host's own sensor; any other id names a
				// relay slave of that host whose readings are shown instead.
				if (mRoomInfo.getTempHumDevId() == 0) {
					tempHumInfo = GlobalVariable.mThinkerHandle.thinkerGetTempAndHum(mHostInfo.getDevId());
					// Humidity is printed as an integer with a percent sign, so 60 shows "60%";
					// temperature uses its string form followed by the degree sign.
					temperature.setText(String.format("%s", tempHumInfo.getThinkerTemperature()) + "\u00b0C");
					humanity.setText(String.format("%d%%", tempHumInfo.getThinkerHumidity()));
				} else {
					glSlaveRelayDes = GlobalVariable.mSlaveHandle.thinkerGetRelayById(mHostInfo.getDevId(), mRoomInfo.getTempHumDevId());
					temperature.setText(String.format("%s", glSlaveRelayDes.getSlaveRelayTemp()) + "\u00b0C");
					humanity.setText(String.format("%d%%", glSlaveRelayDes.getSlaveRelayHumidity()));
				}
			}

		}
		// No matching host clears the global current host too, which makes sentKeyControl show the
		// offline toast.
		if (!isbind) {
			statusStr = getResources().getString(R.string.text_no_bind_host);
			GlobalVariable.mCurrentHost = null;
			mHostInfo = null;
			hostStatus.setBackgroundResource(R.drawable.room_icon_unlining);
			temperature.setText("--");
			humanity.setText("--");
		}
		status.setText(statusStr);
	}

	private void showAndRefreshair(ACIRCodePointData datas) {

		// A cOnoff of 1 shows the close text and leaves the mode icon unchanged; otherwise the
		// temperature and a mode icon for modes 0 to 4 are shown.
		if (datas.cOnoff == 1) {
			airShow.setText(getResources().getString(R.string.text_close));

		} else {
			int drawId = 0;
			switch (datas.cMode) {
				case 0:
					drawId = R.drawable.ui_icon_automaticmode_shortcut;
					break;
				case 1:
					drawId = R.drawable.ui_icon_refrigeration_shortcut;
					break;
				case 2:
					drawId = R.drawable.ui_icon_dehumidification_shortcut;
					break;
				case 3:
					drawId = R.drawable.ui_icon_windclass_shortcut;
					break;
				case 4:
					drawId = R.drawable.ui_icon_heating_shortcut;
					break;
			}
			airShow.setText(datas.cTemp + "℃");
			modelImg.setBackgroundDrawable(getResources().getDrawable(drawId));
		}
	}

	/**
	 * Reads the panel's state from the current host for the current room button's slave; power on
	 * shows the temperature with the cooling icon for mode 0 and the heating icon otherwise, power
	 * off shows "--".
	 */
	private void setAcPannelInfo() {

		stateInfo = GlobalVariable.mSlaveHandle.thinkerGetAcPanelState(GlobalVariable.mCurrentHost.mDevId,
				GlobalVariable.mCurrentRoomInfo.roomButtonInfo.mRoomButtonSlaveId);
		if (stateInfo.mPower) {
			airShow.setText(stateInfo.mTemperature + "℃");
			if (stateInfo.mMode == 0) {
				modelImg.setBackgroundResource(R.drawable.ui_icon_refrigeration_shortcut);
			} else {
				modelImg.setBackgroundResource(R.drawable.ui_icon_heating_shortcut);
			}
		} else {
			airShow.setText("--");
		}
	}

	/**
	 * 选取指定主机状态
	 */
	public void tHIsOnLine() {
		// Refreshes the host list and status, then picks the camera button icon: for type 1 by
		// whether a camera UID is stored, for type 0 by whether the stored camera exists and its
		// session is connected.
		mHostList = GlobalVariable.mDeviceHandle.getBindAndTempDevList();
		setParameter(MD5Generator.bytes2String(mRoomInfo.getHostDevMd5()));
		
		// Non-zero types are judged only by the stored UID, without contacting the camera.
		if (mRoomInfo.mCameraType != 0) {
			if (!TextUtils.isEmpty(mRoomInfo.getCameraUID())) {
				camerabutton.setBackgroundResource(R.drawable.room_shexiangtou_button);
			} else {
				camerabutton.setBackgroundResource(R.drawable.room_shexiangtou_button_nocustomer);
			}

		} else {
			// A returned id of 0 means the room's camera entry is empty.
			cameraInfo = GlobalVariable.mDeviceHandle.glCameraInfoGet(mRoomInfo.getCameraId());
			if (cameraInfo.getId() == 0) {
				camerabutton.setBackgroundResource(R.drawable.room_shexiangtou_button_nocustomer);
			} else {
				if (mCamera == null) {
					findCamera();
				}
				if (mCamera != null && mCamera.isSessionConnected()) {

					camerabutton.setBackgroundResource(R.drawable.room_shexiangtou_button);
				} else {
					camerabutton.setBackgroundResource(R.drawable.room_shexiangtou_button_offline);
				}
			}
		}
	}

	public void loadImg(RoomInfo j) {
		// 检查房间是否有摄像头
		if (!j.getHasCamera()) {
			camerabutton.setVisibility(View.GONE);
		}
		// Picture order: a saved room_<id>.jpg in the app files dir, then the preset chosen by
		// mRoomPictureId, then a fixed drawable resource; for example picture id 3 loads bedroom2.
		int id = j.getRoomId();
		String filePath = GlobalVariable.context.getFilesDir().getAbsolutePath() + "/room_" + id + ".jpg";
		File file = null;
		if (filePath != null) {
			file = new File(filePath);
		}
		// A user photo wins over the preset when the file exists.
		if (file != null && file.exists()) {
			ImageLoader.getInstance().displayImage("file://" + filePath, img, options);
		} else if (j.mRoomPictureId != 0) {
			Log.e(TAG, " j.mRoomPictureId::::::::::::::::::::::::::::::::::::::" + j.mRoomPictureId);
			ImageLoader.getInstance().displayImage("drawable://" + icon[j.mRoomPictureId - 1], img, options);
		} else {
			ImageLoader.getInstance().displayImage("drawable://2131232758", img, options);
		}
	}

	@Override
	public void onResume() {
		// A visible close button marks an open feed, which is restarted here for either camera
		// type; for type 1 the button only became visible after shiCameraUtils was created by the
		// camera click.
		super.onResume();
		linkLayout.getHeight();
		if (closeCaremaBtn.getVisibility() == View.VISIBLE) {
			switch (mRoomInfo.mCameraType) {
				case 0:
					playmoniter();
					break;
				case 1:
					shiCameraUtils.startRealPlay();
					break;
			}
		}
	
		// The first-visit guide runs 900 ms later, only while the main activity is shown, room
		// choice is active and the parent is visible; the flag is stored false first so the guide
		// appears once.
		if (GlobalVariable.settings.getBoolean("GoInRoomFirst", true)) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (GlobalVariable.isMainActivityShow && GlobalVariable.roomFlagChoose && rcFragment.isVisible) {
						SharedPreferences.Editor editor = GlobalVariable.settings.edit();
						editor.putBoolean("GoInRoomFirst", false);
						editor.commit();
						GuideViewUtils.roomGuide(getActivity(), rcFragment.mContext.mIndicator.getView(), llHumiture, rcFragment.btnList);
					}
				}
			}, 900);
		}
	}

	@Override
	public void onPause() {
		// Clearing isMainActivityShow makes a pending guide from onResume skip; an open feed is
		// stopped and resumed in onResume.
		super.onPause();
		GlobalVariable.isMainActivityShow = false;
		if (closeCaremaBtn.getVisibility() == View.VISIBLE) {
			switch (mRoomInfo.mCameraType) {
				case 0:
					stopPlaymoniter();
					break;
				case 1:
					shiCameraUtils.stopRealPlay();
					break;
			}
		}
		GuideViewUtils.guideDismiss();
	}

	private void setupViewInLandscapeLayout() {
		// Drops fullscreen and lets the window draw past system bars before rebinding the monitor.
		GlobalVariable.context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		GlobalVariable.context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		if (monitor != null) {
			monitor.deattachCamera();
		}
		monitor = null;

		monitor = (Monitor2) view.findViewById(R.id.landscape_monitor);
		monitor.setFixXY(true);
		monitor.setMaxZoom(3.0f);
	}

	/**
	 * Binds mCamera from the global camera lists by cameraInfo's database id; cameraInfo must be
	 * set first by tHIsOnLine or changeCameraState, and nothing happens without a device UID.
	 */
	private void findCamera() {
		if (cameraInfo == null) {
			return;
		}
		int i = 0;
		// DeviceList and CameraList are walked in step with index i, so they must stay
		// index-aligned: a match at DeviceList[2] takes CameraList.get(2).
		if (!TextUtils.isEmpty(cameraInfo.mDevUid)) {
			for (DeviceInfo deviceInfo : GlobalVariable.mDeviceCameraData.DeviceList) {
				// Listeners are registered before any connect so the first status codes reach
				// handler.
				if (cameraInfo.getId() == deviceInfo.DBID) {
					mDevice = deviceInfo;
					mCamera = GlobalVariable.mDeviceCameraData.CameraList.get(i);
					mCamera.registerIOTCListener(this);
					mCamera.SetCameraListener(this);
					if (!mCamera.isSessionConnected()) {
						CameraUtils.connectedCermare(mCamera, deviceInfo);
					}
					bundle = new Bundle();
					bundle.putString("dev_uid", cameraInfo.mDevUid);
					bundle.putString("dev_uuid", deviceInfo.UUID);
					bundle.putInt("camera_channel", deviceInfo.ChannelIndex);
					bundle.putString("view_acc", cameraInfo.getViewAcc());
					bundle.putString("view_pwd", cameraInfo.getViewPwd());
					lastDirection = 0;
					Display display = ((WindowManager) GlobalVariable.context.getSystemService(Context.WINDOW_SERVICE))
							.getDefaultDisplay();
					// Rotation 0 or 180 counts as portrait and the other two as landscape; both
					// setups use the same monitor view.
					int screenOrientation = display.getOrientation();
					if (screenOrientation == Surface.ROTATION_0 || screenOrientation == Surface.ROTATION_180) {
						setupViewInPortraitLayout();
					} else {
						setupViewInLandscapeLayout();
					}
					// Clearing the background lets the first frames show instead of the layout's
					// placeholder.
					monitor.setBackgroundDrawable(null);
					return;
				}
				i++;
			}

		}
	}

	/**
	 * Refreshes the window by clearing the fullscreen bit through its attributes, then rebinds the
	 * monitor with fixed scaling and a zoom limit of 3.
	 */
	private void setupViewInPortraitLayout() {
		// technique of clear and add flag, which is to refresh the UISsys
		// temUiVisibility or layoutParas flags.
		WindowManager.LayoutParams attrs = GlobalVariable.context.getWindow().getAttributes();
		// Only the fullscreen bit is cleared; other window flags stay as they were.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		GlobalVariable.context.getWindow().setAttributes(attrs);

		// React on portrait layout
		if (monitor != null) {
			monitor.deattachCamera();
		}
		monitor = null;
		monitor = (Monitor2) view.findViewById(R.id.landscape_monitor);
		monitor.setFixXY(true);
		monitor.setMaxZoom(3.0f);
		if (mCamera == null) {
			Process.killProcess(Process.myPid());
			Intent i = GlobalVariable.context.getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(GlobalVariable.context.getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
		}
	}

	/**
	 * Receives camera status codes and stream messages; the numbered cases mirror status codes
	 * delivered by the camera libraries and YingShiCameraUtils, while 98 and 99 come from this
	 * class.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Connecting: the spinner reappears only while the feed is open, that is, while
				// the room picture is hidden.
				case 1:
					if (mCamera != null) {
						if (!mCamera.isSessionConnected() || !mCamera.isChannelConnected(mSelectedChannel)) {
							if (img.getVisibility() == View.GONE) {
								progressBar.setVisibility(View.VISIBLE);
							}
						}
					}
					break;
				// Connected: spinner off and the camera button shows the online icon.
				case 2:
					Log.e(TAG, "CONNECTION_STATE_CONNECTED");
					progressBar.setVisibility(View.GONE);
					camerabutton.setBackgroundResource(R.drawable.room_shexiangtou_button);
					break;
				// Codes 3 and 8 both end waiting and mark the camera offline.
				case 3:
					progressBar.setVisibility(View.GONE);
					camerabutton.setBackgroundResource(R.drawable.room_shexiangtou_button_offline);
					break;
				// Code 4 and stream info both mean frames are arriving.
				case 4:
				case STS_CHANGE_CHANNEL_STREAMINFO:
					if (progressBar.getVisibility() == View.VISIBLE) {
						progressBar.setVisibility(View.GONE);
					}
					break;
				case 8:
					progressBar.setVisibility(View.GONE);
					camerabutton.setBackgroundResource(R.drawable.room_shexiangtou_button_offline);
					break;
				// Code 102 ends the wait without changing the camera icon.
				case 102:
					progressBar.setVisibility(View.GONE);
					break;
				// Play failure: the stream stops first; error codes 400035 and 400036 clear the
				// stored verify code for the device serial and ask the user for a new one, and
				// other errors only toast.
				case 103:
					shiCameraUtils.stopRealPlay();
					if (msg.obj != null) {
						switch (((ErrorInfo) msg.obj).errorCode) {
						case 400035:
						case 400036:
							DataManager.getInstance().setDeviceSerialVerifyCode(
									shiCameraUtils.mCameraInfo.getDeviceSerial(), null);
							VerifyCodeInput.VerifyCodeInputDialog(GlobalVariable.context, LiveViewFragment.this)
									.show();
							break;
						default:
							ToastUtils.show(GlobalVariable.context, R.string.realplay_play_fail);
						}
					}
					break;
				// Applies the chosen quality level only once the player, its camera info and the
				// device info all exist.
				case 100:
					if (shiCameraUtils.mCameraInfo == null || shiCameraUtils.mEZPlayer == null || mDeviceInfo == null) {
						return;
					}
					shiCameraUtils.mCameraInfo.setVideoLevel(mCurrentQulityMode.getVideoLevel());
					break;

				// 截图成功
				case STS_SNAPSHOT_SCANED:
					ToastUtils.show(GlobalVariable.context, getText(R.string.tips_snapshot_ok));
					break;

				default:
					break;
			}
			// Passed on to the base class after every case.
			super.handleMessage(msg);
		}

	};

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Keeps the holder current as the surface changes size or format.
		mRealPlaySh = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so nothing keeps a holder for a surface that no longer exists.
		mRealPlaySh = null;
	}

	@Override
	public void OnSnapshotComplete() {

	}

	/**
	 * Each action is checked in turn; the last three form one if/else chain, so only one of them
	 * runs per broadcast.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Re-reads the fb1 module named in the shared reply fields into
			// GlobalVariable.mDeviceData.fb1, which the fb1 route clicks read to pick the toggle
			// direction.
			if (action.equals("onControlFb1Response")) {
				GlobalVariable.mDeviceData.fb1 = GlobalVariable.mSlaveHandle.thinkerGetFb1ById(GlobalVariable.mDeviceData.responseDeviceId,
						(byte) GlobalVariable.mDeviceData.responseSlaveId);

				// The route icons change only when this page shows the replying module.
				if (showingFb1Id != -1 && showingFb1Id == GlobalVariable.mDeviceData.fb1.getSlaveCommand().getSlaveId()) {
					if (isFb1Control) {
						isFb1Control = false;
						ToastUtils.show(GlobalVariable.context, R.string.text_control_success, 500);
					}
					// IO modules use four green switch icons; other fb1 modules use the a, b and c
					// icons for three roads.
					if (GlobalVariable.mDeviceData.fb1.getSlaveCommand().getSlaveType() == GlSlaveType.IO_MODULA) {
						if (GlobalVariable.mDeviceData.responseFb1StateInfo.getOneState() == 0) {
							imgv1.setBackgroundResource(R.drawable.io_switch_normal);
						} else {
							imgv1.setBackgroundResource(R.drawable.io_swith_select_green);
						}
						if (GlobalVariable.mDeviceData.responseFb1StateInfo.getTwoState() == 0) {
							imgv2.setBackgroundResource(R.drawable.io_switch_normal);
						} else {
							imgv2.setBackgroundResource(R.drawable.io_swith_select_green);
						}
						if (GlobalVariable.mDeviceData.responseFb1StateInfo.getThreeState() == 0) {
							imgv3.setBackgroundResource(R.drawable.io_switch_normal);
						} else {
							imgv3.setBackgroundResource(R.drawable.io_swith_select_green);
						}
						if (GlobalVariable.mDeviceData.responseFb1StateInfo.getFourState() == 0) {
							imgv4.setBackgroundResource(R.drawable.io_switch_normal);
						} else {
							imgv4.setBackgroundResource(R.drawable.io_swith_select_green);
						}
					} else {
						if (GlobalVariable.mDeviceData.responseFb1StateInfo.getOneState() == 0) {
							imgv1.setBackgroundResource(R.drawable.room_fb1_a_normal);
						} else {
							imgv1.setBackgroundResource(R.drawable.room_fb1_a_pressed);
						}
						if (GlobalVariable.mDeviceData.responseFb1StateInfo.getTwoState() == 0) {
							imgv2.setBackgroundResource(R.drawable.room_fb1_b_normal);
						} else {
							imgv2.setBackgroundResource(R.drawable.room_fb1_b_pressed);
						}
						if (GlobalVariable.mDeviceData.responseFb1StateInfo.getThreeState() == 0) {
							imgv3.setBackgroundResource(R.drawable.room_fb1_c_normal);
						} else {
							imgv3.setBackgroundResource(R.drawable.room_fb1_c_pressed);
						}
					}
				}
			}
			// Plug replies apply only while a plug is shown and the reply's plugId matches it; the
			// stored state is what the plug route clicks negate to build their toggle.
			if (action.equals("onPlugCtrlResponse")) {
				if (showingSocketId == -1) {
					return;
				}
				// Outlet 1 is always repainted; outlets 2 to 4 only when four outlets are shown.
				int plugId = intent.getExtras().getInt("plugId");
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

			// Study replies are handled only after the study popup set study and only when
			// studyActivity is 2.
			if (action.equals("onKeyStudyBackResponse")) {
				if (study) {
					if (GlobalVariable.studyActivity == 2) {
						if (!GlobalVars.isMacroMatch) {
							// Single learning closes the waiting dialog here; combined learning
							// leaves it open.
							progressTool.showSuccess();
						}
						switch (GlobalVariable.mCurrentRoomInfo.responseKeyStudyStateAck) {
							case KEY_STUDY_STATE_SUCCESS:
								ToastUtils.show(GlobalVariable.context, R.string.text_study_success);
								break;
	
							case KEY_STUDY_STATE_FAIL:
								ToastUtils.show(GlobalVariable.context, R.string.text_study_fail);
								break;
	
							case KEY_STUDY_STATE_TIMEOUT:
								ToastUtils.show(GlobalVariable.context, R.string.text_study_timeout);
								break;
							default:
								break;
						}
					}
				}
			}

			// devId falls back to -1 when missing; readings refresh only for the host bound to
			// this room, using the same sensor choice as setParameter.
			if (action.equals("onGetThinkerAllStateResponse")) {
				int devId = intent.getIntExtra("devId", -1);
				if (mHostInfo != null && mHostInfo.getDevId() == devId) {
					if (mRoomInfo.getTempHumDevId() == 0) {
						tempHumInfo = GlobalVariable.mThinkerHandle.thinkerGetTempAndHum(devId);
						temperature.setText(String.format("%s", tempHumInfo.getThinkerTemperature()) + "\u00b0C");
						humanity.setText(String.format("%d%%", tempHumInfo.getThinkerHumidity()));
					} else {
						glSlaveRelayDes = GlobalVariable.mSlaveHandle.thinkerGetRelayById(devId, mRoomInfo.getTempHumDevId());
						temperature.setText(String.format("%s", glSlaveRelayDes.getSlaveRelayTemp()) + "\u00b0C");
						humanity.setText(String.format("%d%%", glSlaveRelayDes.getSlaveRelayHumidity()));
					}
				}
			}
			
			// Drops the camera object and reloads this room from the global list, then tHIsOnLine
			// rechecks the host and camera icon.
			if (action.equals("CameraRemove")) {
				mCamera = null;
				for (RoomInfo j : GlobalVariable.mRoomInfoList) {
					if (mRoomInfo.getRoomId() == j.getRoomId()) {
						mRoomInfo = j;
						tHIsOnLine();
					}
					// The globally selected room is swapped for the fresh entry too, so later
					// button lookups see the updated room.
					if (GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId() == j.getRoomId()) {
						GlobalVariable.mCurrentRoomInfo.roomInfo = j;
					}
				}
			}
			
			// Road names for the shown fb1 module of the current host fill the first four route
			// labels in order.
			if (action.equals("onThinkerFb1RoadNameResponse")) {
				if (GlobalVariable.mCurrentHost == null) {
					return;
				}
				Bundle bundle = intent.getExtras();
				int request_dev_id = bundle.getInt("devId");
				byte request_slave_id = bundle.getByte("slaveId");
				ArrayList<String> nameList = bundle.getStringArrayList("nameList");
				if (request_dev_id == GlobalVariable.mCurrentHost.mDevId) {
					if (request_slave_id == showingFb1Id) {
						if (nameList == null) {
							return;
						}
						// j counts entries from 0; an empty name shows its one-based position, so
						// an empty second name reads "2", and names past the fourth are ignored.
						int j = 0;
						for (String str : nameList) {
							if (TextUtils.isEmpty(str)) {
								str = Integer.toString(j+1);
							}
							switch (j) {
							case 0:
								tv1.setText(str);
								break;
							case 1:
								tv2.setText(str);
								break;
							case 2:
								tv3.setText(str);
								break;
							case 3:
								tv4.setText(str);
								break;
							default:
								break;
							}
							j++;
						}
					}
				}
			} else if (action.equals("onThinkerCurtainCtrlResponse")) {
				if (curtainSeekBar != null){
					Bundle bundle = intent.getExtras();
					byte state = bundle.getByte("action");
					// -16 is also the value the stop button sends.
					if (state != -16 && state != -6) {
						realProgress = 100 - state;
						curtainSeekBar.setProgress(realProgress);
					}
				}
			} else if (action.equals("onThinkerAcPanelResponse")) {
				if (rlShowair.getVisibility() == View.VISIBLE) {
					setAcPannelInfo();
				}
			}
		}
	};

	private TextView tv1, tv2, tv3, tv4;

	private ImageView imgv1;

	private ImageView imgv2;

	private ImageView imgv3;
	private ImageView imgv4;
	private String statusStr;

	/**
	 * ViewFactory callback; each call makes a fresh TextView on the global context.
	 */
	@Override
	public View makeView() {
		TextView tv = new TextView(GlobalVariable.context);
		return tv;
	}

	@Override
	public void onInputVerifyCode(String verifyCode) {
		// The code is stored for the device serial before play restarts, so the player can use it.
		DataManager.getInstance().setDeviceSerialVerifyCode(shiCameraUtils.mCameraInfo.getDeviceSerial(),
				verifyCode);
		if (shiCameraUtils.mEZPlayer != null) {
			shiCameraUtils.startRealPlay();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the humiture area is registered with this listener.
		switch (v.getId()) {
			case R.id.humiture:
				startMoreParameter();
				break;
			default:
				break;
		}
	}

	public void startMoreParameter() {
		// Started on GlobalVariable.context rather than this fragment.
		Intent intent = new Intent(getActivity(), MoreParameterActivity.class);
		GlobalVariable.context.startActivity(intent);
	}

	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call in onCreateView on the same context; unregistering
		// a receiver that is not registered throws IllegalArgumentException.
		if (mBroadcastReceiver != null && GlobalVariable.context != null) {
			GlobalVariable.context.unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}

	/**
	 * fb1控制界面显示
	 */
	public void showFb1LinkButton(final RoomInfo info, final RoomButtonInfo buttonInfo, GlSlaveFb1Des fb1Info, byte buttonNum) {
		// Shows one fb1 module's roads: requests their names, shows placeholder text until the
		// name reply arrives, seeds default quick keys when the button has none, then shows as
		// many routes as buttonNum with icons from fb1Info.
		isQuickbuttonShow = true;
		rlShowair.setVisibility(View.GONE);
		if (curtainCtrl != null) {
			curtainCtrl.setVisibility(View.GONE);
		}
		// The name reply comes back as the "onThinkerFb1RoadNameResponse" broadcast, which fills
		// tv1 to tv4.
		GlobalVariable.mSlaveHandle.thinkerFb1RoadName(GlobalVariable.mCurrentHost.getDevId(), fb1Info.getSlaveCommand().getSlaveId(),
			true, (byte) 0, "fjk");
		// Set before any reply can arrive, so state and name replies for this module are accepted.
		showingFb1Id = fb1Info.getSlaveCommand().getSlaveId();
		linkLayout.setVisibility(View.VISIBLE);
		imgv1.setBackgroundDrawable(null);
		imgv2.setBackgroundDrawable(null);
		imgv3.setBackgroundDrawable(null);
		imgv4.setBackgroundDrawable(null);
		tv1.setText(getString(R.string.text_getting));
		tv2.setText(getString(R.string.text_getting));
		tv3.setText(getString(R.string.text_getting));
		tv4.setText(getString(R.string.text_getting));
		// An empty list means the default keys are created below.
		ArrayList<QuickKeyInfo> quickKeyList = GlobalVariable.mRoomsHandle.getButtonQuickKeyList(info.getRoomId(), buttonInfo.getRoomButtonId());
		if (quickKeyList.size() == 0) {
			CreatKey = true;
		} else {
			CreatKey = false;
		}
		link5Layout.setVisibility(View.VISIBLE);
		byte state1 = fb1Info.getSlaveFb1Info().getOneState();
		byte state2 = fb1Info.getSlaveFb1Info().getTwoState();
		byte state3 = fb1Info.getSlaveFb1Info().getThreeState();
		byte state4 = fb1Info.getSlaveFb1Info().getFourState();
		// buttonNum 1 to 3 uses the a, b and c icons; 4 uses switch icons for all four roads; any
		// other value leaves route visibility as it was.
		switch (buttonNum) {
		case 1:
			if (state1 == 0) {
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
			if (state1 == 0) {
				imgv1.setBackgroundResource(R.drawable.room_fb1_a_normal);
			} else {
				imgv1.setBackgroundResource(R.drawable.room_fb1_a_pressed);
			}
			if (state2 == 0) {
				imgv2.setBackgroundResource(R.drawable.room_fb1_b_normal);
			} else {
				imgv2.setBackgroundResource(R.drawable.room_fb1_b_pressed);
			}
			if (state3 == 0) {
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
			if (state1 == 0) {
				imgv1.setBackgroundResource(R.drawable.room_fb1_a_normal);
			} else {
				imgv1.setBackgroundResource(R.drawable.room_fb1_a_pressed);
			}
			if (state2 == 0) {
				imgv2.setBackgroundResource(R.drawable.room_fb1_b_normal);
			} else {
				imgv2.setBackgroundResource(R.drawable.room_fb1_b_pressed);
			}
			if (state3 == 0) {
				imgv3.setBackgroundResource(R.drawable.room_fb1_c_normal);
			} else {
				imgv3.setBackgroundResource(R.drawable.room_fb1_c_pressed);
			}
			link1Layout.setVisibility(View.VISIBLE);
			link2Layout.setVisibility(View.VISIBLE);
			link3Layout.setVisibility(View.VISIBLE);
			link4Layout.setVisibility(View.GONE);
			break;
		// Four roads use the same switch icons as the IO module branch of the fb1 reply.
		case 4:
			if (state1 == 0) {
				imgv1.setBackgroundResource(R.drawable.io_switch_normal);
			} else {
				imgv1.setBackgroundResource(R.drawable.io_swith_select_green);
			}
			if (state2 == 0) {
				imgv2.setBackgroundResource(R.drawable.io_switch_normal);
			} else {
				imgv2.setBackgroundResource(R.drawable.io_swith_select_green);
			}
			if (state3 == 0) {
				imgv3.setBackgroundResource(R.drawable.io_switch_normal);
			} else {
				imgv3.setBackgroundResource(R.drawable.io_swith_select_green);
			}
			if (state4 == 0) {
				imgv4.setBackgroundResource(R.drawable.io_switch_normal);
			} else {
				imgv4.setBackgroundResource(R.drawable.io_swith_select_green);
			}
			link1Layout.setVisibility(View.VISIBLE);
			link2Layout.setVisibility(View.VISIBLE);
			link3Layout.setVisibility(View.VISIBLE);
			link4Layout.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

		// One default key per road, with order values 0 to buttonNum - 1, so buttonNum 3 creates
		// orders 0, 1 and 2.
		if (CreatKey) {
			for (int i = 0; i < buttonNum; i++) {
				quickKey = new QuickKeyInfo(0, (byte) i, getResources().getString(R.string.text_link_button), buttonInfo.getRoomButtonId(),
					(byte) 0);
				GlobalVariable.mRoomsHandle.addQuickKeyToRoomButton(info.getRoomId(), buttonInfo.getRoomButtonId(), quickKey);
			}
		}
		// Each road click sets its own flag and byte in Fb1ControlInfo, sending 1 when the last
		// stored state is 0 and 0 otherwise; the state comes from GlobalVariable.mDeviceData.fb1,
		// not from fb1Info.
		link1Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("quick_type", "fb1-a");
				isFb1Control = true;
				// Road 1 is the first flag and first byte; roads 2 to 4 follow in the same
				// positions below.
				if (GlobalVariable.mDeviceData.fb1.getSlaveFb1Info().getOneState() == 0) {
					GlobalVariable.mRoomsHandle.controlFb1(info, buttonInfo, new Fb1ControlInfo(true, false, false, false, (byte) 1, (byte) 0, (byte) 0, (byte) 0));
				} else {
					GlobalVariable.mRoomsHandle.controlFb1(info, buttonInfo, new Fb1ControlInfo(true, false, false, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
				}
			}
		});
		link2Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("quick_type", "fb1-b");
				isFb1Control = true;
				if (GlobalVariable.mDeviceData.fb1.getSlaveFb1Info().getTwoState() == 0) {
					GlobalVariable.mRoomsHandle.controlFb1(info, buttonInfo, new Fb1ControlInfo(false, true, false, false, (byte) 0, (byte) 1, (byte) 0, (byte) 0));
				} else {
					GlobalVariable.mRoomsHandle.controlFb1(info, buttonInfo, new Fb1ControlInfo(false, true, false, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
				}
			}
		});
		link3Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("quick_type", "fb1-c");
				isFb1Control = true;
				if (GlobalVariable.mDeviceData.fb1.getSlaveFb1Info().getThreeState() == 0) {
					GlobalVariable.mRoomsHandle.controlFb1(info, buttonInfo, new Fb1ControlInfo(false, false, true, false, (byte) 0, (byte) 0, (byte) 1, (byte) 0));
				} else {
					GlobalVariable.mRoomsHandle.controlFb1(info, buttonInfo, new Fb1ControlInfo(false, false, true, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
				}
			}
		});
		link4Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("quick_type", "fb1-d");
				isFb1Control = true;
				if (GlobalVariable.mDeviceData.fb1.getSlaveFb1Info().getFourState() == 0) {
					GlobalVariable.mRoomsHandle.controlFb1(info, buttonInfo, new Fb1ControlInfo(false, false, false, true, (byte) 0, (byte) 0, (byte) 0, (byte) 1));
				} else {
					GlobalVariable.mRoomsHandle.controlFb1(info, buttonInfo, new Fb1ControlInfo(false, false, false, true, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
				}
			}
		});
	}

	/**
	 * 插座显示
	 */
	public void showSocketButton(final DevInfo info) {
		// Shows a plug's outlets, asks the host for its state, and wires toggle clicks; the icons
		// stay blank until the plug reply arrives.
		isQuickbuttonShow = true;
		showingSocketId = info.getDevId();
		GlobalVariable.mPlugHandle.checkPlugState(info.getDevId());
		rlShowair.setVisibility(View.GONE);
		if (curtainCtrl != null) {
			curtainCtrl.setVisibility(View.GONE);
		}
		linkLayout.setVisibility(View.VISIBLE);
		imgv1.setBackgroundDrawable(null);
		imgv2.setBackgroundDrawable(null);
		imgv3.setBackgroundDrawable(null);
		imgv4.setBackgroundDrawable(null);
		tv1.setText(R.string.text_on_off);
		tv2.setText(R.string.text_on_off);
		tv3.setText(R.string.text_on_off);
		tv4.setText(R.string.text_on_off);
		// Wired for every plug type; its toggle is ignored until a reply has stored
		// mPlugCtrlBackInfo.
		link1Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlugCtrlBackInfo != null) {
					PlugCtrlState data = new PlugCtrlState(true, false, false, false, !mPlugCtrlBackInfo.getPlugOneState(), false, false, false);
					GlobalVariable.mPlugHandle.plugCtrl(info.getDevId(), data);
				}
			}
		});
		// Single-outlet plugs hide routes 2 to 4 and "more"; four-outlet plugs wire routes 2 to 4;
		// other types leave the routes as they were.
		switch (info.getDevType()) {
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
					if (mPlugCtrlBackInfo != null) {
						PlugCtrlState data = new PlugCtrlState(false, true, false, false, false, !mPlugCtrlBackInfo.getPlugTwoState(), false, false);
						GlobalVariable.mPlugHandle.plugCtrl(info.getDevId(), data);
					}
				}
			});
			link3Layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPlugCtrlBackInfo != null) {
						PlugCtrlState data = new PlugCtrlState(false, false, true, false, false, false, !mPlugCtrlBackInfo.getPlugThreeState(), false);
						GlobalVariable.mPlugHandle.plugCtrl(info.getDevId(), data);
					}
				}
			});
			link4Layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPlugCtrlBackInfo != null) {
						PlugCtrlState data = new PlugCtrlState(false, false, false, true, false, false, false, !mPlugCtrlBackInfo.getPlugFourState());
						GlobalVariable.mPlugHandle.plugCtrl(info.getDevId(), data);
					}
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * 窗帘控制按钮显示
	 */
	public void showCurtainCtr() {
		// Shows the curtain controls instead of the routes and moves the seek bar to the curtain's
		// stored position.
		isQuickbuttonShow = true;
		rlShowair.setVisibility(View.GONE);
		if (linkLayout != null) {
			showingFb1Id = -1;
			showingSocketId = -1;
			linkLayout.setVisibility(View.INVISIBLE);
		}
		// Inflating once and keeping the views avoids wiring the listeners again on later calls.
		if (curtainCtrl == null) {
			curtainCtrl = (ViewStub) view.findViewById(R.id.sb_quick_control_curtain);
			curtainCtrl.inflate();
			curtainOpen = (Button) view.findViewById(R.id.btn_open);
			curtainClose = (Button) view.findViewById(R.id.btn_close);
			curtainStop = (Button) view.findViewById(R.id.btn_stop);
			curtainSeekBar = (SeekBar) view.findViewById(R.id.curtain_progress);
			// Open sends 100 and close sends 0, so these buttons use the same 0 to 100 position
			// scale as the seek bar.
			curtainOpen.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					GlobalVariable.mSlaveHandle.thinkerCurtainCtrl(GlobalVariable.mCurrentHost.getDevId(),
							GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonSlaveId(), (byte) 100);
				}
			});
			curtainClose.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					GlobalVariable.mSlaveHandle.thinkerCurtainCtrl(GlobalVariable.mCurrentHost.getDevId(),
							GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonSlaveId(), (byte) 0);
				}
			});
			curtainStop.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// -16 is the stop command.
					GlobalVariable.mSlaveHandle.thinkerCurtainCtrl(GlobalVariable.mCurrentHost.getDevId(),
							GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonSlaveId(), (byte) -16);
				}
			});
			// Every change, including setProgress from code, updates changeProgress, so after a
			// sync it equals realProgress and a tap without movement sends nothing.
			curtainSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					changeProgress = progress;
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					Log.e(TAG, "onStartTrackingTouch");
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					Log.e(TAG, "onStopTrackingTouch");
				}
			});
			// Returns false so the seek bar still handles the touch; on release a changed position
			// is sent inverted, so a bar at 25 sends 75.
			curtainSeekBar.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (changeProgress != realProgress){
							GlobalVariable.mSlaveHandle.thinkerCurtainCtrl(GlobalVariable.mCurrentHost.getDevId(),
									GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonSlaveId(), (byte) (100 - changeProgress));
						}
					}
					return false;
				}
			});
		} else {
			curtainCtrl.setVisibility(View.VISIBLE);
		}
		// Stored state is inverted for the bar, so a stored 40 puts the bar at 60.
		realProgress = 100 - GlobalVariable.mSlaveHandle.thinkerGetCurtainStateById(GlobalVariable.mCurrentHost.getDevId(),
				GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonSlaveId());
		curtainSeekBar.setProgress(realProgress);
	}

	/**
	 * 关联 1-4显示
	 */
	public void showLinkButton(final ArrayList<QuickKeyInfo> linkKeyList) {
		// Shows the current room button's quick keys: clears the fb1 and plug filters, shows as
		// many routes as keys up to four plus "more", wires clicks to sentKeyControl, then sets
		// each route's name and icon by button type.
		Log.e(TAG, "showLinkButton: ---------------------------->");
		showingFb1Id = -1;
		showingSocketId = -1;
		isQuickbuttonShow = true;
		linkLayout.setVisibility(View.VISIBLE);
		rlShowair.setVisibility(View.GONE);
		if (curtainCtrl != null) {
			curtainCtrl.setVisibility(View.GONE);
		}
		// An empty list leaves every route's visibility as it was.
		if (linkKeyList.size() >= 4) {
			link1Layout.setVisibility(View.VISIBLE);
			link2Layout.setVisibility(View.VISIBLE);
			link3Layout.setVisibility(View.VISIBLE);
			link4Layout.setVisibility(View.VISIBLE);
			link5Layout.setVisibility(View.VISIBLE);

		} else if (linkKeyList.size() == 3) {
			link1Layout.setVisibility(View.VISIBLE);
			link2Layout.setVisibility(View.VISIBLE);
			link3Layout.setVisibility(View.VISIBLE);
			link4Layout.setVisibility(View.GONE);
			link5Layout.setVisibility(View.VISIBLE);
		} else if (linkKeyList.size() == 2) {
			link1Layout.setVisibility(View.VISIBLE);
			link2Layout.setVisibility(View.VISIBLE);
			link3Layout.setVisibility(View.GONE);
			link4Layout.setVisibility(View.GONE);
			link5Layout.setVisibility(View.VISIBLE);
		} else if (linkKeyList.size() == 1) {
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
		final int id = mRoomInfo.getRoomId();
		final int buttonId = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonId();
		// The room button subtype is used as a RcSubtype ordinal, so it must be a valid index.
		final RcSubtype rcSubtype = RcSubtype.values()[GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonSubtype()];
		link1Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sentKeyControl(v, tv1, imgv1, linkKeyList.get(0), rcSubtype, id, buttonId, "quick-normal-a");
			}
		});
		link2Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sentKeyControl(v, tv2, imgv2, linkKeyList.get(1), rcSubtype, id, buttonId, "quick-normal-b");
			}
		});
		link3Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sentKeyControl(v, tv3, imgv3, linkKeyList.get(2), rcSubtype, id, buttonId, "quick-normal-c");
			}
		});
		link4Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sentKeyControl(v, tv4, imgv4, linkKeyList.get(3), rcSubtype, id, buttonId, "quick-normal-d");
			}
		});
		// i is the route index; keys past the fourth give i of 4 or more, which setquickBtnName
		// and setquickBtnImg ignore.
		for (int i = 0; i < linkKeyList.size(); i++) {
			QuickKeyInfo ele = linkKeyList.get(i);
			int quickKeyId = ele.getQuickKeyButtonId();
			String quickKeyName = ele.getQuickKeyName();
			switch (GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonType()) {
			// Static remotes map the stored button id to an icon; ids not listed keep the cleared
			// image.
			case STATIC_RC:
				setquickBtnName(i, quickKeyName);
				switch (ele.getQuickKeyButtonId()) {
					case 1:// 开关
						setquickBtnImg(i, R.drawable.ui_icon_switch_shortcut);
						break;
					case 16:// 重复
						setquickBtnImg(i, R.drawable.ui_icon_repeats_shortcut);
						break;
					case 24:// 自动
						setquickBtnImg(i, R.drawable.ui_icon_automaticmode_shortcut);
						break;
					case 29:// 定时
						setquickBtnImg(i, R.drawable.ui_icon_time_shortcut);
						break;
					case 36: // 睡眠
						setquickBtnImg(i, R.drawable.ui_icon_sleep_shortcut);
						break;
					// 风速键
					case 26:
						setquickBtnImg(i, R.drawable.ui_icon_windspeed_shortcut);
						break;
					case 27:
						setquickBtnImg(i, R.drawable.ui_icon_oxygenbar_shortcut);
						break;

					default:
						break;
				}
				break;
			// Shows the AC display and rereads the panel state for each key, so stateInfo is fresh
			// for setAcState.
			case AC_PANEL:
				rlShowair.setVisibility(View.VISIBLE);
				setquickBtnName(i, quickKeyName);
				setAcPannelInfo();
				setAirQuickBtnImg(ele, i);
				break;
			// The stored button id is a DINENGMediaKey ordinal; keys not listed get the menu icon.
			case DI_NENG_MEDIA_PC:
				Log.e(TAG, "showLinkButton:  ; ele.mQuickKeyId " + ele.mQuickKeyId + " ; ele.mQuickKeyName " + ele.mQuickKeyName
					+ " ; ele.mQuickKeyButtonId " + ele.mQuickKeyButtonId + " ; ele.mQuickKeyButtonState " + ele.mQuickKeyButtonState);
				setquickBtnName(i, quickKeyName);
				int idName = 0;
				switch (DINENGMediaKey.values()[ele.getQuickKeyButtonId()]) {
					case POWER_SWITCH:
						idName = R.drawable.ui_icon_switch_shortcut;
						break;
					case VGA_SWITCH:
						idName = R.drawable.ui_icon_vga_shortcut;
						break;
					case HDMI_SWITCH:
						idName = R.drawable.ui_icon_hdmi_shortcut;
						break;
					case VOLUME_UP:
						idName = R.drawable.ui_icon_addvolume_shortcut;
						break;
					case VOLUME_DOWN:
						idName = R.drawable.ui_icon_reducevolume_shortcut;
						break;
					case MUTE_SETTING:
						idName = R.drawable.ui_icon_mute_shortcut;
						break;
					case TREBLE_UP:
						idName = R.drawable.ui_icon_highpitch_shortcut;
						break;
					case TREBLE_DOWN:
						idName = R.drawable.ui_icon_highpitch_shortcut;
						break;
					case BASS_UP:
						idName = R.drawable.ui_icon_bass_shortcut;
						break;
					case BASS_DOWN:
						idName = R.drawable.ui_icon_bass_shortcut;
						break;
					case ALARM_SWITCH:
						idName = R.drawable.ui_icon_alarm_shortcut;
						break;
					case PROJECTOR_SWITCH:
						idName = R.drawable.ui_icon_projector_shortcut;
						break;
					case ONE_KEY_BLACK_SCREEN:
						idName = R.drawable.ui_icon_sleep_shortcut;
						break;
					case ONE_KEY_BOOTH:
						idName = R.drawable.ui_icon_show_shortcut;
						break;
					case PHOTO:
						idName = R.drawable.ui_icon_photo_shortcut;
						break;
					case CENTER_CONTROL_MODE:
						idName = R.drawable.ui_icon_center_shortcut;
						break;
					case COMPUTER_SWITCH:
						idName = R.drawable.ui_icon_switch_shortcut;
						break;
					case SYSTEM_RESET:
						idName = R.drawable.ui_icon_return_shortcut;
						break;
					default:
						idName = R.drawable.ui_icon_menu_shortcut;
						break;
				}
				setquickBtnImg(i, idName);
				break;
			// IR library remotes pick icons by subtype, and each subtype has its own id numbering:
			// id 5 is digit 1 under subtype 3, digit 6 under subtype 5 and OK under subtype 14.
			case DB_CODE_RC:
				setquickBtnName(i, quickKeyName);
				// 根据遥控键的id显示键的图片
				switch (GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonSubtype()) {
				case 1:
					rlShowair.setVisibility(View.VISIBLE);
					// Subtype 1 rebuilds pointer from stored state for each key; acSend needs
					// pointer built here.
					setLibViewsLayout(GlobalVariable.mCurrentRoomInfo.roomButtonInfo);
					setAirQuickBtnImg(ele, i);
					break;
				case 3:
					// Ids not listed under a subtype keep the cleared image.
					switch (ele.getQuickKeyButtonId()) {
					case 0:
						setquickBtnImg(i, R.drawable.ui_icon_switch_shortcut);
						break;
					case 15:
						setquickBtnImg(i, R.drawable.shortcut_0);
						break;
					case 3:
						setquickBtnImg(i, R.drawable.ui_icon_setting_shortcut);
						break;
					case 4:
						setquickBtnImg(i, R.drawable.ui_icon_sleep_shortcut);
						break;
					case 5:
						setquickBtnImg(i, R.drawable.shortcut_1);
						break;
					case 6:
						setquickBtnImg(i, R.drawable.shortcut_2);
						break;
					case 7:
						setquickBtnImg(i, R.drawable.shortcut_3);
						break;
					case 8:
						setquickBtnImg(i, R.drawable.shortcut_4);
						break;
					case 9:
						setquickBtnImg(i, R.drawable.shortcut_5);
						break;
					case 10:
						setquickBtnImg(i, R.drawable.shortcut_6);
						break;
					case 11:
						setquickBtnImg(i, R.drawable.shortcut_7);
						break;
					case 12:
						setquickBtnImg(i, R.drawable.shortcut_8);
						break;
					case 13:
						setquickBtnImg(i, R.drawable.shortcut_9);
						break;
					case 25:
						setquickBtnImg(i, R.drawable.up_shortcut2x);
						break;
					case 26:
						setquickBtnImg(i, R.drawable.down_shortcut2x);
						break;
					case 27:
						setquickBtnImg(i, R.drawable.left_shortcut2x);
						break;
					case 28:
						setquickBtnImg(i, R.drawable.right_shortcut2x);
						break;
					case 29:
						setquickBtnImg(i, R.drawable.ui_icon_menu_shortcut);
						break;
					case 30:
						setquickBtnImg(i, R.drawable.ui_icon_mode2_shortcut);
						break;
					case 31:
						setquickBtnImg(i, R.drawable.ui_icon_tvav_shortcut);
						break;
					case 32:
						setquickBtnImg(i, R.drawable.ok_normal2x);
						break;
					case 33:
						setquickBtnImg(i, R.drawable.ui_icon_addvolume_shortcut);
						break;
					case 34:
						setquickBtnImg(i, R.drawable.ui_icon_reducevolume_shortcut);
						break;
					case 35:
						setquickBtnImg(i, R.drawable.ui_icon_add_shortcut);
						break;
					case 36:
						setquickBtnImg(i, R.drawable.ui_icon_reduction_shortcut);
						break;
					case 37:
						setquickBtnImg(i, R.drawable.ui_icon_mute_shortcut);
						break;
					}
					break;
				case 5:
					switch (ele.getQuickKeyButtonId()) {
					case 0:
						setquickBtnImg(i, R.drawable.shortcut_1);
						break;
					case 1:
						setquickBtnImg(i, R.drawable.shortcut_2);
						break;
					case 2:
						setquickBtnImg(i, R.drawable.shortcut_3);
						break;
					case 3:
						setquickBtnImg(i, R.drawable.shortcut_4);
						break;
					case 4:
						setquickBtnImg(i, R.drawable.shortcut_5);
						break;
					case 5:
						setquickBtnImg(i, R.drawable.shortcut_6);
						break;
					case 6:
						setquickBtnImg(i, R.drawable.shortcut_7);
						break;
					case 7:
						setquickBtnImg(i, R.drawable.shortcut_8);
						break;
					case 8:
						setquickBtnImg(i, R.drawable.shortcut_9);
						break;
					case 9:
						setquickBtnImg(i, R.drawable.shortcut_0);
						break;
					case 12:
						setquickBtnImg(i, R.drawable.ui_icon_switch_shortcut);
						break;
					case 13:
						setquickBtnImg(i, R.drawable.ui_icon_add_shortcut);
						break;
					case 14:
						setquickBtnImg(i, R.drawable.ui_icon_reduction_shortcut);
						break;
					case 15:
						setquickBtnImg(i, R.drawable.ui_icon_addvolume_shortcut);
						break;
					case 16:
						setquickBtnImg(i, R.drawable.ui_icon_reducevolume_shortcut);
						break;
					case 17:
						setquickBtnImg(i, R.drawable.up_shortcut2x);
						break;
					case 18:
						setquickBtnImg(i, R.drawable.down_shortcut2x);
						break;
					case 19:
						setquickBtnImg(i, R.drawable.left_shortcut2x);
						break;
					case 20:
						setquickBtnImg(i, R.drawable.right_shortcut2x);
						break;
					case 21:
						setquickBtnImg(i, R.drawable.ok_normal2x);
						break;
					case 22:
						setquickBtnImg(i, R.drawable.ui_icon_exit_shortcut);
						break;
					case 23:
						setquickBtnImg(i, R.drawable.ui_icon_menu_shortcut);
						break;
					case 28:
						setquickBtnImg(i, R.drawable.ui_icon_return_shortcut);
						break;
					case 45:
						setquickBtnImg(i, R.drawable.ui_icon_setting_shortcut);
						break;
					case 33:
						setquickBtnImg(i, R.drawable.ui_icon_mute_shortcut);
						break;
					case 34:
						setquickBtnImg(i, R.drawable.ui_icon_collection_shortcut);
						break;
					}
					break;
				case 14:
					switch (ele.getQuickKeyButtonId()) {
					case 0:
						setquickBtnImg(i, R.drawable.ui_icon_switch_shortcut);
						break;
					case 1:
						setquickBtnImg(i, R.drawable.up_shortcut2x);
						break;
					case 2:
						setquickBtnImg(i, R.drawable.down_shortcut2x);
						break;
					case 3:
						setquickBtnImg(i, R.drawable.left_shortcut2x);
						break;
					case 4:
						setquickBtnImg(i, R.drawable.right_shortcut2x);
						break;
					case 5:
						setquickBtnImg(i, R.drawable.ok_normal2x);
						break;
					case 6:
						setquickBtnImg(i, R.drawable.ui_icon_menu_shortcut);
						break;
					case 7:
						setquickBtnImg(i, R.drawable.ui_icon_exit_shortcut);
						break;
					case 8:
						setquickBtnImg(i, R.drawable.ui_icon_return_shortcut);
						break;
					case 9:
						setquickBtnImg(i, R.drawable.ui_icon_addvolume_shortcut);
						break;
					case 10:
						setquickBtnImg(i, R.drawable.ui_icon_reducevolume_shortcut);
						break;
					case 11:
						setquickBtnImg(i, R.drawable.ui_icon_setting_shortcut);
						break;
					}
					break;
				}

				break;

			// Learned remotes look up the key whose id equals the quick key's button id and set
			// the icon from that key's control type; with no matching key the route keeps its
			// cleared image and no name is set.
			default:
				ArrayList<RcKeyInfo> rckeylist = GlobalVariable.mRoomsHandle.getAllRcKeys(id, buttonId);
				for (RcKeyInfo rcKeyInfo : rckeylist) {
					KeyCtlType ctrType = rcKeyInfo.getKeyType();
					String keyName = ele.getQuickKeyName();
					// The name is set only for a matching key, after its icon.
					if (rcKeyInfo.getKeyId() == quickKeyId) {
						switch (ctrType) {
						case CTL_SWITCH:
							setquickBtnImg(i, R.drawable.ui_icon_switch_shortcut);
							break;
						case CTL_VOL_UP:
							setquickBtnImg(i, R.drawable.ui_icon_addvolume_shortcut);
							break;
						case CTL_VOL_DOWN:
							setquickBtnImg(i, R.drawable.ui_icon_reducevolume_shortcut);
							break;
						case CTL_CH_UP:
							setquickBtnImg(i, R.drawable.ui_icon_add_shortcut);
							break;
						case CTL_CH_DOWN:
							setquickBtnImg(i, R.drawable.ui_icon_reduction_shortcut);
							break;
						case CTL_MUTE:
							setquickBtnImg(i, R.drawable.ui_icon_mute_shortcut);
							break;
						case CTL_MENU:
							setquickBtnImg(i, R.drawable.ui_icon_menu_shortcut);
							break;
						case CTL_LIGHT:
							setquickBtnImg(i, R.drawable.ui_icon_light_shortcut);
							break;
						case CTL_SET:
							setquickBtnImg(i, R.drawable.ui_icon_setting_shortcut);
							break;
						case CTL_OUTLET:
							setquickBtnImg(i, R.drawable.ui_icon_socket_shortcut);
							break;
						case CTL_PLUG:
							setquickBtnImg(i, R.drawable.ui_icon_plug_shortcut);
							break;
						case CTL_SLEEP:
							setquickBtnImg(i, R.drawable.ui_icon_sleep_shortcut);
							break;
						case CTL_AVTV:
							setquickBtnImg(i, R.drawable.ui_icon_tvav_shortcut);
							break;
						case CTL_MODE:
							setquickBtnImg(i, R.drawable.ui_icon_mode2_shortcut);
							break;
						case CTL_PRE:
							setquickBtnImg(i, R.drawable.ui_icon_nextsong_shortcut);
							break;
						case CTL_PLAY_STOP:
							setquickBtnImg(i, R.drawable.ui_icon_suspended_shortcut);
							break;
						case CTL_NEXT:
							setquickBtnImg(i, R.drawable.ui_icon_afterbeforesong_shortcut);
							break;
						case CTL_RANDOM:
							setquickBtnImg(i, R.drawable.ui_icon_randombroadcast_shortcut);
							break;
						case CTL_REPEAT:
							setquickBtnImg(i, R.drawable.ui_icon_repeats_shortcut);
							break;
						case CTL_WIND:
							setquickBtnImg(i, R.drawable.ui_icon_windspeed2_shortcut);
							break;
						case CTL_COOL_WIND:
							setquickBtnImg(i, R.drawable.ui_icon_windspeed2_shortcut);
							break;
						case CTL_O2:
							setquickBtnImg(i, R.drawable.ui_icon_oxygenbar_shortcut);
							break;
						case CTL_WIND_CLASS:
							setquickBtnImg(i, R.drawable.ui_icon_windclass_shortcut);
							break;
						case CTL_MOVE_OUT:
							setquickBtnImg(i, R.drawable.ui_icon_popup_shortcut);
							break;
						case CTL_TIME:
							setquickBtnImg(i, R.drawable.ui_icon_time_shortcut);
							break;
						case CTL_COOL:
							setquickBtnImg(i, R.drawable.ui_icon_refrigeration_shortcut);
							break;
						case CTL_DRY:
							setquickBtnImg(i, R.drawable.ui_icon_dehumidification_shortcut);
							break;
						case CTL_HEAT:
							setquickBtnImg(i, R.drawable.ui_icon_heating_shortcut);
							break;
						case CTL_AUTO:
							setquickBtnImg(i, R.drawable.ui_icon_automaticmode_shortcut);
							break;
						case CTL_FORWARD:
							setquickBtnImg(i, R.drawable.ui_icon_fastforward_shortcut);
							break;
						case CTL_BACKWARD:
							setquickBtnImg(i, R.drawable.ui_icon_slowlyforward_shortcut);
							break;
						case CTL_WIND_SPEED:
							setquickBtnImg(i, R.drawable.ui_icon_windspeed_shortcut);
							break;
						case CTL_CURTAIN_CLOSE:
							setquickBtnImg(i, R.drawable.ui_icon_curtainclose_shortcut);
							break;
						case CTL_CURTAIN_OPEN:
							setquickBtnImg(i, R.drawable.ui_icon_curtainopen_shortcut);
							break;
						case CTL_CURTAIN_STOP:
							setquickBtnImg(i, R.drawable.ui_icon_curtainstop_shortcut);
							break;
						case CTL_COLLECT:
							setquickBtnImg(i, R.drawable.ui_icon_collection_shortcut);
							break;
						case CTL_DEL:
							setquickBtnImg(i, R.drawable.ui_icon_delete_shortcut);
							break;
						case CTL_RETURN:
							setquickBtnImg(i, R.drawable.ui_icon_return_shortcut);
							break;
						case CTL_EXIT:
							setquickBtnImg(i, R.drawable.ui_icon_exit_shortcut);
							break;
						case CTL_WIND_DIR:
							setquickBtnImg(i, R.drawable.ui_icon_directionofwind_shortcut);
							break;
						// Round keys take a digit icon when the name is exactly "0" to "9", so "7"
						// shows digit 7 and "10" shows the double icon.
						case CTL_ROUND_BTN:
							setquickBtnImg(i, keyName.equals("0") ? R.drawable.shortcut_0 : keyName.equals("1") ? R.drawable.shortcut_1 : keyName
									.equals("2") ? R.drawable.shortcut_2 : keyName.equals("3") ? R.drawable.shortcut_3 : keyName.equals("4") ? R.drawable.shortcut_4 : keyName
									.equals("5") ? R.drawable.shortcut_5 : keyName.equals("6") ? R.drawable.shortcut_6 : keyName.equals("7") ? R.drawable.shortcut_7 : keyName
									.equals("8") ? R.drawable.shortcut_8 : keyName.equals("9") ? R.drawable.shortcut_9 : R.drawable.double_shortcut);
							break;
						// Direction keys use the quick key's stored state: 7 left, 5 right, 4 up,
						// 6 down, anything else OK.
						case CTL_DIR:
							int value = ele.getQuickKeyButtonState();
							setquickBtnImg(i, value == 7 ? R.drawable.left_shortcut2x : value == 5 ? R.drawable.right_shortcut2x
										: value == 4 ? R.drawable.up_shortcut2x : value == 6 ? R.drawable.down_shortcut2x : R.drawable.ok_normal2x);
							break;
						case CTL_BENTENG_0:
							setquickBtnImg(i, R.drawable.bintengt_quick_0);
							break;
						case CTL_BENTENG_25:
							setquickBtnImg(i, R.drawable.bintengt_quick_25);
							break;
						case CTL_BENTENG_50:
							setquickBtnImg(i, R.drawable.bintengt_quick_50);
							break;
						case CTL_BENTENG_75:
							setquickBtnImg(i, R.drawable.bintengt_quick_75);
							break;
						case CTL_BENTENG_100:
							setquickBtnImg(i, R.drawable.bintengt_quick_100);
							break;
						case CTL_BENTENG_ON:
							setquickBtnImg(i, R.drawable.bintengt_quick_on);
							break;
						case CTL_BENTENG_OFF:
							setquickBtnImg(i, R.drawable.bintengt_quick_off);
							break;
						case CTL_BENTENG_UP:
							setquickBtnImg(i, R.drawable.bintengt_quick_up);
							break;
						case CTL_BENTENG_DOWN:
							setquickBtnImg(i, R.drawable.bintengt_quick_down);
							break;
						case CTL_BENTENG_LEFT:
							setquickBtnImg(i, R.drawable.bintengt_quick_left);
							break;
						case CTL_BENTENG_RIGHT:
							setquickBtnImg(i, R.drawable.bintengt_quick_right);
							break;
						case CTL_BENTENG_TURN_UP:
							setquickBtnImg(i, R.drawable.bintengt_quick_go_up);
							break;
						case CTL_BENTENG_TURN_DOWN:
							setquickBtnImg(i, R.drawable.bintengt_quick_go_down);
							break;
						case CTL_BENTENG_TURN_LEFT:
							setquickBtnImg(i, R.drawable.bintengt_quick_go_left);
							break;
						case CTL_BENTENG_TURN_RIGHT:
							setquickBtnImg(i, R.drawable.bintengt_quick_go_right);
							break;
						case CTL_BENTENG_STOP:
							setquickBtnImg(i, R.drawable.bintengt_quick_stop);
							break;
						case CTL_BENTENG_LOCK:
							setquickBtnImg(i, R.drawable.bintengt_quick_lock);
							break;
						case CTL_BENTENG_UNLOCK:
							setquickBtnImg(i, R.drawable.bintengt_quick_unlock);
							break;
						case CTL_BENTENG_OPEN:
							setquickBtnImg(i, R.drawable.bintengt_quick_open);
							break;
						case CTL_BENTENG_CLOSE:
							setquickBtnImg(i, R.drawable.bintengt_quick_close);
							break;
						case CTL_BENTENG_UNKNOW:
							setquickBtnImg(i, R.drawable.bintengt_quick_unknow);
							break;
						case CTL_CHANGE_BG:
						case CTL_TYPE_NONE:
							setquickBtnImg(i, R.drawable.double_edit);
							break;
						default:
							break;
						}
						setquickBtnName(i, keyName);
					}
				}
				break;

			}
		}
	}

	/**
	 * Maps ids 0 to 5 to power, mode, wind direction, wind class, up and down icons; other ids
	 * leave the image unchanged.
	 */
	private void setMediaPCQuickBtnImg(QuickKeyInfo ele, int i) {
		switch (ele.getQuickKeyButtonId()) {
			case 0:
				setquickBtnImg(i, R.drawable.ui_icon_switch_shortcut);
				break;
			case 1:
				setquickBtnImg(i, R.drawable.ui_icon_mode2_shortcut);

				break;
			case 2:
				setquickBtnImg(i, R.drawable.ui_icon_directionofwind_shortcut);
				break;
			case 3:
				setquickBtnImg(i, R.drawable.ui_icon_windclass_shortcut);
				break;
			case 4:
				setquickBtnImg(i, R.drawable.up_shortcut2x);
				break;
			case 5:
				setquickBtnImg(i, R.drawable.down_shortcut2x);
				break;

		}
	}

	/**
	 * Ids 0 to 5 follow acSend's key numbering: power, mode, wind direction, wind speed,
	 * temperature up and down.
	 */
	private void setAirQuickBtnImg(QuickKeyInfo ele, int i) {
		switch (ele.getQuickKeyButtonId()) {
			case 0:
				setquickBtnImg(i, R.drawable.ui_icon_switch_shortcut);

				break;
			case 1:
				setquickBtnImg(i, R.drawable.ui_icon_mode2_shortcut);

				break;
			case 2:
				setquickBtnImg(i, R.drawable.ui_icon_directionofwind_shortcut);

				break;
			case 3:
				setquickBtnImg(i, R.drawable.ui_icon_windclass_shortcut);

				break;
			case 4:
				setquickBtnImg(i, R.drawable.up_shortcut2x);

				break;
			case 5:
				setquickBtnImg(i, R.drawable.down_shortcut2x);

				break;
		}
	}

	private void setquickBtnName(int i, String quickKeyName2) {
		TextUtils.isEmpty(quickKeyName2);

		// Longer names get smaller text: more than 16 characters gives 7, 14 to 16 gives 9, 10 to
		// 13 gives 11, and up to 9 gives 13, so a 12-character name is set at 11.
		int textsize = 16 < quickKeyName2.length() ? 7 : 13 < quickKeyName2.length() ? 9
			: 9 < quickKeyName2.length() ? 11 : 13;
		if (i == 0) {
			tv1.setTextSize(textsize);
			if (!TextUtils.isEmpty(quickKeyName2)) {
				tv1.setText(quickKeyName2);
			} else {
				tv1.setText(getResources().getString(R.string.text_link_button));
			}
		} else if (i == 1) {
			tv2.setTextSize(textsize);
			if (!TextUtils.isEmpty(quickKeyName2)) {
				tv2.setText(quickKeyName2);
			} else {
				tv2.setText(getResources().getString(R.string.text_link_button));
			}
		} else if (i == 2) {
			tv3.setTextSize(textsize);
			if (!TextUtils.isEmpty(quickKeyName2)) {
				tv3.setText(quickKeyName2);
			} else {
				tv3.setText(getResources().getString(R.string.text_link_button));
			}
		} else if (i == 3) {
			tv4.setTextSize(textsize);
			if (!TextUtils.isEmpty(quickKeyName2)) {
				tv4.setText(quickKeyName2);
			} else {
				tv4.setText(getResources().getString(R.string.text_link_button));
			}
		}
	}

	private void sentKeyControl(View v, TextView tv, ImageView imgs, QuickKeyInfo mQuickKeyInfo, RcSubtype rcSubtype, int id, int buttonId, String umengName) {
		// A null or not-yet-connected host stops here with a toast, before any flash or command.
		if (GlobalVariable.mCurrentHost == null || GlobalVariable.mCurrentHost.mDevLinkState == DevConnectState.DEV_CONNECT_NOT_YET) {
			ToastUtils.show(getActivity(), R.string.text_host_offline);
			return;
		}
		// The icon's drawable is tinted in place, so the flash shows on whatever image the route
		// has.
		Drawable imgBackground = imgs.getBackground();
		setColorFilter(v, tv, imgBackground);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("quick_type", umengName);
		ArrayList<RcKeyInfo> keys = GlobalVariable.mRoomsHandle.getAllRcKeys(id, buttonId);
		switch (GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonType()) {
			case AC_PANEL:
				setAcState(mQuickKeyInfo);
				break;

			case DB_CODE_RC:
				switch (rcSubtype) {
					// TV, STB and IPTV subtypes pass the quick key id as the key type to the
					// library code builder.
					case RC_SUBTYPE_TV_CODE:
						performTVSTBIRLib(rcSubtype, mQuickKeyInfo.getQuickKeyButtonId());
						break;
					// Air subtypes go through acSend, which needs pointer from setLibViewsLayout.
					case RC_SUBTYPE_AIR_CODE:
						acSend(mQuickKeyInfo, id, buttonId);
						break;
					case RC_SUBTYPE_STB_CODE:
						performTVSTBIRLib(rcSubtype, mQuickKeyInfo.getQuickKeyButtonId());
						break;
					case RC_SUBTYPE_IPTV_CODE:
						performTVSTBIRLib(rcSubtype, mQuickKeyInfo.getQuickKeyButtonId());
						break;
					default:
						break;
				}
				break;
			// The stored button id is a KeyCtlType ordinal; its fixed code is sent with security
			// address 0.
			case STATIC_RC:
				// 根据存储的值里面拿到ctrType,在拿到相对应的数据
				Log.e(TAG, " ctrType:" + KeyCtlType.values()[mQuickKeyInfo.mQuickKeyButtonId]);
				byte[] controlData = GLUtilsFunc.getsendData(KeyCtlType.values()[mQuickKeyInfo.mQuickKeyButtonId]);
				sendIRLibCode(controlData, 0, rcSubtype, RoomButtonTypeDefine.STATIC_RC);
				break;
			case DI_NENG_MEDIA_PC:
				ctrlMediaPC(mQuickKeyInfo);
				break;
			// Learned remotes: find the key by id, return silently when none matches.
			default:
				mRckeyInfo = null;
				for (RcKeyInfo info : keys) {
					if (info.getKeyId() == mQuickKeyInfo.getQuickKeyButtonId()) {
						mRckeyInfo = info;
						break;
					}
				}

				if (mRckeyInfo == null) {
					return;
				}
				// Direction keys share one key id, so the quick key's stored state picks which
				// direction's code is used.
				if (mRckeyInfo.getKeyType() == KeyCtlType.CTL_DIR) {
					mRckeyInfo.mKeyState = KeyCtlState.values()[mQuickKeyInfo.getQuickKeyButtonState()];
				}
				// An unlearned key opens the study popup with studyActivity 2, which lets the
				// study reply show its result toast.
				if (GlobalVariable.mRoomsHandle.getKeyStateInfo(id, buttonId, (byte) mRckeyInfo.mKeyId, mRckeyInfo.mKeyState).getKeyStateHasStudy() == 0) {
					GlobalVariable.studyActivity = 2;
					showStudyPopupMenu(v);
				} else {
					int sendKey = GlobalVariable.mRoomsHandle.sendKey(mRoomInfo, GlobalVariable.mCurrentRoomInfo.roomButtonInfo, mRckeyInfo);
					// A sendKey result of 2 means the stored code is missing: toast, then offer
					// relearning with studyActivity 1, which the study reply does not toast for.
					if (sendKey == 2) {
						ToastUtils.show(GlobalVariable.context, getText(R.string.text_data_lost));
						GlobalVariable.studyActivity = 1;
						showStudyPopupMenu(v);
					}
				}
				break;
		}

	}

	private void setquickBtnImg(int i, int v) {
		// Indexes outside 0 to 3 are ignored.
		if (i == 0) {
			imgv1.setBackgroundResource(v);
		} else if (i == 1) {
			imgv2.setBackgroundResource(v);
		} else if (i == 2) {
			imgv3.setBackgroundResource(v);
		} else if (i == 3) {
			imgv4.setBackgroundResource(v);
		}
	}

	/**
	 * @return
	 * 
	 *         判断是否可以学习
	 */
	private boolean canstudy() {
		// Learning needs a host connected locally; remote or missing hosts get the same toast.
		if (GlobalVariable.mCurrentHost == null) {
			ToastUtils.show(GlobalVariable.context, R.string.text_cannot_study);
			return false;
		} else if (GlobalVariable.mCurrentHost.getDevLinkState() != DevConnectState.DEV_CONNECT_LOCAL) {
			ToastUtils.show(GlobalVariable.context, R.string.text_cannot_study);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 显示学习提示框（tusi控件）
	 * 
	 * @param tip
	 *            提示文字
	 * @param isEnter
	 *            是否显示进入学习的按钮
	 * @param canCanel
	 *            是否显示超时
	 */
	private void showStudyDialog(String tip, boolean isEnter, final boolean canCanel) {
		// The enter form confirms first: its OK closes the dialog, reopens the plain form with the
		// next tip and puts the host into study; cancel and dismissal both cancel study on the
		// host.
		if (isEnter) {
			progressTool.showDialog(tip, true, true, new OnClickListener() {
				@Override
				public void onClick(View v) {
					progressTool.showSuccess();
					showStudyDialog(getResources().getString(R.string.study_ir_ag_tip), false, canCanel);

					// The recursive call passes isEnter false, so confirming nests only once.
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
			}, canCanel);
		} else {
			progressTool.showDialog(tip, false, true, null, new OnClickListener() {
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
			}, canCanel);
		}
	}

	public void showLinkButton(boolean shouldShow) {
		// Also hides the curtain controls and AC display; hiding clears the fb1 and plug filters
		// so later replies no longer repaint the routes.
		isQuickbuttonShow = false;
		if (curtainCtrl != null) {
			curtainCtrl.setVisibility(View.GONE);
		}
		rlShowair.setVisibility(View.GONE);
		if (linkLayout != null) {
			if (shouldShow) {
				linkLayout.setVisibility(View.VISIBLE);
			} else {
				showingFb1Id = -1;
				showingSocketId = -1;
				linkLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void changeCameraState() {
		// Marks the room as having a camera; for IOTC rooms the camera info is reloaded so the
		// next click can bind it through findCamera.
		camerabutton.setBackgroundResource(R.drawable.room_shexiangtou_button);
		switch (mRoomInfo.mCameraType) {
			case 0:
				cameraInfo = GlobalVariable.mDeviceHandle.glCameraInfoGet(mRoomInfo.getCameraId());
				break;
			default:
				break;
		}
		
	}

	public void showCameraImg() {
		// Camera button visibility follows the room's camera flag.
		if (mRoomInfo.getHasCamera()) {
			camerabutton.setVisibility(View.VISIBLE);
		} else {
			camerabutton.setVisibility(View.GONE);
		}
	}

	private void setColorFilter(View v, final TextView tv, final Drawable imgBackground) {
		// The name turns green and back to white after 300 ms.
		tv.setTextColor(Color.GREEN);
		// MULTIPLY tints the existing background instead of replacing it. clearColorFilter
		// restores it after the delay. A route whose key has no icon (a key since deleted from the
		// remote) keeps its cleared image, so only its name flashes.
		if (imgBackground != null) {
			imgBackground.setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
		}
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				tv.setTextColor(Color.WHITE);
				if (imgBackground != null) {
					imgBackground.clearColorFilter();
				}
			}
		}, 300);
	}

	/*
	 * 发送编码的红外数据
	 */
	public void sendIRLibCode(byte[] rcInfo, int defaultSecurity, RcSubtype subType, RoomButtonTypeDefine roomType) {
		// Uses the room's RF device id when non-zero, otherwise defaultSecurity (0 from both shown
		// callers), narrowed to a byte.
		byte rfAddr = (byte) (mRoomInfo.getRfDevId() != 0 ? mRoomInfo.getRfDevId() : defaultSecurity);
		byte[] sendCode = GLUtilsFunc.sendTestIrCode(rcInfo, rfAddr, roomType);
		// The built code goes to the current host, which must be non-null.
		GlobalVariable.mThinkerHandle.thinkerSendButtonCode(GlobalVariable.mCurrentHost.getDevId(), sendCode, (byte) 0x29);
	}

	/*
	 * 构建解析遥控库原始码
	 */
	public void performTVSTBIRLib(RcSubtype tvStbType, int keyType) {
		RoomButtonInfo buttonInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfo;
		// A null code, when the library has no entry for this key, sends nothing.
		byte[] rcInfo = LibRcCodeUtil.getTVSTBLibRealCode(buttonInfo.mRoomButtonRcCodeInfo, keyType, tvStbType);
		if (rcInfo != null) {
			sendIRLibCode(rcInfo, 0, tvStbType, buttonInfo.mRoomButtonType);
		}
	}

	/**
	 * 用于发送红外库的构建码值，码库文件不存在时先下载
	 */
	public void sendIRLibCode(final short bid, int defaultSecurity, final int clickType, final RoomButtonInfo buttonInfo) {
		// Same address rule as the other sendIRLibCode: the room's RF id when non-zero, else
		// defaultSecurity.
		int defaultAddr = defaultSecurity;
		if (mRoomInfo.getRfDevId() != 0) {
			defaultAddr = (byte) mRoomInfo.getRfDevId();
		}
		final int rfAddr = defaultAddr;
		RcCodeInfo codeInfo = buttonInfo.getRoomButtonRcCodeInfo();
		// The code library file name comes from the button's key file number, so 1234 gives
		// "ir_1234.db" in the app's database dir.
		final String dbFileName = String.format("ir_%d.db", codeInfo.mRcCodeKeyFile);
		File checkDBFileExists = GlobalVariable.context.getDatabasePath(dbFileName);
		// With the file present the code is built from pointer and sent at once.
		if (checkDBFileExists.exists()) {
			IRLibRCDBManager libMgr = new IRLibRCDBManager(GlobalVariable.context, dbFileName);
			byte[] rcInfo = LibRcCodeUtil.getIRLibRealCode(buttonInfo, libMgr, pointer, clickType);
			byte[] sendCode = GLUtilsFunc.sendTestIrCode(rcInfo, (byte) rfAddr, buttonInfo.mRoomButtonType);
			GlobalVariable.mThinkerHandle.thinkerSendButtonCode(GlobalVariable.mCurrentHost.getDevId(), sendCode, (byte) 0x29);
		} else {
			// Without the file, it is downloaded first and the same code is built and sent in the
			// success callback, so the click still takes effect; a failed download only shows a
			// message.
			DownLoadAirCodeUtils downLoadAirCodeUtils = new DownLoadAirCodeUtils(GlobalVariable.context, new DownLoadAirCodeUtils.OnDownLoadAirCodeCallBack() {
				@Override
				public void onDownLoadSuccess() {
					progressTool.hideWaitingDialog();
					IRLibRCDBManager libMgr = new IRLibRCDBManager(GlobalVariable.context, dbFileName);
					byte[] rcInfo = LibRcCodeUtil.getIRLibRealCode(buttonInfo, libMgr, pointer, clickType);
					byte[] sendCode = GLUtilsFunc.sendTestIrCode(rcInfo, (byte) rfAddr, buttonInfo.mRoomButtonType);
					GlobalVariable.mThinkerHandle.thinkerSendButtonCode(GlobalVariable.mCurrentHost.getDevId(), sendCode, (byte) 0x29);
				}

				@Override
				public void onDownLoadFial() {
					progressTool.showSuccess(getString(R.string.text_down_irlib_fail), false);
				}

			});
			downLoadAirCodeUtils.downAirCodeThread(codeInfo.mRcCodeKeyFile);
			// Waiting dialog shown while the download runs; the success callback hides it.
			progressTool.showDialog(getResources().getString(R.string.text_irlib_download_tip), false, false, null, null, true);
		}
	}

	/**
	 * 为视图设置值。
	 */
	public void setLibViewsLayout(RoomButtonInfo button) {
		// Copies the stored AC state into a new pointer and refreshes the display; acSend depends
		// on pointer built here.
		pointer = new ACIRCodePointData();
		AcStateInfo state = GlobalVariable.mRoomsHandle.getAcState(mRoomInfo.getRoomId(), button.getRoomButtonId());
		pointer.cOnoff = state.mAcStateSwitch;
		pointer.cMode = state.mAcStateMode;
		pointer.cTemp = state.mAcStateTemp;
		pointer.cWind = state.mAcStateWind;
		pointer.cWinddir = state.mAcStateWindDir;
		showAndRefreshair(pointer);
	}

	/**
	 * 用于发送空调的码值。
	 * 
	 */
	private void acSend(QuickKeyInfo ele, int id, int buttonId) {
		// Each case updates pointer, stores the new value and sends a code; display refresh runs
		// even when nothing was sent.
		int clickType = 0;
		short bid = 0;
		int defaultAddr = 0;
		RoomButtonInfo button = GlobalVariable.mCurrentRoomInfo.roomButtonInfo;
		switch (ele.getQuickKeyButtonId()) {
			case 0:
				bid = 0;
				clickType = 0;
				if (pointer.cOnoff == 1) {
					pointer.cOnoff = 0;
					GlobalVariable.mRoomsHandle.updateAcSwitchState(id, buttonId, (byte) 0);
				} else {
					pointer.cOnoff = 1;
					GlobalVariable.mRoomsHandle.updateAcSwitchState(id, buttonId, (byte) 1);
				}
				pointer.cKey = 0;
				sendIRLibCode(bid, defaultAddr, clickType, button);
				break;
			case 1:
				bid = 0;
				clickType = 0;
				// Mode cycles 0 to 4 and wraps, so 4 becomes 0; wind direction also wraps at 4 and
				// wind speed at 3.
				if (pointer.cMode == 4) {
					pointer.cMode = 0;
				} else {
					pointer.cMode++;
				}
				GlobalVariable.mRoomsHandle.updateAcMode(id, buttonId, (byte) pointer.cMode);
				pointer.cKey = 1;
				sendIRLibCode(bid, defaultAddr, clickType, button);
				break;
			case 2:

				bid = 0;
				clickType = 0;
				if (pointer.cWinddir == 4) {
					pointer.cWinddir = 0;
				} else {
					pointer.cWinddir++;
				}
				GlobalVariable.mRoomsHandle.updateAcWindDir(id, buttonId, (byte) pointer.cWinddir);
				pointer.cKey = 4;
				sendIRLibCode(bid, defaultAddr, clickType, button);
				break;
			case 3:
				bid = 0;
				clickType = 0;
				if (pointer.cWind == 3) {
					pointer.cWind = 0;
				} else {
					pointer.cWind++;
				}
				GlobalVariable.mRoomsHandle.updateAcWind(id, buttonId, (byte) pointer.cWind);
				pointer.cKey = 3;
				sendIRLibCode(bid, defaultAddr, clickType, button);
				break;
			case 4:
				bid = 2;
				clickType = 1;
				// At 30 or above the break leaves the switch with nothing stored or sent.
				if (pointer.cTemp >= 30) {
					break;
				}
				pointer.cTemp++;
				pointer.cKey = 2;
				GlobalVariable.mRoomsHandle.updateAcTemp(id, buttonId, (byte) pointer.cTemp);
				sendIRLibCode(bid, defaultAddr, clickType, button);
				break;
			case 5:
				bid = 2;
				clickType = 0;
				// Temperature goes down only above 16, so 16 is the floor and 30 the ceiling.
				if (pointer.cTemp > 16) {
					pointer.cTemp--;
					pointer.cKey = 2;
					GlobalVariable.mRoomsHandle.updateAcTemp(id, buttonId, (byte) pointer.cTemp);
					sendIRLibCode(bid, defaultAddr, clickType, button);
				}
				break;
		}
		// Redraws from pointer so the display matches what was sent.
		showAndRefreshair(pointer);
	}

	/**
	 * 设置空调的值
	 */
	private void setAcState(QuickKeyInfo ele) {
		// Changes stateInfo for the key and sends the whole state; id 2 and unlisted ids send it
		// unchanged, and the temperature limits return without sending.
		switch (ele.mQuickKeyButtonId) {
		case 0:
			stateInfo.mPower = !stateInfo.mPower;
			break;
		case 1:
			if (stateInfo.mMode == 0) {
				stateInfo.mMode = 1;
			} else {
				stateInfo.mMode = 0;
			}
			break;
		case 3:
			// Speed cycles 1 to 2 to 3 to 1; other values are left as they are.
			switch (stateInfo.mSpeed) {
			case 1:
				stateInfo.mSpeed = 2;
				break;
			case 2:
				stateInfo.mSpeed = 3;
				break;
			case 3:
				stateInfo.mSpeed = 1;
				break;
			}
			break;
		case 4:
			// 30 is the upper limit and 16 the lower one, matching acSend.
			if (stateInfo.mTemperature >= 30) {
				return;
			}
			stateInfo.mTemperature++;
			break;
		case 5:
			if (stateInfo.mTemperature <= 16) {
				return;
			}
			stateInfo.mTemperature--;
			break;
		default:
			break;
		}
		// stateInfo must have been read by setAcPannelInfo, which showLinkButton does for AC panel
		// buttons.
		GlobalVariable.mSlaveHandle.thinkerAcPanelCtrl(GlobalVariable.mCurrentHost.mDevId,
			GlobalVariable.mCurrentRoomInfo.roomButtonInfo.mRoomButtonSlaveId, stateInfo);
	}

	private void ctrlMediaPC(QuickKeyInfo mQuickKeyInfo) {
		// The stored button id is a DINENGMediaKey ordinal sent to the current room button's
		// slave.
		DINENGMediaKey key = DINENGMediaKey.values()[mQuickKeyInfo.mQuickKeyButtonId];
		GlobalVariable.mSlaveHandle.DINENGMediaPCCtrl(GlobalVariable.mCurrentHost.mDevId,
			GlobalVariable.mCurrentRoomInfo.roomButtonInfo.mRoomButtonSlaveId, key);
	}

	public void showLockButton(final RoomInfo info, final RoomButtonInfo buttonInfo, GlSlaveDoorlockDes lockDes) {
		// Shows a single door-lock route, seeding one default key when the button has none.
		isQuickbuttonShow = true;
		showingFb1Id = -1;
		showingSocketId = -1;
		if (curtainCtrl != null) {
			curtainCtrl.setVisibility(View.GONE);
		}
		linkLayout.setVisibility(View.VISIBLE);
		imgv1.setBackgroundDrawable(null);
		imgv2.setBackgroundDrawable(null);
		imgv3.setBackgroundDrawable(null);
		imgv4.setBackgroundDrawable(null);
		tv1.setText("");
		tv2.setText("");
		tv3.setText("");
		tv4.setText("");
		// An empty list means the default door-lock key is added below.
		ArrayList<QuickKeyInfo> keyInfos = GlobalVariable.mRoomsHandle.getButtonQuickKeyList(info.getRoomId(), buttonInfo.getRoomButtonId());
		if (keyInfos.size() == 0) {
			CreatKey = true;
		} else {
			CreatKey = false;
		}
		if (CreatKey) {
			quickKey = new QuickKeyInfo(0, (byte) 0, getResources().getString(R.string.text_door_lock), buttonInfo.getRoomButtonId(), (byte) 0);
			GlobalVariable.mRoomsHandle.addQuickKeyToRoomButton(info.getRoomId(), buttonInfo.getRoomButtonId(), quickKey);
		}
		ArrayList<QuickKeyInfo> linkKeyList = GlobalVariable.mRoomsHandle.getButtonQuickKeyList(info.getRoomId(), buttonInfo.getRoomButtonId());
		// The key with order 0 names the route; an empty name falls back to the door-lock text.
		for (QuickKeyInfo elements : linkKeyList) {
			if (elements.getQuickKeyOrder() == 0) {
				if (elements.getQuickKeyName().equals("")) {
					tv1.setText(getResources().getString(R.string.text_door_lock));
				} else {
					tv1.setText(elements.getQuickKeyName());
				}
			}
		}
		link1Layout.setVisibility(View.VISIBLE);
		link2Layout.setVisibility(View.GONE);
		link3Layout.setVisibility(View.GONE);
		link4Layout.setVisibility(View.GONE);
		link5Layout.setVisibility(View.GONE);
		imgv1.setBackgroundResource(R.drawable.quick_button_lock_selector);
		// Each click sends the lock control with true to the current host for this button's slave.
		link1Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("quick_type", "doorlock");
				GlobalVariable.mSlaveHandle.thinkerControlDoorlock(GlobalVariable.mCurrentHost.mDevId, buttonInfo.getRoomButtonSlaveId(), true);
			}
		});
	}

	private void showNoCameraTip() {
		// Both buttons share this listener; only the positive one opens the camera list on the
		// parent with request code 1, and both close the dialog.
		final DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					getParentFragment().startActivityForResult(
							new Intent(GlobalVariable.context, CamerasListActivity.class), 1);
				}
				dialog.cancel();
			}
		};
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(GlobalVariable.context);
		builder.setTitle(R.string.text_tip).setMessage(R.string.text_not_found_camera);
		builder.setPositiveButton(R.string.text_confirm, cancelListener);
		builder.setNegativeButton(R.string.cancel, cancelListener);
		builder.create(DialogType.Common).show();
	}

	private void showStudyPopupMenu(View view) {
		// Offers learning or code generation for mRckeyInfo, which sentKeyControl set just before.
		PopupMenu popup = new PopupMenu(getActivity(), view);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.type_key_study, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				RoomButtonInfo roomButtonInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfo;
				switch (item.getItemId()) {
					// IR learning needs a locally connected host; study marks the next study reply
					// as this page's, and isMacroMatch false lets that reply close the waiting
					// dialog.
					case R.id.learn_code:
						if (!canstudy()) {
							return true;
						}
						study = true;
						GlobalVars.isMacroMatch = false;
						String alignTip = getString(R.string.text_please_align);
						String devName = GlobalVariable.mCurrentHost.mDevName;
						String studyIrTip = getString(R.string.study_ir_tip);
						showStudyDialog(alignTip + ": " + devName + studyIrTip, false, true);
						GlobalVariable.mRoomsHandle.keyGoStudy(mRoomInfo, roomButtonInfo, mRckeyInfo, KeySubtype.KEY_SUBTYPE_IR);
						break;
					case R.id.multiple_learn:
						if (!canstudy()) {
							return true;
						}
						study = true;
						GlobalVars.isMacroMatch = true;
						String studyAlignTip = getString(R.string.text_please_align);
						String studyDevName = GlobalVariable.mCurrentHost.mDevName;
						String tip = getString(R.string.study_ir_tip);
						showStudyDialog(studyAlignTip + ": " + studyDevName + tip, false, true);
						GlobalVariable.mRoomsHandle.keyGoStudy(mRoomInfo, roomButtonInfo, mRckeyInfo, KeySubtype.KEY_SUBTYPE_COM);
						break;
					case R.id.rf433:
						// RF 433, RF 315 and LIVO generate a code instead of learning; a result of
						// 0 marks the current room button as learned.
						int rf433Code = GlobalVariable.mRoomsHandle.createCodeForKey(mRoomInfo, roomButtonInfo, mRckeyInfo, RcCodeCreateType.CODE_CREATE_TYPE_433M);
						if (rf433Code == 0) {
							GlobalVariable.mCurrentRoomInfo.roomButtonInfo.mRoomButtonHasStudy = 1;
						}
						break;
					case R.id.rf315:
						int rf315Code = GlobalVariable.mRoomsHandle.createCodeForKey(mRoomInfo, roomButtonInfo, mRckeyInfo, RcCodeCreateType.CODE_CREATE_TYPE_315M);
						if (rf315Code == 0) {
							GlobalVariable.mCurrentRoomInfo.roomButtonInfo.mRoomButtonHasStudy = 1;
						}
						break;
					case R.id.LIVO:
						int LIVOCode = GlobalVariable.mRoomsHandle.createCodeForKey(mRoomInfo, roomButtonInfo, mRckeyInfo, RcCodeCreateType.CODE_CREATE_TYPE_LIVO);
						if (LIVOCode == 0) {
							GlobalVariable.mCurrentRoomInfo.roomButtonInfo.mRoomButtonHasStudy = 1;
						}
						break;
					default:
						break;
				}
				return true;
			}
		});
		popup.show();
	}
}
