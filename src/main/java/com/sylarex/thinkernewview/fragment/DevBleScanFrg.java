/*
 * First step of the same setup. It checks BLE support and asks the user to turn Bluetooth on if it
 * is off. It then scans LE advertisements for up to 60 seconds until one record contains the
 * marker "9d14" followed by the expected type character. The matching device is stored on the
 * activity, scanning stops, and handler message 0 creates a BluetoothLeService on the activity
 * that connects to the device's address. The handler is passed to that service; on message 3 the
 * config fragment reads the Wi-Fi name and the pager moves to page 1.
 */
package com.sylarex.thinkernewview.fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.sylarex.thinkernewview.Activity.BleConfigAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.socket.BluetoothLeService;
import com.sylarex.thinkernewview.util.BluetoothUtils;
import com.sylarex.thinkernewview.util.ToastUtils;

public class DevBleScanFrg extends Fragment {
	private BleConfigAty context;
	private boolean mScanning;
	/**
	 * Scan timeout in milliseconds: 60 seconds.
	 */
	private static final long SCAN_PERIOD = 60000;
	private static final int REQUEST_ENABLE_BT = 1;
	private ImageView gif1;
	private int devType;
	private DevBleConfigFrg devBleConfigFrg;
	/**
	 * Message 0 connects to the stored device and message 3 advances to the config page; 2 and
	 * other codes do nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A new service is built for each found device, and connect runs only when
				// initialize succeeds, using the address the scan callback stored.
				context.bluetoothLeService = new BluetoothLeService(context, handler);
				if (context.bluetoothLeService.initialize()) {
					context.bluetoothLeService.connect(context.bluetoothDevice.getAddress());
				}
				break;
			case 2:
				
				break;
			case 3:
				// Needs the fragment from the one-argument constructor with its view already
				// created, because getWifi writes into its text view.
				devBleConfigFrg.getWifi();
				context.viewPager.setCurrentItem(1);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.add_ble_dev_tip_layout, null);
		context = (BleConfigAty) getActivity();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		context.registerReceiver(mBroadcastReceiver, filter);
		// Device type 2 shows the animated GIF guide; any other type shows the static base-host
		// guide.
		if (context.devType == 2) {
			root.findViewById(R.id.ll_clever_host).setVisibility(View.VISIBLE);
			gif1 = (ImageView) root.findViewById(R.id.gif);
			Glide.with(this)
					.asGif()
					.load(R.drawable.fac_gif)
					.into(gif1);
		} else {
			root.findViewById(R.id.ll_add_base_host_guide).setVisibility(View.VISIBLE);
		}
		initBlueTooth();
		return root;
	}

	public DevBleScanFrg() {
	}

	public DevBleScanFrg(DevBleConfigFrg devBleConfigFrg) {
		this.devBleConfigFrg = devBleConfigFrg;
	}

	/**
	 * 初始化蓝牙并扫描
	 */
	public void initBlueTooth() {
		if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			ToastUtils.show(context, R.string.ble_not_supported);
			return;
		}
		final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		context.mBluetoothAdapter = bluetoothManager.getAdapter();
		if (context.mBluetoothAdapter == null) {
			ToastUtils.show(context, R.string.error_bluetooth_not_supported);
			return;
		}
		// When Bluetooth is off, the user is asked to enable it; scanning then starts when the
		// receiver sees STATE_ON.
		if (!context.mBluetoothAdapter.isEnabled()) {// 提示打开蓝牙
			if (!context.mBluetoothAdapter.isEnabled()) {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			}
		} else {
			scanLeDevice(true);
		}
	}

	public void scanLeDevice(final boolean enable) {
		if (enable) {
			// 在一定时间结束后，停止搜索
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mScanning = false;
					context.mBluetoothAdapter.stopLeScan(mLeScanCallback);
				}
			}, SCAN_PERIOD);
			mScanning = true;
			context.mBluetoothAdapter.startLeScan(mLeScanCallback);

		} else {
			mScanning = false;
			context.mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	/**
	 * 蓝牙断开 .
	 */
	public void stopConnect() {
		if (context.bluetoothLeService != null) {
			context.bluetoothLeService.disconnect();
			context.bluetoothLeService.close();
		}
	}

	/**
	 * Stops only when a scan is flagged as running.
	 */
	public void stopScane() {
		if (mScanning) {
			mScanning = false;
			context.mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	/**
	 * 设备扫描回调
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			String devUUID = BluetoothUtils.getRecordInfo(scanRecord);
			int index = devUUID.indexOf("9d14");
			// The marker must come after at least one character; a record string without it, or
			// starting with it, is skipped.
			if (index > 0) {
				int mbxTypePos;
				// The type is the single character at index + 5. For example, with the marker at
				// 10, character 15 is checked: type 8 needs "8", type 2 needs "a", and other types
				// accept the first marker match.
				switch (context.devType) {
				case 8:
				    mbxTypePos = index + 5;
                    Log.e("DevConfig1", " struuid" + devUUID + " type:" + devUUID.substring(mbxTypePos, index + 6) + " index:" + index);
					if (!String.valueOf(context.devType).equals(devUUID.substring(mbxTypePos, index + 6))) {
						return;
					}
					break;
				case 2:
				    mbxTypePos = index + 5;
				    String value = devUUID.substring(mbxTypePos, index + 6);
					if (!value.equals("a")) {
						return;
					}
					break;
				}
				// Scanning stops at the first accepted device, which is stored on the activity;
				// connecting happens when message 0 is handled.
				mScanning = false;
				context.mBluetoothAdapter.stopLeScan(mLeScanCallback);
				context.bluetoothDevice = device;
				Message msg = handler.obtainMessage();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}
	};

	public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {

				// Defaults to 0 when the extra is missing, which matches no case.
				final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
				switch (state) {
				case BluetoothAdapter.STATE_OFF:
					break;
				case BluetoothAdapter.STATE_TURNING_OFF:
					break;
				case BluetoothAdapter.STATE_ON:
					// Restarts scanning once the adapter is on, which covers the enable request
					// from initBlueTooth.
					scanLeDevice(true);
					break;
				case BluetoothAdapter.STATE_TURNING_ON:
					break;
				}
			}
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		if (gif1 != null) {
			gif1.destroyDrawingCache();
			gif1 = null;
			System.gc();
		}
		// Teardown order: unregister the receiver, stop any scan, close the BLE connection, then
		// drop all pending messages and runnables, including the scan timeout.
		context.unregisterReceiver(mBroadcastReceiver);
		stopScane();
		stopConnect();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
