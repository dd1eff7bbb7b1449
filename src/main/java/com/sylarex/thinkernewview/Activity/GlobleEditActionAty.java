/*
 * Edits the action list of one global macro, chosen by the int "id" extra. It loads the macro's
 * existing actions through the macro handle and groups them by host. The user can then add,
 * configure and delete actions and upload the new ones. mExecuteItems is the flat list the adapter
 * shows, while typeList and hostId hold the same items split by host in the same order, and
 * newItemPositions records which indices are not yet on the device. Adding starts a chooser with a
 * position past the list end, and onActivityResult then creates the item through setActionlList
 * and fills it from the result code. Saving sends pending actions one at a time: each
 * GL_NORMAL_ACTION_ADD broadcast reports the outcome and triggers the next send until the count of
 * pending items is reached.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.camera.DialogItem;
import com.sylarex.thinkernewview.camera.Tools;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.ExecuteItem;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.rc.ActivityRemoteControlChoose;
import com.sylarex.thinkernewview.rc.DiNengMediaPCControlChooseAty;
import com.sylarex.thinkernewview.util.ByteUtil;
import com.sylarex.thinkernewview.util.SceneUtils;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.DevInfo;
import com.gl.Fb1ControlInfo;
import com.gl.GlGlobalMacroActionInfo;
import com.gl.GlGlobalMacroActionRoomInfo;
import com.gl.GlMacroAckState;
import com.gl.KeyCtlType;
import com.gl.PlugCtrlState;
import com.gl.RcSubtype;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The screen's state is spread over fields shared by the adapter, the broadcast receiver and
 * onActivityResult, so the index fields below must stay consistent with mExecuteItems after every
 * insert or removal.
 */
public class GlobleEditActionAty extends AppCompatActivity {

	private static final String TAG = "GlobleEditActionAty";

	private ExecuteAdapter mAdapter;
	private DragSortListView mListView;
	private ViewBar viewTopbar;
	private RelativeLayout add;
	private String[] airName;
	/**
	 * Index in mExecuteItems of the item a chooser result applies to. The add button sets it to
	 * size()+1, so any value above size() means the result must create a new item first.
	 */
	int CurrentOpsition;
	/**
	 * Set by setActionlList from the room and button of the item it just placed.
	 */
	int roomId;
	int buttonId;
	private boolean receiverFlag = false;
    int ActionNum = 0;
	/**
	 * Index in mExecuteItems of the item whose upload is in flight. The receiver reads it, and so
	 * does the fail-icon restore in convert.
	 */
	int ActionFlag = 0;
	/**
	 * Icon background each position had at the end of its last bind, used to put an item's icon
	 * back after a failed upload.
	 */
	private Map<Integer, Drawable> drawableMap = new HashMap<>();
	private ArrayList<ExecuteItem> mExecuteItems = new ArrayList<>();
	/**
	 * Number of actions loaded from the device. It drops by one when a confirmed delete of a
	 * loaded action arrives.
	 */
	private int oldDataSize = 0;
	/**
	 * Set once globalMacroActionDel accepts a request for a loaded action, so a
	 * SCENE_ACTION_DELETE broadcast is only acted on while such a delete is pending.
	 */
	boolean DETELE_ACTION = false;
	/**
	 * Copied from the launch extras and passed on to ActionEditAty when a loaded row is opened.
	 */
	private boolean GLOBAL = false;
	/**
	 * Id of the macro being edited, read from the int "id" extra and narrowed to a byte for the
	 * macro handle calls.
	 */
	private byte globalMacroId;
	/**
	 * Cursor into newItemPositions during saving. It advances only on an OK reply.
	 */
	private int addPosition;
	/**
	 * Number of items added in this session and not removed. The save sequence ends once
	 * addPosition reaches it.
	 */
	private int newItemCount;
	/**
	 * Device actions loaded for this macro, in the same host-grouped order as the items that wrap
	 * them.
	 */
	private ArrayList<GlGlobalMacroActionInfo> glGlobalMacroActionInfos = new ArrayList<>();
	/**
	 * Items grouped per host. Group k belongs to hostId.get(k), and mExecuteItems is the groups
	 * concatenated in order, which the offset sums in setActionlList, delectAction and convert
	 * rely on.
	 */
	private ArrayList<ArrayList<ExecuteItem>> typeList = new ArrayList<>();
	private ArrayList<DialogItem> editSwitchItems = new ArrayList<>();
	/**
	 * Host device id for each typeList group, at the same index. indexOf on it finds an item's
	 * group.
	 */
	private ArrayList<Integer> hostId = new ArrayList<>();
	/**
	 * Thinker hosts collected by getHosts, in device-list order, which fixes the order of the
	 * groups loaded from the device.
	 */
	private ArrayList<DevInfo> hosts = new ArrayList<>();
    /**
     * mExecuteItems indices of items not yet uploaded, in the order they were added. Inserts and
     * removals shift these so they keep pointing at the same items.
     */
    private ArrayList<Integer> newItemPositions = new ArrayList<>();
    /**
     * Rebuilt for each upload from the item at ActionFlag.
     */
    private GlGlobalMacroActionRoomInfo globalMacroActionRoomInfo;

