/*
 * Shows one timer scene read-only: its name, time, weekday mask, push flag and on/off state come
 * from the launch extras, and its action list is requested from GlobalVariable.mMacroHandle.
 * Replies arrive later as broadcasts to mBroadcastReceiver, which is registered in onCreate and
 * unregistered in onDestroy. The action list fills a drag-sortable list, a change reply flips the
 * on/off display, a delete reply closes the screen, and a move reply ends the ranking wait.
 * deleteFlag and onOFFEable make sure delete and change replies are acted on only after this
 * screen sent such a request. If the main screen is not open or the service is null, the app is
 * relaunched and the process is killed.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.camera.DialogItem;
import com.sylarex.thinkernewview.camera.Tools;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.GatherUtil;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.GlMacroActionInfo;
import com.gl.GlMacroInfo;
import com.gl.GlMacroLinkAlarmType;
import com.gl.GlMacroType;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

public class TimingSceneItem extends AppCompatActivity {

    private int push;
    private String sceneName;
	private DragSortListView mlistview;
	protected ArrayList<GlMacroActionInfo> actionInfos;
	private CommonAdapter<GlMacroActionInfo> mAdapter;

	private Button onOFFBtn;
	private TextView tvTime;
	private ViewBar topbar;
	private ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();
	int time;
	int Onoff;
	int week;
	/**
	 * Holds the value to send on the next toggle, which is the opposite of what is shown: ON means
	 * the scene is currently shown as off.
	 */
	int state;
	/**
	 * Set just before macroDel is sent and cleared by the first GL_NORMAL_ACTION_DELETE broadcast,
	 * so delete replies arriving without a pending delete from here are ignored.
	 */
	private boolean deleteFlag = false;
    final int ON =1;
    final int OFF=0;
    private RelativeLayout onOFFRL;
    /**
     * Plays the same role as deleteFlag for GL_NORMAL_ACTION_CHANGE, set by the on/off button.
     */
    boolean onOFFEable = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this stays ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timing_scene_item_aty);
		// Everything below uses GlobalVariable fields that must already be set, such as mSceneHost
		// and mCurrentRoomInfo; otherwise the else branch restarts the app.
		if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
			// findview
			topbar = (ViewBar) findViewById(R.id.topbar);
			topbar.setRightImgIsVisible(true);
			mlistview = (DragSortListView) findViewById(R.id.listview);
			mlistview.setDropListener(onDrop);
			tvTime = (TextView) findViewById(R.id.item_tv_time);
			onOFFBtn = (Button) findViewById(R.id.on_off);
			Bundle bundle = getIntent().getExtras();
			sceneName = bundle.getString("name");
			week = bundle.getInt("week");
			time = bundle.getInt("time");
			Onoff = bundle.getInt("Onoff");
			push = bundle.getInt("push");
			if(push == 1){
			    ((CheckBox)findViewById(R.id.message)).setChecked(true);
			}else{
			    ((CheckBox)findViewById(R.id.message)).setChecked(false);
			}
			findViewById(R.id.message).setEnabled(false);
			topbar.setTitleText(sceneName);
			onOFFRL = (RelativeLayout) findViewById(R.id.on_off_rl);
			// For example, Onoff 1 draws the on images and arms state as OFF, so the first press
			// asks the host to switch the scene off.
			if (Onoff == 1) {
				onOFFBtn.setBackgroundResource(R.drawable.scene_button_on);
				onOFFRL.setBackgroundResource(R.drawable.scene_backgr_on);
				state= OFF;
			} else {
				onOFFBtn.setBackgroundResource(R.drawable.scene_button_off);
				onOFFRL.setBackgroundResource(R.drawable.scene_backgr_off);
				state = ON;
			}
			Monday = (CheckBox)findViewById(R.id.Monday);
			Tuesday = (CheckBox)findViewById(R.id.Tuesday);
			Wendy = (CheckBox)findViewById(R.id.Wendy);
			Thursday = (CheckBox)findViewById(R.id.Thursday);
			Friday = (CheckBox)findViewById(R.id.Friday);
			Saturday = (CheckBox)findViewById(R.id.Saturday);
			Sunday = (CheckBox)findViewById(R.id.Sunday);
			Monday.setEnabled(false);
			Tuesday.setEnabled(false);
			Wendy.setEnabled(false);
			Thursday.setEnabled(false);
			Friday.setEnabled(false);
			Saturday.setEnabled(false);
			Sunday.setEnabled(false);
			// Bits 0..6 of week stand for Monday..Sunday
			if((week & 1<<6) == 1<<6 ){
			    Sunday.setChecked(true);
			}else{
				Sunday.setChecked(false);
			}
			if((week & 1<<5) == 1<<5 ){
			    Saturday.setChecked(true);
			}else{
				Saturday.setChecked(false);
			}
			if((week & 1<<4) == 1<<4 ){
			    Friday.setChecked(true);
			}else{
				Friday.setChecked(false);
			}
			if((week & 1<<3) == 1<<3 ){
			    Thursday.setChecked(true);
			}else{
				Thursday.setChecked(false);
			}
			if((week & 1<<2) == 1<<2 ){
			    Wendy.setChecked(true);
			}else{
				Wendy.setChecked(false);
			}
			if((week & 1<<1) == 1<<1 ){
			    Tuesday.setChecked(true);
			}else{
				Tuesday.setChecked(false);
			}
			if((week & 1<<0) == 1<<0 ){
			    Monday.setChecked(true);
			}else{
				Monday.setChecked(false);
			}

			// time is split as minutes: 545 gives 545/60 = 9 and 545%60 = 5, and each part below
			// 10 gets a leading zero, so the text is "09:05".
			String timeName = "";
			if (time / 60 < 10) {
				if (time % 60 < 10) {
					timeName = "0" + time / 60 + ":0" + time % 60;
				} else {
					timeName = "0" + time / 60 + ":" + time % 60;
				}
			} else {
				if (time % 60 < 10) {
					timeName = time / 60 + ":0" + time % 60;
				} else {
					timeName = time / 60 + ":" + time % 60;
				}
			}
			tvTime.setText(timeName);
			topbar.setLeftClick(new ViewBar.LeftListener() {

				@Override
				public void leftClick() {
					// Asks for a fresh macro list for the scene host before closing; the request
					// is skipped when there is no host.
					if(GlobalVariable.mSceneHost != null){
						GlobalVariable.mMacroHandle.macroListGet(GlobalVariable.mSceneHost.getDevId());
					}
					finish();
				}
			});
			topbar.setRightClick(new ViewBar.RightListener() {
				@Override
				public void rightClick() {
					Tools.createCustomDialog(TimingSceneItem.this, mItems, topbar.getRightImg());
				}
			});
			onOFFBtn.setOnClickListener(new View.OnClickListener() {
				
				private GlMacroInfo macroInfo;

				@Override
				public void onClick(View v) {
					onOFFEable = true;
					// Sends the current scene fields with state, the opposite of what is shown;
					// the buttons are redrawn only when an OK change reply arrives in the
					// receiver.
					macroInfo = new GlMacroInfo(GlobalVariable.mCurrentRoomInfo.macroId, (byte)0, GlMacroType.GL_MACRO_TIMER, sceneName, (byte)push,
                            (byte) state, (short) time, (byte) week, GlMacroLinkAlarmType.UNLINK, (byte) 0);
					GlobalVariable.mMacroHandle.macroChange(GlobalVariable.mSceneHost.getDevId(),macroInfo);
				}
			});
			// The receiver is registered before macroActionListGet is sent, so the list reply can
			// be received.
			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction("onMacroActionListGetResponse");
			mFilter.addAction("GL_NORMAL_ACTION_DELETE");
			mFilter.addAction("GL_NORMAL_ACTION_CHANGE");
			mFilter.addAction("onMacroActionMoveResponse");
			registerReceiver(mBroadcastReceiver, mFilter);
			GlobalVariable.mMacroHandle.macroActionListGet(GlobalVariable.mSceneHost.getDevId(),
					GlobalVariable.mCurrentRoomInfo.macroId);
			mItems.clear();
			// Opens TimingSettingAty with request code 8; onActivityResult checks only the result
			// code, so a result of 5 from this child reloads the macro list and closes this
			// screen.
			mItems.add(new DialogItem(R.string.text_change_attribute, R.layout.custom_dialog_flat_top_normal){
				@Override
				public void onClick() {
					Bundle bundle  = new Bundle();
					bundle.putString("time", tvTime.getText().toString().trim());
					bundle.putString("sceneName", sceneName);
					bundle.putInt("week", week);
					bundle.putInt("Onoff", push);
					bundle.putBoolean("change", true);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(TimingSceneItem.this, TimingSettingAty.class);
					startActivityForResult(intent, 8);
					super.onClick();
				}
			});
			// Opens SceneEditActionAty; a result code of 75 makes onActivityResult request the
			// action list again.
			mItems.add(new DialogItem(R.string.text_edit_action, R.layout.custom_dialog_flat_mid_normal) {
				@Override
				public void onClick() {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putBoolean("GLOBAL", false);
					intent.putExtras(bundle);
					intent.setClass(TimingSceneItem.this, SceneEditActionAty.class);
					startActivityForResult(intent, 75);
					super.onClick();
				}
			});
			mItems.add(new DialogItem(R.string.text_delete_scene, R.layout.custom_dialog_flat_bottom_normal) {
				@Override
				public void onClick() {
					// The flag is raised before macroDel so the delete reply that follows is
					// processed.
					deleteFlag = true;
					GlobalVariable.mMacroHandle.macroDel(GlobalVariable.mSceneHost.getDevId(),
							GlobalVariable.mCurrentRoomInfo.macroId);
					super.onClick();
				}
			});

			// The cancel item has no onClick override and only gets the default DialogItem
			// behaviour.
			mItems.add(new DialogItem(R.string.text_cancel, R.layout.custom_dialog_flat_cancel));
		} else {

			PackageManager pm = this.getPackageManager();
			Intent tent = pm.getLaunchIntentForPackage(this.getPackageName());
			tent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(tent);
			this.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
    }
	
	@Override
	protected void onDestroy() {
		// Removes a pending ranking timeout so it cannot show its message after the activity is
		// gone.
		handler.removeCallbacks(rankrunnable);
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	private CheckBox Monday,Tuesday,Wendy,Thursday,Friday,Saturday,Sunday;
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// With two booleans, & gives the same result as &&. deleteFlag is cleared whatever the
			// ack state, so each delete request is matched by one reply.
			if (action.equals("GL_NORMAL_ACTION_DELETE") & deleteFlag) {
				switch (GlobalVariable.mMacroCallBack.glMacroActAckInfo.getAckState()) {
				case OK:
					ToastUtils.show(TimingSceneItem.this, R.string.text_delete_scene_success);
					if(GlobalVariable.mSceneHost != null){
						GlobalVariable.mMacroHandle.macroListGet(GlobalVariable.mSceneHost.getDevId());
					}
					finish();
					break;
				case ERR:
					ToastUtils.show(TimingSceneItem.this, R.string.text_delete_secene_fail);
					break;
				default:
					break;
				}
				deleteFlag = false;
			}
			
			
			// Only replies for the current scene host are used. Each reply builds a new adapter
			// over the callback's list, replacing the previous order.
			if (action.equals("onMacroActionListGetResponse")
					&& GlobalVariable.mSceneHost.getDevId() == GlobalVariable.mMacroCallBack.devId) {
				actionInfos = GlobalVariable.mMacroCallBack.glMacroActionInfoList;
				mAdapter = new CommonAdapter<GlMacroActionInfo>(TimingSceneItem.this,
						actionInfos, R.layout.scene_action_item) {
					@Override
					public void convert(ViewHolder helper, GlMacroActionInfo item, int position) {
						String timeStr = item.getActionDelay()+"";
						helper.setText(R.id.name, item.getActionName()).setText(R.id.time, timeStr);

						// Hides the divider on the row whose action id equals the last entry's id,
						// so the final row has no separator.
						if(item.getActionId() == actionInfos.get(actionInfos.size()-1).getActionId()){
							helper.getView(R.id.linear).setVisibility(View.GONE);
						}
					}
				};
				mlistview.setAdapter(mAdapter);
				GatherUtil.setListViewHeight(mlistview);
			}
			// onOFFEable is cleared before the device and macro check, so a reply for another
			// macro still uses up the pending toggle.
			if (action.equals("GL_NORMAL_ACTION_CHANGE") && onOFFEable) {
				onOFFEable = false;
				if(GlobalVariable.mMacroCallBack.devId == GlobalVariable.mSceneHost.getDevId()
						&& GlobalVariable.mMacroCallBack.glMacroActAckInfo.getMacroId() == GlobalVariable.mCurrentRoomInfo.macroId){
					switch (GlobalVariable.mMacroCallBack.glMacroActAckInfo.getAckState()) {
					case OK:
						
						// On OK, state ON means the host was told to switch on: the on images are
						// drawn and state is armed as OFF for the next press, and the else branch
						// does the reverse.
						if(state == ON){
							state = OFF;
							ToastUtils.show(TimingSceneItem.this, R.string.text_scene_isopen_success);
							onOFFRL.setBackgroundResource(R.drawable.scene_backgr_on);
							onOFFBtn.setBackgroundResource(R.drawable.scene_button_on);
						}else{
							state = ON;
							onOFFRL.setBackgroundResource(R.drawable.scene_backgr_off);
							onOFFBtn.setBackgroundResource(R.drawable.scene_button_off);
							ToastUtils.show(TimingSceneItem.this, R.string.text_scene_isclose_success);
						}
						break;
					case ERR:
						ToastUtils.show(TimingSceneItem.this, R.string.text_operate_fail);
						break;
					default:
						break;

					}
				}
			}
			// Cancels the timeout and closes the HUD. A missing isMoveSuccess extra counts as
			// failure. The action list is requested again in both cases so the order matches the
			// host.
			if (action.equals("onMacroActionMoveResponse")) {
			    handler.removeCallbacks(rankrunnable);
	            SimpleHUD.dismiss();
	            if(!intent.getBooleanExtra("isMoveSuccess", false)){
	                ToastUtils.show(TimingSceneItem.this,
	                        R.string.text_rank_fail);
	            }else{
	                ToastUtils.show(TimingSceneItem.this,
	                        R.string.text_rank_succ);
	            }
				GlobalVariable.mMacroHandle.macroActionListGet(GlobalVariable.mSceneHost.getDevId(),
						GlobalVariable.mCurrentRoomInfo.macroId);
				
			}
		}
	};

	/**
	 * Created while the activity is built on the main thread, so rankrunnable runs on the UI
	 * thread.
	 */
	Handler handler = new Handler();
    
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // 每完成拖动操作重新排列列表
            if (from != to) {
                // Reads the item before the local reorder, so from and to index the old order.
                GlMacroActionInfo item = mAdapter.getItem(from);
                // A drop on or past the last index sends 0x00 as the target id. Otherwise the id
                // sent belongs to the action that will follow the moved one.
                if(to >= actionInfos.size() - 1){
                    GlobalVariable.mMacroHandle.macroActionMove(
                            GlobalVariable.mSceneHost.getDevId(), GlobalVariable.mCurrentRoomInfo.macroId,
                            item.getActionId(), (byte) 0x00);
                }else{
                    int target = to;
                    // When moving down, the old index to+1 holds the item that will follow. For
                    // example, moving from 1 to 3 in six items sends the id of the item at old
                    // index 4.
                    if(to > from){
                        target = to+1;
                    }
                    GlMacroActionInfo item1 = mAdapter.getItem(target);
                    GlobalVariable.mMacroHandle.macroActionMove(
                            GlobalVariable.mSceneHost.getDevId(), GlobalVariable.mCurrentRoomInfo.macroId,
                            item.getActionId(), item1.getActionId());
                }
                
                // Reorders the list at once without waiting for the host; the move reply then
                // reloads the real order.
                mAdapter.remove(item);
                mAdapter.notifyDataSetChanged();
                mAdapter.insert(item, to);
                mAdapter.notifyDataSetChanged();
                SimpleHUD.showLoadingMessage(TimingSceneItem.this,
                        getResources().getString(R.string.text_ranking),
                        true);
                // If no onMacroActionMoveResponse arrives within 3000 ms, rankrunnable replaces
                // the loading HUD with a timeout message.
                handler.postDelayed(rankrunnable, 3000);
            }
        }
    };
    
    /**
     * Runs only when the move reply never came; the receiver and onDestroy both remove it.
     */
    Runnable rankrunnable = new Runnable() {
        
        @Override
        public void run() {
            SimpleHUD.dismiss();
            SimpleHUD.showInfoMessage(TimingSceneItem.this,
                    getResources().getString(R.string.text_control_out_time),
                    false);
        }
    };

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches on the result code alone, whatever the request code was: 5 closes this screen
		// after asking for the macro list again.
		if (5 == resultCode) {
			topbar.setTitleText(data.getStringExtra("name"));
			GlobalVariable.mMacroHandle.macroListGet(GlobalVariable.mSceneHost.getDevId());
			finish();
		}
		// 75 keeps the screen open and only requests the action list again.
		if (75 == resultCode) {
			Log.i("test", "xxx intent" + resultCode);
			GlobalVariable.mMacroHandle.macroActionListGet(GlobalVariable.mSceneHost.getDevId(),
					GlobalVariable.mCurrentRoomInfo.macroId);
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
