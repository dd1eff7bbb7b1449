/*
 * Account balance page that lives inside a ViewPager. onCreateView registers a receiver for
 * "voiceAlarmBalanceResponse" and asks GlobalVariable.mUserHandle for the balance; the broadcast
 * then fills in the balance and consumption text. Clicks move the pager to page 1 or 2. The
 * recharge button offers a confirm dialog leading to page 3 only when a THINKER-family device in
 * the bound and temporary list has an admin flag of IS_ME; otherwise it shows a notice. Either
 * exit view finishes the activity.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.DevInfo;
import com.gl.DeviceAdminFlagType;

import java.util.ArrayList;

public class AccountBalancefrg extends Fragment implements View.OnClickListener {
    private View view;
    private ViewPager viewPager;
    private TextView moneyValue, consumeValue;
    private CustomAlertDialog.Builder customBuilder;
    private CustomAlertDialog dialog;
    /**
     * Recomputed from scratch on every recharge click, so an earlier result never carries over.
     */
    private boolean canRecharge;

    /**
     * Leaves viewPager null; onCreateView takes it from the ViewPager container.
     */
    public AccountBalancefrg() {

    }

    /**
     * Pager whose pages 1, 2 and 3 the click handlers switch to.
     */
    public AccountBalancefrg(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A pager passed to the constructor takes precedence over the container.
        if (viewPager == null && container instanceof ViewPager) {
            viewPager = (ViewPager) container;
        }
        view = inflater.inflate(R.layout.account_balance_frg_layout, null);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("voiceAlarmBalanceResponse");
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
        initView();
        return view;
    }

    private void initView(){
        view.findViewById(R.id.ll_recharge_history).setOnClickListener(this);
        view.findViewById(R.id.ll_expenses_record).setOnClickListener(this);
        view.findViewById(R.id.text_recharge).setOnClickListener(this);
        view.findViewById(R.id.rl_exit_account).setOnClickListener(this);
        view.findViewById(R.id.img_exit_account).setOnClickListener(this);
        moneyValue = (TextView) view.findViewById(R.id.text_money);
        consumeValue = (TextView) view.findViewById(R.id.text_consume);
        // The reply comes back as the broadcast handled by mBroadcastReceiver, which fills
        // moneyValue and consumeValue.
        GlobalVariable.mUserHandle.voiceAlarmBalance(true, 50, (byte) 1);
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("voiceAlarmBalanceResponse")) {
                Bundle response = intent.getExtras();
                // Bundle.getInt yields 0 for a missing key, so an absent field shows as zero.
                int balanceValue = response.getInt("balance");
                int consumeValues = response.getInt("consume");
                StringBuffer moneyStr=new StringBuffer();
                // Amounts come in hundredths and are divided as float: 1234 shows as "¥12.34",
                // while 1200 shows as "¥12.0".
                moneyStr.append("\u00a5").append((float)balanceValue/100);
                moneyValue.setText(moneyStr.toString());
                StringBuffer useMoneyStr=new StringBuffer();
                // Same hundredths conversion as the balance, appended after a localised label.
                useMoneyStr.append(getResources().getString(R.string.text_use_for_alarm)).append((float)consumeValues/100);
                consumeValue.setText(useMoneyStr.toString());
            }
        }
    };

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_recharge_history:
                viewPager.setCurrentItem(1);
                break;
            case R.id.ll_expenses_record:
                viewPager.setCurrentItem(2);
                break;
            case R.id.text_recharge:
                canRecharge = false;
                // Stops at the first matching device. Other device types are ignored, and a null
                // list leaves canRecharge false. For example, a THINKER_MINI whose admin flag is
                // IS_ME sets it true and ends the loop.
                ArrayList<DevInfo> devInfos = GlobalVariable.mDeviceHandle.getBindAndTempDevList();
                if (devInfos != null) {
                    for (DevInfo bean : devInfos) {
                        switch (bean.getDevType()) {
                            case GL_DEV_THINKER:
                            case GL_DEV_THINKER_MINI:
                            case GL_DEV_THINKER_PRO:
                                if (bean.getDevAdminFlag() == DeviceAdminFlagType.IS_ME) {
                                    canRecharge = true;
                                }
                                break;
                        }
                        if (canRecharge) {
                            break;
                        }
                    }
                }
                if (canRecharge) {
                    showdialog(true, R.string.text_tip_phone_alarm, R.string.confirm);
                } else {
                    showdialog(false, R.string.text_no_need_recharge, R.string.confirm);
                }
                break;
            case R.id.rl_exit_account:
            case R.id.img_exit_account:
                getActivity().finish();
                break;
        }

    }

    /**
     * The positive button is always labelled R.string.confirm. Only the recharge variant adds a
     * cancel button, and only its confirm moves the pager to page 3; both buttons dismiss the
     * dialog.
     */
    private void showdialog(final boolean reCharge, int contentId, int Rid) {
        customBuilder = new CustomAlertDialog.Builder(getActivity());
        customBuilder.setTitle(R.string.warm_prompt).setMessage(contentId);
        customBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                if (reCharge) {
                    viewPager.setCurrentItem(3);
                }
                dialogInterface.dismiss();
            }
        });
        if (reCharge) {
            customBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
        }
        // The dialog field keeps just the latest dialog; each call builds a new builder and
        // dialog.
        dialog = customBuilder.create(DialogType.Common);
        dialog.show();
    }
}
