/*
 * Shows one swipeable remote-control page per room in a landscape pager, with a tab indicator and
 * a room-edit popup, all driven by the shared room list in GlobalVariable. On first launch a
 * preference flag is missing, so default rooms are seeded before loading; on later launches the
 * stored list is simply reloaded. loadRoom builds the tab titles and selects the first room, then
 * initDatas creates a LandRCFragment per room and wires the adapter, indicator and page listeners.
 * A broadcast receiver reacts to key-study results and device-info changes by reloading or
 * updating the current page. Delayed handler posts order these steps, and onDestroy cancels any
 * that are still pending.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinernewview.router.data.GlobalVars;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomViewPager;
import com.sylarex.thinkernewview.custom.MyLinearLayout;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.indicator.LandScapeViewPagerIndicator;
import com.sylarex.thinkernewview.util.GatherUtil;
import com.sylarex.thinkernewview.views.RoomEditPopuWondow;
import com.gl.DevInfo;
import com.gl.RoomInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Public methods such as RCFragment, AddCamera and photoResult forward to the page at
 * mCurrentRoomPosition, so they need initDatas to have run first.
 */
public class LandRoomChooseFragment extends Fragment implements View.OnClickListener{
	public LandScapeViewPagerIndicator mIndicator;
	public CustomViewPager mViewPager;

	private FragmentStatePagerAdapter mAdapter;
	private List<Fragment> mTabContents;
	private List<String> mDatas;
	/**
	 * Static, so it outlives this instance; it points at the same list as mTabContents, and its
	 * indexes match GlobalVariable.mRoomInfoList.
	 */
	private static List<Fragment> cacheFragments;
	private MyLinearLayout room_parent;
	RoomEditPopuWondow mwindow;

