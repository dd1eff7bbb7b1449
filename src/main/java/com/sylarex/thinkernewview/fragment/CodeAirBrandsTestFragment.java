/*
 * Lets the user step through one brand's remote-code models, sending a test code for each through
 * the host, and then asks the host to add the chosen model as a device. chooseType must run first:
 * it picks the views for the activity's devType, splits the brand's comma-separated model list,
 * looks up the first model's format data through IRLibDBManager and binds every click listener.
 * onClick moves index within 0..maxIndex and resends, or sends single-key codes built from the
 * model and format tables last loaded. The top bar's right button sends the add request, and the
 * result arrives as a broadcast that also cancels a 10-second timeout.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.AddCideAirByOwnAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.sortlist.SortModel;
import com.sylarex.thinkernewview.tusi.ProgressTool;
import com.sylarex.thinkernewview.tusi.ProgressToolOption;
import com.sylarex.thinkernewview.util.FormatsTableData;
import com.sylarex.thinkernewview.util.GLUtilsFunc;
import com.sylarex.thinkernewview.util.GatherUtil;
import com.sylarex.thinkernewview.util.IRLibDBManager;
import com.sylarex.thinkernewview.util.LibRcCodeUtil;
import com.sylarex.thinkernewview.util.ModelTableData;
import com.sylarex.thinkernewview.util.RCTemplate;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.RoomButtonTypeDefine;
import com.gl.ThinkerAirCodeInfo;

public class CodeAirBrandsTestFragment extends Fragment implements View.OnClickListener {
	private View view;
	private ViewBar topbar;
	private LinearLayout layout = null;
	private TextView tvTitle = null; //contral title
	private TextView btnPre = null;  //button previous
	private TextView btnNext = null; //button next
	/**
	 * Target address for every test send and for the add request; stays 0 until setTestAddr is
	 * called by the controller-choice page.
	 */
	private byte testAddr = 0;  

	/**
	 * Position in modes of the model being tested; onClick keeps it within 0..maxIndex.
	 */
	public int index;
	public int maxIndex;
	private String[] modes;
	private String currentBrandName;
	/**
	 * Tables for the model at index; single-key sends and the add request read them, so they are
	 * reloaded whenever index changes.
	 */
	private ModelTableData currentModelTableData = new ModelTableData();
	private FormatsTableData currentFormatsTableData = new FormatsTableData();
	private AddCideAirByOwnAty mContext;
	private IRLibDBManager manager;
	private ProgressTool progressTool;
	private byte mID;
	private Handler mHandler = new Handler();
	private RelativeLayout rlDir;

	/**
	 * Runs 10 seconds after an add request unless the response broadcast removes it first, hiding
	 * the loading HUD and showing the time-out toast.
	 */
	Runnable timeOutRunnable = new Runnable() {
		@Override
		public void run() {
			SimpleHUD.dismiss();
			ToastUtils.show(mContext, R.string.text_net_out_time);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.test_code, null);
		mContext = (AddCideAirByOwnAty) getActivity();
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		// The view takes focus so that key events reach the shared back-key listener.
		view.setOnKeyListener(GlobalVariable.backlistener);

		initView();

		// Registered here and unregistered in onDestroy, so replies are received for the whole
		// life of the fragment.
		IntentFilter filter = new IntentFilter();
		filter.addAction("onThinkerAirCodeActResponse");
		mContext.registerReceiver(mBroadcastReceiver, filter);

		manager = new IRLibDBManager(mContext);
		return view;
	}

	private void initView() {
		progressTool = new ProgressTool(mContext);
		ProgressToolOption option = new ProgressToolOption();
		option.longTimeout = 1600;
		option.shortTimeout = 1000;
		option.waittingTimeout = 0;
		option.showImage = true;
		progressTool.setOption(option);

		topbar = (ViewBar) view.findViewById(R.id.topbar);

		topbar.setLeftClick(new ViewBar.LeftListener() {
			
			@Override
			public void leftClick() {
				// The back arrow moves the shared pager to page 2 instead of closing the activity.
				GlobalVariable.mRemoteViewPager.setCurrentItem(2);
			}
		});

		topbar.setRightClick(new ViewBar.RightListener() {

			@Override
			public void rightClick() {
				// Refuses the add when this model's key file is already stored for this address;
				// the check runs before the host check, so the duplicate toast appears even with
				// no host.
				if (GatherUtil.checkInnerCodeRepeat(currentModelTableData.m_keyfile, testAddr)) {
					ToastUtils.show(mContext, R.string.text_has_added);
					return;
				}

				String name;
				int subdevType;
				// devType 1 and 2 map to the same subdevType value; any other value, including 3,
				// falls to subdevType 3 and its own name.
				switch (mContext.devType) {
				case 1:
					subdevType = 1;
					name = "空调";
					break;
				case 2:
					subdevType = 2;
					name = "电视";
					break;
				default:
					subdevType = 3;
					name = "机顶盒";
					break;
				}
				if (GlobalVariable.mDeviceHost == null) {
					ToastUtils.show(mContext, R.string.text_no_find_host);
					return;
				}
				// The first byte is fixed at 0, and the key file is narrowed to short, so values
				// above 32767 wrap to negative.
				ThinkerAirCodeInfo thinkerAirCodeInfo = new ThinkerAirCodeInfo(
						(byte) 0, 
						testAddr, 
						(short) currentModelTableData.m_keyfile, 
						name, 
						(byte) subdevType);
				// Action byte 1 is sent with the host id; no result comes back from this call,
				// only later as the onThinkerAirCodeActResponse broadcast.
				GlobalVariable.mThinkerHandle.thinkerDbDevAct(GlobalVariable.mDeviceHost.getDevId(), thinkerAirCodeInfo, (byte) 1);
				SimpleHUD.showLoadingMessage(mContext, getString(R.string.text_requesting), false);

				// Armed only after the request is sent; the receiver and onDestroy both remove it.
				mHandler.postDelayed(timeOutRunnable, 10000);
			}
		});

	}

	/**
	 * @param sortModel 品牌
	 * @Description 按设备类型显示测试界面，并发送第一个型号的测试码
	 */
	public void chooseType(SortModel sortModel) {
		rlDir = (RelativeLayout) view.findViewById(R.id.rl_dir_text);
		RelativeLayout btnAV = (RelativeLayout) view.findViewById(R.id.btn_avtv);
		// devType 1 uses the layout_ac views; 2 and 3 share the layout_tv_stb views and differ
		// only in whether the AV/TV button is shown. Any other value leaves tvTitle, btnPre and
		// btnNext unset.
		switch (mContext.devType) {
		case 1:
			layout = (LinearLayout) view.findViewById(R.id.layout_ac);
			tvTitle = (TextView) view.findViewById(R.id.test_title);
			btnPre = (TextView) view.findViewById(R.id.btn_previous);
			btnNext = (TextView) view.findViewById(R.id.btn_next);
			layout.setVisibility(View.VISIBLE);
			break;
		case 2:
			layout = (LinearLayout) view.findViewById(R.id.layout_tv_stb);
			tvTitle = (TextView) view.findViewById(R.id.test_title1);
			btnPre = (TextView) view.findViewById(R.id.btn_previous1);
			btnNext = (TextView) view.findViewById(R.id.btn_next1);
			layout.setVisibility(View.VISIBLE);
			btnAV.setVisibility(View.VISIBLE);
			break;
		case 3:
			layout = (LinearLayout) view.findViewById(R.id.layout_tv_stb);
			tvTitle = (TextView) view.findViewById(R.id.test_title1);
			btnPre = (TextView) view.findViewById(R.id.btn_previous1);
			btnNext = (TextView) view.findViewById(R.id.btn_next1);
			layout.setVisibility(View.VISIBLE);
			btnAV.setVisibility(View.GONE);
			break;

		default:
			break;
		}

		currentBrandName = sortModel.getName();
		// For example, "A,B,C" gives three models, so index is 0, maxIndex is 2, and the title
		// shows the brand name followed directly by 1/3.
		modes = sortModel.getModeList().split(",");

		if (modes.length > 0) {
			index = 0;
			maxIndex = modes.length - 1;

			tvTitle.setText(currentBrandName
					+ String.format("%d/%d", index + 1, maxIndex + 1));

			String currentModeName = modes[index];

			// Two lookups: the model name gives a model row holding the format id and key file,
			// and that format id gives the format string that is sent as the test code.
			currentModelTableData = manager.getFormatId(currentModeName, mContext.devType);
			int formatId = currentModelTableData.m_format_id;
			currentFormatsTableData = manager.getFormatString(formatId, mContext.devType);
			String formatString = currentFormatsTableData.format_string;

			tvTitle.setText(currentBrandName
					+ String.format("%d/%d", index + 1, maxIndex + 1));
			sendTestIrCode(formatString, testAddr);

			// Listeners are bound only here, so no button responds until chooseType has run with
			// at least one model.
			btnPre.setOnClickListener(this);
			btnNext.setOnClickListener(this);
			btnAV.setOnClickListener(this);
			view.findViewById(R.id.button_test).setOnClickListener(this);
			view.findViewById(R.id.btn_sw).setOnClickListener(this);
			view.findViewById(R.id.btn_mute).setOnClickListener(this);
			view.findViewById(R.id.btn_up).setOnClickListener(this);
			view.findViewById(R.id.btn_down).setOnClickListener(this);
			view.findViewById(R.id.btn_left).setOnClickListener(this);
			view.findViewById(R.id.btn_right).setOnClickListener(this);
			view.findViewById(R.id.btn_ok).setOnClickListener(this);
		}
	}

	/**
	 * 发送红外码————发送码库内容
	 * @param code  内容
	 * @param addr  发送目标地址
	 */
	private void sendTestIrCode(String code, byte addr) {
		// Packs the format string with a zero second argument and the target address, then sends
		// it to mDeviceHost's id with the 0x29 byte passed through unchanged.
		byte[] realCode = GLUtilsFunc.sendTestIrCode(code, (short) 0, addr);
		
		if (GlobalVariable.mDeviceHost != null) {
			mID = (byte) GlobalVariable.mDeviceHost.getDevId();
			GlobalVariable.mThinkerHandle.thinkerSendButtonCode(mID, realCode, (byte) 0x29);
		} else {
			ToastUtils.show(mContext, R.string.text_no_find_host);
			return;
		}
	}

	public void setTestAddr(byte addr) {
		testAddr = addr;
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(timeOutRunnable);
		mContext.unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("onThinkerAirCodeActResponse")) {
				SimpleHUD.dismiss();
				mHandler.removeCallbacks(timeOutRunnable);
				// A missing state extra defaults to 1, which closes the activity; 0 shows the
				// failure toast, 1 and 2 close the activity, and any other value only hides the
				// HUD.
				byte state = intent.getByteExtra("state", (byte) 1);
				switch (state) {
					case 0:
						ToastUtils.show(context, R.string.text_adding_extension_notok);
						break;
					case 1:
					case 2:
						mContext.finish();
						break;
				}
			}
		}
	};

	/**
	 * 发送测试码
	 * @param index 索引
	 */
	private void getIrTestCodeAndSend(int index) {
		// Reloads both tables for this model, so later single-key sends and the add request use
		// it.
		String currentModeName = modes[index];
		currentModelTableData = new ModelTableData();
		currentModelTableData = manager.getFormatId(currentModeName ,mContext.devType);
		int formatId = currentModelTableData.m_format_id;
		currentFormatsTableData = new FormatsTableData();
		currentFormatsTableData = manager.getFormatString(formatId, mContext.devType);
		String formatString = currentFormatsTableData.format_string;
		tvTitle.setText(currentBrandName + String.format("%d/%d", index + 1, maxIndex + 1));
		sendTestIrCode(formatString, testAddr);
	}
	
	/**
	 * 发送测试码
	 * @param keyIndex 索引
	 * @param type 按键类型
	 */
	private void getLibTestCodeAndSend(int keyIndex, RoomButtonTypeDefine type) {
		// Built from the tables last loaded for index; keyIndex picks the key within the model's
		// key file and sequence, and nothing is sent when LibRcCodeUtil returns null.
		RCTemplate template = new RCTemplate();
		template.model = currentFormatsTableData.format_string;
		template.rules = currentFormatsTableData.crv3;
		template.file = currentModelTableData.m_keyfile;
		template.squency = currentModelTableData.m_key_sequence;
		byte[] sendCode = LibRcCodeUtil.getIRLibRealCode(mContext, template, keyIndex, mContext.devType);
		if (sendCode != null) {
			sendIRLibCode(sendCode, testAddr, type);
		}
	}

	public void sendIRLibCode(byte[] code, int devId, RoomButtonTypeDefine type) {
		// A nonzero RF device id on the current room replaces the address passed in, so testAddr
		// is not used in that case.
		if (GlobalVariable.mCurrentRoomInfo.roomInfo
				.getRfDevId() != 0) {
			devId = GlobalVariable.mCurrentRoomInfo.roomInfo
					.getRfDevId();
		}

		byte[] realCode = GLUtilsFunc.sendTestIrCode(code, (byte)devId, type);

		// This path sends to mCurrentHost's id, while sendTestIrCode uses mDeviceHost.
		if (GlobalVariable.mCurrentHost != null) {
			mID = (byte) GlobalVariable.mCurrentHost.getDevId();
			GlobalVariable.mThinkerHandle.thinkerSendButtonCode(mID, realCode, (byte) 0x29);
		} else {
			ToastUtils.show(mContext, R.string.text_no_find_host);
			return;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_previous:
		case R.id.btn_previous1:
			// Index is clamped, so pressing previous at 0, or next at maxIndex, resends the same
			// model's code.
			if (index > 0) {
				index--;
			}
			getIrTestCodeAndSend(index);
			break;

		case R.id.btn_next:
		case R.id.btn_next1:
			if (index < maxIndex) {
				index++;
			}
			getIrTestCodeAndSend(index);
			break;

		case R.id.btn_sw:  // 开关
			// Each key sends a different key index for devType 2 and devType 3; for any other
			// devType it sends nothing.
			switch (mContext.devType) {
			case 2:
				getLibTestCodeAndSend(0, RoomButtonTypeDefine.DB_CODE_RC);
				break;
			case 3:
				getLibTestCodeAndSend(12, RoomButtonTypeDefine.DB_CODE_RC);
				break;

			default:
				break;
			}
			break;
		case R.id.btn_up:
			switch (mContext.devType) {
			case 2:
				getLibTestCodeAndSend(25, RoomButtonTypeDefine.DB_CODE_RC);
				break;
			case 3:
				getLibTestCodeAndSend(17, RoomButtonTypeDefine.DB_CODE_RC);
				break;

			default:
				break;
			}
			break;
		case R.id.btn_right:
			switch (mContext.devType) {
			case 2:
				getLibTestCodeAndSend(28, RoomButtonTypeDefine.DB_CODE_RC);
				break;
			case 3:
				getLibTestCodeAndSend(20, RoomButtonTypeDefine.DB_CODE_RC);
				break;

			default:
				break;
			}
			break;
		case R.id.btn_left:
			switch (mContext.devType) {
			case 2:
				getLibTestCodeAndSend(27, RoomButtonTypeDefine.DB_CODE_RC);
				break;
			case 3:
				getLibTestCodeAndSend(19, RoomButtonTypeDefine.DB_CODE_RC);
				break;

			default:
				break;
			}
			break;
		case R.id.btn_down:
			switch (mContext.devType) {
			case 2:
				getLibTestCodeAndSend(26, RoomButtonTypeDefine.DB_CODE_RC);
				break;
			case 3:
				getLibTestCodeAndSend(18, RoomButtonTypeDefine.DB_CODE_RC);
				break;

			default:
				break;
			}
			break;
		case R.id.btn_mute:
			switch (mContext.devType) {
			case 2:
				getLibTestCodeAndSend(37, RoomButtonTypeDefine.DB_CODE_RC);
				break;
			case 3:
				getLibTestCodeAndSend(33, RoomButtonTypeDefine.DB_CODE_RC);
				break;

			default:
				break;
			}
			break;
		case R.id.btn_ok:
			switch (mContext.devType) {
			case 2:
				getLibTestCodeAndSend(32, RoomButtonTypeDefine.DB_CODE_RC);
				break;
			case 3:
				getLibTestCodeAndSend(21, RoomButtonTypeDefine.DB_CODE_RC);
				break;

			default:
				break;
			}
			break;
		case R.id.btn_avtv:
			// Sent only for devType 2, the one type for which chooseType shows this button.
			if (mContext.devType == 2) {
				getLibTestCodeAndSend(31, RoomButtonTypeDefine.DB_CODE_RC);
			}
			break;
		case R.id.button_test:
			// Resends the current model's test code without moving index.
			getIrTestCodeAndSend(index);
			break;

		default:
			break;
		}
	}
}