	/**
	 * Channel use flags from the latest feedback-switch result. They are written and read only
	 * while that result is handled.
	 */
	private boolean controlOne = false, controlTwo = false, controlThree = false, controlFour;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView runs.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate: ");
		setContentView(R.layout.aty_addclickscene_execute);
		// Setup only proceeds while the main activity is open and the smart service exists, since
		// loading and uploading go through the global handles.
		if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
			// The shared base-view map is keyed by list position, so it is emptied before this
			// screen fills it.
			GlobalVariable.mCurrentExecuteData.getBaseViewMap().clear();
			airName = getResources().getStringArray(R.array.air_scene_name);
			mListView = (DragSortListView) findViewById(R.id.execute_listview);
			receiverFlag = true;
			// Of these actions, onReceive acts on GL_NORMAL_ACTION_ADD, GL_NORMAL_ACTION_DELETE
			// and SCENE_ACTION_DELETE.
			IntentFilter filter = new IntentFilter();
			filter.addAction("onMacroActResponse");
			filter.addAction("SCENE_ACTION_ADD");
			filter.addAction("SCENE_ACTION_DELETE");
			filter.addAction("GL_NORMAL_ACTION_DELETE");
			filter.addAction("GL_NORMAL_ACTION_ADD");
			filter.addAction("onMacroActionListGetResponse");
			registerReceiver(mBroadcastReceiver, filter);
			add = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.common_listview_add_btn, null);
			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView absListView, int scrollState) {
					// Only a finger-driven scroll sets the flag; flinging and idle clear it.
					if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
						statusScoll = true;
					} else {
						statusScoll = false;
					}
				}

				@Override
				public void onScroll(AbsListView absListView, int i, int i1, int i2) {

				}
			});

			// The footer row holds the add button, so it always sits below the last action.
			mListView.addFooterView(add);
			add.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With 3 items this sets 4, which exceeds size(). The matching
					// onActivityResult branch then calls setActionlList to create the item, and
					// that moves CurrentOpsition to the item's real index.
					CurrentOpsition = mExecuteItems.size() + 1;
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putBoolean("GLOBAL", true);
					intent.putExtras(bundle);
					intent.setClass(GlobleEditActionAty.this, CommonChooseSignalActionAty.class);
					startActivityForResult(intent, 59);
				}
			});
			mListView.setDropListener(onDrop);
			mAdapter = new ExecuteAdapter(this, mExecuteItems);
			mListView.setAdapter(mAdapter);
			viewTopbar = (ViewBar) findViewById(R.id.topbar);
			viewTopbar.setLeftClick(new ViewBar.LeftListener() {
				@Override
				public void leftClick() {
					// Leaving by the back button reports result 75 with the launch intent.
					setResult(75, getIntent());
					finish();
				}
			});

			viewTopbar.setRightClick(new ViewBar.RightListener() {
				@Override
				public void rightClick() {
					// Saving needs at least one item, and every item must be configured (isOk);
					// otherwise a toast is shown and nothing is sent.
					if (mListView.getChildCount() != 0 && mExecuteItems.size() != 0) {
						for (int i = 0; i < mExecuteItems.size(); i++) {
							if (!mExecuteItems.get(i).isOk) {
								ToastUtils.show(GlobleEditActionAty.this, R.string.text_action_no_add);
								return;
							}
						}
						// findList collects only loaded items. If every item is loaded there is
						// nothing new to upload, so the screen closes with result 75.
						final List<Boolean> findList = new ArrayList<>();
						for (int i = 0; i < mExecuteItems.size(); i++) {
							if (mExecuteItems.get(i).oldDataFlag) {
								findList.add(mExecuteItems.get(i).oldDataFlag);
							}
						}
						if (findList.size() == mExecuteItems.size()) {
							setResult(75, getIntent());
							finish();
						} else {
							// The HUD stays up while actions upload. The 3 s timeout only shows a
							// message and does not stop the sequence.
							SimpleHUD.showLoadingMessage(GlobleEditActionAty.this,
									getResources().getString(R.string.text_handle), true);
							handler.postDelayed(runnable1, 3000);
							// Sends the pending item at addPosition first; each later item is sent
							// from the receiver after the previous reply.
							ActionFlag = newItemPositions.get(addPosition);
                            mExecuteItems.get(ActionFlag).ActionFlag = ActionFlag;
                            // The waiting icon is shown on the next bind and then cleared by
                            // convert.
                            mExecuteItems.get(ActionFlag).carryOutIconFlag = true;
                            mAdapter.notifyDataSetChanged();
                            // Result 3 stands unless a later path replaces it with 75.
                            GlobleEditActionAty.this.setResult(3);
							// Directional keys take their live state from the chosen base view, so
							// the stored key matches the view's state at save time.
							if (mExecuteItems.get(ActionFlag).keyInfo.getKeyType() == KeyCtlType.CTL_DIR) {
								mExecuteItems.get(ActionFlag).keyInfo.mKeyState =
										mExecuteItems.get(ActionFlag).baseView.viewRealState;
                            }
							globalMacroId = (byte) getIntent().getExtras().getInt("id");
                            // Every action built here passes 1 as the second argument, and the
                            // delay is the item's getEdit value narrowed to short.
                            globalMacroActionRoomInfo = new GlGlobalMacroActionRoomInfo(globalMacroId,
									(byte) 1,
									mExecuteItems.get(ActionFlag).getmRoomInfo(),
									mExecuteItems.get(ActionFlag).getmButtonInfo(),
									mExecuteItems.get(ActionFlag).getKeyInfo(),
									mExecuteItems.get(ActionFlag).getFb1CtlInfo(),
									mExecuteItems.get(ActionFlag).mFb1Rollback,
									mExecuteItems.get(ActionFlag).getPlugState(), (short) mExecuteItems.get(ActionFlag).getEdit(),
									mExecuteItems.get(ActionFlag).mActionName,
									mExecuteItems.get(ActionFlag).getData(),
									mExecuteItems.get(ActionFlag).curtainProgress,
									mExecuteItems.get(ActionFlag).mAcPanelState);
							GlobalVariable.mMacroHandle.globalMacroActionAdd(globalMacroActionRoomInfo);
						}
					} else {
						// An empty list cannot be saved.
						ToastUtils.show(GlobleEditActionAty.this, R.string.text_none_add_remote);
					}
                }
			});
			
			GLOBAL = getIntent().getExtras().getBoolean("GLOBAL");
			globalMacroId = (byte) getIntent().getExtras().getInt("id");
			GlobalVariable.mCurrentExecuteData.baseViewMap.clear();
			// Hosts must be collected before loading, because grouping the loaded actions matches
			// them against hosts.
			getHosts();
			loadGlobleActionInfos();
		} else {
			// Without the main activity open and the service present, the screen cannot work, so
			// it starts the app again from its launch intent and ends this process.
			Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0); //System.exit()是正常退出程序，而android.os.Process.killProcess(android.os.Process.myPid())是结束运行程序
		}
	}

	/**
	 * 获取主机信息
	 */
	private void getHosts() {
		// Only THINKER, THINKER_PRO and THINKER_MINI devices count as hosts; other types are
		// skipped, and a null list leaves hosts empty.
		ArrayList<DevInfo> list = GlobalVariable.mDeviceHandle.getBindAndTempDevList();
		if (list != null) {
			for (DevInfo devInfo : list) {
				switch (devInfo.mDevType) {
					case GL_DEV_THINKER:
						hosts.add(devInfo);
						break;
					case GL_DEV_THINKER_PRO:
						hosts.add(devInfo);
						break;
					case GL_DEV_THINKER_MINI:
						hosts.add(devInfo);
						break;
				}
			}
		}
	}

	/**
	 * 加载宏动作列表
	 */
	private void loadGlobleActionInfos() {
		// Actions are grouped by host in hosts order, and an action whose dev id matches no host
		// is left out of all lists. Example: hosts A and B with actions A1, B1, A2 give the groups
		// [A1, A2] and [B1], shown as A1, A2, B1.
		ArrayList<GlGlobalMacroActionInfo> actionInfos = GlobalVariable.mMacroHandle.globalMacroActionListGet(globalMacroId);
		if (actionInfos != null && actionInfos.size() > 0) {
			typeList.clear();
			hostId.clear();
			for (DevInfo devInfo : hosts) {
				ArrayList<ExecuteItem> typeItems = new ArrayList<>();
				for (GlGlobalMacroActionInfo info : actionInfos) {
					if (info.getGlobalMacroDevId() == devInfo.getDevId()) {
						ExecuteItem item = new ExecuteItem();
						item.glGlobalMacroActionInfo = info;
						// Loaded items count as configured and are marked old, so saving neither
						// blocks on them nor uploads them again.
						item.oldDataFlag = true;
						item.isOk = true;
						typeItems.add(item);
					}
				}
				if (typeItems.size() > 0) {
					typeList.add(typeItems);
					hostId.add(devInfo.getDevId());
				}
			}
			glGlobalMacroActionInfos.clear();
			mExecuteItems.clear();
			for (ArrayList<ExecuteItem> typeItem : typeList) {
				for (ExecuteItem executeItem : typeItem) {
					mExecuteItems.add(executeItem);
					glGlobalMacroActionInfos.add(executeItem.glGlobalMacroActionInfo);
				}
			}
		}
		// When the macro has no actions the lists keep their contents, so on first load
		// oldDataSize is 0.
		oldDataSize = glGlobalMacroActionInfos.size();
		mAdapter.notifyDataSetChanged();
	}


	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
        // Resets the shared room selection index so the next scene editor starts from the first
        // room.
        GlobalVariable.SceneAddRoomSelectIndex = 0;
		super.onDestroy();
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Reply to the add sent for the item at ActionFlag. The ack is read from the shared
			// callback object rather than from the intent.
			if (action.equals("GL_NORMAL_ACTION_ADD")) {
				switch (GlobalVariable.mMacroCallBack.glGlobalMacroActionAckInfo.getAckState()) {
					case OK:
						// Success marks the item and moves the cursor to the next pending item.
						mExecuteItems.get(ActionFlag).successIconFlag = true;
						mAdapter.notifyDataSetChanged();
						addPosition++;
						break;
					// An ERR reply leaves addPosition unchanged, so the else branch below builds
					// and sends the same item again.
					case ERR:
						mExecuteItems.get(ActionFlag).failIconFlag = true;
						mAdapter.notifyDataSetChanged();
						break;
					// Returns before the timeout is cancelled and sends nothing further.
					case RUNNING_OR_FULL:
						SimpleHUD.showErrorMessage(context, getResources().getString(R.string.text_action_full), true);
						return;
				}
				handler.removeCallbacks(runnable1);
				// Example: with two pending items, addPosition becomes 2 after the second OK. That
				// equals newItemCount, so the screen broadcasts GloadIsChange, sets result 75 and
				// closes.
				if (addPosition >= newItemCount) {
					SimpleHUD.dismiss();
					Intent g = new Intent();
					g.setAction("GloadIsChange");
					sendBroadcast(g);
					GlobleEditActionAty.this.setResult(75, getIntent());
					GlobalVariable.mCurrentExecuteData.baseViewMap.clear();
					finish();
				} else {
					// Picks the next pending index, which removals and inserts have kept aligned
					// with mExecuteItems.
					ActionFlag = newItemPositions.get(addPosition);
					if (mExecuteItems.get(ActionFlag).keyInfo.getKeyType() == KeyCtlType.CTL_DIR) {
						mExecuteItems.get(ActionFlag).keyInfo.mKeyState =
								mExecuteItems.get(ActionFlag).baseView.viewRealState;
					}
					globalMacroId = (byte) getIntent().getExtras().getInt("id");
					globalMacroActionRoomInfo = new GlGlobalMacroActionRoomInfo(globalMacroId,
							(byte) 1,
							mExecuteItems.get(ActionFlag).getmRoomInfo(),
							mExecuteItems.get(ActionFlag).getmButtonInfo(),
							mExecuteItems.get(ActionFlag).getKeyInfo(),
							mExecuteItems.get(ActionFlag).getFb1CtlInfo(),
							mExecuteItems.get(ActionFlag).mFb1Rollback,
							mExecuteItems.get(ActionFlag).getPlugState(),
							(short) mExecuteItems.get(ActionFlag).getEdit(),
							mExecuteItems.get(ActionFlag).getmActionName(), mExecuteItems.get(ActionFlag).getData(),
							mExecuteItems.get(ActionFlag).curtainProgress,
							mExecuteItems.get(ActionFlag).mAcPanelState);
					GlobalVariable.mMacroHandle.globalMacroActionAdd(globalMacroActionRoomInfo);
				}
			}
			// SCENE_ACTION_DELETE counts only while a delete started here is pending;
			// GL_NORMAL_ACTION_DELETE is always handled.
			if ((action.equals("SCENE_ACTION_DELETE") && DETELE_ACTION == true)
					|| action.equals("GL_NORMAL_ACTION_DELETE")) {
				state = GlobalVariable.mMacroCallBack.glGlobalMacroActionAckInfo.getAckState();
				switch (state) {
					case OK:
						ToastUtils.show(GlobleEditActionAty.this,
								context.getResources().getString(R.string.text_control_success));
						// delectAction removes the item at CurrentOpsition, which the remove click
						// set before requesting the delete.
						delectAction();
						mAdapter.notifyDataSetChanged();
						// Only a delete started here for a loaded action lowers oldDataSize and
						// clears the pending flag.
						if (DETELE_ACTION == true) {
							oldDataSize--;
							DETELE_ACTION = false;
						}
						break;
					case ERR:
						ToastUtils.show(GlobleEditActionAty.this,
								context.getResources().getString(R.string.text_control_fail));
						break;
				}
			}
		}
	};
	
	private GlMacroAckState state;

	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {

		}
	};


	/**
	 * True only while the list is dragged by touch. afterTextChanged skips writing delays while it
	 * is set.
	 */
	private Boolean statusScoll = false;

	/**
	 * Posted 3 s after saving starts and cancelled on each add reply that reaches the shared
	 * cleanup step.
	 */
	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			SimpleHUD.showInfoMessage(GlobleEditActionAty.this,
					getResources().getString(R.string.text_net_out_time), true);
		}
	};
	Handler handler = new Handler();
	/**
	 * Position of the delay field last touched, or -1. convert requests focus for that row on
	 * every rebind, so focus survives notifyDataSetChanged.
	 */
	private Integer index = -1;

	/**
	 * 添加具体动作
	 */
	private void setActionlList() {
		// Builds the item from the shared ItemExecuteData selection. WIFI_PLUG and KEY items count
		// as configured at once; other types wait for their chooser result to set isOk.
		ExecuteItem executeItem = new ExecuteItem();
		executeItem.mRoomInfo = GlobalVariable.ItemExecuteData.mRoomInfo;
		executeItem.mButtonInfo = GlobalVariable.ItemExecuteData.mButtonInfo;
		switch (GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonType()) {
			case WIFI_PLUG:
				executeItem.isOk = true;
				break;
			case FEEDBACK_SWITCH:
				executeItem.mActionName = executeItem.mButtonInfo.getRoomButtonName();
				break;
			case KEY:
				executeItem.isOk = true;
				executeItem.mActionName = executeItem.mButtonInfo.getRoomButtonName();
				break;
		}
		// The host is matched by comparing MD5 strings. If no host matches, devId stays 0 and the
		// item joins the existing group for that id, or starts a new trailing group.
		String devMD5 = MD5Generator.bytes2String(executeItem.mRoomInfo.getHostDevMd5());
		int devId = 0;
		boolean isHostMd5Exist = false;
		for (DevInfo devInfo : hosts) {
			String hostMD5 = MD5Generator.bytes2String(devInfo.getDevMd5());
			if (devMD5.equals(hostMD5)) {
				devId = devInfo.getDevId();
				isHostMd5Exist = hostId.contains(devId);
				break;
			}
		}
		isHostMd5Exist = hostId.contains(devId);
		executeItem.setDevId(devId);
		// Counted as pending before placement; placement differs only by whether the host already
		// has a group.
		newItemCount++;
		if (isHostMd5Exist) {
			int index = hostId.indexOf(devId);
			int newPosition = 0;
			// Sums the sizes of groups up to and including this host to get the slot just after
			// its last item. Example: with groups of sizes 2 and 3, adding for the first host
			// gives 2 and pushes the second host's rows to 3..5, while adding for the second host
			// gives 5, the list end.
			for (int i = 0; i <= index; i++) {
				newPosition += typeList.get(i).size();
			}
			typeList.get(index).add(typeList.get(index).size(), executeItem);
			mExecuteItems.add(newPosition, executeItem);
			// Pending uploads at or after the slot move down by one, so they still point at their
			// items.
			for (int i = 0; i < newItemPositions.size(); i++) {
				if (newItemPositions.get(i) >= newPosition) {
					newItemPositions.set(i, newItemPositions.get(i) + 1);
				}
			}
			CurrentOpsition = newPosition;
			newItemPositions.add(newPosition);
		} else {
			ArrayList<ExecuteItem> items = new ArrayList<>();
			items.add(executeItem);
			typeList.add(items);
			hostId.add(devId);
			mExecuteItems.add(executeItem);
			// A new group goes last, so the item's index is the final one.
			CurrentOpsition = mExecuteItems.size() - 1;
			newItemPositions.add(CurrentOpsition);
		}
		roomId = mExecuteItems.get(CurrentOpsition).getRoomInfo().getRoomId();
		buttonId = mExecuteItems.get(CurrentOpsition).getmButtonInfo().getRoomButtonId();
        // Keeps the room's key list on the item, so the key click can restore it into
        // mCurrentRoomInfo when the item is edited again.
        mExecuteItems.get(CurrentOpsition).rckeyArrayList = GlobalVariable.mCurrentRoomInfo.rcKeyInfoList;
	}

	/**
	 * Each result code carries one kind of chooser output and fills the item at CurrentOpsition. A
	 * value above size() means the add button started the flow, so the item is created first. The
	 * blocks are separate ifs, each matching its own code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		String promptMessage = "";
		// Result 6 carries a chosen remote view in mCurrentExecuteData.base.
		if (resultCode == 6) {
			if (CurrentOpsition > mExecuteItems.size()) {
				setActionlList();
			}
			GlobalVariable.mCurrentExecuteData.getBaseViewMap()
					.put(CurrentOpsition, GlobalVariable.mCurrentExecuteData.base);
			mExecuteItems.get(CurrentOpsition).baseView = GlobalVariable.mCurrentExecuteData.base;
			mExecuteItems.get(CurrentOpsition).keyInfo = mExecuteItems.get(CurrentOpsition).baseView.rcKeyInfo;
            if (GlobalVariable.mCurrentExecuteData.getBaseViewMap().size() > 0) {
				// A blank key name becomes "key" so the action name is never left with an empty
				// suffix.
				if (GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName == null ||
						GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName.equals("")) {
					GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName = "key";
                }
				mExecuteItems.get(CurrentOpsition).mActionName = mExecuteItems.get(CurrentOpsition)
                        .getmRoomInfo().getRoomName() + "-" +
						GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName;
                // Example: room "Living" and key "Power" give "Living-Power". Names whose
                // ByteUtil.Stringlength exceeds 24 keep only the key name.
                if (ByteUtil.Stringlength(mExecuteItems.get(CurrentOpsition).mActionName) > 24) {
					mExecuteItems.get(CurrentOpsition).mActionName = GlobalVariable.mCurrentExecuteData
							.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName;
                }
				mExecuteItems.get(CurrentOpsition).ShowName = GlobalVariable.mCurrentExecuteData
						.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName;
				mExecuteItems.get(CurrentOpsition).isOk = true;
                mAdapter.notifyDataSetChanged();
            }
        }

		// This pair creates the item unconditionally and stores a null base view under the last
		// list index.
		if (requestCode == 59 && resultCode == 59) {
			setActionlList();
			GlobalVariable.mCurrentExecuteData.getBaseViewMap()
					.put(mExecuteItems.size() - 1, null);
            mAdapter.notifyDataSetChanged();
        }
		// Result 16 copies the current room, button and data into the item and labels it by button
		// type.
		if (requestCode == 59 && resultCode == 16) {
			if (CurrentOpsition > mExecuteItems.size()) {
				setActionlList();
			}
			mExecuteItems.get(CurrentOpsition).mRoomInfo = GlobalVariable.mCurrentRoomInfo.roomInfo;
			mExecuteItems.get(CurrentOpsition).mButtonInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfo;
			mExecuteItems.get(CurrentOpsition).isOk = true;
			mExecuteItems.get(CurrentOpsition).data = GlobalVariable.ItemExecuteData.data;
            switch (mExecuteItems.get(CurrentOpsition).mButtonInfo.mRoomButtonType) {
				case STATIC_RC:
					promptMessage = GlobalVariable.ItemExecuteData.base.viewName;
					mExecuteItems.get(CurrentOpsition).ShowName = promptMessage;
					break;
				default:
					// Subtype 1 uses the air-condition name table: keyType 0–5 and 55 show
					// airName[1] with the chosen temperature, 56 shows airName[0], and any other
					// keyType leaves the label empty.
					if (mExecuteItems.get(CurrentOpsition).mButtonInfo.getRoomButtonSubtype() == 1) {

						final int keyType = GlobalVariable.ItemExecuteData.keyType;
						switch (keyType) {
							case 0:
							case 1:
							case 2:
							case 3:
							case 4:
							case 5:
							case 55:
								promptMessage = airName[1] + GlobalVariable.ItemExecuteData.tempValue + getResources().getString(R.string.text_irlib_temperature_letter);
								mExecuteItems.get(CurrentOpsition).ShowName = promptMessage;
								break;
							case 56:
								promptMessage = airName[0];
								mExecuteItems.get(CurrentOpsition).ShowName = promptMessage;
								break;
						}
					} else {
						promptMessage = GlobalVariable.ItemExecuteData.base.viewName;
						mExecuteItems.get(CurrentOpsition).ShowName = promptMessage;
					}
					break;
			}
			// The action name is always the button name, a dash and the label, even when the label
			// is empty.
			mExecuteItems.get(CurrentOpsition).mActionName = mExecuteItems.get(
					CurrentOpsition).mButtonInfo.getRoomButtonName()
					+ "-" + promptMessage;
            mAdapter.notifyDataSetChanged();
        }

		// Result 64 reports a plug switch choice; the label defaults to the "off" text.
		if (resultCode == 64) {
			Bundle bundle = data.getExtras();
			promptMessage = getResources().getString(R.string.text_switch_off);
			if (CurrentOpsition > mExecuteItems.size()) {
				setActionlList();
			}
			// Only road 1 is handled: the first channel flag is set, and the fifth argument is
			// true when the extra reads "ON". Other roads keep the item's previous plugState.
			switch (bundle.getInt("socketRoad")) {
				case 1:
					boolean IsPlug = false;
					if (bundle.getString("SwitchNoOff").equals("ON")) {
						IsPlug = true;
						promptMessage = getResources().getString(R.string.text_lock_status_open);
					}
					mExecuteItems.get(CurrentOpsition).plugState =
							new PlugCtrlState(true, false, false, false, IsPlug,
									false, false, false);
					break;
				default:
					break;
			}
			mExecuteItems.get(CurrentOpsition).mActionName = mExecuteItems.get(
					CurrentOpsition).mButtonInfo.getRoomButtonName()
					+ "-" + promptMessage;
            // An over-long name falls back to the button name alone, using the same 24 limit as
            // the other branches.
            if (ByteUtil.Stringlength(mExecuteItems.get(CurrentOpsition).mActionName) > 24) {
				mExecuteItems.get(CurrentOpsition).mActionName = mExecuteItems.get(
						CurrentOpsition).mButtonInfo.getRoomButtonName();
            }
			mExecuteItems.get(CurrentOpsition).ShowName = promptMessage;
            mAdapter.notifyDataSetChanged();
        }
		// Result 61 reports a feedback-switch choice. For an existing row the position extra picks
		// the item; a new row uses the index setActionlList gave it.
		if (resultCode == 61) {
			Bundle bundle = data.getExtras();
			StringBuffer stringBuffer = new StringBuffer();
			int position = bundle.getInt("position");
			if (CurrentOpsition > mExecuteItems.size()) {
				setActionlList();
				position = CurrentOpsition;
			}
			boolean isNegation = bundle.getBoolean("negation");
			mExecuteItems.get(position).mFb1Rollback = isNegation;
			// Negation mode keeps only the channel selection, with every state 0. Its label is the
			// chosen letters plus the on/off text, so channels a and c give "ac" followed by that
			// text.
			if (isNegation) {
				mExecuteItems.get(position).isOk = true;
				boolean isFb1aUse = bundle.getBoolean("fb1a");
				boolean isFb1bUse = bundle.getBoolean("fb1b");
				boolean isFb1cUse = bundle.getBoolean("fb1c");
				boolean isFb1dUse = bundle.getBoolean("fb1d");
				mExecuteItems.get(position).fb1CtlInfo =
						new Fb1ControlInfo(isFb1aUse, isFb1bUse, isFb1cUse, isFb1dUse,
								(byte) 0, (byte) 0, (byte) 0, (byte) 0);
				if (isFb1aUse) {
					stringBuffer.append("a");
				}
				if (isFb1bUse) {
					stringBuffer.append("b");
				}
				if (isFb1cUse) {
					stringBuffer.append("c");
				}
				if (isFb1dUse) {
					stringBuffer.append("d");
				}
				stringBuffer.append(getResources().getString(R.string.text_state_onoff));
			} else {
				// The road extra is the channel count, 1 to 4. Each case copies the use flags and
				// states into Fb1ControlInfo and appends the state labels of the channels in use.
				// A case with no channel in use marks the item as not configured.
				switch (bundle.getInt("road")) {
					case 1:
						boolean isfb1Use = bundle.getBoolean("isfb1Use");
						// For road 1, nothing changes unless isfb1Use is true.
						if (isfb1Use) {
							int fb1State = bundle.getInt("fb1State");
							controlOne = bundle.getBoolean("isfb1Use");
							mExecuteItems.get(position).fb1CtlInfo =
									new Fb1ControlInfo(controlOne, false, false, false, (byte) fb1State, (byte) 0, (byte) 0, (byte) 0);
							mExecuteItems.get(position).isOk = true;
							if (controlOne) {
								stringBuffer.append(bundle.getString("fb1StateStr"));
							} else {
								stringBuffer.append(getResources().getString(R.string.text_no_setting));
								mExecuteItems.get(position).isOk = false;
							}
						}
						break;
					case 2:
						controlOne = bundle.getBoolean("isfb2AUse");
						controlTwo = bundle.getBoolean("isfb2BUse");
						if (controlOne || controlTwo) {
							int fb2aState = bundle.getInt("fb2AState");
							int fb2bState = bundle.getInt("fb2BState");
							mExecuteItems.get(position).fb1CtlInfo =
									new Fb1ControlInfo(controlOne, controlTwo, false, false,
											(byte) fb2aState, (byte) fb2bState, (byte) 0, (byte) 0);
							if (controlOne) {
								stringBuffer.append(bundle.getString("fb2AStateStr"));
							}
							if (controlTwo) {
								stringBuffer.append(bundle.getString("fb2BStateStr"));
							}
							mExecuteItems.get(position).isOk = true;
							if (!controlOne && !controlTwo) {
								stringBuffer.append(getResources().getString(R.string.text_no_setting));
								mExecuteItems.get(position).isOk = false;
							}
						}
						break;
					case 3:
						controlOne = bundle.getBoolean("isfb3AUse");
						controlTwo = bundle.getBoolean("isfb3BUse");
						controlThree = bundle.getBoolean("isfb3CUse");
						if (controlOne || controlTwo || controlThree) {
							int fb3aState = bundle.getInt("fb3AState");
							int fb3bState = bundle.getInt("fb3BState");
							int fb3cState = bundle.getInt("fb3CState");
							mExecuteItems.get(position).fb1CtlInfo =
									new Fb1ControlInfo(controlOne, controlTwo, controlThree, false,
											(byte) fb3aState, (byte) fb3bState, (byte) fb3cState, (byte) 0);
						}
						if (controlOne) {
							stringBuffer.append(bundle.getString("fb3AStateStr"));
						}
						if (controlTwo) {
							stringBuffer.append(bundle.getString("fb3BStateStr"));
						}
						if (controlThree) {
							stringBuffer.append(bundle.getString("fb3CStateStr"));
						}
						mExecuteItems.get(position).isOk = true;
						if (!controlOne && !controlTwo && !controlThree) {
							stringBuffer.append(getResources().getString(R.string.text_no_setting));
							mExecuteItems.get(position).isOk = false;
						}
						break;
					case 4:
						controlOne = bundle.getBoolean("isfb4AUse");
						controlTwo = bundle.getBoolean("isfb4BUse");
						controlThree = bundle.getBoolean("isfb4CUse");
						controlFour = bundle.getBoolean("isfb4DUse");
						if (controlOne || controlTwo || controlThree || controlFour) {
							int fb4aState = bundle.getInt("fb4AState");
							int fb4bState = bundle.getInt("fb4BState");
							int fb4cState = bundle.getInt("fb4CState");
							int fb4dState = bundle.getInt("fb4DState");
							mExecuteItems.get(position).fb1CtlInfo =
									new Fb1ControlInfo(controlOne, controlTwo, controlThree, controlFour,
											(byte) fb4aState, (byte) fb4bState, (byte) fb4cState, (byte) fb4dState);
						}
						if (controlOne) {
							stringBuffer.append(bundle.getString("fb4AStateStr"));
						}
						if (controlTwo) {
							stringBuffer.append(bundle.getString("fb4BStateStr"));
						}
						if (controlThree) {
							stringBuffer.append(bundle.getString("fb4CStateStr"));
						}
						if (controlFour) {
							stringBuffer.append(bundle.getString("fb4DStateStr"));
						}
						mExecuteItems.get(position).isOk = true;
						if (!controlOne && !controlTwo && !controlThree && !controlFour) {
							stringBuffer.append(getResources().getString(R.string.text_no_setting));
							mExecuteItems.get(position).isOk = false;
						}
						break;
				}
			}
			mExecuteItems.get(CurrentOpsition).mActionName = mExecuteItems.get(
					CurrentOpsition).mButtonInfo.getRoomButtonName()
					+ "-" + stringBuffer.toString();
            if (ByteUtil.Stringlength(mExecuteItems.get(CurrentOpsition).mActionName) > 24) {
				mExecuteItems.get(CurrentOpsition).mActionName = mExecuteItems.get(
						CurrentOpsition).mButtonInfo.getRoomButtonName();
            }
			mExecuteItems.get(position).ShowName = stringBuffer.toString();
            mAdapter.notifyDataSetChanged();
        } else if (resultCode == 105) {
			if (CurrentOpsition > mExecuteItems.size()) {
				setActionlList();
			}
			byte data1 = data.getByteExtra("progress", (byte) 0);
			mExecuteItems.get(CurrentOpsition).curtainProgress = data1;
			mExecuteItems.get(CurrentOpsition).isOk = true;
			mExecuteItems.get(CurrentOpsition).mActionName =
					GlobalVariable.ItemExecuteData.mButtonInfo.getRoomButtonName() + "-" + getString(R.string.text_door_close) + (100 - data1) + "%";
			mAdapter.notifyDataSetChanged();
		}
		// Result 102 from ActionEditAty updates only the shown delay and name text of that row,
		// through the adapter's view map. The item's fields are left unchanged.
		if (resultCode == 102) {
			final Bundle b = data.getExtras();
            int positionTemp = b.getInt("position");
			Map<Integer, View> items = mAdapter.getmView();
			TextView textView = (TextView) items.get(positionTemp).findViewById(R.id.showTime);
            TextView devName = (TextView) items.get(positionTemp).findViewById(R.id.devName);
			textView.setText(b.getString("delay"));
			devName.setText(b.getString("name"));
		}
	}


	/**
	 * 删除动作
	 */
	private void delectAction() {
		// Removes the item at CurrentOpsition from the host groups, the pending positions and the
		// flat list, keeping them aligned. The item's host must be in hostId, as it is for every
		// item added by loading or by setActionlList.
		ExecuteItem executeItem = mExecuteItems.get(CurrentOpsition);
		int devId;
		if (executeItem.glGlobalMacroActionInfo != null) {
			devId = executeItem.glGlobalMacroActionInfo.getGlobalMacroDevId();
			// Loaded actions are removed from glGlobalMacroActionInfos by the item's own info.
			glGlobalMacroActionInfos.remove(executeItem.glGlobalMacroActionInfo);
		} else {
			devId = executeItem.getDevId();
		}
		int index = hostId.indexOf(devId);
		// A one-item group is dropped together with its hostId entry, so no empty group is left
		// for convert to count.
		if (typeList.get(index).size() == 1) {
			typeList.remove(index);
			hostId.remove(index);
		} else {
			// Example: with groups of sizes 2 and 3 and CurrentOpsition 3, the offset is 2, so
			// index 1 of the second group is removed.
			int pos = 0;
			for (int i = 0; i < index; i++) {
				pos += typeList.get(i).size();
			}
			typeList.get(index).remove(CurrentOpsition - pos);
		}
		// Pending indices after the removed slot drop by one. When the removed row itself was
		// pending, the remove click has already taken its entry out.
		if (newItemPositions.size() > 0) {
			ArrayList<Integer> newItemList = new ArrayList<>();
			for (Integer i : newItemPositions) {
				if (i > CurrentOpsition) {
					i -= 1;
				}
				newItemList.add(i);
			}
			newItemPositions = newItemList;
		}
		mExecuteItems.remove(CurrentOpsition);
	}

	/**
	 * Binds one row per item and installs that row's edit, remove and delay handlers. Most
	 * handlers write back into the activity's shared fields.
	 */
	class ExecuteAdapter extends CommonAdapter<ExecuteItem> {

		/**
		 * Icon of the row bound most recently, reused across binds.
		 */
		ImageView icon;
		private int mCurrentPosition = 0;
		private boolean isChoose;

		public ExecuteAdapter(Context mContext, List<ExecuteItem> mDatas) {
			super(mContext, mDatas, R.layout.scene_execute_listview_item);

		}

		@Override
		public void convert(final ViewHolder helper, final ExecuteItem item, final int position) {
			// Default visibility for each row; the button-type switch below overrides it.
			helper.getView(R.id.keyBtn).setVisibility(View.GONE);
			helper.getView(R.id.key).setVisibility(View.GONE);
            helper.getView(R.id.delay).setVisibility(View.VISIBLE);
			helper.getView(R.id.showTime).setVisibility(View.GONE);
			icon = (ImageView) helper.getView(R.id.icon);
			helper.getView(R.id.click_remove).setId(position);
			icon.setBackgroundResource(R.drawable.scene_icon_action);
			helper.getView(R.id.delay).setTag(position);
			helper.setText(R.id.key, item.ShowName);

			int devId;
			if (item.glGlobalMacroActionInfo != null) {
				devId = item.glGlobalMacroActionInfo.getGlobalMacroDevId();
			} else {
				devId = item.getDevId();
			}
			// The offset of the item's host group decides whether this row is the first of its
			// group. Example: groups of sizes 2 and 3 show a header on rows 0 and 2.
			int index = hostId.indexOf(devId);
			int pos = 0;
			for (int i = 0; i < index; i++) {
				pos += typeList.get(i).size();
			}
			// the first item of each host group shows the host name header
			if (pos - position == 0) {
				helper.getView(R.id.rl_hostname).setVisibility(View.VISIBLE);
				for (DevInfo devInfo : hosts) {
					if (devInfo.getDevId() == devId) {
						helper.setText(R.id.text_hostname, devInfo.getDevName());
						break;
					}
				}
			} else {
				helper.getView(R.id.rl_hostname).setVisibility(View.GONE);
			}
			helper.getView(R.id.room_choose_rl).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // Loaded rows flash a highlight for 300 ms and open ActionEditAty with the
                    // item placed in GlobalVariable.actionInfo; the 102 result later updates the
                    // row's text.
                    if (mExecuteItems.get(position).oldDataFlag) {
					helper.getView(R.id.room_choose_rl).findViewById(R.id.room_choose_rl).setBackgroundResource(R.drawable.listview_item_select);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							helper.getView(R.id.room_choose_rl).findViewById(R.id.room_choose_rl).setBackgroundResource(R.drawable.listview_item_normal);
						}
					}, 300);
					GlobalVariable.actionInfo = mExecuteItems.get(position);
					Bundle bundle = new Bundle();
					bundle.putBoolean("GLOBAL", GLOBAL);
					bundle.putInt("position", position);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(GlobleEditActionAty.this, ActionEditAty.class);
					startActivityForResult(intent, 102);
					} else {
						// Rows not yet uploaded cannot be opened for editing, so their row area is
						// made unclickable.
						helper.getView(R.id.room_choose_rl).setClickable(false);
					}
				}
			});
			// Rows with button info get the room and button names and a type-specific icon and
			// label area.
			if (item.getmButtonInfo() != null) {
				icon.setBackgroundDrawable(null);

				helper.getView(R.id.showTime).setVisibility(View.GONE);
				helper.setText(R.id.devName, item.getmButtonInfo().getRoomButtonName());
				helper.setText(R.id.roomName, item.getRoomInfo().getRoomName());

				helper.getView(R.id.keyBtn).setVisibility(View.VISIBLE);
				switch (item.getmButtonInfo().getRoomButtonType()) {
					case STATIC_RC:
						icon.setBackgroundResource(R.drawable.air_cleaner_remote);
						helper.getView(R.id.key).setVisibility(View.VISIBLE);
						helper.getView(R.id.keyBtn).setVisibility(View.GONE);
						break;
					case FEEDBACK_SWITCH:
						switch (item.getmButtonInfo().getRoomButtonSubtype()) {
							case 1:
								icon.setBackgroundResource(R.drawable.fb1_a_button_on);
								break;
							case 2:
								icon.setBackgroundResource(R.drawable.fb1_ab_button_all_on);
								break;
							case 3:
								icon.setBackgroundResource(R.drawable.fb1_abc_abc_on);
								break;
							case 4:
								icon.setBackgroundResource(R.drawable.io_1234);
								break;
						}
						if (item.ShowName != null && !item.ShowName.equals("")) {
							helper.setText(R.id.key, item.ShowName);
							helper.getView(R.id.key).setVisibility(View.VISIBLE);
							helper.getView(R.id.keyBtn).setVisibility(View.GONE);
						} else {
							helper.getView(R.id.key).setVisibility(View.GONE);
							helper.getView(R.id.keyBtn).setVisibility(View.VISIBLE);
						}
						break;
					case WIFI_PLUG:
						icon.setBackgroundResource(R.drawable.socket_local150);
						helper.getView(R.id.keyBtn).setVisibility(View.GONE);
						helper.getView(R.id.key).setVisibility(View.VISIBLE);
						helper.setText(
								R.id.key,
								item.ShowName);
						break;
					case KEY:
						icon.setBackgroundResource(R.drawable.scene_icon_button);
						helper.getView(R.id.key).setVisibility(View.GONE);
						helper.getView(R.id.keyBtn).setVisibility(View.GONE);
						break;
					case FEEDBACK_CURTAIN:
						icon.setBackgroundResource(R.drawable.motor_curtain_5);
						helper.getView(R.id.keyBtn).setVisibility(View.GONE);
						helper.getView(R.id.key).setVisibility(View.VISIBLE);
						helper.setText(R.id.key, 100 - item.curtainProgress + "%");
						break;
					case DI_NENG_MEDIA_PC:
						icon.setBackgroundResource(R.drawable.dineng_media_pc_icon);
						helper.getView(R.id.key).setVisibility(View.VISIBLE);
						helper.getView(R.id.keyBtn).setVisibility(View.GONE);
						break;
					default:
						// Other types index RcSubtype by the button subtype ordinal to pick a
						// remote icon.
						switch (RcSubtype.values()[item.getmButtonInfo().getRoomButtonSubtype()]) {
							case RC_SUBTYPE_TV:
								icon.setBackgroundResource(R.drawable.scene_icon_televition);
								break;
							case RC_SUBTYPE_AIR:
								icon.setBackgroundResource(R.drawable.scene_icon_airconditioning);
								break;
							case RC_SUBTYPE_STB:
								icon.setBackgroundResource(R.drawable.scene_icon_stb);
								break;
							case RC_SUBTYPE_FAN:
								icon.setBackgroundResource(R.drawable.scene_icon_fan);
								break;
							case RC_SUBTYPE_CURTAIN:
								icon.setBackgroundResource(R.drawable.scene_icon_curtain);
								break;
							case RC_SUBTYPE_CUSTOM:
								icon.setBackgroundResource(R.drawable.scene_icon_selfdefine);
								break;
							case RC_SUBTYPE_DVD:
								icon.setBackgroundResource(R.drawable.scene_icon_stb);
								break;
							case RC_SUBTYPE_TV_CODE:
								icon.setBackgroundResource(R.drawable.scene_icon_televition);
								break;
							case RC_SUBTYPE_AIR_CODE:
								icon.setBackgroundResource(R.drawable.scene_icon_airconditioning);
								break;
							case RC_SUBTYPE_STB_CODE:
								icon.setBackgroundResource(R.drawable.scene_icon_stb);
								break;
							case RC_SUBTYPE_DVD_CODE:
								icon.setBackgroundResource(R.drawable.scene_icon_stb);
								break;
							case RC_SUBTYPE_FAN_CODE:
								icon.setBackgroundResource(R.drawable.scene_icon_fan);
								break;
							case RC_SUBTYPE_RESERVE:
								icon.setBackgroundResource(R.drawable.scene_icon_selfdefine);
								break;
							default:
								icon.setBackgroundResource(R.drawable.scene_icon_action);
								break;
						}
						if (item.ShowName != null && !item.ShowName.equals("")) {
							helper.setText(R.id.key, item.ShowName);
							helper.getView(R.id.key).setVisibility(View.VISIBLE);
							helper.getView(R.id.keyBtn).setVisibility(View.GONE);
						} else {
							helper.getView(R.id.key).setVisibility(View.GONE);
							helper.getView(R.id.keyBtn).setVisibility(View.VISIBLE);
						}
						break;
				}
			}
            // Loaded rows show the stored name and delay as plain text and hide the editable
            // delay.
            if (item.oldDataFlag) {
                helper.getView(R.id.showTime).setVisibility(View.VISIBLE);
                helper.getView(R.id.delay).setVisibility(View.GONE);
				helper.setText(R.id.devName, item.glGlobalMacroActionInfo.getGlobalMacroActionName());
				helper.setText(R.id.showTime, "" + (int) item.glGlobalMacroActionInfo.getGlobalMacroActionDelay());
            }
			// Each bind appends one blank name and a zero delay to the shared lists; the remove
			// handler trims entries by position.
			GlobalVariable.mCurrentExecuteData.mActionNameList.add("");
			GlobalVariable.mCurrentExecuteData.mEditList.add(0);
            // Status flags act once: they are applied on the next bind and then cleared, so the
            // following rebind shows the type icon again.
            if (item.carryOutIconFlag) {
				icon.setBackgroundResource(R.drawable.carry_out_waiting);
                item.carryOutIconFlag = false;
            }
            if (item.failIconFlag) {
				// A failed upload shows the icon saved for ActionFlag at its previous bind,
				// replacing the waiting icon.
				icon.setBackgroundDrawable(drawableMap.get(ActionFlag));
                item.failIconFlag = false;
            }
            if (item.successIconFlag) {
				icon.setBackgroundResource(R.drawable.rotate5);
                item.successIconFlag = false;
            }
			((EditText) helper.getView(R.id.delay)).setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Records which row's delay field was touched, using the position tag set
					// earlier in this bind.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						GlobleEditActionAty.this.index = (Integer) v.getTag();
					}
					return false;
				}
			});
			helper.setText(R.id.delay, "" + item.edit);
			((EditText) helper.getView(R.id.delay)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					isChoose = hasFocus;
				}
			});
			((EditText) helper.getView(R.id.delay)).addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if (statusScoll) {
						return;
					}
					// Empty text is ignored, so clearing the field keeps the last delay. The tag
					// set during the bind tells which item to update.
					if (s != null && !"".equals(s.toString())) {
						int position1 = ((Integer) helper.getView(R.id.delay).getTag()).intValue();
						mExecuteItems.get(position1).edit = Integer.valueOf(s.toString());
					}
				}
			});
			((EditText) helper.getView(R.id.delay)).clearFocus();
			// Focus goes back to the delay field the user touched last, after every rebind.
			if (GlobleEditActionAty.this.index != -1 && GlobleEditActionAty.this.index == position) {
				((EditText) helper.getView(R.id.delay)).requestFocus();
			}
			mCurrentPosition = position;
			// Saved after all icon changes, so a later failed upload can restore this drawable.
			drawableMap.put(position, icon.getBackground());
			helper.getView(R.id.key).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Points the shared current-room state at this item so the chooser edits it.
					// Because CurrentOpsition stays within size(), the result updates this row
					// instead of creating a new one.
					CurrentOpsition = position;
                    GlobalVariable.mCurrentRoomInfo.rcKeyInfoList = mExecuteItems.get(position).rckeyArrayList;
                    GlobalVariable.mCurrentRoomInfo.roomButtonInfo = mExecuteItems.get(position).mButtonInfo;
					GlobalVariable.mCurrentRoomInfo.roomInfo = mExecuteItems.get(position).getmRoomInfo();
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					switch (mExecuteItems.get(position).mButtonInfo.getRoomButtonType()) {
						case FEEDBACK_SWITCH:
							bundle.putInt("position", position);
							bundle.putBoolean("ischangeState", true);
							intent.putExtras(bundle);
							// Items saved in negation mode reopen the negation chooser; others
							// reopen the state chooser.
							if (mExecuteItems.get(position).mFb1Rollback) {
								intent.setClass(GlobleEditActionAty.this, Fb1NegationStateChoose.class);
							} else {
								intent.setClass(GlobleEditActionAty.this, ChooseFB1ExecuteAty.class);
							}
							startActivityForResult(intent, 87);
							break;
						case WIFI_PLUG:
							// Plugs are edited in place through a custom dialog built from
							// editSwitchItems.
							SceneUtils.editSwitchCustom(editSwitchItems, position, GlobleEditActionAty.this,
									mExecuteItems, mAdapter);
							Tools.createCustomDialog(GlobleEditActionAty.this, editSwitchItems, v);
							break;
						case DB_CODE_RC:
							// STB and TV code subtypes pass a TVSTB flag to the remote chooser.
							if (mExecuteItems.get(position).getmButtonInfo().getRoomButtonSubtype() ==
									RcSubtype.RC_SUBTYPE_STB_CODE.ordinal() ||
									mExecuteItems.get(position).getmButtonInfo().getRoomButtonSubtype()
											== RcSubtype.RC_SUBTYPE_TV_CODE.ordinal()) {
								bundle.putBoolean("TVSTB", true);
								intent.putExtras(bundle);
							}
							intent.setClass(GlobleEditActionAty.this, ActivityRemoteControlChoose.class);
							startActivityForResult(intent, 59);
							break;
						case FEEDBACK_CURTAIN:
							intent.setClass(GlobleEditActionAty.this, ChooseCurtainExecuteAty.class);
							intent.putExtra("curtainProgress", item.curtainProgress);
							Log.e("Common", " progrress:" + (int) item.curtainProgress);
							startActivityForResult(intent, 59);
							break;
						case DI_NENG_MEDIA_PC:
							intent.setClass(GlobleEditActionAty.this, DiNengMediaPCControlChooseAty.class);
							intent.putExtra("isAddAction", true);
							startActivityForResult(intent, 59);
							break;
						default:
							intent.setClass(GlobleEditActionAty.this, ActivityRemoteControlChoose.class);
							startActivityForResult(intent, 88);
							break;
					}
				}

			});
			helper.getView(R.id.click_remove).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CurrentOpsition = position;
                    // Pending rows are removed locally: the pending count, the position entry, the
                    // row and its shared-list entries all go, and nothing is sent to the device.
                    if (newItemPositions.contains(position)) {
                        newItemCount--;
						newItemPositions.remove(newItemPositions.indexOf(position));
						delectAction();
						GlobalVariable.mCurrentExecuteData.baseViewMap.remove(position);
						if (GlobalVariable.mCurrentExecuteData.mActionNameList.size() > position) {
							GlobalVariable.mCurrentExecuteData.mActionNameList.remove(position);
							GlobalVariable.mCurrentExecuteData.mEditList.remove(position);
                        }
						mAdapter.notifyDataSetChanged();
					} else if (GlobalVariable.mMacroHandle.globalMacroActionDel(globalMacroId, mExecuteItems
                            .get(position).glGlobalMacroActionInfo) == 0) {
						DETELE_ACTION = true;
                    }
                }
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
