/*
 * Shows and changes the GSM settings of the current host (GlobalVariable.mDeviceHost): its mode,
 * SIM number, a registered call-back number with an on/off switch, and a list of message numbers.
 * Requests go out through GlobalVariable.mThinkerHandle, and replies come back as broadcasts,
 * whose action names the receiver registers in onCreate and unregisters in onDestroy. A request
 * that shows the loading HUD also posts timeOutRunnable five seconds later, and any incoming
 * broadcast cancels it and closes the HUD. The isSwitchSet flag links a switch click to its reply
 * or timeout so that a failed change can flip the checkbox back. Every write action is gated on
 * isAdmin.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.adapter.PhoneNumListAdapter;
import com.sylarex.thinkernewview.camera.DialogItem;
import com.sylarex.thinkernewview.camera.Tools;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.sylarex.thinkernewview.view.MyListView;
import com.gl.DeviceAdminFlagType;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class GsmModelAty extends FragmentActivity implements View.OnClickListener, PhoneNumListAdapter.OnClickListener {

    private TextView model, simNum, callNum;
    private Button textBtn;
    private ViewBar topbar;
    private CheckBox callSwitch;
    /**
     * Holds the call-back number from the last check or call-phone-set reply and starts as a
     * single space; a switch click sends this value unchanged, so toggling reuses whatever number
     * was last received.
     */
    private String phoneCallNumbe = " ";
    private ImageButton addCallNum;
    private Handler handler = new Handler();
    /**
     * One shared instance, so handler.removeCallbacks cancels exactly the callback that
     * showLoadIngDialog posted.
     */
    private TimeOutRunnable timeOutRunnable = new TimeOutRunnable();
    /**
     * State byte from the last check reply, 0 until one arrives. Only 3 lets the test button send
     * a request; 1 and 2 pick red warning texts when no SIM number is reported.
     */
    private byte GSMState;
    /**
     * Backs the adapter directly; it is cleared and refilled in place, so the adapter shows new
     * contents after notifyDataSetChanged.
     */
    private ArrayList<String> phoneList = new ArrayList<>();
    /**
     * Footer row that acts as the add button for message numbers; the list reply hides or shows
     * it.
     */
    private RelativeLayout add;
    private PhoneNumListAdapter adapter;
    private MyListView msgNumList;
    private PullToRefreshScrollView refreshScrollView;
    /**
     * Entries of the mode menu opened from the top bar's right button, built by intitDialogItem.
     */
    private ArrayList<DialogItem> mItems = new ArrayList<>();
    private CustomAlertDialog.Builder customBuilder;
    private CustomAlertDialog dialogInput;
    /**
     * Set once in initView from the host's admin flag; a flag change while this screen is open is
     * not picked up.
     */
    private boolean isAdmin;
    /**
     * True from a switch click until its reply or timeout, so only switch-triggered failures
     * revert the checkbox.
     */
    private boolean isSwitchSet;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_gsm_layout);
        // The receiver is registered before getData sends its requests, so the first replies are
        // not missed.
        IntentFilter filter = new IntentFilter();
        filter.addAction("onThinkerGSMCheckResponse");
        filter.addAction("onThinkerGSMTestResponse");
        filter.addAction("onThinkerGSMModeSetResponse");
        filter.addAction("onThinkerGSMCallPhoneSetResponse");
        filter.addAction("onThinkerGSMMsgPhoneActResponse");
        registerReceiver(mBroadcastReceiver, filter);
        initView();
        getData();
        intitDialogItem();
    }


    private void initView() {
        topbar = (ViewBar) findViewById(R.id.gsm_topbar);
        topbar.setRightImgIsVisible(true);
        simNum = (TextView) findViewById(R.id.sim_card_num);
        model = (TextView) findViewById(R.id.model);
        callNum = (TextView) findViewById(R.id.call_num);
        textBtn = (Button) findViewById(R.id.btn_gsm_test);
        callSwitch = (CheckBox) findViewById(R.id.call_me_switch);
        addCallNum = (ImageButton) findViewById(R.id.btn_phone_call);
        msgNumList = (MyListView) findViewById(R.id.action_list);
        addCallNum = (ImageButton) findViewById(R.id.btn_phone_call);
        add = (RelativeLayout) LayoutInflater.from(GsmModelAty.this).inflate(R.layout.common_listview_add_btn, null);
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refresh_scrollView);
        topbar.setTitleText(R.string.text_gsm_model);
        msgNumList.addFooterView(add);
        // The adapter calls back onClick(View, int) with a row position, which deletes that
        // number.
        adapter = new PhoneNumListAdapter(GsmModelAty.this, phoneList, this);
        msgNumList.setAdapter(adapter);
        add.setOnClickListener(GsmModelAty.this);
        callSwitch.setOnClickListener(this);
        textBtn.setOnClickListener(this);
        addCallNum.setOnClickListener(this);
        if (GlobalVariable.mDeviceHost.mDevAdminFlag == DeviceAdminFlagType.IS_ME) {
            isAdmin = true;
        } else {
            isAdmin = false;
        }
        // The right button opens the mode menu for admins and a warning dialog for others.
        topbar.setRightClick(new ViewBar.RightListener() {
            @Override
            public void rightClick() {
                if (isAdmin) {
                    Tools.createCustomDialog(GsmModelAty.this, mItems, topbar.getRightShowingView());
                } else {
                    showdialog(R.string.text_no_need_admin, R.string.confirm, R.string.confirm);
                }
            }
        });
    }


    /**
     * Sends two queries: a GSM check, whose reply fills mode, SIM, call number and switch, and
     * message-phone action 1, whose reply lists the numbers. Neither shows the HUD or arms the
     * timeout.
     */
    private void getData() {
        GlobalVariable.mThinkerHandle.thinkerGSMCheck(GlobalVariable.mDeviceHost.getDevId());
        GlobalVariable.mThinkerHandle.thinkerGSMMsgPhoneAct(GlobalVariable.mDeviceHost.getDevId(), (byte) 1, "");
    }

    /**
     * Maps mode 1, 2 and 3 to normal, offline and disabled labels; any other byte shows "--". For
     * example, 2 gives the mode label, a colon and the offline text.
     */
    private void setModel(byte mode) {
        switch (mode) {
            case 1:
                model.setText(getResources().getString(R.string.text_Mode) + ":" + getResources().getString(R.string.text_normal_mode));
                break;
            case 2:
                model.setText(getResources().getString(R.string.text_Mode) + ":" + getResources().getString(R.string.text_offline_mode));
                break;
            case 3:
                model.setText(getResources().getString(R.string.text_Mode) + ":" + getResources().getString(R.string.text_disable));
                break;
            default:
                model.setText(getResources().getString(R.string.text_Mode) + ":--");
                break;
        }
    }


    /**
     * Each broadcast first cancels the pending timeout and closes the HUD, whatever its action and
     * even when its hostId belongs to another host; the handling after that runs only when hostId
     * equals the current host's id.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle mBundle = intent.getExtras();
            handler.removeCallbacks(timeOutRunnable);
            SimpleHUD.dismiss();
            int hostId = mBundle.getInt("hostId");
            if (action.equals("onThinkerGSMCheckResponse")) {
                if (hostId == GlobalVariable.mDeviceHost.getDevId()) {
                    GSMState = mBundle.getByte("GSMState");
                    setModel(mBundle.getByte("GSMMode"));
                    String SIMNumber = mBundle.getString("phoneSIMNumber");
                    // With no SIM number, GSMState picks the text: 1 shows no GSM module and 2
                    // shows no SIM card (both red), 3 shows "--" in white, and any other value
                    // leaves the old text.
                    if (TextUtils.isEmpty(SIMNumber)) {
                        switch (GSMState) {
                            case 1:
                                simNum.setTextColor(Color.RED);
                                simNum.setText(getResources().getString(R.string.text_sim_card_num) + getResources().getString(R.string.text_no_gsm_model));
                                break;
                            case 2:
                                simNum.setTextColor(Color.RED);
                                simNum.setText(getResources().getString(R.string.text_sim_card_num) + getResources().getString(R.string.text_no_sim_card));
                                break;
                            case 3:
                                simNum.setTextColor(Color.WHITE);
                                simNum.setText(getResources().getString(R.string.text_sim_card_num) + "--");
                                break;
                        }
                    } else {
                        simNum.setTextColor(Color.WHITE);
                        simNum.setText(getResources().getString(R.string.text_sim_card_num) + SIMNumber);
                    }
                    phoneCallNumbe = mBundle.getString("phoneCallNumber");
                    if (TextUtils.isEmpty(phoneCallNumbe)) {
                        callNum.setText(getResources().getString(R.string.text_register_phone) + ":--");
                    } else {
                        callNum.setText(getResources().getString(R.string.text_register_phone) + ":" + phoneCallNumbe);
                    }
                    // 0 means off; any other byte checks the switch.
                    if (mBundle.getByte("phoneCallState") == 0) {
                        callSwitch.setChecked(false);
                    } else {
                        callSwitch.setChecked(true);
                    }
                }
            } else if (action.equals("onThinkerGSMTestResponse")) {
                Log.e("GsmModelAty", "onThinkerGSMTestResponse state:" + mBundle.getByte("state"));
                handler.removeCallbacks(timeOutRunnable);
                SimpleHUD.dismiss();
                if (hostId == GlobalVariable.mDeviceHost.getDevId()) {
                    // A state of 0 means the test failed; any other value means success.
                    if (mBundle.getByte("state") == 0) {
                        ToastUtils.show(GsmModelAty.this, getResources().getString(R.string.text_test_interface_fail));
                    } else {
                        ToastUtils.show(GsmModelAty.this, getResources().getString(R.string.text_test_interface_success));
                    }
                }
            } else if (action.equals("onThinkerGSMModeSetResponse")) {
                if (hostId == GlobalVariable.mDeviceHost.getDevId()) {
                    // On success, the mode label is refreshed from the reply rather than from the
                    // mode that was sent.
                    if (mBundle.getByte("state") == 0) {
                        ToastUtils.show(GsmModelAty.this, getResources().getString(R.string.text_test_interface_fail));
                    } else {
                        setModel(mBundle.getByte("GSMMode"));
                    }
                }
            } else if (action.equals("onThinkerGSMCallPhoneSetResponse")) {
                if (hostId == GlobalVariable.mDeviceHost.getDevId()) {
                    // On failure the checkbox is flipped back only if a switch click sent the
                    // request, because the click had already toggled it. Failures from the number
                    // dialog leave it as is.
                    if (mBundle.getByte("state") == 0) {
                        ToastUtils.show(GsmModelAty.this, getResources().getString(R.string.text_delete_secene_fail));
                        if (isSwitchSet) {
                            isSwitchSet = false;
                            callSwitch.setChecked(!callSwitch.isChecked());
                        }
                    } else {
                        // On success the number and switch are taken from the reply, so the screen
                        // shows the host's stored values.
                        isSwitchSet = false;
                        phoneCallNumbe = mBundle.getString("phoneCallNumber");
                        callNum.setText(getResources().getString(R.string.text_register_phone) + ":" + phoneCallNumbe);
                        if (mBundle.getByte("phoneCallState") == 0) {
                            callSwitch.setChecked(false);
                        } else {
                            callSwitch.setChecked(true);
                        }
                    }
                }
            } else if (action.equals("onThinkerGSMMsgPhoneActResponse")) {
                if (hostId == GlobalVariable.mDeviceHost.getDevId()) {
                    // Action 1 is the list reply; 2 and 3 answer add and delete, matching the
                    // bytes sent from initDialog and onClick(View, int). After a successful add or
                    // delete, action 1 is requested again so the list refreshes.
                    switch (mBundle.getByte("action")) {
                        case 1:
                            List<String> peoplist = mBundle.getStringArrayList("phoneList");
                            phoneList.clear();
                            for (String number : peoplist) {
                                phoneList.add(number);
                            }
                            // The footer hides at three numbers, so this screen offers no add once
                            // the list holds three; for example, 2 numbers leave it visible and 3
                            // hide it.
                            if (peoplist.size() >= 3) {
                                add.setVisibility(View.GONE);
                            } else {
                                add.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                            break;
                        case 2:
                        case 3:
                            if (mBundle.getByte("state") == 0) {
                                ToastUtils.show(GsmModelAty.this, getResources().getString(R.string.text_delete_secene_fail));
                            } else {
                                GlobalVariable.mThinkerHandle.thinkerGSMMsgPhoneAct(GlobalVariable.mDeviceHost.getDevId(), (byte) 1, "");
                                ToastUtils.show(GsmModelAty.this,getResources().getString(R.string.text_operate_success));
                            }
                            break;
                    }
                }
            }
        }
    };

    /**
     * Runs five seconds after showLoadIngDialog unless a broadcast arrived first: it closes the
     * HUD, reverts a pending switch change and shows a timeout toast.
     */
    class TimeOutRunnable implements Runnable {

        @Override
        public void run() {
            SimpleHUD.dismiss();
            if (isSwitchSet) {
                isSwitchSet = false;
                callSwitch.setChecked(!callSwitch.isChecked());
            }
            ToastUtils.show(GsmModelAty.this, getResources().getString(R.string.text_request_time_out));
        }
    }

    /**
     * Builds the mode menu: a header item with an empty onClick, three items that send modes 1, 2
     * and 3 (the same bytes setModel decodes) and show the HUD, and a cancel item with the default
     * behaviour.
     */
    private void intitDialogItem() {
        mItems.clear();
        mItems.add(new DialogItem(R.string.text_set_mode, R.layout.custom_dialog_flat_top_normal) {
            @Override
            public void onClick() {
            }
        });
        mItems.add(new DialogItem(R.string.text_normal_mode, R.layout.custom_dialog_flat_mid_normal) {
            @Override
            public void onClick() {
                GlobalVariable.mThinkerHandle.thinkerGSMModeSet(GlobalVariable.mDeviceHost.getDevId(), (byte) 1);
                showLoadIngDialog();
                super.onClick();
            }
        });
        mItems.add(new DialogItem(R.string.text_offline_mode, R.layout.custom_dialog_flat_mid_normal) {
            @Override
            public void onClick() {
                GlobalVariable.mThinkerHandle.thinkerGSMModeSet(GlobalVariable.mDeviceHost.getDevId(), (byte) 2);
                showLoadIngDialog();
                super.onClick();
            }
        });
        mItems.add(new DialogItem(R.string.text_disable, R.layout.custom_dialog_flat_bottom_normal) {
            @Override
            public void onClick() {
                GlobalVariable.mThinkerHandle.thinkerGSMModeSet(GlobalVariable.mDeviceHost.getDevId(), (byte) 3);
                showLoadIngDialog();
                super.onClick();
            }
        });
        mItems.add(new DialogItem(R.string.text_cancel, R.layout.custom_dialog_flat_cancel));
    }

    /**
     * Every caller sends its request first and then calls this, so the five-second timeout covers
     * that request.
     */
    private void showLoadIngDialog() {
        SimpleHUD.showLoadingMessage(this, getResources().getString(R.string.text_handle), false);
        handler.postDelayed(timeOutRunnable, 5000);
    }

    /**
     * Unregisters the receiver and drops the pending timeout, so neither runs against a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(mBroadcastReceiver);
        handler.removeCallbacks(timeOutRunnable);
        super.onDestroy();
    }

    /**
     * Adapter row callback: sends message-phone action 3 (delete) with the number at that
     * position, which must be a valid index into phoneList.
     */
    @Override
    public void onClick(View view, int poituion) {
        if (isAdmin) {
            GlobalVariable.mThinkerHandle.thinkerGSMMsgPhoneAct(GlobalVariable.mDeviceHost.getDevId(), (byte) 3, phoneList.get(poituion));
            showLoadIngDialog();
        } else {
            showdialog(R.string.text_no_need_admin, R.string.confirm, R.string.confirm);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                if (isAdmin) {
                    initDialog(0);
                } else {
                    showdialog(R.string.text_no_need_admin, R.string.confirm, R.string.confirm);
                }
                break;
            case R.id.btn_gsm_test:
                // The test is sent only when the last reported GSMState is 3; in any other state
                // the click does nothing.
                if (GSMState == 3) {
                    if (isAdmin) {
                        GlobalVariable.mThinkerHandle.thinkerGSMTest(GlobalVariable.mDeviceHost.getDevId());
                        showLoadIngDialog();
                    } else {
                        showdialog(R.string.text_no_need_admin, R.string.confirm, R.string.confirm);
                    }
                }
                break;
            case R.id.btn_phone_call:
                if (isAdmin) {
                    initDialog(1);
                } else {
                    showdialog(R.string.text_no_need_admin, R.string.confirm, R.string.confirm);
                }
                break;
            // The checkbox has already toggled when onClick fires, so isChecked() is the requested
            // new state; isSwitchSet marks it so that a failure or timeout can revert it.
            case R.id.call_me_switch:
                if (isAdmin) {
                    isSwitchSet = true;
                    Log.e("GsmModelAty", "phoneCallNumbe:" + phoneCallNumbe + " boolean:" + callSwitch.isChecked());
                    GlobalVariable.mThinkerHandle.thinkerGSMCallPhoneSet(GlobalVariable.mDeviceHost.getDevId(), phoneCallNumbe,
                            callSwitch.isChecked());
                    showLoadIngDialog();
                } else {
                    // a non-admin click already toggled the box; undo it
                    callSwitch.setChecked(!callSwitch.isChecked());
                    showdialog(R.string.text_no_need_admin, R.string.confirm, R.string.confirm);
                }
                break;
        }
    }


    /**
     * Shows a warning-titled dialog with the message text and one button labelled ok that just
     * dismisses; the title argument is not read.
     */
    private void showdialog(int text, int title, int ok) {
        customBuilder = new CustomAlertDialog.Builder(GsmModelAty.this);
        customBuilder.setTitle(R.string.warm_prompt).setMessage(text);
        customBuilder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogInput = customBuilder.create(DialogType.Common);
        dialogInput.show();
    }

    /**
     * Opens an input dialog for a phone number: tag 0 adds a message number (action 2), and any
     * other tag sets the call-back number while keeping the switch's current state. The button
     * labelled no is the positive one and only dismisses; the one labelled yes sends.
     */
    private void initDialog(int tag) {
        final int type = tag;
        customBuilder = new CustomAlertDialog.Builder(this);
        customBuilder.setTitle(R.string.text_register_hint_phone);
        customBuilder.setPositiveButton(R.string.text_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        customBuilder.setNegativeButton(R.string.text_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is read from the builder before the dialog is dismissed, and the
                // request goes out before the HUD and timeout start.
                String phone = customBuilder.getEditString();
                dialogInput.dismiss();
                if (type == 0) {
                    GlobalVariable.mThinkerHandle.thinkerGSMMsgPhoneAct(GlobalVariable.mDeviceHost.getDevId(), (byte) 2, phone);
                } else {
                    GlobalVariable.mThinkerHandle.thinkerGSMCallPhoneSet(GlobalVariable.mDeviceHost.getDevId(), phone,
                            callSwitch.isChecked());
                }
                showLoadIngDialog();
            }
        });
        dialogInput = customBuilder.create(DialogType.InputDialog);
        // Once the dialog is showing, the soft keyboard is requested for its edit field.
        dialogInput.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) GsmModelAty.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(customBuilder.getEdit(), InputMethodManager.SHOW_IMPLICIT);
            }
        });
        dialogInput.show();
    }
}
