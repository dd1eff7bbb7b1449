/*
 * Lists the bound and temporary devices of type GL_DEV_THINKER and swaps to an add-device
 * placeholder when there are none. getDevList refills one shared list from
 * GlobalVariable.mDeviceHandle, and ReSetLayout then updates the views. Reloads are triggered by
 * the first view creation, by pull-to-refresh and by device broadcasts. Row taps store the chosen
 * DevInfo in GlobalVariable.mDeviceHost before opening a detail activity, which reads it from
 * there. onResume shows a time-zone prompt once each time GlobalVariable.needTimeZoneSet is
 * raised.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.ConfigGuideAty;
import com.sylarex.thinkernewview.Activity.SylarexItemAty;
import com.sylarex.thinkernewview.Activity.SylarexSlaveAty;
import com.sylarex.thinkernewview.Activity.TimezoneAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.view.MyListView;
import com.gl.DevConnectState;
import com.gl.DevInfo;
import com.gl.GlDevType;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class LandDeviceSylarexFragment extends Fragment {

	private Handler mHandler = new Handler();
	private HostAdapter mAdapter;
	/**
	 * One list object is shared by the adapter and GlobalVariable.deviceSylarexFragmentDevInfos.
	 * getDevList clears and refills it in place so that both keep seeing current data; assigning a
	 * new list here would cut them off.
	 */
	public ArrayList<DevInfo> mDevInfos = new ArrayList<DevInfo>();
	private View view;
	private RelativeLayout rlthinkeradd;
	private ListView mListview;
	private PullToRefreshScrollView Scrollrefresh;
	private boolean GoInDevSylaRexFirst;
	private boolean ishow = true;
	private boolean isInitialize = false;
	private boolean isShowingGuide;

	/**
	 * Device-info changes, bind responses and user device-list updates all trigger a reload. Only
	 * "updateUserDevlist" also sends "IsChangeStatus" afterwards, so listeners run after this list
	 * has been rebuilt.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("onDeviceInfoChange")) {
				getDevList();
			} else if (action.equals("updateUserDevlist")) {
				getDevList();
				Intent online_Intent = new Intent();
				online_Intent.setAction("IsChangeStatus");
				getActivity().sendBroadcast(online_Intent);
			}

			if (action.equals("onBindDevActionResponse")) {
				getDevList();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GlobalVariable.deviceSylarexFragmentDevInfos = mDevInfos;
		view = inflater.inflate(R.layout.fragment_device_extension, null);
		IntentFilter filter = new IntentFilter();
		filter.addAction("onFindNewDevice");
		filter.addAction("onDeviceInfoChange");
		filter.addAction("onBindDevActionResponse");
		filter.addAction("updateUserDevlist");
		// The receiver is registered on GlobalVariable.context, not on the fragment. The matching
		// unregister in onDestroy must use that same context.
		GlobalVariable.context.registerReceiver(mBroadcastReceiver, filter);

		GoInDevSylaRexFirst = GlobalVariable.settings.getBoolean("GoInDevSylaRexFirst", true);
		rlthinkeradd = (RelativeLayout) view.findViewById(R.id.rl_thinkeradd);
		Scrollrefresh = (PullToRefreshScrollView) view.findViewById(R.id.Refresh_devview);
		mListview = (MyListView) view.findViewById(R.id.device_list);

		mListview.setDivider(null);

		// The adapter is built around mDevInfos itself, so any refill of that list only needs
		// notifyDataSetChanged to show up.
		mAdapter = new HostAdapter(mDevInfos);
		mListview.setAdapter(mAdapter);

		getDevList();

		Scrollrefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The pull indicator is closed at once, and the reload runs 250 ms later on
				// mHandler. The list refresh is therefore not tied to the indicator animation.
				Scrollrefresh.onRefreshComplete();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						getDevList();
					}
				}, 250);
			}
		});

		// No device yet: open the configuration guide
		view.findViewById(R.id.no_mainframe_show).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GlobalVariable.context, ConfigGuideAty.class);
				GlobalVariable.context.startActivityForResult(intent, 20);
			}
		});

		isInitialize = true;

		return view;
	}

	/**
	 * Clears the list, then keeps only GL_DEV_THINKER devices. For example, a result of three
	 * devices with two thinkers leaves size 2, so ReSetLayout(2) shows the list. If the handle
	 * returns null, the list stays empty and ReSetLayout is skipped, so the views keep their
	 * previous state.
	 */
	private void getDevList() {

		mDevInfos.clear();

		ArrayList<DevInfo> offlineDevList = GlobalVariable.mDeviceHandle.getBindAndTempDevList();

		if (offlineDevList != null) {
			for (int i = 0; i < offlineDevList.size(); ++i) {
				DevInfo offlineDev = offlineDevList.get(i);
				if (offlineDev.getDevType() == GlDevType.GL_DEV_THINKER) {
					mDevInfos.add(offlineDevList.get(i));
				}
			}
			ReSetLayout(mDevInfos.size());
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		ishow = isVisibleToUser;
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Toggles between the device list and the rl_thinkeradd placeholder. Visibility is changed
	 * only when it differs from the wanted state. The adapter is notified only for a non-empty
	 * list; at size 0 the list is hidden without a redraw.
	 */
	private void ReSetLayout(int size) {
		if (size == 0) {
			if (mListview.getVisibility() != View.GONE) {
				mListview.setVisibility(View.GONE);
				rlthinkeradd.setVisibility(View.VISIBLE);
			}
		} else {
			if (mListview.getVisibility() != View.VISIBLE) {
				mListview.setVisibility(View.VISIBLE);
				rlthinkeradd.setVisibility(View.GONE);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		GlobalVariable.context.unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Binds one DevInfo per row of land_device_sylarex_listview. It sets two click targets, the
	 * admin label, and the status text, colours and icon chosen by bind and link state.
	 */
	class HostAdapter extends CommonAdapter<DevInfo> {

		public HostAdapter(List<DevInfo> mList) {
			super(GlobalVariable.context, mList, R.layout.land_device_sylarex_listview);
		}

		@Override
		public void convert(ViewHolder helper, final DevInfo item, final int position) {

			helper.setText(R.id.name, item.getDevName());
			helper.getView(R.id.come_from).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Stores the row's device as the global host before starting SylarexItemAty,
					// which has no other way to learn which device was tapped.
					GlobalVariable.mDeviceHost = mDatas.get(position);
					intent.setClass(GlobalVariable.context, SylarexItemAty.class);
					startActivity(intent);
				}
			});

			helper.getView(R.id.rl_setting).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position was captured when the row was bound. A reload since then may
					// have shrunk the list, so a stale index is ignored.
					if (position >= mDevInfos.size()) {
						return;
					}

					DevInfo dev = mDevInfos.get(position);
					// The settings screen opens only for devices connected locally or remotely.
					// Taps on offline or needs-rebind rows do nothing.
					if ((dev.getDevLinkState() != DevConnectState.DEV_CONNECT_LOCAL)
							&& (dev.getDevLinkState() != DevConnectState.DEV_CONNECT_REMOTE)) {
						return;
					}

					GlobalVariable.mDeviceData.mDeviceId = dev.getDevId();
					GlobalVariable.mDeviceHost = dev;

					Intent intent = new Intent();
					intent.setClass(GlobalVariable.context, SylarexSlaveAty.class);
					startActivity(intent);
				}
			});

			// IS_ME shows the super-user label, while IS_OTHERS and NO_ADMIN share the normal-user
			// label. Any other flag leaves the recycled view's old text.
			switch (item.mDevAdminFlag) {
			case IS_ME:
				helper.setText(R.id.text_ip_value, getString(R.string.text_super_user));
				break;
			case IS_OTHERS:
			case NO_ADMIN:
				helper.setText(R.id.text_ip_value, getString(R.string.text_normal_user));
				break;
			default:
				break;
			}

			// 设置字体颜色
			helper.setTextColor(R.id.name, GlobalVariable.context.getResources().getColor(R.color.black));
			// Colours are reset to black on every bind because rows are recycled. The offline case
			// paints them red, and without this reset a reused row would stay red.
			helper.setTextColor(R.id.text_status, GlobalVariable.context.getResources().getColor(R.color.black));
			helper.setTextColor(R.id.text_ip_value, GlobalVariable.context.getResources().getColor(R.color.black));

			{
				// 已经绑定的设备
				if (item.getDevHasBindToServer()) {
					// 对应不同链接状态的显示
					switch (item.getDevLinkState()) {
					case DEV_CONNECT_LOCAL:
						// 显示文字
						helper.setText(R.id.text_status, GlobalVariable.context.getResources().getString(R.string.text_local));

						// 显示IP
						helper.getView(R.id.text_ip_value).setVisibility(View.VISIBLE);
						// 图标
						helper.setBackground(R.id.imageView1, R.drawable.facility_icon_thinker_local);
						break;
					case DEV_CONNECT_REMOTE:
						// 显示文字
						helper.setText(R.id.text_status, GlobalVariable.context.getResources().getString(R.string.text_remote));

						// 显示IP
						helper.getView(R.id.text_ip_value).setVisibility(View.VISIBLE);
						// 图标
						helper.setBackground(R.id.imageView1, R.drawable.facility_icon_thinker_remote);
						break;

					// Offline is the only state that recolours the texts red. It does not touch
					// the visibility of text_ip_value.
					case DEV_CONNECT_NOT_YET:
						// 显示文字
						helper.setText(R.id.text_status, GlobalVariable.context.getResources().getString(R.string.text_offline));
						helper.setTextColor(R.id.name, GlobalVariable.context.getResources().getColor(R.color.ios7_red));
						helper.setTextColor(R.id.text_status, GlobalVariable.context.getResources().getColor(R.color.ios7_red));
						helper.setTextColor(R.id.text_ip_value, GlobalVariable.context.getResources().getColor(R.color.ios7_red));
						// 图标
						helper.setBackground(R.id.imageView1, R.drawable.facility_icon_thinker_offline);
						break;
					// A device that needs rebinding shows the remote icon, paired with the
					// need-local-connect text.
					case DEV_NEED_BIND_AGAIN:

						helper.setText(R.id.text_status, GlobalVariable.context.getResources().getString(R.string.text_need_local_connect));

						// 显示IP
						helper.getView(R.id.text_ip_value).setVisibility(View.VISIBLE);
						// 图标
						helper.setBackground(R.id.imageView1, R.drawable.facility_icon_thinker_remote);
						break;
					default:
						break;
					}
				} else {
					// 显示未绑定图标
					helper.setBackground(R.id.imageView1, R.drawable.facility_icon_thinker_local);
					// A device not bound to the server shows the local icon and the temporary
					// label whatever its link state.
					helper.setText(R.id.text_status, GlobalVariable.context.getResources().getString(R.string.text_temporary));
				}
			}
		}
	}

	private CustomAlertDialog.Builder customBuilder;
	private CustomAlertDialog dialog;

	/**
	 * Asks whether to set the time zone. The positive button copies GlobalVariable.timeZoneSetHost
	 * into mDeviceHost before starting TimezoneAty, because that screen works on mDeviceHost.
	 */
	private void showdialog() {
		customBuilder = new CustomAlertDialog.Builder(GlobalVariable.context);
		customBuilder.setTitle(R.string.warm_prompt).setMessage(R.string.text_set_time_zone_or_not);

		customBuilder.setPositiveButton(R.string.action_settings, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				GlobalVariable.mDeviceHost = GlobalVariable.timeZoneSetHost;
				startActivity(new Intent(GlobalVariable.context, TimezoneAty.class));
				dialog.dismiss();
			}
		});
		customBuilder.setNegativeButton(R.string.text_nt_now, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog = customBuilder.create(DialogType.Common);
		dialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (GlobalVariable.needTimeZoneSet) {
			// The flag is cleared before the dialog is shown, so it appears once per request and
			// not again on later resumes.
			GlobalVariable.needTimeZoneSet = false;
			showdialog();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
