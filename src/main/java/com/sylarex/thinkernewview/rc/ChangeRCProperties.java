/*
 * Lets the user edit the current remote-control button's name and infrared carrier frequency,
 * which live in the shared GlobalVariable.mCurrentRoomInfo.roomButtonInfo. findView fills the name
 * and carrier labels and the working fields inputName and carryPos from that object. It also wires
 * the name, carrier and logo rows to an input dialog, a bottom carrier wheel and a bottom icon
 * list. Edits change only the working fields and labels until the title bar's right action in
 * initTitleView copies them into the shared object and calls changeRoomButton. On success the
 * screen sends a "refreshName" broadcast and closes; on failure the shared object is rolled back.
 */
package com.sylarex.thinkernewview.rc;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.adapter.LogoListAdpt;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.tusi.ProgressTool;
import com.sylarex.thinkernewview.tusi.ProgressToolOption;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.RcIrCarrier;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class ChangeRCProperties extends AppCompatActivity {
    private ViewBar mTitleBarView;
    private TextView tvRCName;
    private TextView tvRCCarry;
    private LogoListAdpt logoListAdpt;
    private ListView logoListView;
    /**
     * Name to save. It starts as the stored name, so an untouched name is written back unchanged,
     * and only non-empty input from the name dialog replaces it.
     */
    private String inputName;
    private int carryPos;// 0 - 11对应20k - 64k
    /**
     * These are fields because nested listeners need them: the confirm handler dismisses
     * dialogInput, and the blank-name notice's button dismisses dialogCancel and reopens
     * dialogInput.
     */
    private CustomAlertDialog dialogInput;
    private CustomAlertDialog dialogCancel;
    private ProgressTool progressTool;

    /**
     * Twelve icon resources handed to LogoListAdpt, listed in the logo dialog in this order.
     */
    public final int[] logoList = {R.drawable.rcswitch_icon_tv_normal,
            R.drawable.rcswitch_icon_airconditioning_normal,
            R.drawable.rcswitch_icon_stereo_normal, R.drawable.rcswitch_icon_outlet_normal,
            R.drawable.room_icon_curtain, R.drawable.rcswitch_icon_electricfan_normal,
            R.drawable.rcswitch_icon_setting_normal, R.drawable.rcswitch_icon_a_select,
            R.drawable.rcswitch_icon_ab_normal, R.drawable.rcswitch_icon_abc_normal,
            R.drawable.rcswitch_icon_airpurification_normal, R.drawable.rcswitch_icon_topbox_normal};
    /**
     * Rebuilt on every confirm in the name dialog, so each blank-name notice is a fresh dialog.
     */
    private CustomAlertDialog.Builder customBuilderCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Has to come before setContentView adds content, since window features cannot be
        // requested afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_rc_property);
        // Keeps the keyboard closed on entry; the name dialog asks for it explicitly in its show
        // listener.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        findView();
        initTitleView();
        // Progress helper configured with three timeouts, an image and the network-timeout text
        // from resources.
        progressTool = new ProgressTool(this);
        ProgressToolOption option = new ProgressToolOption();
        option.longTimeout = 1600;
        option.shortTimeout = 1000;
        option.waittingTimeout = 2500;
        option.showImage = true;
        option.timeoutText = (String) getText(R.string.text_network_timeout);
        progressTool.setOption(option);
    }

    private void findView() {
        mTitleBarView = findViewById(R.id.title_bar);
        tvRCName = findViewById(R.id.item_rc_name);
        tvRCCarry = findViewById(R.id.item_rc_carry);
        // The label and inputName both start from the stored name.
        tvRCName.setText(GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonName());
        inputName = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonName();

        // CARRIER_RESERVE sets carryPos to -1, so a later save keeps the stored carrier unless
        // one is picked. For unlisted values carryPos is not assigned and keeps 0. A later
        // save then writes the carrier at values()[1], the 20k entry.
        String carry = "";
        switch (GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonRcCarrier()) {
            case CARRIER_20:
                carry = "20k";
                carryPos = 0;
                break;
            case CARRIER_26:
                carry = "26k";
                carryPos = 1;
                break;
            case CARRIER_28:
                carry = "28k";
                carryPos = 2;
                break;
            case CARRIER_31:
                carry = "31k";
                carryPos = 3;
                break;
            case CARRIER_33:
                carry = "33k";
                carryPos = 4;
                break;
            case CARRIER_36:
                carry = "36k";
                carryPos = 5;
                break;
            case CARRIER_38:
                carry = "38k";
                carryPos = 6;
                break;
            case CARRIER_40:
                carry = "40k";
                carryPos = 7;
                break;
            case CARRIER_42:
                carry = "42k";
                carryPos = 8;
                break;
            case CARRIER_54:
                carry = "54k";
                carryPos = 9;
                break;
            case CARRIER_56:
                carry = "56k";
                carryPos = 10;
                break;
            case CARRIER_64:
                carry = "64k";
                carryPos = 11;
                break;
            case CARRIER_RESERVE:
                carry = "0k";
                carryPos = -1;
                break;
            default:
                break;
        }
        // An unlisted carrier leaves carry empty, so the label shows nothing.
        tvRCCarry.setText(carry);

        RelativeLayout itemName = findViewById(R.id.item_name);
        RelativeLayout itemCarry = findViewById(R.id.item_carry);
        RelativeLayout itemLogo = findViewById(R.id.item_logo);
        RelativeLayout itemDevice = findViewById(R.id.item_device);
        itemName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The positive slot carries the cancel label and only dismisses; the negative slot
                // carries the confirm label and does the work.
                final CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(ChangeRCProperties.this);
                customBuilder.setTitle(R.string.text_input_name);
                customBuilder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
                customBuilder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        customBuilderCancel = new CustomAlertDialog.Builder(ChangeRCProperties.this);
                        // The input dialog closes in both branches; after a blank entry, the
                        // notice's button reopens it.
                        dialogInput.dismiss();
                        String temp = customBuilder.getEditString();
                        // TextUtils.isEmpty treats both null and "" as blank; whitespace-only text
                        // is not blank and is accepted as a name.
                        if (TextUtils.isEmpty(temp)) {
                            customBuilderCancel.setTitle(R.string.text_input_blank);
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
                            // Only the working copy and the label change here; the stored name
                            // changes when the title bar save runs.
                            inputName = temp;
                            tvRCName.setText(inputName);
                        }
                    }
                });
                dialogInput = customBuilder.create(DialogType.InputDialog);
                dialogInput.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // An explicit request is needed because onCreate keeps the keyboard
                        // hidden; waiting for onShow means the edit field is on screen when asked.
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(customBuilder.getEdit(), InputMethodManager.SHOW_IMPLICIT);
                    }
                });
                dialogInput.show();

            }
        });
        itemCarry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // STATIC_RC buttons refuse carrier changes with a toast; every other type opens
                // the carrier wheel.
                switch (GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonType()) {
                    case STATIC_RC:
                        ToastUtils.show(ChangeRCProperties.this, R.string.text_not_change_rcproperties);
                        return;
                    default:
                        createCustomDialog(ChangeRCProperties.this, R.style.CustomDialogNewT);
                }

            }
        });
        itemLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createCustomLogoDialog(ChangeRCProperties.this, R.style.CustomDialogNewT);
            }
        });
    }

    /**
     * Builds and shows a bottom-anchored wheel of carrier labels and returns the dialog.
     * Confirming writes the wheel index to carryPos and the label text to the carrier row. Cancel,
     * a touch outside or back leave both untouched.
     */
    public Dialog createCustomDialog(Context context, int style) {

        LinearLayout rl = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.custom_dialogex_raw_layout, null);
        final Dialog menuDialog = new Dialog(context, style);
        LinearLayout masterLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.custom_slave_layout, null);

        rl.addView(masterLayout);

        TextView textView = (TextView) masterLayout.findViewById(R.id.text_wheel_title);
        textView.setText(getResources().getString(R.string.text_carry_list));

        final WheelView slaveWheel = (WheelView) masterLayout.findViewById(R.id.ww_slave);
        slaveWheel.setVisibleItems(5);
        // Index order matches the carryPos values set in findView: 0 is 20k and 11 is 64k.
        final String[] strDevices = new String[]{"20k", "26k", "28k", "31k", "33k", "36k", "38k", "40k","42k", "54k", "56k", "64k"};
        ArrayWheelAdapter<String> slaveMacDevicesAdapter = new ArrayWheelAdapter<String>(this, strDevices);
        slaveWheel.setViewAdapter(slaveMacDevicesAdapter);
        // Opens on index 6 (38k) whatever the current carrier is, so confirming without scrolling
        // selects 38k.
        slaveWheel.setCurrentItem(6);
        slaveWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });
        slaveWheel.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                // Tapping an item scrolls it to the centre with animation, which makes it the
                // current item read on confirm.
                wheel.setCurrentItem(itemIndex, true);
            }
        });

        slaveWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {

            }
        });

        TextView settime_ok = (TextView) masterLayout.findViewById(R.id .settime_ok);
        TextView settime_cancle = (TextView) masterLayout.findViewById(R.id.settime_cancle);
        settime_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Example: choosing 54k gives index 9, so the title bar save writes
                // RcIrCarrier.values()[10].
                carryPos = slaveWheel.getCurrentItem();
                TextView textView = (TextView) findViewById(R.id.item_rc_carry);
                textView.setText(strDevices[slaveWheel.getCurrentItem()]);
                menuDialog.dismiss();
            }
        });
        settime_cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                menuDialog.dismiss();
            }
        });
        // Anchors the dialog to the bottom of the screen; the very large minimum width makes the
        // content stretch as wide as the window allows.
        android.view.WindowManager.LayoutParams lp = menuDialog.getWindow().getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        rl.setMinimumWidth(10000);

        // Applies the edited attributes to the dialog window before the content is set.
        menuDialog.onWindowAttributesChanged(lp);
        menuDialog.setCanceledOnTouchOutside(true);
        menuDialog.setCancelable(true);
        menuDialog.setContentView(rl);
        // Shown only for an AppCompatActivity that is not finishing; otherwise the caller gets the
        // dialog back unshown.
        if (context instanceof AppCompatActivity) {
            if (!((AppCompatActivity) context).isFinishing()) {
                menuDialog.show();
            }
        }

        return menuDialog;
    }

    /**
     * Same bottom-anchored layout as the carrier dialog, but holding a list of the logoList icons;
     * tapping a row or the cancel text closes it.
     */
    public Dialog createCustomLogoDialog(Context context, int style) {

        LinearLayout rl = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.custom_dialogex_raw_layout, null);
        final Dialog menuDialog = new Dialog(context, style);
        LinearLayout masterLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.custom_rclogo_layout, null);

        rl.addView(masterLayout);

        TextView textView = (TextView) masterLayout.findViewById(R.id.text_wheel_title);
        textView.setText(getResources().getString(R.string.text_logo_list));

        logoListView = (ListView) masterLayout.findViewById(R.id.list);
        // A new adapter is made each time the dialog opens, so the fields always refer to the
        // latest dialog's list.
        logoListAdpt = new LogoListAdpt(this, logoList);
        logoListView.setAdapter(logoListAdpt);

        logoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                menuDialog.dismiss();
            }
        });

        TextView settime_cancle = (TextView) masterLayout.findViewById(R.id.settime_cancle);

        settime_cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                menuDialog.dismiss();
            }
        });
        android.view.WindowManager.LayoutParams lp = menuDialog.getWindow().getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        rl.setMinimumWidth(10000);

        menuDialog.onWindowAttributesChanged(lp);
        menuDialog.setCanceledOnTouchOutside(true);
        menuDialog.setCancelable(true);
        menuDialog.setContentView(rl);
        if (context instanceof AppCompatActivity) {
            if (!((AppCompatActivity) context).isFinishing()) {
                menuDialog.show();
            }
        }

        return menuDialog;
    }

    private void initTitleView() {

        mTitleBarView.setRightTextIsVisible(true);

        mTitleBarView.setRightClick(new ViewBar.RightListener() {
            @Override
            public void rightClick() {
                // Snapshot taken before overwriting, used for the rollback below.
                RcIrCarrier oldCarrier = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.mRoomButtonRcCarrier;
                String oldName = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.mRoomButtonName;

                // A carryPos of -1 keeps the stored carrier; 0 to 11 map to values()[carryPos +
                // 1]. For example, 0 gives values()[1] (the 20k entry) and 11 gives values()[12].
                RcIrCarrier newCarrier = carryPos < 0 ? oldCarrier : RcIrCarrier.values()[carryPos + 1];

                // The shared object is updated before the call because changeRoomButton receives
                // that object itself.
                GlobalVariable.mCurrentRoomInfo.roomButtonInfo.mRoomButtonName = inputName;
                GlobalVariable.mCurrentRoomInfo.roomButtonInfo.mRoomButtonRcCarrier = newCarrier;

                // A result above zero is treated as failure; zero or below counts as success.
                if (GlobalVariable.mRoomsHandle.changeRoomButton(
                        GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(),
                        GlobalVariable.mCurrentRoomInfo.roomButtonInfo) > 0) {
                    // The rollback keeps the shared object equal to what is stored, while the
                    // screen stays open with the edited labels.
                    GlobalVariable.mCurrentRoomInfo.roomButtonInfo.mRoomButtonRcCarrier = oldCarrier;
                    GlobalVariable.mCurrentRoomInfo.roomButtonInfo.mRoomButtonName = oldName;
                } else {
                    Intent intent = new Intent();
                    // Listeners for this action can reload the name; then the screen closes.
                    intent.setAction("refreshName");
                    sendBroadcast(intent);
                    finish();
                }
            }
        });
    }
}
