/*
 * Lists candidate IR remote matches and lets the user test each one before confirming it as a room
 * button. onCreateView builds the list and registers for the "matchListdatachange" broadcast,
 * whose receiver copies GlobalVariable.resultList and matchHostId into this fragment and attaches
 * the adapter. In each row, the test button sends an IR code through the global thinker handle and
 * reveals the confirm button; confirming calls addRemote. For remote type 0, addRemote starts a
 * background download of an IR database whose outcome reaches mHandler, which then finishes the
 * activity. currentModelTableData, REMOTETYPE, key and hostId are shared across these steps.
 */
package com.sylarex.thinkernewview.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.RoomDeviceChooseAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.IRLibDBManager;
import com.sylarex.thinkernewview.data.IntelligentMatchBeen;
import com.sylarex.thinkernewview.tusi.ProgressTool;
import com.sylarex.thinkernewview.tusi.ProgressToolOption;
import com.sylarex.thinkernewview.util.GLUtilsFunc;
import com.sylarex.thinkernewview.util.IRLibRCDBManager;
import com.sylarex.thinkernewview.util.LibRcCodeUtil;
import com.sylarex.thinkernewview.util.ModelTableData;
import com.sylarex.thinkernewview.util.OemUtils;
import com.sylarex.thinkernewview.util.RCTemplate;
import com.sylarex.thinkernewview.util.RoomButtonUtils;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.RoomButtonTypeDefine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class IntelligentMatchResultFrg extends Fragment {
	private View view;
	private ListView resultlist;
	/**
	 * Taken from GlobalVariable.matchHostId on each broadcast; it stays 0 until the first
	 * broadcast arrives.
	 */
	private byte hostId;
	private MatchResultAdapter adapter;
	private IRLibDBManager manager;
	private final int MESSAGE_DOWNIRLIB_SUCCESS = 2;
	private final int MESSAGE_DOWNIRLIB_FAIL = 3;
	private ProgressTool progressTool;
	/**
	 * Overwritten by each test or confirm click with the key file for that row's fid, then read by
	 * sendTestIrCode, addRemote and downloadIRLib.
	 */
	private ModelTableData currentModelTableData = new ModelTableData();
	private RoomDeviceChooseAty context;
	/**
	 * Derived from GlobalVariable.remoteType in onCreateView; the value 1 selects the raw
	 * format-string path in sendTestIrCode.
	 */
	private int REMOTETYPE;
	/**
	 * Passed as the key argument to LibRcCodeUtil.getIRLibRealCode; it stays 0 when remoteType is
	 * 0.
	 */
	private int key;
	/**
	 * The adapter holds this same list instance, so the receiver refills it in place with clear
	 * and add rather than replacing it.
	 */
	private ArrayList<IntelligentMatchBeen> result = new ArrayList<IntelligentMatchBeen>();
	private ViewBar viewbar;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		manager = new IRLibDBManager(getActivity());
		view = inflater.inflate(R.layout.framgnent_intellingent_matchresult, null);
		resultlist = (ListView) view.findViewById(R.id.result_list);
		// Requires the host activity to be RoomDeviceChooseAty, otherwise the cast throws
		// ClassCastException.
		context = (RoomDeviceChooseAty) getActivity();
		LayoutInflater inflat = LayoutInflater.from(context);
		View footView = inflat.inflate(R.layout.match_result_tip_layout, null);
		// The footer is added before any setAdapter call, which happens only in the broadcast
		// receiver.
		resultlist.addFooterView(footView);
		adapter = new MatchResultAdapter(context);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("matchListdatachange");
		context.registerReceiver(mBroadcastReceiver, intentFilter);
		progressTool = new ProgressTool(context);
		ProgressToolOption option = new ProgressToolOption();
		option.longTimeout = 1600;
		option.shortTimeout = 1000;
		option.waittingTimeout = 0;
		option.showImage = true;
		progressTool.setOption(option);
		viewbar = (ViewBar) view.findViewById(R.id.viewbar);
		viewbar.setLeftClick(new ViewBar.LeftListener() {
			@Override
			public void leftClick() {
				GlobalVariable.mRemoteViewPager.setCurrentItem(1, false);
			}
		});
		viewbar.setRightClick(new ViewBar.RightListener() {
			@Override
			public void rightClick() {
				GlobalVariable.mRemoteViewPager.setCurrentItem(1, false);
			}
		});
		// For example, remoteType 2 gives key 12 and REMOTETYPE 3; any value outside 0 to 3 leaves
		// both at 0.
		switch (GlobalVariable.remoteType) {
			case 0:
				REMOTETYPE = 1;
				break;
			case 1:
				key = 0;
				REMOTETYPE = 2;
				break;
			case 2:
				key = 12;
				REMOTETYPE = 3;
				break;
			case 3:
				key = 0;
				REMOTETYPE = 7;
				break;
		}
		return view;
	}


	class MatchResultAdapter extends CommonAdapter<IntelligentMatchBeen> {
		public MatchResultAdapter(Context context) {
			super(context, result, R.layout.match_result_item);
		}

		@Override
		public void convert(ViewHolder holder, final IntelligentMatchBeen item, int pos) {
			holder.setText(R.id.text_result_name, item.getFormatName());
			final Button testBtn = (Button) holder.getView(R.id.btn_result_test);
			final Button confirmBtn = (Button) holder.getView(R.id.btn_confirm);
			final TextView testText = (TextView) holder.getView(R.id.text_confirm);
			confirmBtn.setClickable(false);
			testText.setClickable(true);
			testText.setVisibility(View.VISIBLE);
			confirmBtn.setVisibility(View.INVISIBLE);
			confirmBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The key file is reloaded here so the confirm uses this row's data even if a
					// different row was tested last.
					currentModelTableData = manager.getKeyfile(item.getFid(), REMOTETYPE);
					addRemote(item);
				}
			});
			confirmBtn.setClickable(false);
			testText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SimpleHUD.showInfoMessage(IntelligentMatchResultFrg.this.context, getResources().getString(R.string.text_test_first), false);
				}
			});
			testBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmBtn.setClickable(true);
					testText.setClickable(false);
					testText.setVisibility(View.INVISIBLE);
					confirmBtn.setVisibility(View.VISIBLE);
					// Loaded before sendTestIrCode because that method reads
					// currentModelTableData.m_keyfile.
					currentModelTableData = manager.getKeyfile(item.getFid(), REMOTETYPE);
					sendTestIrCode(item, hostId);

				}
			});
		}
	}


	/**
	 * Adds the button and sets result 1 on the activity, then either downloads the IR library
	 * (type 0), shows the inner ad tip, or closes the activity.
	 */
	private void addRemote(IntelligentMatchBeen item) {

		RoomButtonUtils.addRoomCodeButton(context, GlobalVariable.remoteType
				, item.getFormatName(), item.getFormatString(), item.getC3rv(), currentModelTableData);
		context.setResult(1);

		// remote type 0 needs its IR code library downloaded
		if (GlobalVariable.remoteType == 0) {
			downloadIRLib(currentModelTableData.m_keyfile);
		} else {
			//判断是否需要弹出广告
            if (OemUtils.needChannel()) {
                context.showAdInnerDbTip();
            } else {
                getActivity().finish();
            }
		}
	}

	/**
	 * 下载码库
	 */
	private void downloadIRLib(int keyFile) {
		DownloadFileRunnable downloadFileTask;
		// For example, keyFile 25 gives "ir_25.db".
		String irLibName = String.format("ir_%d.db", keyFile);
		// The download is skipped only when the database file exists and already has a "code"
		// table; a file without that table is fetched again and overwritten.
		if (getActivity().getDatabasePath(irLibName).exists()) {
			IRLibRCDBManager tManager = new IRLibRCDBManager(getActivity(), irLibName);
			if (tManager.isTableExist("code")) {
				getActivity().finish();
			} else {
				downloadFileTask = new DownloadFileRunnable(keyFile, "https://www.vendor.example/smart/down_new_aclib.php");
				Thread down = new Thread(downloadFileTask);
				down.start();
				// The dialog is shown right after the thread starts; the handler later replaces it
				// with the success or failure message.
				progressTool.showDialog(getResources().getString(R.string.text_irlib_download_tip), false, false, null, null, true);
			}
		} else {
			downloadFileTask = new DownloadFileRunnable(keyFile, "https://www.vendor.example/smart/down_new_aclib.php");
			Thread down = new Thread(downloadFileTask);
			down.start();
			progressTool.showDialog(getResources().getString(R.string.text_irlib_download_tip), false, false, null, null, true);
		}
	}


	public class DownloadFileRunnable implements Runnable {
		String filename = null;
		public String downURL;
		int fileNum;
		public boolean interceptFlag = false;

		public DownloadFileRunnable(int fileNum, String downURL) {
			this.filename = String.format("ir_%d.db", fileNum);
			this.downURL = downURL;
			this.fileNum = fileNum;
		}

		@Override
		public void run() {
			try {
				// The download is written straight to the app's database path, replacing any
				// existing file.
				File test = getActivity().getDatabasePath(this.filename);

				URL url = new URL(this.downURL);
				HttpURLConnection conn =
						(HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(3000);
				conn.setRequestMethod("POST");

				conn.setDoOutput(true);

				// The body sent is "num=<fileNum>&md5=123456". Writing it through getOutputStream
				// already opens the connection, so the later connect call has no extra effect.
				StringBuffer param = new StringBuffer();
				param.append("num").append("=")
						.append(String.format("%d", this.fileNum)).append("&")
						.append("md5").append("=")
						.append("123456");
				byte[] bypes = param.toString().getBytes();
				conn.getOutputStream().write(bypes);

				conn.connect();
				InputStream is = null;
				FileOutputStream fos = null;
				try {
				is = conn.getInputStream();

				String outFileName = test.getAbsolutePath();
				File outfile = new File(outFileName);
				fos = new FileOutputStream(outfile);
				byte[] buffer = new byte[1024];
				int ch = 0;
				// Copies in 1024-byte chunks until read returns 0 or -1. interceptFlag is checked
				// only after a chunk is written, and breaking out still falls through to the
				// success message.
				while ((ch = is.read(buffer)) > 0) {
					fos.write(buffer, 0, ch);
					if (this.interceptFlag) {
						break;
					}
				}
				} finally {
					// The nested finally makes disconnect run even if closing a stream throws.
					try {
						if (fos != null) {
							fos.close();
						}
						if (is != null) {
							is.close();
						}
					} finally {
						conn.disconnect();
					}
				}
				// Reached only when no IOException occurred during connecting, reading, writing or
				// closing; any such exception sends the failure message instead.
				mHandler.sendEmptyMessage(MESSAGE_DOWNIRLIB_SUCCESS);

			} catch (MalformedURLException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(MESSAGE_DOWNIRLIB_FAIL);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(MESSAGE_DOWNIRLIB_FAIL);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case MESSAGE_DOWNIRLIB_SUCCESS:
					progressTool.showSuccess((String) getText(R.string.text_down_irlib_success), false);
					getActivity().finish();
					break;
				case MESSAGE_DOWNIRLIB_FAIL:
					progressTool.showSuccess((String) getText(R.string.text_down_irlib_fail), false);
					getActivity().finish();
					break;
			}
			super.handleMessage(msg);
		}
	};
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("matchListdatachange")) {
				result.clear();
				for (IntelligentMatchBeen item : GlobalVariable.resultList) {
					result.add(item);
				}
				hostId = GlobalVariable.matchHostId;
				// The adapter is set again on each broadcast, so the list shows the refreshed
				// contents of result.
				resultlist.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onDetach() {
		// Pairs with the registerReceiver call in onCreateView.
		getActivity().unregisterReceiver(mBroadcastReceiver);
		super.onDetach();
	}

	/**
	 * 发送测试红外码给主机
	 *
	 * @param item
	 * @param hostId
	 */
	private void sendTestIrCode(IntelligentMatchBeen item, byte hostId) {
		byte[] irCode;
		// Non-zero remote types build an RCTemplate from the row's model, rules and key file and
		// convert it through the library with key and REMOTETYPE. Type 1 sends the format string
		// directly with hostId.
		if (REMOTETYPE != 1) {
			RCTemplate tempData = new RCTemplate();
			tempData.model = item.getFormatString();
			tempData.rules = item.getC3rv();
			tempData.file = currentModelTableData.m_keyfile;
			Log.e("IntelligentMatchResult", " template.file:" + tempData.file);
			irCode = GLUtilsFunc.sendTestIrCode(LibRcCodeUtil.getIRLibRealCode(context, tempData,
					key, REMOTETYPE), (byte) 0,
					RoomButtonTypeDefine.DB_CODE_RC);
		} else {
			irCode = GLUtilsFunc.sendTestIrCode(item.getFormatString(), (short) 0,
					hostId);
		}
		// host is null
		if (GlobalVariable.mCurrentHost == null) {
			ToastUtils.show(getActivity(), R.string.text_no_find_host);
		} else {
			// Sent to the hostId captured from the last broadcast, with the fixed byte 41.
			GlobalVariable.mThinkerHandle.thinkerSendButtonCode(hostId, irCode,
					(byte) 41);
		}
	}

}
