/*
 * Drives the first page of creating or editing a humidity or temperature linkage on the current
 * scene host. The user picks a room (new linkages only), a daily time window, weekdays and whether
 * to push a message, and the settings then go to the host through macroNewLinkageSet. onCreateView
 * inflates the layout and calls initview, which registers the response receiver, wires the widgets
 * and calls initData to fill in defaults or the values of GlobalVariable.glNewLinkageInfo. The
 * button either asks for a name first through initDialog or, when editing, calls newLinkSet
 * directly. newLinkSet starts a three-second timeout on the shared handler, and the broadcast
 * receiver cancels it when a response arrives, then either moves the pager to page 1 or closes the
 * activity.
 */
package com.sylarex.thinkernewview.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinernewview.router.data.AlarmData;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewCommonViewPager;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.ImageAdapter;
import com.sylarex.thinkernewview.util.ByteUtil;
import com.gl.GlLinkageTriggerType;
import com.gl.GlNewLinkageInfo;
import com.gl.GlNormalAction;
import com.gl.RoomInfo;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class TemAndHumScenenFirstStepFrg extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private View view;
    private Gallery gallery;
    private ImageAdapter mImgAdapter;
    private Context context;
 

    private List<Integer> imgList;
    private List<String> mNameList;
    /**
     * 0 selects humidity, both for the trigger type and for the suggested name text; any other
     * value selects temperature.
     */
    private int linkType;
    private Button nextOrSave;
    private TextView startTime,endTime;
    /**
     * end and start hold minutes since midnight as shorts; for example, 23:59 is stored as 1439.
     */
    private short end;
    /**
     * True while the time dialog edits the start time and false for the end time; onClick sets it
     * before each dialog opens.
     */
    private boolean TimeFlag;
    private Dialog dialogInput;
    private int currentHour;
    private int currentMinute;
    private String timeStr;
    private CheckBox message;
    /**
     * Each of these holds its day's bit value while the box is checked and 0 otherwise; their sum
     * becomes Week.
     */
    private int MondayByte, TuesdayByte, WendyByte, ThursdayByte, FridayByte, SaturdayByte, SundayByte;
    private CheckBox Monday, Tuesday, Wendy, Thursday, Friday, Saturday, Sunday;
    // 保存linkageId
    private byte mLinkageId;
    // 保存排序信息
    private byte mLinkageOrder;
    private boolean pushMessage;
    private short start;
    // 周期
    private int Week;
    // 处理延迟eventRequest
    private Handler handler = new Handler();
    /**
     * Only timeEnd is written here, by the time dialog.
     */
    public AlarmData alarmData = new AlarmData();

    /**
     * Raw week byte read from the linkage being edited; its bit layout matches Week.
     */
    private  byte week;
    // 保存联动设置的开关状态
    private byte mLinkageOnOff = 1;

    /**
     * Takes the pager used to reach the next step after a successful add, the linkage kind (0 for
     * humidity), and whether an existing linkage is being edited.
     */
    public TemAndHumScenenFirstStepFrg(ViewCommonViewPager viewPager, int linkType, boolean isBaseEdit) {
        this.viewPager = viewPager;
        this.linkType = linkType;
        this.isBaseEdit = isBaseEdit;
    }

    /**
     * Leaves viewPager null, linkType 0 and isBaseEdit false, which is the add-humidity path.
     */
    public TemAndHumScenenFirstStepFrg() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.condition_temandhum_first_frg,null);
        // context must be set before initview, because initview uses it to register the receiver.
        this.context = getActivity();

        initview();
        return view;
    }

    /**
     * Room chosen in the gallery; it stays null until a selection arrives, and while it is null
     * the button does nothing in add mode.
     */
    private RoomInfo roomInfo;
    /**
     * Holds only rooms of the current scene host, in gallery order, so a gallery position indexes
     * it directly.
     */
    private ArrayList<RoomInfo> mRoomInfos = new ArrayList<>();
    private ViewCommonViewPager viewPager;
    private CustomAlertDialog dialogCancel;
    private CustomAlertDialog.Builder customBuilderCancel;
    /**
     * True when editing GlobalVariable.glNewLinkageInfo rather than adding a new linkage.
     */
    private boolean isBaseEdit;
    private void initview() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("onMacroNewLinkageSetResponse");
        intentFilter.addAction("onMacroNewLinkageChangeSetResponse");
        // Registered here and unregistered in onDestroy; mBroadcastReceiver answers both actions.
        context.registerReceiver(mBroadcastReceiver, intentFilter);
        message = (CheckBox) view.findViewById(R.id.message);

        message.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is kept in the global scene data and in pushMessage, which newLinkSet
                // turns into the push byte.
                GlobalVariable.mLinkSceneData.isMessage = isChecked;
                pushMessage = isChecked;
            }
        });

        startTime = (TextView)view.findViewById(R.id.startTime);
        endTime = (TextView)view.findViewById(R.id.endTime);
        nextOrSave = (Button)view.findViewById(R.id.text_tem_hum_next);
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);
        nextOrSave.setOnClickListener(this);


        Monday = (CheckBox) view.findViewById(R.id.Monday);
        Tuesday =  (CheckBox) view.findViewById(R.id.Tuesday);
        Wendy =  (CheckBox) view.findViewById(R.id.Wendy);
        Thursday =  (CheckBox) view.findViewById(R.id.Thursday);
        Friday =  (CheckBox) view.findViewById(R.id.Friday);
        Saturday =  (CheckBox) view.findViewById(R.id.Saturday);
        Sunday =  (CheckBox) view.findViewById(R.id.Sunday);

        // Listeners are attached before initData, so its setChecked calls run onCheckedChanged
        // whenever they change a box's state, and Week is rebuilt.
        Monday.setOnCheckedChangeListener(this);
        Wendy.setOnCheckedChangeListener(this);
        Tuesday.setOnCheckedChangeListener(this);
        Thursday.setOnCheckedChangeListener(this);
        Friday.setOnCheckedChangeListener(this);
        Saturday.setOnCheckedChangeListener(this);
        Sunday.setOnCheckedChangeListener(this);
        initData();

    }

    private void initData() {
        // Add mode shows the room gallery with default times and days; edit mode hides the gallery
        // and loads the stored linkage.
        if (!isBaseEdit) {
            gallery = (Gallery) view.findViewById(R.id.mygallery);

            ArrayList<RoomInfo> infosList = GlobalVariable.mRoomsHandle.getRoomList();

            if (infosList != null && infosList.size() > 0) {
                imgList = new ArrayList<>();
                mNameList = new ArrayList<>();
                mRoomInfos.clear();
                for (RoomInfo info : infosList) {
                    // Keeps only rooms whose host device MD5 matches the scene host's, compared as
                    // strings.
                    if (MD5Generator.bytes2String(info.getHostDevMd5()).equals(MD5Generator.bytes2String(GlobalVariable.mSceneHost.getDevMd5()))) {
                        mRoomInfos.add(info);
                        imgList.add(R.drawable.room_img_example);
                        mNameList.add(info.getRoomName());
                    }
                }
                mImgAdapter = new ImageAdapter(getActivity(), mRoomInfos);
                gallery.setAdapter(mImgAdapter);
            }
            // If the room list was null or empty, no adapter is set, so no selection arrives and
            // roomInfo stays null.
            gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    mImgAdapter.setSelectItem(position);
                    mImgAdapter.notifyDataSetChanged();
                    roomInfo = mRoomInfos.get(position);
                    // Each selection also resets glAlarmSlaveType1 in the shared scene data to 0.
                    GlobalVariable.mLinkSceneData.glAlarmSlaveType1 = 0x00;
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // The default window is the whole day: start keeps its field default 0 (00:00) and end
            // becomes 24*60-1 = 1439 (23:59).
            endTime.setText(String.format("%02d:%02d", 23, 59));
            startTime.setText("00:00");
            end = 24*60-1;
            // Checking all seven boxes makes Week 1+2+4+8+16+32+64 = 127 through onCheckedChanged.
            Monday.setChecked(true);
            Wendy.setChecked(true);
            Tuesday.setChecked(true);
            Thursday.setChecked(true);
            Friday.setChecked(true);
            Saturday.setChecked(true);
            Sunday.setChecked(true);
        }else {


            view.findViewById(R.id.rl_mygallery).setVisibility(View.GONE);
            view.findViewById(R.id.text_choose_room).setVisibility(View.GONE);

            // Edit mode saves in one step, so the button reads Save.
            nextOrSave.setText(R.string.save);

            if(GlobalVariable.glNewLinkageInfo.getLinkagePush() == 0x01){
                message.setChecked(true);
            }else {
                message.setChecked(false);
            }


            // Stored times are minutes since midnight; they are kept in start and end so they are
            // resent unchanged unless the user picks new times.
            int glstart = GlobalVariable.glNewLinkageInfo.getLinkageTimeStart();
            int glend = GlobalVariable.glNewLinkageInfo.getLinkageTimeEnd();
            start=(short) glstart;
            end=(short) glend;
            // Builds a zero-padded HH:MM string; for example, glend 545 gives hour 9 and minute 5,
            // shown as 09:05.
            StringBuffer endbuffer = new StringBuffer();
            int endHour = glend / 60;
            if(endHour < 10){
                int endmin = glend % 60;
                if(endmin <10){
                    endbuffer.append("0").append(endHour).append(":").append("0").append(endmin);
                }else{
                    endbuffer.append("0").append(endHour).append(":").append(endmin);
                }
            }else{
                int endmin = glend % 60;
                if(endmin <10){
                    endbuffer.append(endHour).append(":").append("0").append(endmin);
                }else{
                    endbuffer.append(endHour).append(":").append(endmin);
                }
            }

            StringBuffer startbuffer = new StringBuffer();
            int startHour = glstart / 60;
            if(startHour < 10){
                int startmin = glstart % 60;
                if(startmin <10){
                    startbuffer.append("0").append(startHour).append(":").append("0").append(startmin);
                }else{
                    startbuffer.append("0").append(startHour).append(":").append(startmin);
                }
            }else{
                int startmin = glstart % 60;
                if(startmin <10){
                    startbuffer.append(startHour).append(":").append("0").append(startmin);
                }else{
                    startbuffer.append(startHour).append(":").append(startmin);
                }
            }
            startTime.setText(startbuffer.toString());
            endTime.setText(endbuffer.toString());

            // Only set bits check boxes; a clear bit leaves its box in whatever state the layout
            // gave it.
            week = GlobalVariable.glNewLinkageInfo.getLinkageWeek();
            if ((week & 0x01) == 0x01) {
                Monday.setChecked(true);
            }
            if ((week & 0x02) == 0x02) {
                Tuesday.setChecked(true);
            }
            if ((week & 0x04) == 0x04) {
                Wendy.setChecked(true);
            }
            if ((week & 0x08) == 0x08) {
                Thursday.setChecked(true);
            }
            if ((week & 0x10) == 0x10) {
                Friday.setChecked(true);
            }
            if ((week & 0x20) == 0x20) {
                Saturday.setChecked(true);
            }
            if ((week & 0x40) == 0x40) {
                Sunday.setChecked(true);
            }
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.endTime:
                // The flag tells the dialog which time to preset and which field to fill when OK
                // is pressed.
                TimeFlag = false;
                createCustomDialog(getActivity(), R.style.CustomDialogNewEx);
                break;
            case R.id.startTime:
                TimeFlag = true;
                createCustomDialog(getActivity(), R.style.CustomDialogNewEx);
                break;
            case R.id.text_tem_hum_next:
                // Edit mode resends under the existing name; add mode needs a selected room and
                // then asks for a name.
                if (isBaseEdit) {
                    newLinkSet(false, GlobalVariable.glNewLinkageInfo.getLinkageName());
                }else if (roomInfo != null) {
                    initDialog();
                }

                break;
        }

    }

    /**
     * Shows a bottom dialog with cyclic hour (0 to 23) and minute (0 to 59) wheels and returns it.
     */
    public Dialog createCustomDialog(Context context, int theme) {
        LinearLayout mainLView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_dialogex_layout, null);
        final Dialog builder = new Dialog(context, theme);
        LinearLayout l = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_timing_layout, null);
        mainLView.addView(l);
        final WheelView hours = (WheelView) l.findViewById(R.id.hour);
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(getActivity(), 0, 23);
        hours.setViewAdapter(hourAdapter);
        hours.setCyclic(true);
        final WheelView mins = (WheelView) l.findViewById(R.id.minute);
        NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(getActivity(), 0, 59, "%02d");
        mins.setViewAdapter(minuteAdapter);
        mins.setCyclic(true);

        // Start picks open at 00:00 and end picks at 23:59, not at the field's current value.
        if (TimeFlag){
            hours.setCurrentItem(0);
            mins.setCurrentItem(0);
        }else {
            hours.setCurrentItem(23);
            mins.setCurrentItem(59);
        }

       OnWheelClickedListener click = new OnWheelClickedListener() {
            public void onItemClicked(WheelView wheel, int itemIndex) {
                // Tapping an item scrolls its wheel to that item with animation.
                wheel.setCurrentItem(itemIndex, true);
            }
        };
        hours.addClickingListener(click);
        mins.addClickingListener(click);
        TextView settime_ok = (TextView) l.findViewById(R.id.settime_ok);
        TextView settime_cancle = (TextView) l.findViewById(R.id.settime_cancle);
        settime_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Minutes since midnight; for example, 13 h and 7 min give 13*60+7 = 787.
                int sTime = hours.getCurrentItem() * 60 + mins.getCurrentItem();

                timeStr = String.format("%02d:%02d", hours.getCurrentItem(), mins.getCurrentItem());
                if (TimeFlag) {
                    startTime.setText(timeStr);
                    start = (short) sTime ;
                    // The flag flips after each OK, but onClick sets it again before the next
                    // dialog opens.
                    TimeFlag = false;
                } else {
                    endTime.setText(timeStr);
                    end = (short)sTime;
                    TimeFlag = true;
                }
                currentHour = hours.getCurrentItem()  ;
                currentMinute = mins.getCurrentItem() ;

                // alarmData.timeEnd takes the picked time whichever field was edited.
                alarmData.timeEnd = (short) (currentHour * 60 + currentMinute);

                builder.dismiss();
            }
        });
        settime_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        Window win = builder.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        // The very large minimum width asks for the content to be as wide as the dialog window
        // permits.
        mainLView.setMinimumWidth(10000);

        builder.onWindowAttributesChanged(lp);
        builder.setCanceledOnTouchOutside(true);
        builder.setCancelable(true);
        builder.setContentView(mainLView);
        // The dialog is shown only for an AppCompatActivity that is not finishing; otherwise it is
        // returned without being shown.
        if (context instanceof AppCompatActivity) {
            if (!((AppCompatActivity) context).isFinishing()) {
                builder.show();
            }
        }

        return builder;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Each case stores its day's bit or 0; because every bit is distinct, the sum below equals
        // a bitwise OR, so Monday plus Friday gives 1+16 = 17.
        switch (buttonView.getId()) {
            case R.id.Monday:
                if (isChecked) {
                    MondayByte = 1;
                } else {
                    MondayByte = 0;
                }
                break;
            case R.id.Tuesday:
                if (isChecked) {
                    TuesdayByte = 2;
                } else {
                    TuesdayByte = 0;
                }
                break;
            case R.id.Wendy:
                if (isChecked) {
                    WendyByte = 4;
                } else {
                    WendyByte = 0;
                }
                break;
            case R.id.Thursday:
                if (isChecked) {
                    ThursdayByte = 8;
                } else {
                    ThursdayByte = 0;
                }
                break;
            case R.id.Friday:
                if (isChecked) {
                    FridayByte = 16;
                } else {
                    FridayByte = 0;
                }
                break;
            case R.id.Saturday:
                if (isChecked) {
                    SaturdayByte = 32;
                } else {
                    SaturdayByte = 0;
                }
                break;
            case R.id.Sunday:
                if (isChecked) {
                    SundayByte = 64;
                } else {
                    SundayByte = 0;
                }
                break;
            default:
                break;
        }
        Week = MondayByte + TuesdayByte + WendyByte + ThursdayByte + FridayByte + SaturdayByte + SundayByte;
    }

    @Override
    public void onDestroy() {
        // Matches the registration in initview; removing the callback keeps a pending timeout from
        // showing a message after the fragment is destroyed.
        context.unregisterReceiver(mBroadcastReceiver);
        handler.removeCallbacks(runnable);

        super.onDestroy();
    }

    /**
     * The positive button, labelled with the "no" text, only dismisses; the negative button,
     * labelled "yes", checks the entered name and then adds the linkage.
     */
    private void initDialog() {
        final CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(context);
        customBuilder.setTitle(R.string.text_please_input_scene_name);
        customBuilder.setPositiveButton(R.string.text_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        customBuilder.setNegativeButton(R.string.text_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                customBuilderCancel = new CustomAlertDialog.Builder(context);
                // The input dialog is dismissed before the checks, and each error dialog shows it
                // again from its button so the name can be corrected.
                dialogInput.dismiss();
                if (customBuilder.getEditString() == null || customBuilder.getEditString().equals("")) {
                    customBuilderCancel.setTitle(R.string.text_scene_no_empty);
                    customBuilderCancel.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialogCancel.dismiss();
                            dialogInput.show();
                        }
                    });
                    dialogCancel = customBuilderCancel.create(DialogType.Common);
                    dialogCancel.show();
                } else if (ByteUtil.Stringlength(customBuilder.getEditString()) > 48) {
                    customBuilderCancel.setMessage(R.string.text_name_number_to_long);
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
                    newLinkSet(true, customBuilder.getEditString());
                }
            }
        });
        dialogInput = customBuilder.create(DialogType.InputDialog);

        // Forces the soft keyboard onto the edit field when the input dialog appears.
        dialogInput.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(customBuilder.getEdit(), InputMethodManager.SHOW_FORCED);
            }
        });
        // Suggested name: the room name, a space, the humidity or temperature text, then the link
        // text.
        StringBuffer buffer = new StringBuffer();
        buffer.append(roomInfo.getRoomName()).append(" ");
        if (linkType == 0){
            buffer.append(getResources().getString(R.string.text_hum));
        }else {
            buffer.append(getResources().getString(R.string.text_tem));
        }
        buffer.append(getResources().getString(R.string.text_link));
        customBuilder.setEditString(buffer.toString());
        dialogInput.show();
    }

    /**
     * Description: 联动设置(新)
     *
     * @param isAdd 判断联动操作是CHANGE或ADD
     */
    private void newLinkSet(boolean isAdd, String name) {
        // Builds a GlNewLinkageInfo from this page's state and sends it to the scene host, with
        // ADD when a new name was entered and CHANGE when editing.
        GlLinkageTriggerType type ;
        GlNormalAction operate = GlNormalAction.CHANGE;
        if (linkType ==0 ) {
            type = GlLinkageTriggerType.HUMIDITY;
        }else {
            type = GlLinkageTriggerType.TEMPERATURE;
        }
        byte isPush = (byte) (pushMessage ? 0x01 : 0x00);
        if(isAdd){
            operate = GlNormalAction.ADD;
        }
        // For ADD, the device is the chosen room's temperature-humidity device, and mLinkageId and
        // mLinkageOrder keep their byte default 0; CHANGE copies the id, order and on/off state of
        // the edited linkage so they are preserved.
        if (isAdd) {
            GlobalVariable.mLinkSceneData.devId1 = roomInfo.getTempHumDevId();
        } else {
            GlobalVariable.mLinkSceneData.devId1 = GlobalVariable.glNewLinkageInfo.getLinkageDevId();
            // CHANGE 的情况，要保存linkageId/linkageOrder/linkageOnOff
            mLinkageId = GlobalVariable.glNewLinkageInfo.mLinkageId;
            mLinkageOrder = GlobalVariable.glNewLinkageInfo.mLinkageOrder;
            mLinkageOnOff = GlobalVariable.glNewLinkageInfo.mLinkageOnOff;
        }

        // The device id is narrowed to a byte; start, end, Week and the push byte are the values
        // collected on this page.
        GlNewLinkageInfo newLinkageInfo = new GlNewLinkageInfo(
                mLinkageId,
                mLinkageOrder,
                (byte) GlobalVariable.mLinkSceneData.devId1,
                type,
                isPush,
                name,
                start,
                end,
                (byte) Week,
                mLinkageOnOff,
                new byte[16],
                (byte) 0
        );
        GlobalVariable.mMacroHandle.macroNewLinkageSet(GlobalVariable.mSceneHost.getDevId(), operate, newLinkageInfo);
        // The loading HUD stays up until a response dismisses it or the timeout replaces it with
        // an error.
        SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_requesting), true);
        // runnable fires after 3000 ms unless a response removes it first.
        handler.postDelayed(runnable, 3000L);
    }

    /**
     * Timeout path: shows the request-timed-out message in place of the loading HUD.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            SimpleHUD.showErrorMessage(context, getResources().getString(R.string.text_request_time_out), false);
        }
    };

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // Response to macroNewLinkageSet: closes the HUD, cancels the timeout, then acts on
            // GlobalVariable.ackState as read when the broadcast arrives.
            if (action.equals("onMacroNewLinkageSetResponse")) {
                SimpleHUD.dismiss();
                handler.removeCallbacks(runnable);
                switch (GlobalVariable.ackState) {
                    case OK:
                        // Only a response for the current scene host advances; getIntExtra falls
                        // back to 0 when the extra is missing.
                        if (GlobalVariable.mSceneHost.getDevId() == intent.getIntExtra("sceneHostId", 0)) {
                            // A saved edit closes the activity; a successful add moves the pager
                            // to the second step.
                            if (isBaseEdit) {
                                getActivity().finish();
                            }else {
                                viewPager.setCurrentItem(1);
                            }
                        }
                        break;
                    case ERR:
                        SimpleHUD.showErrorMessage(TemAndHumScenenFirstStepFrg.this.context, getResources().getString(R.string.text_add_alarm_fail), false);
                        break;
                    case RUNNING_OR_FULL:
                        SimpleHUD.showErrorMessage(TemAndHumScenenFirstStepFrg.this.context, getResources().getString(R.string.text_scene_full), false);
                        break;
                    default:
                        break;
                }
            }else if (action.equals("onMacroNewLinkageChangeSetResponse")) {
                // Acts only when both the host id and the linkId match the edited linkage; OK
                // closes the activity, and any other state shows the change-failed message.
                Bundle bundle = intent.getExtras();
                handler.removeCallbacks(runnable);
                if (bundle.getInt("sceneHostId") == GlobalVariable.mSceneHost.getDevId()) {
                    if (bundle.getByte("linkId") == GlobalVariable.glNewLinkageInfo.getLinkageId()) {
                        switch (GlobalVariable.ackState) {
                            case OK:
                                getActivity().finish();
                                break;
                            default:
                                SimpleHUD.showErrorMessage(TemAndHumScenenFirstStepFrg.this.context, getResources().getString(R.string
                                        .text_change_setting_notok), false);
                                break;
                        }
                    }
                }
            }
        }
    };
}
