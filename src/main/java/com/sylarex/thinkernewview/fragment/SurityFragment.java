/*
 * Shows security information for one selected host device, with a side drawer that lists the hosts
 * to choose from. onCreateView inflates the layout, places a SeurityFrg in the content area, keeps
 * the checkbox and the drawer in step with each other, and builds the host list adapter. mDatas is
 * rebuilt from the device handle at start and whenever device broadcasts arrive, then handed with
 * the title view to SeurityFrg.reSetSeurityInfo. The chosen host's position is kept in
 * GlobalVariable.selectedDevIndex, which both getHostList and the list click handler read or
 * write.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sylarex.thinkernewview.Interface.OnMyClickListener;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.adapter.SeurityAdapter;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.DevInfo;
import com.gl.DevInfoExt;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SurityFragment extends Fragment {
	private SeurityFrg mSeurityFrg;
	private SeurityAdapter mAdapter;
	private ListView mListView;
	private DrawerLayout mDrawerLayout;
	private FragmentTransaction fragmentTransaction;
	private RelativeLayout rlisOpen;
	/**
	 * Host entries shown in the drawer; the same list object is passed to the adapter and to
	 * SeurityFrg, so it is cleared and refilled in place rather than replaced.
	 */
	private ArrayList<DevInfoExt> mDatas = new ArrayList<DevInfoExt>();
	private TextView title;
	private View view;
	private Boolean defenceIsStatus;

	public SurityFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.new_seurity_frg, null);
		mSeurityFrg = new SeurityFrg();
		defenceIsStatus = false;
		rlisOpen = (RelativeLayout) view.findViewById(R.id.isOpen_rl);
		title = (TextView) view.findViewById(R.id.title);
		mDrawerLayout = view.findViewById(R.id.drawerlayout);
		mDrawerLayout.setScrimColor(Color.TRANSPARENT);


		// The child fragment manager hosts SeurityFrg inside this fragment; the commit runs
		// asynchronously, so the child is not attached when this method returns.
		fragmentTransaction = getChildFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.content, mSeurityFrg);
		fragmentTransaction.commitAllowingStateLoss();

		final CheckBox isOpenBox = (CheckBox) view.findViewById(R.id.isOpen);

		// Tapping anywhere on the row toggles the checkbox, which opens or closes the drawer
		// through the listener below.
		view.findViewById(R.id.isOpen_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isOpenBox.performClick();
			}
		});
		isOpenBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
			                             boolean isChecked) {
				isOpenBox.setChecked(isChecked);
				if (isChecked) {
					mDrawerLayout.openDrawer(Gravity.LEFT);
				} else {
					mDrawerLayout.closeDrawers();

				}
			}
		});


		// Sets the checkbox when the drawer is opened or closed by swiping, so the checkbox always
		// shows the drawer's real state.
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {


			@Override
			public void onDrawerStateChanged(int newState) {

			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

			}

			@Override
			public void onDrawerOpened(View drawerView) {

				isOpenBox.setChecked(true);

			}

			@Override
			public void onDrawerClosed(View drawerView) {
				isOpenBox.setChecked(false);
			}
		});

		mListView = (ListView) view.findViewById(R.id.left_listview);
		mDatas.clear();
		mAdapter = new SeurityAdapter(getActivity(), mDatas,
				new OnMyClickListener() {

					@Override
					public void click(View v, int id) {
						// The id is the clicked row position; only that entry gets isChoose, every
						// other entry is cleared. For example, a click on row 1 of three marks
						// [false, true, false] and stores 1 as the selected index.
						for (int i = 0; i < mDatas.size(); i++) {
							if (id == i) {
								GlobalVariable.selectedDevIndex = id;
								mDatas.get(i).isChoose = true;
							} else {
								mDatas.get(i).isChoose = false;

							}
						}
						// Clearing hasGetData before reSetSeurityInfo makes SeurityFrg treat the
						// newly chosen host as not yet loaded.
						mSeurityFrg.hasGetData = false;
						mSeurityFrg.reSetSeurityInfo(mDatas,
								title);
						mAdapter.notifyDataSetChanged();
						GlobalVariable.context.sendBroadcast(new Intent().setAction("DevInfoExtfromsecurity"));
						mDrawerLayout.closeDrawers();

					}
				});
		mListView.setAdapter(mAdapter);


		initData();
		return view;
	}


	// 初始化数据集合
	private void initData() {

		// 注册广播
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("onDeviceInfoChange");
		mFilter.addAction("updateUserDevlist");
		mFilter.addAction("isChooseHost");
		mFilter.addAction("onDevnameActionResponse");

		// Registered on the global context rather than the activity, and unregistered in
		// onDestroy.
		GlobalVariable.context.registerReceiver(mBroadcastReceiver, mFilter);
		getHostList();
		setisOpenVisibleorGone();
		// The child commit has not run yet at this point, so SeurityFrg is refreshed 300 ms later
		// instead of at once.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mSeurityFrg.reSetSeurityInfo(mDatas,
						title);
			}
		}, 300L);

		mAdapter.notifyDataSetChanged();
	}

	private void getHostList() {
		mDatas.clear();
		int count = 0;
		// Only host types are kept; devices of other types fall through the switch without a
		// default and are skipped.
		ArrayList<DevInfo> devList = GlobalVariable.mDeviceHandle
				.getBindAndTempDevList();
		for (DevInfo devInfo : devList) {

			switch (devInfo.getDevType()) {
				case GL_DEV_THINKER:
				case GL_DEV_THINKER_MINI:
				case GL_DEV_THINKER_PRO:
					DevInfoExt infoExt = new DevInfoExt();
					infoExt.isChoose = false;

					// count is the position among kept hosts, not in devList, which matches the
					// row ids used by the click handler. With devList [THINKER, other,
					// THINKER_MINI] and selectedDevIndex 1, the MINI entry is chosen.
					if (count == GlobalVariable.selectedDevIndex) {
						infoExt.isChoose = true;
					}
					count++;
					infoExt.devInfo = devInfo;
					mDatas.add(infoExt);
					break;
			}

		}


	}

	private void setisOpenVisibleorGone() {
		// With zero or one host there is nothing to switch to, so the toggle row is hidden and the
		// drawer is locked closed; two or more hosts unlock it.
		if (mDatas.size() < 2) {
			rlisOpen.setVisibility(View.GONE);
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		} else {
			rlisOpen.setVisibility(View.VISIBLE);
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}

	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			// Device list and name changes rebuild the host list, update the drawer lock, and
			// refresh SeurityFrg and the adapter.
			if (action.equals("updateUserDevlist")
					|| (action
					.equals("onDevnameActionResponse"))) {

				getHostList();
				setisOpenVisibleorGone();
				mSeurityFrg.reSetSeurityInfo(mDatas,
						title);

				mAdapter.notifyDataSetChanged();
			} else if (action.equals("onDeviceInfoChange")) {
				getHostList();
				setisOpenVisibleorGone();
				mSeurityFrg.reSetSeurityInfo(mDatas,
						title);

				mAdapter.notifyDataSetChanged();
			} else if (action.equals("isChooseHost")) {
				mSeurityFrg.hasGetData = false;
				mSeurityFrg.reSetSeurityInfo(mDatas,
						title);
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Waits 600 ms before forwarding to SeurityFrg; the null check covers a call made before
	 * onCreateView has created it.
	 */
	public void showSecurityTimeEditGuide() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mSeurityFrg != null) {
					mSeurityFrg.showSecurityTimeEditGuide();
				}
			}
		}, 600);
	}

	@Override
	public void onDetach() {
		super.onDetach();


		try {
			// Sets Fragment's private mChildFragmentManager field to null by reflection; if the
			// field is not present or cannot be written, the error is rethrown unchecked.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onDestroy() {
		GlobalVariable.context.unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

}
