/*
 * Shows one list combining two kinds of cameras held in GlobalVariable.mDeviceCameraData: first
 * the entries of DeviceList, then the EZ devices in ezDeviceInfos. Each list position is mapped
 * into whichever of the two lists it falls in. The isAlarmLook extra picks the mode: when true,
 * tapping a row opens a live view of that camera; when false, an add footer is shown, and tapping
 * a row binds the camera to the current room and finishes. Broadcasts registered in onCreate and
 * unregistered in onDestroy redraw the list when camera data changes.
 */
package com.sylarex.thinkernewview.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.Activity.AddCameraGuideAty;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.CameraUtils;
import com.gl.RoomInfo;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.ui.cameralist.SelectCameraDialog;
import com.videogo.ui.realplay.EZRealPlayActivity;
import com.videogo.ui.util.CameraItemClickImp;
import com.videogo.ui.util.EZUtils;

public class CamerasListActivity extends AppCompatActivity {
	private ListView listView;
	private DeviceListAdapter adapter;
	private View addDeviceView;
	/**
	 * Set once from the intent extra in onCreate, before setupView reads it.
	 */
	private boolean isAlarmLook;
	private final static int REQUEST_CODE_CAMERA_ADD = 0;
	private final static int REQUEST_CODE_CAMERA_VIEW = 1; 
	private final static int REQUEST_CODE_CAMERA_EDIT = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This screen reads global state set up by MainActivity and the service. If either is
		// missing, it starts the package's launch intent in a new task and kills the current
		// process, returning before any receiver is registered.
		if (!MainActivity.mainIsOpen ||GlobalVariable.mSmartService == null) {
    		Intent intent = getPackageManager().getLaunchIntentForPackage(
					CamerasListActivity.this.getPackageName());
        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	startActivity(intent);
        	finish();
    		android.os.Process.killProcess(android.os.Process.myPid()); 
    		System.exit(0);
			return;
		}
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("CameraAddOk");
		mIntentFilter.addAction("getLeChangeDevBack");
		mIntentFilter.addAction("refreshLeChengeCamera");
		// Registered on GlobalVariable.context rather than on the activity, so onDestroy must
		// unregister it on that same context.
		GlobalVariable.context.registerReceiver(mBroadcastReceiver, mIntentFilter);
		Intent intent = getIntent();
		isAlarmLook = intent.getBooleanExtra("isAlarmLook", false);
		setupView();
	}

    /**
     * Only the view request updates data. It finds the DeviceList entry whose UUID and UID both
     * match case-insensitively and stores the returned channel. When the snapshot bytes are
     * non-empty it also stores the decoded bitmap, so an empty snapshot keeps the old image. The
     * add result is ignored here, and refreshes come from the broadcasts handled below.
     */
    @Override
 	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 		super.onActivityResult(requestCode, resultCode, data);
 		switch (requestCode) {
 		case REQUEST_CODE_CAMERA_ADD:
 			break;
 		case REQUEST_CODE_CAMERA_VIEW:
 			if (resultCode == RESULT_OK) {
 				Bundle bundle = data.getExtras();
 				String uuid = bundle.getString("dev_uuid");
 				String uid = bundle.getString("dev_uid");
 				byte[] snapshot = bundle.getByteArray("snapshot");
 				int channel = bundle.getInt("camera_channel");
 				Bitmap bitmap = null;
	 			if (snapshot != null && snapshot.length > 0){
	 				bitmap = DatabaseManager.getBitmapFromByteArray(snapshot);
	 			}
				for (int i = 0; i < GlobalVariable.mDeviceCameraData.DeviceList.size(); i++) {
					if (uuid.equalsIgnoreCase(GlobalVariable.mDeviceCameraData.DeviceList.get(i).UUID) &&
							uid.equalsIgnoreCase(GlobalVariable.mDeviceCameraData.DeviceList.get(i).UID)) {
						GlobalVariable.mDeviceCameraData.DeviceList.get(i).ChannelIndex = channel;
						if (bitmap != null)
							GlobalVariable.mDeviceCameraData.DeviceList.get(i).Snapshot = bitmap;
						adapter.notifyDataSetChanged();
						break;
					}
				}
 			}
 			break;
 		case REQUEST_CODE_CAMERA_EDIT:
 			if (resultCode == RESULT_OK) {
 				adapter.notifyDataSetChanged();
 			}
 			break;
 		default:
 			break;
 		}
 	}

	/**
	 * Positions below DeviceList.size() are local devices (camera type 0), and the next
	 * ezDeviceInfos.size() positions are EZ devices (type 1). For example, with 3 local and 2 EZ
	 * entries, position 4 is EZ index 1, and any later position, such as the footer, returns
	 * without change. The shared current RoomInfo is edited in place, marked as having a camera
	 * and saved through changeRoomAttr, and the caller receives result code 50.
	 */
	private void bandCamera(int position) {
		RoomInfo roomInfo = null;
		if (position < GlobalVariable.mDeviceCameraData.DeviceList.size()) {
			roomInfo = GlobalVariable.mCurrentRoomInfo.roomInfo;
			roomInfo.mCameraType = 0;
			// The byte cast keeps only the low 8 bits of DBID, so a DBID of 300 is stored as 44.
			roomInfo.mCameraId = (byte) GlobalVariable.mDeviceCameraData.DeviceList.get(position).DBID;
		} else if (position < GlobalVariable.mDeviceCameraData.DeviceList.size()
				+ GlobalVariable.mDeviceCameraData.ezDeviceInfos.size()) {
			roomInfo = GlobalVariable.mCurrentRoomInfo.roomInfo;
			roomInfo.mCameraType = 1;
			EZDeviceInfo mDeviceInfo = GlobalVariable.mDeviceCameraData.ezDeviceInfos.get(position-GlobalVariable.mDeviceCameraData.DeviceList.size());
			// EZ cameras are identified by device type and serial joined with a dash, not by a
			// numeric id.
			roomInfo.mCameraUID = mDeviceInfo.getDeviceType() +
					"-" + mDeviceInfo.getDeviceSerial();
		} else {
			return;
		}
		setResult(50, new Intent());
		roomInfo.mHasCamera = true;
		GlobalVariable.mRoomsHandle.changeRoomAttr(roomInfo);
		finish();
	}

	/**
	 * Uses the same position split as bandCamera. Local devices open LiveViewActivity with their
	 * id, UID, UUID, nickname, status, view account and password, channel and position. EZ devices
	 * open EZRealPlayActivity directly when they report exactly one camera, and a
	 * SelectCameraDialog when they report more. Nothing opens when the camera count is zero or the
	 * camera list is null or empty.
	 */
	private void playCamera(int position) {
		if (position < GlobalVariable.mDeviceCameraData.DeviceList.size()) {
			Bundle bundle = new Bundle();
			bundle.putLong("dev_id", GlobalVariable.mDeviceCameraData.DeviceList.get(position).DBID);
			bundle.putString("dev_uid", GlobalVariable.mDeviceCameraData.DeviceList.get(position).UID);
			bundle.putString("dev_uuid", GlobalVariable.mDeviceCameraData.DeviceList.get(position).UUID);
			bundle.putString("dev_nickname", GlobalVariable.mDeviceCameraData.DeviceList.get(position).NickName);
			bundle.putString("conn_status", GlobalVariable.mDeviceCameraData.DeviceList.get(position).Status);
			bundle.putString("view_acc", GlobalVariable.mDeviceCameraData.DeviceList.get(position).View_Account);
			bundle.putString("view_pwd", GlobalVariable.mDeviceCameraData.DeviceList.get(position).View_Password);
			bundle.putInt("camera_channel", GlobalVariable.mDeviceCameraData.DeviceList.get(position).ChannelIndex);
			bundle.putInt("position", position);

			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(this, LiveViewActivity.class);
			startActivity(intent);
		} else if (position < GlobalVariable.mDeviceCameraData.DeviceList.size()
				+ GlobalVariable.mDeviceCameraData.ezDeviceInfos.size()) {
			EZDeviceInfo mDeviceInfo = GlobalVariable.mDeviceCameraData.ezDeviceInfos.get(position-GlobalVariable.mDeviceCameraData.DeviceList.size());
			if (mDeviceInfo.getCameraNum() > 0 && mDeviceInfo.getCameraInfoList() != null && mDeviceInfo.getCameraInfoList().size() > 0) {
				if (mDeviceInfo.getCameraNum() == 1 && mDeviceInfo.getCameraInfoList() != null && mDeviceInfo.getCameraInfoList().size() == 1) {
					EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(mDeviceInfo, 0);
					// No player opens if camera info for index 0 cannot be taken from the device.
					if (cameraInfo == null) {
						return;
					}
					Intent intent = new Intent(GlobalVariable.context, EZRealPlayActivity.class);
					intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
					intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", mDeviceInfo);
					startActivity(intent);
				} else {
					SelectCameraDialog selectDialog = new SelectCameraDialog();
					selectDialog.setEZDeviceInfo(mDeviceInfo);
					CameraItemClickImp mCameraItemClickImp = CameraItemClickImp.getInstance();
					// The shared CameraItemClickImp instance is pointed at this activity before
					// the dialog uses it as its click handler.
					mCameraItemClickImp.setListennerInfo(this, 1);
					selectDialog.setCameraItemClick(mCameraItemClickImp);
					selectDialog.show(getFragmentManager(), "onPlayClick");
				}
			}
		}
	}

	private void setupView() {
		// Keeps the screen on while the list is visible.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.cameralist_activity);
		listView = (ListView) findViewById(R.id.lstCameraList);

		// The add footer exists only in binding mode. A tap on the footer row itself lands past
		// both lists in bandCamera and does nothing.
		if (!isAlarmLook) {
			addDeviceView = getLayoutInflater().inflate(R.layout.common_listview_add_btn,null);
			addDeviceView.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(CamerasListActivity.this,AddCameraGuideAty.class);
					startActivityForResult(intent, REQUEST_CODE_CAMERA_ADD);
				}
			});
			listView.addFooterView(addDeviceView);
		}
		adapter = new DeviceListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listViewOnItemClickListener);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Balances the registration made in onCreate, on the same context.
		GlobalVariable.context.unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// After a camera is added, the camera list is fetched again via
			// CameraUtils.getCameras(true) before the adapter redraws; the other two actions only
			// redraw from the current data.
			if (action.equals("CameraAddOk")) {
				CameraUtils.getCameras(true);
				adapter.notifyDataSetChanged();
			} else if (action.equals("getLeChangeDevBack") || action.equals("refreshLeChengeCamera")) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i,long l) {
			if (isAlarmLook) {
				playCamera(i);
			} else {
				bandCamera(i);
			}
		}
	};

	/**
	 * Holds no copy of the data. It reads GlobalVariable.mDeviceCameraData on every call, so
	 * callers only need notifyDataSetChanged after changing either list.
	 */
	private class DeviceListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public DeviceListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public final class ViewHolder {
			public ImageView img;
			public TextView title;
			public TextView info;
			public TextView status;
			public FrameLayout eventLayout;
		}

		@Override
		public int getCount() {
			// The footer is not counted here; ListView adds it after these rows.
			return GlobalVariable.mDeviceCameraData.DeviceList.size()
					+GlobalVariable.mDeviceCameraData.ezDeviceInfos.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns a DeviceInfo for the first DeviceList.size() positions and an EZDeviceInfo
			// after them, so callers must check the type.
			if (position < GlobalVariable.mDeviceCameraData.DeviceList.size())
				return GlobalVariable.mDeviceCameraData.DeviceList.get(position);
			else  return GlobalVariable.mDeviceCameraData.ezDeviceInfos.get(position-GlobalVariable.mDeviceCameraData.DeviceList.size());
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Row views are recycled: a new one is inflated, and its ViewHolder stored as the tag,
			// only when convertView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.device_list, null);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.info = (TextView) convertView.findViewById(R.id.info);
				holder.eventLayout = (FrameLayout) convertView.findViewById(R.id.eventLayout);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (holder != null) {
				if (position < GlobalVariable.mDeviceCameraData.DeviceList.size()) {
					DeviceInfo device = GlobalVariable.mDeviceCameraData.DeviceList.get(position);
					holder.img.setImageBitmap(device.Snapshot);
					holder.title.setText(device.NickName);
					holder.info.setText(device.UID);
				}
				else {
					EZDeviceInfo device = GlobalVariable.mDeviceCameraData.ezDeviceInfos.get(position-GlobalVariable.mDeviceCameraData.DeviceList.size());
					
					// The bitmap is cleared first because a recycled row may still show a local
					// device's snapshot; EZ rows show a fixed online icon as their background.
					holder.img.setImageDrawable(null);
					holder.img.setBackgroundDrawable(getResources().getDrawable(R.drawable.camera_icon_camera_online));
					holder.title.setText(device.getDeviceName());
					holder.info.setText(device.getDeviceType()+"-"+device.getDeviceSerial());
				}
				
			}
			return convertView;
		}
	}
}
