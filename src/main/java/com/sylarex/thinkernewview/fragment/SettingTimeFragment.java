/*
 * Shows the timers stored on the current plug device and lets the user add, edit, delete and
 * switch them on or off. Each request goes out through GlobalVariable.mPlugHandle, and each reply
 * comes back as an "onGetPlugTimerListResponse" or "onPlugTimerActionResponse" broadcast whose
 * data is read from GlobalVariable.mPlugCtrResponsedata. Adding and editing start an activity for
 * a result, and onActivityResult turns the returned bundle into a PlugTimerInfo. Every change that
 * is sent successfully is kept in backup, so the receiver can write it into settingtimelist once
 * the device confirms it. TimeAdapter draws each timer from its minutes-of-day, weekday bitmask
 * and delay in seconds.
 */
package com.sylarex.thinkernewview.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.AddTimerFourActivity;
import com.sylarex.thinkernewview.Activity.EditTimerFourActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.PlugTimerActionInfo_backup;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.PlugCtrlState;
import com.gl.PlugTimerAction;
import com.gl.PlugTimerActionAckInfo;
import com.gl.PlugTimerActionInfo;
import com.gl.PlugTimerActionStateAck;
import com.gl.PlugTimerInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SettingTimeFragment extends Fragment implements OnClickListener {
	ListView lv_settingtime;
	RelativeLayout rv_add_timing;
	public Dialog dialog;
	private Button top_btn, cancel_btn;
	/**
	 * After the first list response, this field refers to the same list object as
	 * GlobalVariable.mPlugCtrResponsedata.mPlugTimerInfoList, so removals and replacements made
	 * here also change that global list.
	 */
	public List<PlugTimerInfo> settingtimelist = new ArrayList<>();
	PlugTimerInfo plugTimerInfo;
	PlugTimerActionInfo timerActionInfo;
	/**
	 * The add and edit activities share this request code, and their results are told apart by
	 * resultCode: 2 means a new timer and 3 means an edited one.
	 */
	public static final int REQUSET = 1;
	/**
	 * The long-press handler sets both fields; item_postion is the list position minus one.
	 */
	public int deleteId, item_postion;
	private int devId;
	private Handler handler = new Handler();
	PlugTimerActionAckInfo timerActionAckInfo;
	TimeAdapter timeAdapter;
	/**
	 * Holds the last timer info sent with a success return value, so the CHANGE acknowledgement
	 * can apply that info to the list.
	 */
	PlugTimerActionInfo_backup backup = new PlugTimerActionInfo_backup();
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Keeps the receiver from being registered twice when onCreateView runs again on the same
	 * instance; it is unregistered only in onDestroy.
	 */
	private boolean receiverRegistered;
	@Override
	public  View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("onGetPlugTimerListResponse");
		myIntentFilter.addAction("onPlugTimerActionResponse");
		if (!receiverRegistered) {
			getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
			receiverRegistered = true;
		}
		View view = inflater.inflate(R.layout.timing_fragment, null);
		// The device id is stored as an int and cast to byte whenever a timer action is sent.
		devId = GlobalVariable.mDeviceHost.getDevId();
		mPullRefreshListView=(PullToRefreshListView) view.findViewById(R.id.refreshable_view);

		init(view);
		// An empty list means the device must be asked, and the adapter is then built in the
		// receiver when the reply arrives; otherwise the list already held is shown again right
		// away.
		if (settingtimelist.size() == 0)
			GlobalVariable.mPlugHandle.getPlugTimerList(devId);
		else {
			timeAdapter = new TimeAdapter(getActivity(), settingtimelist);
			lv_settingtime.setAdapter(timeAdapter);
		}
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {// 下拉刷新数据
			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				try {
                    GlobalVariable.mPlugHandle.getPlugTimerList(devId);
                } catch (IllegalAccessError e) {
                    e.printStackTrace();
                }
                // The refresh indicator is closed after 3000 ms even if no reply comes; a list
                // reply closes it earlier through the receiver.
                handler.postDelayed(new Runnable() {// 延时3秒

                    @Override
                    public void run() {
                        mPullRefreshListView.onRefreshComplete();
                    }
                }, 3 * 1000);
			}
		});
		return view;
	}

	private void init(View view) {
		lv_settingtime = mPullRefreshListView.getRefreshableView();
        lv_settingtime.setSelector(R.color.transparent);
		LayoutInflater inflater1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView = inflater1.inflate(R.layout.timing_fragment_footer, null, false);
		// The footer sits after all timer rows and holds the "add timing" row, which is handled in
		// onClick.
		lv_settingtime.addFooterView(footerView);
		rv_add_timing = (RelativeLayout) footerView.findViewById(R.id.rv_add_timing);

		rv_add_timing.setOnClickListener(this);
		lv_settingtime.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts one from the clicked position to get the settingtimelist index, so
				// position 1 maps to index 0.
				int pos=position-1;
				byte timerid = settingtimelist.get(pos).getTimerId();
				Intent intent = new Intent(getActivity(), EditTimerFourActivity.class);
				Bundle bundle = new Bundle();
				Log.e("settingTimerfRG", " timerId:" + timerid);
				// The byte timer id is widened to int for the bundle; in the edit branch of
				// onActivityResult it is read back as an int and cast to byte.
				bundle.putInt("timerid", timerid);
				bundle.putString("NAME", settingtimelist.get(pos).getTimerName());
				bundle.putInt("TimerTime", settingtimelist.get(pos).getTimerTime());
				bundle.putInt("DELAYEDTIME", settingtimelist.get(pos).getTimerDelayTime());
				bundle.putByte("DAY_OF_WEEK", settingtimelist.get(pos).getTimerWeek());
				bundle.putBoolean("CtrlOne", settingtimelist.get(pos).getTimerState().getPlugCtrlOne());
				bundle.putBoolean("CtrlTwo", settingtimelist.get(pos).getTimerState().getPlugCtrlTwo());
				bundle.putBoolean("CtrlThree", settingtimelist.get(pos).getTimerState().getPlugCtrlThree());
				bundle.putBoolean("CtrlFour", settingtimelist.get(pos).getTimerState().getPlugCtrlFour());
				// CHOOSESTATE takes the state of the first controlled outlet, checked in order one
				// to four; if no outlet is controlled, the key is left out.
				if (settingtimelist.get(pos).getTimerState().getPlugCtrlOne()) {
					bundle.putBoolean("CHOOSESTATE", settingtimelist.get(pos).getTimerState().getPlugOneState());
				} else if (settingtimelist.get(pos).getTimerState().getPlugCtrlTwo()) {
					bundle.putBoolean("CHOOSESTATE", settingtimelist.get(pos).getTimerState().getPlugTwoState());
				} else if (settingtimelist.get(pos).getTimerState().getPlugCtrlThree()) {
					bundle.putBoolean("CHOOSESTATE", settingtimelist.get(pos).getTimerState().getPlugThreeState());
				} else if (settingtimelist.get(pos).getTimerState().getPlugCtrlFour()) {
					bundle.putBoolean("CHOOSESTATE", settingtimelist.get(pos).getTimerState().getPlugFourState());
				}

				intent.putExtras(bundle);
				// The edit activity reports back with resultCode 3, which onActivityResult turns
				// into a CHANGE request.
				startActivityForResult(intent, REQUSET);
			}
		});

		lv_settingtime.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				item_postion=position-1;
				// The timer id is read from the global response list, which after a list reply is
				// the same object as settingtimelist.
				deleteId = GlobalVariable.mPlugCtrResponsedata.mPlugTimerInfoList.get(item_postion).getTimerId();
				GlobalVariable.deleteId = deleteId;
				showDialog(item_postion);
				return true;
			}
		});
	}

	/**
	 * Builds a full-width choice dialog to confirm deleting the timer at index position in
	 * settingtimelist.
	 */
	private void showDialog(final int  position) {
		View outerView = getActivity().getLayoutInflater().inflate(R.layout.common_choose_dialog, null);
		dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
		top_btn = (Button) outerView.findViewById(R.id.top_btn);
		cancel_btn = (Button) outerView.findViewById(R.id.cancel_btn);
		top_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the DEL request is sent here; the row is removed later, when the receiver
				// gets a TIMER_STATE_OK acknowledgement.
				PlugTimerInfo timerInfo = settingtimelist.get(position);
				timerActionInfo = new PlugTimerActionInfo(PlugTimerAction.PLUG_TIMER_ACTION_DEL, timerInfo);
				GlobalVariable.mPlugHandle.plugTimerAction((byte) devId, timerActionInfo);
				dialog.dismiss();
			}
		});
		// The cancel button goes to the fragment's onClick, which dismisses this dialog.
		cancel_btn.setOnClickListener(this);
		// 定义Dialog布局和参数
		dialog.setContentView(outerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		// y is set to the display height; -1 and -2 below are the values of MATCH_PARENT and
		// WRAP_CONTENT.
		lp.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		lp.width = -1; // 宽度
		lp.height = -2; // 高度
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();// 显示对话框
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// These are declared outside the branches so an outlet that was not selected keeps state
		// false.
		boolean oneState = false;
		boolean twoState = false;
		boolean threeState = false;
		boolean fourState = false;
		if (requestCode == REQUSET && resultCode == 2) {
			String hour, minute,  delayedTime, name;
			byte week;
			Bundle bundle = data.getExtras();
			week = bundle.getByte("DAY_OF_WEEK");
			// The hour and minute bytes become strings and are parsed back below, for example HOUR
			// 7 and MINUTE 30 give 7*60+30 = 450 minutes of day.
			hour = bundle.getByte("HOUR")+"";
			minute = bundle.getByte("MINUTE")+"";
			name = bundle.getString("NAME");
			delayedTime = bundle.getString("DELAYEDTIME");
			int ctrl_one = bundle.getInt("plugNum_a");
			int ctrl_two = bundle.getInt("plugNum_b");
			int ctrl_three = bundle.getInt("plugNum_c");
			int ctrl_four = bundle.getInt("plugNum_d");
			boolean one_ctrl = false;
			boolean two_ctrl = false;
			boolean three_ctrl = false;
			boolean four_ctrl = false;
			int delayOnoff;// 是否有延时
			int delayTimer;
			// In this add branch, any nonzero CHOOSESTATE means on; the edit branch treats only 1
			// as on.
			byte state = bundle.getByte("CHOOSESTATE");
			bundle.getInt("plugNum");
			delayOnoff = 0;
			delayTimer=0;
			// The empty statement covers the no-delay case: null, "" or "0" keep delayOnoff and
			// delayTimer at 0, while "90" gives delayTimer 90 seconds and delayOnoff 1; a
			// non-numeric string throws NumberFormatException.
			if (delayedTime == null || "".equals(delayedTime)||delayedTime.equals("0"));
			else {
				delayTimer=Integer.parseInt(delayedTime); // 延时的时间，秒
				delayOnoff = 1;
			}
			// Each nonzero plugNum value marks its outlet as controlled and gives it the single
			// chosen state, so all selected outlets switch the same way.
			if (ctrl_one == 0)
				one_ctrl = false;
			else {
				one_ctrl = true;
				oneState = state != 0;
			}
			if (ctrl_two == 0)
				two_ctrl = false;
			else {
				two_ctrl = true;
				twoState = state != 0;
			}
			if (ctrl_three == 0)
				three_ctrl = false;
			else {
				three_ctrl = true;
				threeState = state != 0;
			}
			if (ctrl_four == 0)
				four_ctrl = false;
			else {
				four_ctrl = true;
				fourState = state != 0;
			}

			PlugCtrlState plugCtrlState = new PlugCtrlState(one_ctrl, two_ctrl, three_ctrl, four_ctrl, oneState, twoState, threeState,
					fourState);
			// Going by the argument order used by the toggle in TimeAdapter, this is id 0, order 0
			// and on/off 1, so a new timer is sent switched on.
			plugTimerInfo = new PlugTimerInfo((byte) 0, (byte) 0, (byte) 1, plugCtrlState, week, (byte) delayOnoff, name,
					Integer.parseInt(hour) * 60 + Integer.parseInt(minute), delayTimer);
			timerActionInfo = new PlugTimerActionInfo(PlugTimerAction.PLUG_TIMER_ACTION_ADD, plugTimerInfo);
			int ret = GlobalVariable.mPlugHandle.plugTimerAction((byte) devId, timerActionInfo);
			// A return value of 0 is taken as sent; for ADD the receiver reloads the whole list
			// instead of reading backup.
			if (ret == 0) {
				backup.setmTimerInfo_add(plugTimerInfo);
			}
		}
		if (requestCode == REQUSET && resultCode == 3) {
			String hour, minute, delayedTime, name;

			byte timerid;
			byte week;
			Bundle bundle = data.getExtras();
			week = bundle.getByte("DAY_OF_WEEK");
			hour = bundle.getByte("HOUR")+"";
			minute = bundle.getByte("MINUTE")+"";
			name = bundle.getString("NAME");
			delayedTime = bundle.getString("DELAYEDTIME");
			// The id comes back as an int and is narrowed to the byte that PlugTimerInfo takes.
			timerid = (byte) bundle.getInt("timerid");
			int ctrl_one = bundle.getInt("plugNum_a");
			int ctrl_two = bundle.getInt("plugNum_b");
			int ctrl_three = bundle.getInt("plugNum_c");
			int ctrl_four = bundle.getInt("plugNum_d");
			boolean one_ctrl = false;
			boolean two_ctrl = false;
			boolean three_ctrl = false;
			boolean four_ctrl = false;
			int delayOnoff;// 是否有延时
			int delayTimer;
			byte state = bundle.getByte("CHOOSESTATE");
			delayOnoff = 0;
			delayTimer=0;
			if (delayedTime == null || "".equals(delayedTime)||delayedTime.equals("0"));
			else {
				delayTimer=Integer.parseInt(delayedTime); // 延时的时间，秒
				delayOnoff = 1;
			}
			if (ctrl_one == 0)
				one_ctrl = false;
			else {
				one_ctrl = true;
				// Only a CHOOSESTATE of exactly 1 counts as on here.
				oneState = state == 1;
			}
			if (ctrl_two == 0)
				two_ctrl = false;
			else {
				two_ctrl = true;
				twoState = state == 1;
			}
			if (ctrl_three == 0)
				three_ctrl = false;
			else {
				three_ctrl = true;
				threeState = state == 1;
			}
			if (ctrl_four == 0)
				four_ctrl = false;
			else {
				four_ctrl = true;
				fourState = state == 1;
			}

			PlugCtrlState plugCtrlState = new PlugCtrlState(one_ctrl, two_ctrl, three_ctrl, four_ctrl, oneState, twoState, threeState,
					fourState);
			plugTimerInfo = new PlugTimerInfo(timerid, (byte) 0, (byte) 1, plugCtrlState, week, (byte) delayOnoff, name,
					Integer.parseInt(hour) * 60 + Integer.parseInt(minute), delayTimer);

			timerActionInfo = new PlugTimerActionInfo(PlugTimerAction.PLUG_TIMER_ACTION_CHANGE, plugTimerInfo);
			int ret = GlobalVariable.mPlugHandle.plugTimerAction((byte) devId, timerActionInfo);
			if (ret == 0) {
				// Stored so the CHANGE acknowledgement can put this exact info into
				// settingtimelist.
				backup.setmTimerInfo_chang(plugTimerInfo);
			}
		}
	}

	/**
	 * A list reply replaces settingtimelist and its adapter, while an action reply is handled by
	 * its acknowledgement state and then by the action it confirms.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("onGetPlugTimerListResponse")) {
				mPullRefreshListView.onRefreshComplete();
				// Takes a reference to the global list rather than a copy, which links
				// settingtimelist to it.
				settingtimelist = GlobalVariable.mPlugCtrResponsedata.mPlugTimerInfoList;
				timeAdapter = new TimeAdapter(getActivity(), settingtimelist);
				lv_settingtime.setAdapter(timeAdapter);
			}
			if (action.equals("onPlugTimerActionResponse")) {
				PlugTimerActionStateAck ack = GlobalVariable.mPlugCtrResponsedata.mPlugTimerActInfo.getStateAck();
				// The acknowledged timer id picks out the list entries that DEL and CHANGE act on.
				byte timerid = GlobalVariable.mPlugCtrResponsedata.mPlugTimerActInfo.getTimerId();
				switch (ack) {
				case TIMER_STATE_OK:
					PlugTimerAction action1 = GlobalVariable.mPlugCtrResponsedata.mPlugTimerActInfo.getAction();
					switch (action1) {
					case PLUG_TIMER_ACTION_ADD:

						// The new timer's entry comes only from the device, so the full list is
						// requested again.
						GlobalVariable.mPlugHandle.getPlugTimerList(devId);
						break;
					case PLUG_TIMER_ACTION_DEL:

						for (int i = 0; i < settingtimelist.size(); i++) {
							if (settingtimelist.get(i).getTimerId() == timerid) {
								settingtimelist.remove(i);
							}
						}
						timeAdapter = new TimeAdapter(getActivity(), settingtimelist);
						lv_settingtime.setAdapter(timeAdapter);
						break;
					case PLUG_TIMER_ACTION_CHANGE:
						// The replacement is the last change stored in backup, not data carried by
						// the acknowledgement.
						for (int i = 0; i < settingtimelist.size(); i++) {
							if (settingtimelist.get(i).getTimerId() == timerid)
								settingtimelist.set(i, backup.getmTimerInfo_chang());
						}
						timeAdapter = new TimeAdapter(getActivity(), settingtimelist);
						lv_settingtime.setAdapter(timeAdapter);
						break;

					default:

						break;
					}

					break;
				// For an id error, the action is read and discarded, and nothing is shown to the
				// user.
				case TIMER_STATE_ID_ERR:
					GlobalVariable.mPlugCtrResponsedata.mPlugTimerActInfo.getAction();
					break;
				case TIMER_STATE_FULL:
					ToastUtils.show(getActivity(), R.string.text_timer_full);
					break;

				default:

					break;
				}
				// Redraws when the global list is not empty; this relies on timeAdapter already
				// having been created by an earlier list reply.
				if (GlobalVariable.mPlugCtrResponsedata.mPlugTimerInfoList.size() > 0) {
					timeAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * Fills the settingtime_list_item row for each PlugTimerInfo through CommonAdapter's convert
	 * callback.
	 */
	class TimeAdapter extends CommonAdapter<PlugTimerInfo> {
		public TimeAdapter(Context context, List<PlugTimerInfo> list) {
			super(context, list, R.layout.settingtime_list_item);
		}

		@Override
		public void convert(ViewHolder helper, final PlugTimerInfo item, int position) {

			String setTime;
			byte week = item.getTimerWeek();
			// formatWeek ends every day label with a comma, and substring drops the last one; for
			// example week 0x05 gives the Monday and Wednesday labels joined by one comma, while
			// an empty mask shows the today/tomorrow text.
			String days = formatWeek(week);
			if (!days.equals("")) {
				setTime = getString(R.string.text_zhou) + days.substring(0, days.length() - 1);
				helper.setText(R.id.tv_repeat_datetime, setTime);
			} else {
				helper.setText(R.id.tv_repeat_datetime, getString(R.string.timer_today_tomorrow));
			}
			// Timer time is stored as minutes of day: 450 gives hour 7 and minute 30, shown as "07
			// : 30".
			int hour = (int) Math.floor(item.getTimerTime() / 60);
			int minute = item.getTimerTime() - hour * 60;
			String timerTime = String.format("%02d", hour) + " : " + String.format("%02d", minute);
			// The state shown is that of the first controlled outlet, using the same order as the
			// edit bundle; it stays false if no outlet is controlled.
			Boolean onOff = false;
			if (item.getTimerState().getPlugCtrlOne()) {
				onOff = item.getTimerState().getPlugOneState();
			} else if (item.getTimerState().getPlugCtrlTwo()) {
				onOff = item.getTimerState().getPlugTwoState();
			} else if (item.getTimerState().getPlugCtrlThree()) {
				onOff = item.getTimerState().getPlugThreeState();
			} else if (item.getTimerState().getPlugCtrlFour()) {
				onOff = item.getTimerState().getPlugFourState();
			}
			String timerState = formatTimerState(onOff);
			int delayTime = item.getTimerDelayTime();

			helper.setText(R.id.tv_repeattime_title, item.getTimerName());
			helper.setText(R.id.tv_repeat_hour, timerTime);

			if (delayTime == 0) {
				helper.setText(R.id.tv_repeat, timerState);
			} else {

				// The delay in seconds is split into parts, for example 3725 gives 1 h, 2 min and
				// 5 s; zero parts are left out and the rest follow the on/off text.
				int hourValue = delayTime / 3600;
				int minuteValue = (delayTime % 3600) / 60;
				int secondValue = (delayTime % 3600) % 60;

				StringBuffer sb = new StringBuffer();
				sb.append(timerState);

				if (hourValue != 0) {
					sb.append(hourValue);
					sb.append(getResources().getString(R.string.text_hour));
				}
				if (minuteValue != 0) {
					sb.append(minuteValue);
					sb.append(getResources().getString(R.string.text_minute));
				}
				if (secondValue != 0) {
					sb.append(secondValue);
					sb.append(getResources().getString(R.string.text_second));
				}

				helper.setText(R.id.tv_repeat, sb.toString());

			}
			// Values 0 and 1 choose the switch background; any other value leaves the recycled
			// view's background unchanged.
			byte onoff = item.getTimerOnoff();
			switch (onoff) {
			case 0:
				helper.getView(R.id.cb_switch).setBackgroundResource(R.drawable.socket_manage16);
				break;
			case 1:
				helper.getView(R.id.cb_switch).setBackgroundResource(R.drawable.acount_setkey_ios7);
				break;
			default:
				break;
			}
			helper.getView(R.id.cb_switch).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A value of 1 becomes 0 and any other value becomes 1; every other field is
					// copied unchanged into a CHANGE request.
					int onOff;
					if (item.getTimerOnoff() == 1) {
						onOff = 0;
					} else {
						onOff = 1;
					}
					PlugTimerInfo timerInfo = new PlugTimerInfo(item.getTimerId(), item.getTimerOrder(), (byte) onOff, item.getTimerState(),
							item.getTimerWeek(), item.getTimerDelayOnoff(), item.getTimerName(), item.getTimerTime(), item.getTimerDelayTime());
					PlugTimerActionInfo timerActionInfo = new PlugTimerActionInfo(PlugTimerAction.PLUG_TIMER_ACTION_CHANGE, timerInfo);
					int ret = GlobalVariable.mPlugHandle.plugTimerAction((byte) devId, timerActionInfo);
					if (ret == 0) {
						// The row does not change here; it is redrawn only when the CHANGE
						// acknowledgement swaps this backup entry into the list.
						backup.setmTimerInfo_chang(timerInfo);
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			dialog.dismiss();
			break;
		case R.id.rv_add_timing:
			Intent intent = new Intent();
			intent.setClass(getActivity(), AddTimerFourActivity.class);
			// The add activity reports back with resultCode 2, which onActivityResult sends as an
			// ADD request.
			startActivityForResult(intent, REQUSET);
			break;
		case R.id.rl_edit_repeat:
			break;

		default:
			break;
		}
	}

	/**
	 * Turns the Boolean into the on or off label; the caller always passes a value that starts as
	 * false.
	 */
	private String formatTimerState(Boolean timer_state) {
		String timerState = "";
		if (!timer_state) {
			timerState = getResources().getString(R.string.action_off);
		} else {
			timerState = getResources().getString(R.string.action_on);
		}
		return timerState;
	}

	/**
	 * Bit 0 (0x01) stands for Monday and so on up to bit 6 (0x40) for Sunday; each set bit adds
	 * its label and a comma, and bit 7 is ignored.
	 */
	private String formatWeek(byte time_loop_days) {
		String dayOfWeek = "";
		if ((byte) (time_loop_days & 0x01) == 1) {
			dayOfWeek += getString(R.string.text_dot_mon) + ",";
		}
		if ((byte) (time_loop_days & 0x02) == 2) {
			dayOfWeek += getString(R.string.text_dot_tues) + ",";
		}
		if ((byte) (time_loop_days & 0x04) == 4) {
			dayOfWeek += getResources().getString(R.string.text_dot_wed) + ",";
		}
		if ((byte) (time_loop_days & 0x08) == 8) {
			dayOfWeek += getString(R.string.text_dot_thur) + ",";
		}
		if ((byte) (time_loop_days & 0x10) == 16) {
			dayOfWeek += getString(R.string.text_dot_fri) + ",";
		}
		if ((byte) (time_loop_days & 0x20) == 32) {
			dayOfWeek += getString(R.string.text_dot_sat) + ",";
		}
		if ((byte) (time_loop_days & 0x40) == 64) {
			dayOfWeek += getString(R.string.text_dot_sun) + ",";
		}
		return dayOfWeek;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onCreateView registered, so broadcasts no longer reach
		// this fragment's views.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

}
