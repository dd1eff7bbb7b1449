/*
 * Shows the outcome of a recharge. AlarmExpensesFrg calls setResultView with the success flag,
 * amount and payment type, then switches the pager to this page. The button and the back arrow
 * both call voiceAlarmBalance and return the pager to its first page.
 */
package com.sylarex.thinkernewview.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;

public class AlarmExpensesResultFrg extends Fragment {

    private View view;
    private ImageView resultIcon, payTypeIcon;
    private TextView resultText;
    private ViewBar viewBar;
    /**
     * Pager used for navigation, set by the constructor or taken from the container in
     * onCreateView.
     */
    private ViewPager viewPager;

    public AlarmExpensesResultFrg(){
    }

    public AlarmExpensesResultFrg(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.alarm_expenses_result_frg_layout, null);
        // A pager passed to the constructor takes precedence; the container is used only when it
        // is a ViewPager.
        if (viewPager == null && container instanceof ViewPager) {
            viewPager = (ViewPager) container;
        }
        resultIcon = (ImageView) view.findViewById(R.id.icon_ecpenses_result);
        payTypeIcon = (ImageView) view.findViewById(R.id.pay_type_icon);
        resultText = (TextView) view.findViewById(R.id.text_pay_result);
        viewBar = (ViewBar) view.findViewById(R.id.viewbar);
        // The button and the back arrow issue the same voiceAlarmBalance call before going back,
        // so leaving by either route sends it once.
        view.findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalVariable.mUserHandle.voiceAlarmBalance(true, 50, (byte) 1);
                viewPager.setCurrentItem(0);
            }
        });
        viewBar.setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                GlobalVariable.mUserHandle.voiceAlarmBalance(true, 50, (byte) 1);
                viewPager.setCurrentItem(0);
            }
        });
        return view;
    }

    /**
     * Uses the views found in onCreateView, so it must be called after that has run. Success shows
     * the amount: chargeValue 50 gives the success text followed by " ¥50". Failure shows only the
     * fail text. Any payType other than 1 gets the Alipay icons.
     */
    public void setResultView(boolean isResultSuccess, int chargeValue, int payType) {
        // 微信的类型为1，支付宝的类型为2
        if (isResultSuccess) {
            resultIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.succ_to_pay_icon));
            resultText.setText(getResources().getString(R.string.text_expenses_success) + " " + "¥" + chargeValue);
            if (payType == 1) {
                payTypeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.wechatpay_icon));
            } else {
                payTypeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.alipay_icon));
            }
        } else {
            resultIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.failed_to_pay_icon));
            resultText.setText(R.string.text_expenses_fail);
            if (payType == 1) {
                payTypeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.wechatpay_icon_dis));
            } else {
                payTypeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.alipay_icon_dis));
            }
        }
    }
}
