/*
 * Lets the user pick, for each road of one FB1 switch or each of the four channels of an IO
 * module, whether it opens, closes or is not run, then hands that choice back. onCreate finds the
 * slave id and road count, builds one row per road in dataList, and asks the slave handle for road
 * names, which mBroadcastReceiver writes into the rows. Tapping a row opens a dialog built by
 * initCustom, whose items call setControlState to update both the row and the isIO/io/ioStateStr
 * fields. The top bar's right button reads those fields into an Fb1ControlInfo and a result
 * bundle, then either sends a macro-key setting or returns the bundle.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.camera.DialogItem;
import com.sylarex.thinkernewview.camera.Tools;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.Fb1NegationData;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.Fb1ControlInfo;
import com.gl.GlMacrokeyControlType;
import com.gl.GlSetMacorkeyInfo;
import com.gl.MacroKeyWayDefine;
import com.gl.MacrokeyConfigData;
import com.gl.MacrokeyControlFb1ActionType;
import com.gl.MacrokeyCtrlSlAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Each list row is one road; onItemClick records the row so the shared dialog items know which
 * road to change.
 */
public class ChooseFB1ExecuteAty extends AppCompatActivity implements AdapterView.OnItemClickListener{

    private int hostId;
    private byte fb1Id;
    /**
     * Set in onItemClick before the dialog is shown and read later by the dialog item callbacks,
     * so it always names the last tapped row.
     */
    private int clickPosition;
    private int fb1State = 1,fb2AState = 1,fb2BState = 1,fb3AState = 1,fb3BState = 1,fb3CState = 1;
    private String fb1StateStr,fb2AStateStr,fb2BStateStr,fb3AStateStr,fb3BStateStr,fb3CStateStr;
    /** 指示是否默认选择 **/
    private Boolean isfb1Use = true,isfb2AUse = true,isfb2BUse = true,isfb3AUse = true,isfb3BUse = true,isfb3CUse = true,isIO1 = true,isIO2 = true,
            isIO3 = true,isIO4 = true;
    private TextView fb1NO,fb1OFF,fb2ANO,fb2AOFF,fb2BNO,fb2BOFF,fb3ANO,fb3AOFF,fb3BNO,fb3BOFF,fb3CNO,fb3COFF;
    private TextView ioNO1,ioNO2,ioNO3,ioNO4,ioOFF1,ioOFF2,ioOFF3,ioOFF4;
    private TextView fbAName,fbBName,fbCName,fbDName;
    private CheckBox fb1Icon,fb2AIcon,fb2BIcon,fb3AIcon,fb3BIcon,fb3CIcon,iO1icon,iO2icon,iO3icon,iO4icon;
    private LinearLayout fb1ALY,fb2ALY,fb2BLY,fb3ALY,fb3BLY,fb3CLY,IORy1,IORy2,IORy3,IORy4;
    /**
     * setMacroKey is true only when the launching intent carries the string extra "setMacroKey"
     * with that same value; it switches both how the road count is found and what the confirm
     * button does.
     */
    private boolean isOpenInterFace, setMacroKey;
    /**
     * Number of rows: 1 to 3 for FB1 roads, 4 for an IO module; it also picks which case of the
     * confirm switch fills the result.
     */
    private int road;
    private ViewBar topbar;
    /**
     * Row backgrounds for FB1 roads, indexed by row, so a road count of 3 uses all three entries;
     * IO rows use io_checkbox_style instead.
     */
    private int[] drawable = new int[]{R.drawable.fb1_a_checkbox_style, R.drawable.fb1_b_checkbox_style, R.drawable.fb1_c_checkbox_style};
    private ListView keyList;
    /**
     * Filled once by initCustom and shared by every row's dialog; the items act on clickPosition
     * rather than on a fixed row.
     */
    private List<DialogItem> mItems = new ArrayList<>();
    private CommonAdapter<Fb1NegationData> adapter;
    /**
     * One entry per road in display order; the same index is the position passed to
     * setControlState and the position of each name in the road-name reply.
     */
    private List<Fb1NegationData> dataList = new ArrayList<>();
    /**
     * Display label for each road's chosen state; set to the "open" strings in onCreate and
     * replaced in setControlState, then copied into the result bundle.
     */
    private String ioStateStr1;
    private String ioStateStr2;
    private String ioStateStr3;
    private String ioStateStr4;
    /**
     * State sent for each road: 1 for open, 0 for close; the default 1 matches the rows, which
     * start chosen with the open action.
     */
    private int io1 = 1,io2 = 1,io3 = 1,io4 = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //隐藏标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_choose_fb1_execute_aty);
        //强杀崩溃
        if (!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null) {
            // Restarts the app from its launcher entry and ends this process, because the rest of
            // onCreate reads GlobalVariable.mSlaveHandle, mDeviceData and mCurrentRoomInfo, which
            // this branch treats as unusable.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }else {
        // hostId is the device id sent with the road-name request and matched against devId in the
        // broadcast reply.
        hostId = getIntent().getExtras().getInt("hostId");
        isOpenInterFace = getIntent().getExtras().getBoolean("isOpenInterFace");
        topbar = (ViewBar) findViewById(R.id.viewbar);
        topbar.setTitleText(R.string.text_switch_state_set);
        keyList = (ListView) findViewById(R.id.key_list);
        // In macro-key mode the slave id and road count come from the slave command of
        // mDeviceData.chooseStateFB1; otherwise both come from the current room button.
        if(getIntent().getExtras() != null &&getIntent().getExtras().getString("setMacroKey") != null && getIntent().getExtras().getString("setMacroKey").equals("setMacroKey")){
            setMacroKey = true;
            fb1Id = GlobalVariable.mDeviceData.chooseStateFB1.getSlaveCommand().getSlaveId();
            // Plain and neutral variants of the same road count map to the same value, e.g.
            // FB1_NEUTRAL_2 gives 2 and IO_MODULA gives 4; any other slave type leaves road at 0,
            // so no rows are built.
            switch (GlobalVariable.mDeviceData.chooseStateFB1.getSlaveCommand().getSlaveType()){
                case FB1_1:
                case FB1_NEUTRAL_1:
                    road = 1;
                    break;
                case FB1_2:
                case FB1_NEUTRAL_2:
                    road = 2;
                    break;
                case FB1_3:
                case FB1_NEUTRAL_3:
                    road = 3;
                    break;
                case IO_MODULA:
                    road = 4;
                    break;
            }
        }else {
            // The room button subtype is used directly as the road count, so it is read as 1 to 3
            // for FB1 rows or 4 for IO rows.
            road = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonSubtype();
            fb1Id = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonSlaveId();
        }
        Log.e("ChooseFB1ExecuteAty", " hostId:" + hostId + " fb1Id:" + fb1Id);


        // Road 2, for example, adds two rows using the A and B drawables; road 4 always adds four
        // rows with the IO style.
        if(road != 4){
            for(int i = 0; i < road; i++){
                setDataList(drawable[i]);
            }
        }else {
            for(int j = 0; j < 4; j++){
                setDataList(R.drawable.io_checkbox_style);
            }
        }


        // Chosen rows show "execute action" with open or close in black; unchosen rows show "not
        // execute" in gray. The name is only written when non-empty, so the layout text stays
        // until the road names arrive.
        adapter = new CommonAdapter<Fb1NegationData>(this, dataList, R.layout.fb1_execute_choose_item) {
            @Override
            public void convert(ViewHolder helper, Fb1NegationData item, int position) {
                CheckBox icon = (CheckBox) helper.getView(R.id.icon);
                TextView keyName = (TextView) helper.getView(R.id.key_name);
                TextView textAction = (TextView) helper.getView(R.id.text_action);
                icon.setBackgroundResource(item.getDrawable());
                icon.setChecked(item.isChoose());
                if(item.isChoose()){
                    if(item.isAction()){
                        textAction.setText(ChooseFB1ExecuteAty.this.getResources().getString(R.string.execute_action) + ": " + ChooseFB1ExecuteAty.this.getResources().getString(R.string.text_smartscene_view_manual_open));
                    }else {
                        textAction.setText(ChooseFB1ExecuteAty.this.getResources().getString(R.string.execute_action) + ": " + ChooseFB1ExecuteAty.this.getResources().getString(R.string.text_close));
                    }
                    textAction.setTextColor(ChooseFB1ExecuteAty.this.getResources().getColor(R.color.room_name_black));
                    keyName.setTextColor(ChooseFB1ExecuteAty.this.getResources().getColor(R.color.room_name_black));
                }else{
                    textAction.setText(ChooseFB1ExecuteAty.this.getResources().getString(R.string.text_not_execute));
                    textAction.setTextColor(ChooseFB1ExecuteAty.this.getResources().getColor(R.color.ios7_gray));
                    keyName.setTextColor(ChooseFB1ExecuteAty.this.getResources().getColor(R.color.ios7_gray));
                }
                if(!TextUtils.isEmpty(item.getName())){
                    helper.setText(R.id.key_name,item.getName());
                }
            }
        };
        keyList.setAdapter(adapter);
        keyList.setOnItemClickListener(this);

        // The dialog items must exist before the first row click, since onItemClick passes mItems
        // straight to the dialog.
        initCustom();

        // Matches the default io1 to io4 value of 1, so confirming without touching a row sends
        // the open label.
        ioStateStr1 = getString(R.string.text_fb1_a_open);
        ioStateStr2 = getString(R.string.text_fb1_b_open);
        ioStateStr3 = getString(R.string.text_fb1_c_open);
        ioStateStr4 = getString(R.string.text_fb1_d_open);

        // The receiver is registered before the request goes out so the reply broadcast cannot
        // arrive unheard; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("onThinkerFb1RoadNameResponse");
        registerReceiver(mBroadcastReceiver, intentFilter);
        // Asks the slave handle for this slave's road names; the reply comes back as the
        // onThinkerFb1RoadNameResponse broadcast.
        GlobalVariable.mSlaveHandle.thinkerFb1RoadName(hostId, fb1Id, true, (byte) 0, "fjk");

        topbar.setRightClick(new ViewBar.RightListener() {
            @Override
            public void rightClick() {
                // At least one row must be chosen; if none is, a prompt is shown and the screen
                // stays open.
                boolean isChoose = false;
                for(Fb1NegationData data : dataList){
                    if(data.isChoose()){
                        isChoose = true;
                        break;
                    }
                }
                if(!isChoose){
                    showdialog();
                    return;
                }

                // Reuses the launching intent and its extras, so whatever the caller passed in
                // travels back alongside the new keys.
                Intent intent = getIntent();
                Bundle bundle = intent.getExtras();
                if(bundle == null){
                    bundle = new Bundle();
                }
                // All control flags start false and all states 0; only the first road channels are
                // filled below, so unused channels stay off.
                Fb1ControlInfo info = new Fb1ControlInfo(false, false, false, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
                bundle.putString("typeFB1", "FB1");
                bundle.putInt("road", road);
                bundle.putBoolean("negation", false);

                // Each road count writes its own key prefix. For example, road 2 with row B set to
                // close gives mControlTwo true, mTwoState 0, fb2BState 0 and fb2BStateStr set to
                // the B close label. Road 0 matches no case and leaves info all off.
                switch (road){
                    case 1:
                        info.mControlOne = isIO1;
                        info.mOneState = (byte) io1;
                        bundle.putBoolean("isfb1Use", isIO1);
                        bundle.putInt("fb1State", io1);
                        bundle.putString("fb1StateStr", ioStateStr1);
                        break;
                    case 2:
                        info.mControlOne = isIO1;
                        info.mControlTwo = isIO2;
                        info.mOneState = (byte) io1;
                        info.mTwoState = (byte) io2;
                        bundle.putBoolean("isfb2AUse", isIO1);
                        bundle.putBoolean("isfb2BUse", isIO2);
                        bundle.putInt("fb2AState", io1);
                        bundle.putInt("fb2BState", io2);
                        bundle.putString("fb2AStateStr", ioStateStr1);
                        bundle.putString("fb2BStateStr", ioStateStr2);
                        break;
                    case 3:
                        info.mControlOne = isIO1;
                        info.mControlTwo = isIO2;
                        info.mControlThree = isIO3;
                        info.mOneState = (byte) io1;
                        info.mTwoState = (byte) io2;
                        info.mThreeState = (byte) io3;
                        bundle.putBoolean("isfb3AUse", isIO1);
                        bundle.putBoolean("isfb3BUse", isIO2);
                        bundle.putBoolean("isfb3CUse", isIO3);
                        bundle.putInt("fb3AState", io1);
                        bundle.putInt("fb3BState", io2);
                        bundle.putInt("fb3CState", io3);
                        bundle.putString("fb3AStateStr", ioStateStr1);
                        bundle.putString("fb3BStateStr", ioStateStr2);
                        bundle.putString("fb3CStateStr", ioStateStr3);
                        break;
                    case 4:
                        info.mControlOne = isIO1;
                        info.mControlTwo = isIO2;
                        info.mControlThree = isIO3;
                        info.mControlFour = isIO4;
                        info.mOneState = (byte) io1;
                        info.mTwoState = (byte) io2;
                        info.mThreeState = (byte) io3;
                        info.mFourState = (byte) io4;
                        bundle.putBoolean("isfb4AUse", isIO1);
                        bundle.putBoolean("isfb4BUse", isIO2);
                        bundle.putBoolean("isfb4CUse", isIO3);
                        bundle.putBoolean("isfb4DUse", isIO4);
                        bundle.putInt("fb4AState", io1);
                        bundle.putInt("fb4BState", io2);
                        bundle.putInt("fb4CState", io3);
                        bundle.putInt("fb4DState", io4);
                        bundle.putString("fb4AStateStr", ioStateStr1);
                        bundle.putString("fb4BStateStr", ioStateStr2);
                        bundle.putString("fb4CStateStr", ioStateStr3);
                        bundle.putString("fb4DStateStr", ioStateStr4);
                        break;
                }
                intent.putExtras(bundle);
                // The macro key position 0 to 3 maps to ways A to D; any other value keeps
                // MACRO_KEY_WAY_RESERVE.
                if(setMacroKey){
                    MacroKeyWayDefine macroKeyWayDefine = MacroKeyWayDefine.MACRO_KEY_WAY_RESERVE;
                    switch (GlobalVariable.mDeviceData.macroKeyPos) {
                        case 0:
                            macroKeyWayDefine = MacroKeyWayDefine.MACRO_KEY_WAY_A;
                            break;
                        case 1:
                            macroKeyWayDefine = MacroKeyWayDefine.MACRO_KEY_WAY_B;
                            break;
                        case 2:
                            macroKeyWayDefine = MacroKeyWayDefine.MACRO_KEY_WAY_C;
                            break;
                        case 3:
                            macroKeyWayDefine = MacroKeyWayDefine.MACRO_KEY_WAY_D;
                            break;
                    }
                    // The setting targets the same slave the road count came from, controlled by
                    // type, with the per-road choice carried in info.
                    MacrokeyConfigData macrokeyConfigData = new MacrokeyConfigData(GlobalVariable.mDeviceData.chooseStateFB1.getSlaveCommand().getSlaveId(),
                            MacrokeyControlFb1ActionType.CONTROL_BY_TYPE, info, (byte) 0, MacrokeyCtrlSlAction.CLOSE_PLAY);
                    GlSetMacorkeyInfo macorkeyInfo = new GlSetMacorkeyInfo((byte) 1, macroKeyWayDefine, GlMacrokeyControlType.CONTROL_ONE_FB1, macrokeyConfigData);
                    // Sent to the current device and slave in mDeviceData, then the bundle is
                    // returned with result code 102.
                    GlobalVariable.mSlaveHandle.thinkerSetMacrokeyInfo(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId, macorkeyInfo);

                    //  设置智能键返回
                    setResult(102, intent);
                    finish();
                }else {
                    // Without macro-key mode there are three exits: ischangeState returns result
                    // code 61, an open-interface caller goes on to OpenInterFaceDetilEditAty with
                    // buttonType 3 and no result set, and any other caller gets result code 59.
                    if(getIntent().getBooleanExtra("ischangeState", false)){
                        setResult(60+1, intent);
                    }else if(isOpenInterFace){
                        intent.setClass(ChooseFB1ExecuteAty.this, OpenInterFaceDetilEditAty.class);
                        intent.putExtra("buttonType", 3);
                        startActivity(intent);
                    }else {
                        setResult(58 + 1, intent);
                    }
                    finish();
                }
            }
        });

        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only road-name replies are handled, and only those for this host and slave, since
            // other FB1 devices may answer on the same action.
            if(intent.getAction().equals("onThinkerFb1RoadNameResponse")){
                Bundle bundle = intent.getExtras();
                int devId = bundle.getInt("devId");
                byte slaveId = bundle.getByte("slaveId");
                ArrayList<String> nameList = bundle.getStringArrayList("nameList");
                if(devId == hostId && slaveId == fb1Id){
                    if(nameList != null){
                        int num = 0;
                        // Names are applied to rows by position, and an empty name becomes its
                        // 1-based index: an empty third name shows as "3". Names beyond the row
                        // count are ignored.
                        for(String name : nameList){
                            if(TextUtils.isEmpty(name)){
                                name = Integer.toString(num + 1);
                            }

                            if(num < dataList.size()){
                                Fb1NegationData data = dataList.get(num);
                                data.setName(name);
                            }

                            num++;
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };


    /**
     * New rows start chosen with the open action, matching the true and 1 defaults of isIO1 to
     * isIO4 and io1 to io4.
     */
    private void setDataList(int resId){
        Fb1NegationData data = new Fb1NegationData();
        data.setDrawable(resId);
        data.setChoose(true);
        data.setAction(true);
        dataList.add(data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    //注销广播
    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Keeps two copies of the choice in step: the isIO/io/ioStateStr fields read by the confirm
     * button, and the row model drawn by the adapter. Positions 0 to 3 pick the field set; a
     * higher position would only update its row.
     */
    private void setControlState(boolean isAction, boolean isChoose, int position){
        switch (position){
            case 0:
                isIO1 = isChoose;
                // "Not execute" passes isAction true, so the road's state resets to 1 and the open
                // label, but its false flag keeps it out of the sent control info.
                if(isAction){
                    io1 = 1;
                    ioStateStr1 = getString(R.string.text_fb1_a_open);
                }else {
                    io1 = 0;
                    ioStateStr1 = getString(R.string.text_fb1_a_close);
                }
                break;
            case 1:
                isIO2 = isChoose;
                if(isAction){
                    io2 = 1;
                    ioStateStr2 = getString(R.string.text_fb1_b_open);
                }else {
                    io2 = 0;
                    ioStateStr2 = getString(R.string.text_fb1_b_close);
                }
                break;
            case 2:
                isIO3 = isChoose;
                if(isAction){
                    io3 = 1;
                    ioStateStr3 = getString(R.string.text_fb1_c_open);
                }else {
                    io3 = 0;
                    ioStateStr3 = getString(R.string.text_fb1_c_close);
                }
                break;
            case 3:
                isIO4 = isChoose;
                if(isAction){
                    io4 = 1;
                    ioStateStr4 = getString(R.string.text_fb1_d_open);
                }else {
                    io4 = 0;
                    ioStateStr4 = getString(R.string.text_fb1_d_close);
                }
                break;
        }

        // The position comes from a list click, so it is always within dataList.
        Fb1NegationData data = dataList.get(position);
        data.setChoose(isChoose);
        data.setAction(isAction);
        adapter.notifyDataSetChanged();

    }

    private void initCustom(){
        // Cleared first so a repeated call does not add the items twice.
        mItems.clear();
        int normalBack = R.layout.custom_dialog_flat_top_normal;
        // The top, middle and bottom layouts stack the three action items into one block, with the
        // cancel item below them.
        mItems.add(new DialogItem(R.string.text_smartscene_view_manual_open, normalBack){
            @Override
            public void onClick() {
                // Open: chosen with the open action.
                setControlState(true, true, clickPosition);
                super.onClick();
            }
        });
        normalBack = R.layout.custom_dialog_flat_mid_normal;
        mItems.add(new DialogItem(R.string.text_smartscene_view_manual_close, normalBack){
            @Override
            public void onClick() {
                // Close: chosen with the close action, which sets the road's state to 0.
                setControlState(false, true, clickPosition);
            }
        });
        normalBack = R.layout.custom_dialog_flat_bottom_normal;
        mItems.add(new DialogItem(R.string.text_not_execute, normalBack){
            @Override
            public void onClick() {
                // Not execute: unchosen, so the confirm button skips this road and needs another
                // chosen row.
                setControlState(true, false, clickPosition);
            }
        });
        normalBack = R.layout.custom_dialog_flat_cancel;
        // Cancel has no onClick override, so it changes no state.
        mItems.add(new DialogItem(R.string.crop__cancel, normalBack));
    }

    /**
     * Shown when confirming with no row chosen; its only button dismisses it.
     */
    private void showdialog(){
        CustomAlertDialog.Builder msgDialog = new CustomAlertDialog.Builder(this);
        msgDialog.setTitle(R.string.warm_prompt).setMessage(R.string.text_has_no_choose_tip);
        msgDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        msgDialog.create(DialogType.Common).show();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored before the dialog opens because the dialog items read clickPosition only when the
        // user picks one.
        clickPosition = position;
        Tools.createCustomDialog(ChooseFB1ExecuteAty.this, mItems, view);
    }
}