	private View view;
	/**
	 * Set by onPageSelected and read on scroll, resume, broadcasts and popup setup to pick the
	 * current page.
	 */
	private int mCurrentRoomPosition = 0;
	private LandRCFragment rcFragment;
	/**
	 * Counts the handler's repeated loadRC(0) calls; once turns false at the tenth call and stops
	 * the rescheduling.
	 */
	private int handleCount = 0;
	private boolean once = true;
	private SharedPreferences.Editor editor;
	/**
	 * Lets onResume skip its resync on the first call, because onCreateView's delayed load already
	 * picks the first room.
	 */
	private boolean isFirstTime = true;

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			// Key-study results are handled only while studyActivity equals 1; otherwise the
			// broadcast is ignored.
			if (action.equals("onKeyStudyBackResponse")) {		
				if (GlobalVariable.studyActivity != 1) {
					return;
				}				
				// 非宏学习
				if (!GlobalVars.isMacroMatch) {
					((LandRCFragment) cacheFragments.get(mCurrentRoomPosition)).progressTool.showSuccess();
				}		
				// 结果反馈
				switch (GlobalVariable.mCurrentRoomInfo.responseKeyStudyStateAck) {
				case KEY_STUDY_STATE_TIMEOUT:
					Toast.makeText(GlobalVariable.context, GlobalVariable.context.getResources().getString(R.string.text_study_timeout), Toast.LENGTH_SHORT).show();
					break;
				case KEY_STUDY_STATE_FAIL:
					Toast.makeText(GlobalVariable.context, GlobalVariable.context.getResources().getString(R.string.text_study_fail), Toast.LENGTH_SHORT).show();
					break;
				case KEY_STUDY_STATE_SUCCESS:			
					// A successful study resets mRoomButtonHasStudy to 0 and then shows a toast
					// chosen by the studied signal type.
					GlobalVariable.mCurrentRoomInfo.roomButtonInfo.mRoomButtonHasStudy = 0;
					switch (GlobalVariable.mCurrentRoomInfo.studyType) {
					case KEY_SUBTYPE_IR:
						Toast.makeText(GlobalVariable.context, GlobalVariable.context.getResources().getString(R.string.text_ir_ok), Toast.LENGTH_SHORT).show();
						break;
					case KEY_SUBTYPE_315M:
						Toast.makeText(GlobalVariable.context, GlobalVariable.context.getResources().getString(R.string.text_study_315_ok), Toast.LENGTH_SHORT).show();
						break;
					case KEY_SUBTYPE_433M:
						Toast.makeText(GlobalVariable.context, GlobalVariable.context.getResources().getString(R.string.text_study_433_ok), Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
				// Reloads the current page whatever the result was, but only when that index
				// exists in the page cache.
				if ((cacheFragments != null) && (cacheFragments.size() > 0) && (mCurrentRoomPosition < cacheFragments.size()))
					((LandRCFragment) cacheFragments.get(mCurrentRoomPosition)).loadRC(0);
			}

			
	
			// Runs only when GatherUtil reports at least one device; with none, rooms and pages
			// are left unchanged.
			if (action.equals("onDeviceInfoChange")) {
				List<DevInfo> infos = GatherUtil.getThinkerInfo();
				if ((infos != null) && (infos.size() > 0)) {					
					if (GlobalVariable.mRoomInfoList != null) {				
						// Rooms whose host MD5 string equals the literal below take the first
						// device's MD5 and are saved back through changeRoomAttr.
						for (RoomInfo roomInfo : GlobalVariable.mRoomInfoList) {						
							if (MD5Generator.bytes2String(roomInfo.getHostDevMd5()).equals("00000000000000000000000000000000")) {
								roomInfo.mHostDevMd5 = infos.get(0).mDevMd5;
								GlobalVariable.mRoomsHandle.changeRoomAttr(roomInfo);
							}
						}
					}					
					// Waits one second before telling the current page that device info changed,
					// and checks the index again when the runnable fires.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if ((cacheFragments != null) && (cacheFragments.size() > 0)&& (mCurrentRoomPosition < cacheFragments.size())) {
								((LandRCFragment) cacheFragments.get(mCurrentRoomPosition)).devInfoChange();
							}
						}
					}, 1000);
				}
			}
		}
	};

	/**
	 * Used on later launches: it reloads the stored room list, then rebuilds the tabs and pages.
	 */
	Runnable runnable2 = new Runnable() {		
		@Override
		public void run() {
			// 更新房间信息								
			GlobalVariable.mRoomInfoList = GlobalVariable.mRoomsHandle.getRoomList();
			loadRoom();
		}
	};

	/**
	 * Used on first launch only: it adds one default room per entry of R.array.default_room, then
	 * reloads and builds the pages.
	 */
	Runnable runnable = new Runnable() {
		private byte[] mHostDevMd5;
		@Override
		public void run() {
			String room_names[] = GlobalVariable.context.getResources().getStringArray(R.array.default_room);
			// roomtypes and sys_icons pair with room_names by index, so entry i takes roomtypes[i]
			// and sys_icons[i].
			int[] roomtypes = new int[] { 4, 1, 5 };
			mHostDevMd5 = new byte[16];
			String[] sys_icons = new String[] { "sys3", "sys0", "sys4" };
			// 更新房间信息			
			GlobalVariable.mRoomInfoList = GlobalVariable.mRoomsHandle.getRoomList();
			RoomInfo roomInfo;
			for (int i = 0; i < room_names.length; i++) {
				roomInfo = new RoomInfo(0, (byte) i, (byte) roomtypes[i], mHostDevMd5, (byte) 0, (byte) 0, (byte) 0, true, 0, room_names[i], sys_icons[i], (byte) 0, " ");
				GlobalVariable.mRoomsHandle.addOneRoom(roomInfo);
			}			
			GlobalVariable.mRoomInfoList = GlobalVariable.mRoomsHandle.getRoomList();
			loadRoom();
		}
	};
	
	/**
	 * Message 1 reloads page 0 every 500 ms. Trace: calls 1 to 10 each reschedule, and call 10
	 * also clears once; call 11 reschedules nothing, so page 0 loads 11 times. handleCount and
	 * once are never reset, so a later initDatas gets only a single reload.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				((LandRCFragment) cacheFragments.get(0)).loadRC(0);
				handleCount++;
				if (once)
					handler.sendEmptyMessageDelayed(1, 500);
				if (handleCount == 10) {
					once = false;
				}
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.land_vp_indicator, null);
		mIndicator = (LandScapeViewPagerIndicator) view.findViewById(R.id.id_indicator);
		room_parent = (MyLinearLayout) view.findViewById(R.id.room_parent);
		mViewPager = (CustomViewPager) view.findViewById(R.id.id_vp);
		GlobalVariable.mRoomCustomViewPager = mViewPager;
		// After 400 ms, reveals the hint view if the room list is still null or empty by then.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if ((GlobalVariable.mRoomInfoList == null) || (GlobalVariable.mRoomInfoList.size() == 0))
					view.findViewById(R.id.tishi).setVisibility(View.VISIBLE);
			}
		}, 400);
		// init must run after inflation, because it looks up views on view.
		init();
		// Built at 500 ms, after the 20 ms seeding or 300 ms reload posts have filled mDatas, so
		// the popup gets the room names and the pager.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mwindow = new RoomEditPopuWondow(getActivity());
				mwindow.setvpAposition(mViewPager, mCurrentRoomPosition);
				mwindow.setnames((ArrayList) mDatas);
				room_parent.setpopwindow(mwindow);				
			}
		}, 500);
		return view;
	}
	/**
	 * Registers the receiver before reading preferences, so broadcasts sent during the first load
	 * are not missed.
	 */
	public void init() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("onKeyStudyBackResponse");
		filter.addAction("updataRoomInfos");
		filter.addAction("IsChangeStatus");
		filter.addAction("onDeviceInfoChange");
		GlobalVariable.context.registerReceiver(mBroadcastReceiver, filter);
		view.findViewById(R.id.show_room_manager).setOnClickListener(this);
		view.findViewById(R.id.rl_show_room_manager).setOnClickListener(this);

		ReadSharedPreferences();
	}

	/**
	 * Stores the flag with a synchronous commit before seeding, so the next launch takes the
	 * reload path instead of adding the default rooms again.
	 */
	private void WriteSharedPreferences() {
		SharedPreferences preferences = GlobalVariable.context.getSharedPreferences("sylarex", Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putBoolean("sylarex", true);
		editor.commit();
		handler.postDelayed(runnable, 20);
	}

	/**
	 * With a null or empty room list nothing happens: no tabs, no pages, and the current room is
	 * left unchanged.
	 */
	public void loadRoom() {
		if (GlobalVariable.mRoomInfoList != null && GlobalVariable.mRoomInfoList.size() > 0) {			
			mDatas = new ArrayList<String>();
			for (int i = 0; i < GlobalVariable.mRoomInfoList.size(); i++) {
				RoomInfo roomInfo = GlobalVariable.mRoomInfoList.get(i);
				mDatas.add(roomInfo.getRoomName());
			}
			// Always selects the first room, matching initDatas, which shows page 0.
			GlobalVariable.mCurrentRoomInfo.roomInfo = GlobalVariable.mRoomInfoList.get(0);

			int roomId = GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId();
			GlobalVariable.mCurrentRoomInfo.roomButtonInfoList = GlobalVariable.mRoomsHandle.getRoomButtonList(roomId);
			initDatas();
		}
	}

	/**
	 * A missing flag defaults to false, which marks a first launch.
	 */
	private void ReadSharedPreferences() {
		SharedPreferences preferences = GlobalVariable.context.getSharedPreferences("sylarex",
				Context.MODE_PRIVATE);
		boolean flag = preferences.getBoolean("sylarex", false);
		if (!flag) {
			WriteSharedPreferences();
		} else {
			handler.postDelayed(runnable2, 300);
		}
	}

	public void RCFragment(boolean flag) {
		((LandRCFragment) cacheFragments.get(mCurrentRoomPosition)).createRC(flag);
		
	}
	public void AddCamera(){
		((LandRCFragment) cacheFragments.get(mCurrentRoomPosition)).changeCameraState();
	}
	public void photoResult(int requestCode, int resultCode, Intent data) {
		if(cacheFragments!=null)
			((LandRCFragment) cacheFragments.get(mCurrentRoomPosition)).photoResult(requestCode, resultCode, data);
	}

	/**
	 * Recreates every page, so earlier LandRCFragment instances are dropped from the static cache.
	 */
	private void initDatas() {
		cacheFragments = null;
		mTabContents = new ArrayList<Fragment>();
		for (int i = 0; i < GlobalVariable.mRoomInfoList.size(); i++) {

			rcFragment = new LandRCFragment(LandRoomChooseFragment.this,GlobalVariable.mRoomInfoList.get(i),mViewPager,mIndicator);
			mTabContents.add(rcFragment);
			cacheFragments = mTabContents;
		}

		// getItem returns the prebuilt fragments, so cacheFragments.get(i) and page i are the same
		// object.
		mAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
			@Override
			public int getCount() {
				return mTabContents.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mTabContents.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
			   return super.instantiateItem(container, position);
			}
		};
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0);
		mCurrentRoomPosition = 0;
		// The offscreen limit equals the page count, so every room page stays alive and calls
		// through cacheFragments reach attached fragments.
		mViewPager.setOffscreenPageLimit(mAdapter.getCount());

		// Loads page 0 now, then starts the repeating reload in handler.
		if (mAdapter.getCount() > 0) {
			((LandRCFragment) cacheFragments.get(0)).loadRC(0);
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}

		// Posted to the indicator so titles and the pager are bound once the indicator's view is
		// ready.
		mIndicator.post(new Runnable() {
			@Override
			public void run() {
				mIndicator.setTabItemTitles(mDatas);
				mIndicator.setViewPager(mViewPager, 0);
				mIndicator.setOnPageChangeListener(new LandScapeViewPagerIndicator.PageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int state) {
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						// A zero offset means the page has settled. The global current room then
						// follows mCurrentRoomPosition, and the page reloads with 180.
						if (positionOffset == 0) {
							GlobalVariable.mCurrentRoomInfo.roomInfo = GlobalVariable.mRoomInfoList.get(mCurrentRoomPosition);
							GlobalVariable.mCurrentRoomInfo.roomButtonInfoList = GlobalVariable.mRoomsHandle.getRoomButtonList(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId());
							((LandRCFragment) cacheFragments.get(mCurrentRoomPosition)).loadRC(180);																			
						} else {
							// While a swipe is in progress, cameras are hidden on every page.
							for (int i = 0; i < GlobalVariable.mRoomInfoList.size(); i++) {									
								((LandRCFragment) cacheFragments.get(i)).setCameraVisible(false);
							}
						}
					}

					@Override
					public void onPageSelected(int position) {
						mCurrentRoomPosition = position;
					}
				});
			}
		});
	
	}

	@Override
	public void onDestroy() {
		// Unregisters through the same global context used in init.
		GlobalVariable.context.unregisterReceiver(mBroadcastReceiver);
		// Drops pending runnables and messages so none run after the views are gone.
		handler.removeCallbacksAndMessages(null);
		if (mTabContents != null) {
			// Clears the static cache only if it still belongs to this instance, so a newer
			// instance's pages are kept.
			if (cacheFragments == mTabContents)
				cacheFragments = null;
			mTabContents = null;
			System.gc();
		}	
		super.onDestroy();
	}

	/**
	 * Closes and quits the camera on every room page, in room-list order.
	 */
	public void stopShowCamera() {
		for (int i = 0; i < GlobalVariable.mRoomInfoList.size(); i++) {
			((LandRCFragment) cacheFragments.get(i)).closeCamera(true);
			((LandRCFragment) cacheFragments.get(i)).quiteCamera();
		}
	}

	@Override
	public void onResume() {	
		super.onResume();
		if (isFirstTime) {
			isFirstTime = false;
		} else {			
			if ((GlobalVariable.mRoomInfoList != null && GlobalVariable.mRoomInfoList.size() > 0)) {
				RoomInfo roomInfo = GlobalVariable.mRoomInfoList.get(mCurrentRoomPosition);
				// On later resumes, resyncs the global current room and its buttons only if it
				// differs from the room on the selected page.
				if (GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId() != roomInfo.getRoomId()) {
					GlobalVariable.mCurrentRoomInfo.roomInfo = roomInfo;
					GlobalVariable.mCurrentRoomInfo.roomButtonInfoList = GlobalVariable.mRoomsHandle.getRoomButtonList(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId());
					((LandRCFragment) cacheFragments.get(mCurrentRoomPosition)).loadRC(180);
				}
			}
		}
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.show_room_manager:
		case R.id.rl_show_room_manager:
			// The popup opens only when at least one room exists.
			if (GlobalVariable.mRoomInfoList.size() > 0)				
				mwindow.setLocation(room_parent,0);	
			break;
		
		default:
			break;
		}
		
	}


}
