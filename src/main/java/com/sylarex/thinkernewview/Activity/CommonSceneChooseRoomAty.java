/*
 * Lets the user pick a room from a horizontal gallery and tick the switches in it for a scene.
 * When launched with a flag, it first asks for a scene name and sends a click-type macro add
 * request. onCreate either relaunches the app or builds the views, registers a receiver for the
 * macro add acknowledgement and optionally opens the naming dialog. Selecting a gallery item
 * builds a SceneData for that room, installs a ChooseRoomAdapter over its buttons and publishes it
 * in GlobalVariable.mCurrentExecuteData; ticking rows writes the shared isCheckMap into that
 * object. The top-bar right button opens CommonAddExecuteAty only when some map entry is true, and
 * a result code 3 from any child closes this screen with result 4.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.ImageAdapter;
import com.sylarex.thinkernewview.data.SceneData;
import com.gl.GlMacroInfo;
import com.gl.GlMacroLinkAlarmType;
import com.gl.GlMacroType;
import com.gl.RcSubtype;
import com.gl.RoomButtonInfo;
import com.gl.RoomButtonTypeDefine;
import com.gl.RoomInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * 选择房间下的搜有开关
 * */

public class CommonSceneChooseRoomAty extends AppCompatActivity {
    ViewBar viewTopbar;
    private Gallery gallery;
    private ImageView[] mImages;
    private ImageAdapter mImgAdapter;
    private List<String> mNameList;
    private List<Integer> imgList;
    private ListView mListView;
    private ChooseRoomAdapter adapter;
    private GlMacroInfo macroInfo;
    private CustomAlertDialog.Builder customBuilderCancel;
    private int id;
    /**
     * Read from the GLOBAL extra; it picks which rooms are listed and whether id is forwarded to
     * CommonAddExecuteAty.
     */
    private boolean GLOBAL = false;
    /**
     * True until the gallery's first selection callback, so that call skips setSelectItem on the
     * image adapter.
     */
    private boolean isFirst;
    private CustomAlertDialog dialogInput;
    private CustomAlertDialog dialogCancel;
    private ArrayList<RoomInfo> listRoomDatas;
    /**
     * Rooms shown in the gallery, in gallery order; gallery positions index straight into this
     * list.
     */
    private ArrayList<RoomInfo> mRoomInfos = new ArrayList<RoomInfo>();
    /**
     * Button lists parallel to mRoomInfos: entry i holds the buttons of mRoomInfos.get(i), filled
     * once in initView.
     */
    private ArrayList<ArrayList<RoomButtonInfo>> roomButtonInfosList;
    Button bedroom, toilet, room;
    TextView confirm, cancel;
    int moption;
    SceneData sceneData;
    /**
     * Keyed by row position in the room currently shown, with true meaning ticked; each new
     * ChooseRoomAdapter sets its rows to false, and the same map object is stored into
     * GlobalVariable.mCurrentExecuteData on every row click.
     */
    Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
    Intent intent = null;
    /**
     * Set true before the receiver is registered and cleared after the first acknowledgement with
     * info is handled, so later broadcasts are ignored.
     */
    private Boolean receiverFlag = false;
    int CurrentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_choose_room);
        // If the main screen is not open or the service is missing, the app's launch activity is
        // started in a new task and this process is killed, so nothing after this branch runs.
        if (!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else {
            initView();
            // The flag must be true before registering, otherwise the first acknowledgement would
            // be dropped by onReceive.
            receiverFlag = true;
            isCheckMap.clear();
            IntentFilter filter = new IntentFilter();
            filter.addAction("GL_NORMAL_ACTION_ADD");
            registerReceiver(mBroadcastReceiver, filter);
            // The naming dialog opens only when the CLICK_SCENE_FRG_REQ extra is present and true;
            // otherwise the screen only chooses switches.
            if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("CLICK_SCENE_FRG_REQ")) {
                initDialog();
            }
        }

    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts to the add action only while receiverFlag is still set by onCreate.
            if ("GL_NORMAL_ACTION_ADD".equals(intent.getAction()) && receiverFlag) {
                // With no stored acknowledgement it returns before clearing receiverFlag, so a
                // later broadcast is still handled.
                if (GlobalVariable.mMacroCallBack.glMacroActAckInfo == null) {
                    return;
                } else {
                    switch (GlobalVariable.mMacroCallBack.glMacroActAckInfo.mAckState) {
                        // On success the 3 s timeout is cancelled, and the callback and its
                        // returned macro id are stored on the current room info for later screens.
                        case OK:
                            handler.removeCallbacks(runnable);
                            SimpleHUD.showSuccessMessage(CommonSceneChooseRoomAty.this, CommonSceneChooseRoomAty.this.getResources().getString(R.string.text_add_scene_success), false);
                            GlobalVariable.mCurrentRoomInfo.macroCallBack = GlobalVariable.mMacroCallBack;
                            GlobalVariable.mCurrentRoomInfo.macroId = GlobalVariable.mCurrentRoomInfo.macroCallBack.glMacroActAckInfo.mMacroId;
                            break;
                        case ERR:
                            // On error the timeout is cancelled as well, so the timeout message
                            // never follows the failure message.
                            handler.removeCallbacks(runnable);
                            SimpleHUD.showErrorMessage(CommonSceneChooseRoomAty.this, CommonSceneChooseRoomAty.this.getResources().getString(R.string.text_add_scene_fail), true);
                            break;
                        default:
                            break;
                    }
                }
                // Reached for OK, ERR and any other state, so only the first acknowledgement with
                // info is ever acted on.
                receiverFlag = false;
            }
        }
    };

    /**
     * Builds and shows the scene-name input dialog; confirming a non-empty name sends the macro
     * add request and starts a 3 s timeout that onReceive cancels.
     */
    private void initDialog() {
        viewTopbar.setTitleText(R.string.text_add_click_secen);
        CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(this);
        customBuilder.setTitle(R.string.text_please_input_scene_name);
        // The positive slot carries the cancel label: it returns result 100 and closes the screen.
        customBuilder.setPositiveButton(R.string.text_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setResult(100);
                finish();
            }
        });
        // The negative slot carries the confirm label and does the actual submit.
        customBuilder.setNegativeButton(R.string.text_confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                customBuilderCancel = new CustomAlertDialog.Builder(CommonSceneChooseRoomAty.this);
                // The input dialog is dismissed first; for an empty name a tip dialog opens whose
                // button shows the same input dialog again, keeping its text.
                dialogInput.dismiss();
                if (customBuilder.getEditString() == null || customBuilder.getEditString().equals("")) {
                    customBuilderCancel.setTitle(R.string.tip);
                    customBuilderCancel.setMessage(R.string.text_scene_no_empty);
                    customBuilderCancel.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialogCancel.dismiss();
                            dialogInput.show();
                        }
                    });
                    dialogCancel = customBuilderCancel.create(DialogType.Common);
                    dialogCancel.show();
                } else {
                    // The name is stored globally before the request so it is available when the
                    // acknowledgement arrives.
                    GlobalVariable.mCurrentRoomInfo.sceneName = customBuilder.getEditString();
                    macroInfo = new GlMacroInfo((byte) 0x01, (byte) 0x01,
                            GlMacroType.GL_MACRO_CLICK,
                            customBuilder.getEditString().toString(), (byte) 0x00,
                            (byte) 0x00, (short) 0, (byte) 0x00,
                            GlMacroLinkAlarmType.UNLINK, (byte) 0);

                    // The click macro is added on the device of GlobalVariable.mSceneHost; the
                    // answer comes back through the GL_NORMAL_ACTION_ADD broadcast.
                    GlobalVariable.mMacroHandle.macroAdd(
                            GlobalVariable.mSceneHost.getDevId(), macroInfo);
                    GlobalVariable.SceneFlg = 0;
                    SimpleHUD.showLoadingMessage(CommonSceneChooseRoomAty.this,
                            CommonSceneChooseRoomAty.this.getResources().getString(
                                    R.string.text_requesting), true);
                    // If no OK or ERR acknowledgement cancels it within 3000 ms, runnable shows
                    // the timeout error.
                    handler.postDelayed(runnable, 3000);
                }
            }
        });
        dialogInput = customBuilder.create(DialogType.InputDialog);
        // Once the dialog is showing, the soft keyboard is requested for its edit field so the
        // user can type at once.
        dialogInput.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) CommonSceneChooseRoomAty.this.getSystemService
                        (Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(customBuilder.getEdit(), InputMethodManager.SHOW_IMPLICIT);
            }
        });
        dialogInput.show();
    }

    /**
     * Created on the thread that builds the activity, so the timeout runnable posts back to the UI
     * thread.
     */
    Handler handler = new Handler();
    /**
     * Only shows the timeout error; it leaves receiverFlag set, so a late acknowledgement is still
     * shown.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            SimpleHUD.showErrorMessage(CommonSceneChooseRoomAty.this, CommonSceneChooseRoomAty.this.getResources().getString(R.string.text_request_time_out), true);
        }
    };

    private void initView() {
        viewTopbar = (ViewBar) findViewById(R.id.topbar);
        gallery = (Gallery) findViewById(R.id.mygallery);
        mListView = (ListView) findViewById(R.id.choose_room_listview);
        roomButtonInfosList = new ArrayList<ArrayList<RoomButtonInfo>>();
        viewTopbar.setRightTextIsVisible(false);
        // With no extras, GLOBAL stays false and id stays 0.
        if (getIntent().getExtras() != null) {
            GLOBAL = getIntent().getExtras().getBoolean("GLOBAL");
            id = getIntent().getExtras().getInt("id");
        }
        // 初始化数据
        if (GlobalVariable.mRoomsHandle.getRoomList().size() > 0) {
            imgList = new ArrayList<Integer>();
            listRoomDatas = GlobalVariable.mRoomsHandle.getRoomList();
            // In GLOBAL mode rooms are kept when their host digest string differs from the fixed
            // constant below; otherwise only rooms whose host digest equals the scene host's are
            // kept, e.g. five rooms with two on the scene host give a two-item gallery.
            if (GLOBAL) {
                for (int i = 0; i < listRoomDatas.size(); i++) {
                    if (!MD5Generator.bytes2String(GlobalVariable.mRoomsHandle.getRoomList().get(i).getHostDevMd5())
                            .equals("00000000000000000000000000000000")) {
                        mRoomInfos.add(listRoomDatas.get(i));
                    }
                }
            } else {
                for (int i = 0; i < listRoomDatas.size(); i++) {
                    if (MD5Generator.bytes2String(GlobalVariable.mRoomsHandle.getRoomList().get(i).getHostDevMd5())
                            .equals(MD5Generator.bytes2String(GlobalVariable.mSceneHost.getDevMd5()))) {
                        mRoomInfos.add(listRoomDatas.get(i));
                    }
                }
            }
            mImages = new ImageView[0];
            mNameList = new ArrayList<String>();
            // With no matching rooms, the warning prompt replaces the main layout and the right
            // button stays hidden.
            if (mRoomInfos.size() == 0) {
                findViewById(R.id.warm_prompt).setVisibility(View.VISIBLE);
                findViewById(R.id.RelativeLayout).setVisibility(View.GONE);
                viewTopbar.setRightTextIsVisible(false);
            }
            // Filling both lists in one loop keeps roomButtonInfosList, mNameList and mRoomInfos
            // aligned by index.
            for (int i = 0; i < mRoomInfos.size(); i++) {
                roomButtonInfosList.add(GlobalVariable.mRoomsHandle.getRoomButtonList(mRoomInfos
                        .get(i).getRoomId()));
                mNameList.add(mRoomInfos.get(i).getRoomName());
            }
            mImgAdapter = new ImageAdapter(CommonSceneChooseRoomAty.this, mRoomInfos);
            gallery.setAdapter(mImgAdapter);
        }
        isFirst = true;
        // Gallery reports its initial item once the adapter is set, so this also runs at start-up
        // and fills the list for the first room.
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.i("test", "position = " + position);
                if (!isFirst) {
                    mImgAdapter.setSelectItem(position);
                }
                isFirst = false;
                CurrentPosition = position;
                // A fresh SceneData per selection, so ticks made in the previous room are not
                // carried into the new one's object.
                sceneData = new SceneData();
                sceneData.mRoomInfo = mRoomInfos.get(position);
                sceneData.mButtonInfos = roomButtonInfosList.get(position);
                // 给listview加载所在房间下的设备
                List<RoomButtonInfo> mButtonInfos = sceneData.mButtonInfos;
                // A new adapter per selection sets rows 0 to n-1 of isCheckMap back to false for
                // the new room.
                adapter = new ChooseRoomAdapter(CommonSceneChooseRoomAty.this, mButtonInfos);
                mListView.setAdapter(adapter);
                // CommonAddExecuteAty and rightClick read the chosen room and its ticks from this
                // global object.
                GlobalVariable.mCurrentExecuteData = sceneData;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // Back returns result 4 to the caller and closes without sending anything.
        viewTopbar.setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                setResult(4);
                CommonSceneChooseRoomAty.this.finish();
            }
        });

        viewTopbar.setRightClick(new ViewBar.RightListener() {
            private Integer key;
            private Boolean value;
            List<Boolean> mIntegers;

            @Override
            public void rightClick() {
                mIntegers = new ArrayList<Boolean>();

                // A null map means no row has been clicked since the current room was selected.
                if (GlobalVariable.mCurrentExecuteData.isCheckMap == null) {
                    Toast.makeText(CommonSceneChooseRoomAty.this, R.string.text_none_add_remote, Toast.LENGTH_SHORT).show();
                } else {
                    // Collects every false value; only the count is used afterwards.
                    for (Iterator<Integer> it = GlobalVariable.mCurrentExecuteData.isCheckMap.keySet().iterator(); it.hasNext(); ) {
                        key = it.next();
                        value = GlobalVariable.mCurrentExecuteData.isCheckMap.get(key);
                        if (!value) {
                            mIntegers.add(value);
                        }
                    }

                    // All false, or an empty map, means nothing is ticked, e.g.
                    // {0:false,1:true,2:false} gives 2 against 3 and continues; {0:false,1:false}
                    // gives 2 against 2 and only shows the toast.
                    if (mIntegers.size() == GlobalVariable.mCurrentExecuteData.isCheckMap.size()) {
                        // 空按键警告
                        Toast.makeText(CommonSceneChooseRoomAty.this, R.string.text_none_add_remote, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();

                        // The id extra is forwarded only in GLOBAL mode, while GLOBAL itself is
                        // always passed on.
                        if (GLOBAL) {
                            bundle.putInt("id", id);
                        }
                        bundle.putBoolean("GLOBAL", GLOBAL);
                        intent.putExtras(bundle);
                        intent.setClass(CommonSceneChooseRoomAty.this,
                                CommonAddExecuteAty.class);
                        // onActivityResult acts on the result code alone, so request code 51 is
                        // not checked.
                        startActivityForResult(intent, 51);
                    }
                }
            }
        });


    }

    /**
     * Lists the buttons of one room with a checkbox each; ticks are kept both locally for redraws
     * and in the shared isCheckMap.
     */
    class ChooseRoomAdapter extends CommonAdapter<RoomButtonInfo> {

        /**
         * Positions currently ticked, used to restore checkbox state when rows are redrawn.
         */
        List<Integer> mPList = new ArrayList<Integer>();

        /**
         * Marks every row of this room as unticked in the outer isCheckMap before any row is
         * shown.
         */
        public ChooseRoomAdapter(Context context, List<RoomButtonInfo> mDatas) {
            super(context, mDatas, R.layout.room_choose_listview_item);
            for (int i = 0; i < mDatas.size(); i++) {
                isCheckMap.put(i, false);
            }
        }

        @Override
        public void convert(ViewHolder holder, RoomButtonInfo bean, final int position) {
            holder.setText(R.id.devName, bean.getRoomButtonName());

            final CheckBox checkBox = (CheckBox) holder.getView(R.id.btn);
            // Row views are reused, so the box is cleared first and then ticked only if its
            // position is recorded in mPList.
            checkBox.setChecked(false);
            if (mPList.contains(position)) {
                checkBox.setChecked(true);
            }
            // 点击整行变为点击CheckBox
            holder.getView(R.id.room_choose_rl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.performClick();
                }
            });

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By the time onClick runs the box has already toggled, so isChecked reflects
                    // the new state.
                    if (checkBox.isChecked()) {
                        mPList.add(position);
                        isCheckMap.put(position, true);
                    } else {
                        // The Integer cast selects remove(Object); remove(int) would treat the
                        // position as an index, e.g. removing 3 from [3] would throw instead of
                        // emptying the list.
                        mPList.remove((Integer) position);
                        isCheckMap.put(position, false);
                    }

                    // Only KEY buttons are checked further; a study value of 0 or 2 triggers a
                    // toast, unticks the box and stores false for the row.
                    switch (mDatas.get(position).getRoomButtonType()) {
                        case KEY:
                            // 没有学习
                            if (mDatas.get(position).getRoomButtonHasStudy() == 0) {
                                Toast.makeText(CommonSceneChooseRoomAty.this, R.string.text_not_study, Toast.LENGTH_SHORT).show();
                                checkBox.setChecked(false);
                                isCheckMap.put(position, false);
                            }
                            //按键绑定别的开关
                            if (mDatas.get(position).getRoomButtonHasStudy() == 2) {
                                Toast.makeText(CommonSceneChooseRoomAty.this, R.string.text_unsport_unite, Toast.LENGTH_SHORT).show();
                                checkBox.setChecked(false);
                                isCheckMap.put(position, false);
                            }
                            break;
                        default:
                            break;
                    }
                    // 记录选中的位置
                    GlobalVariable.mCurrentExecuteData.isCheckMap = isCheckMap;
                }
            });

            // Clears the background left by a reused row before the icon is chosen.
            holder.getView(R.id.icon).setBackgroundDrawable(null);
            // Feedback switches take their icon from subtype 1 to 4; other subtypes set no image
            // here.
            if (bean.getRoomButtonType() == RoomButtonTypeDefine.FEEDBACK_SWITCH) {
                if (bean.getRoomButtonType() == RoomButtonTypeDefine.FEEDBACK_SWITCH) {
                    switch (bean.getRoomButtonSubtype()) {
                        case 1:
                            holder.setImageResource(R.id.icon, R.drawable.fb1_a_button_on);
                            break;
                        case 2:
                            holder.setImageResource(R.id.icon, R.drawable.fb1_ab_button_all_on);
                            break;
                        case 3:
                            holder.setImageResource(R.id.icon, R.drawable.fb1_abc_abc_on);
                            break;
                        case 4:
                            holder.setImageResource(R.id.icon, R.drawable.io_1234);
                            break;
                        default:
                            break;
                    }
                }
            } else if (bean.getRoomButtonType() == RoomButtonTypeDefine.KEY) {
                holder.setImageResource(R.id.icon, R.drawable.scene_icon_button);
            } else if (bean.getRoomButtonType() == RoomButtonTypeDefine.WIFI_PLUG) {
                holder.setImageResource(R.id.icon, R.drawable.scene_icon_plugbase);
            } else {
                // The subtype is used as an ordinal into RcSubtype.values(), so it must lie within
                // that enum's range.
                switch (RcSubtype.values()[bean.getRoomButtonSubtype()]) {
                    case RC_SUBTYPE_TV:
                        holder.setImageResource(R.id.icon, R.drawable.scene_icon_televition);
                        break;
                    case RC_SUBTYPE_AIR:
                        holder.setImageResource(R.id.icon, R.drawable.scene_icon_airconditioning);
                        break;
                    case RC_SUBTYPE_DVD:
                        holder.setImageResource(R.id.icon, R.drawable.scene_icon_stb);
                        break;
                    case RC_SUBTYPE_FAN:
                        holder.setImageResource(R.id.icon, R.drawable.scene_icon_fan);
                        break;
                    case RC_SUBTYPE_STB:
                        holder.setImageResource(R.id.icon, R.drawable.scene_icon_stb);
                        break;
                    case RC_SUBTYPE_CUSTOM:
                        holder.setImageResource(R.id.icon, R.drawable.scene_icon_selfdefine);
                        break;
                    case RC_SUBTYPE_TV_CODE:
                        holder.setImageResource(R.id.icon, R.drawable.scene_icon_televition);
                        break;
                    case RC_SUBTYPE_AIR_CODE:
                        holder.setImageResource(R.id.icon, R.drawable.scene_icon_airconditioning);
                        break;
                    case RC_SUBTYPE_DVD_CODE:
                        holder.setImageResource(R.id.icon, R.drawable.scene_icon_stb);
                        break;
                    case RC_SUBTYPE_FAN_CODE:
                        holder.setImageResource(R.id.icon, R.drawable.scene_icon_fan);
                        break;
                    case RC_SUBTYPE_STB_CODE:
                        holder.setImageResource(R.id.icon, R.drawable.scene_icon_stb);
                        break;
                    case RC_SUBTYPE_CURTAIN:
                        holder.setImageResource(R.id.icon, R.drawable.scene_icon_curtain);
                        break;
                    case RC_SUBTYPE_RESERVE:
                        holder.setImageResource(R.id.icon, R.drawable.scene_icon_selfdefine);
                        break;
                    default:
                        holder.setImageResource(R.id.icon, R.drawable.scene_icon_selfdefine);
                        break;
                }
            }

        }
    }

    /**
     * Result code 3 from any child closes this screen with result 4, the same code the back button
     * returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 3:
                setResult(4);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the pending timeout keeps it from showing a message after the activity is gone.
        handler.removeCallbacks(runnable);
        gallery.destroyDrawingCache();
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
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
