/*
 * Recharge page for the voice-alarm service. The user picks an amount of 100, 50 or 20 and a
 * payment type, then pays through the WeChat Pay SDK (type 1) or the Alipay SDK (type 2). Both
 * routes first fetch data from a server with an async helper and continue in a callback.
 * WeChatPayParamsCallBack turns the returned JSON into a PayReq, while AlipayResultFeekBack turns
 * the returned signature into the order string that pay() hands to PayTask. Either outcome fills
 * the shared AlarmExpensesResultFrg and moves the ViewPager to page 4; the WeChat outcome arrives
 * as a "weChatPayOk" broadcast and the Alipay outcome through mHandler.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.sylarex.thinkernewview.Activity.UserProtocoAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.alipay.OrderInfoUtil2_0;
import com.sylarex.thinkernewview.alipay.PayResult;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.PayUtils;
import com.sylarex.thinkernewview.util.WeChatPayUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmExpensesFrg extends Fragment implements View.OnClickListener {

    private View view;
    private ImageView value100, value50, value20, type2, type1;
    private Button payBtn;
    private CheckBox proCheckBox;
    /**
     * rechargeValue is the amount, sent to the helpers as a decimal string. rechargeType is 1 for
     * WeChat Pay and 2 for Alipay. onCreateView resets them to 100 and 1.
     */
    private int rechargeValue, rechargeType;

    private IWXAPI api;
    private String body;
    /**
     * Encoded Alipay order string built when the pay button is tapped with Alipay chosen. pay()
     * later appends the signature to it, so it must be set before the signing callback runs.
     */
    private String orderParam;
    private final static int SDK_PAY_FLAG = 1;
    public static final String PID = "YOUR_ALIPAY_PID";
    public static final String APPID = "YOUR_ALIPAY_APP_ID";
    private ViewPager viewPager;
    private AlarmExpensesResultFrg alarmExpensesResultFrg;

    /**
     * With this constructor both collaborators start null; onCreateView can recover viewPager from
     * its container.
     */
    public AlarmExpensesFrg(){

    }

    public AlarmExpensesFrg(ViewPager viewPager, AlarmExpensesResultFrg alarmExpensesResultFrg) {
        this.viewPager = viewPager;
        this.alarmExpensesResultFrg = alarmExpensesResultFrg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A pager passed to the constructor takes precedence; the container is used only when it
        // is a ViewPager.
        if (viewPager == null && container instanceof ViewPager) {
            viewPager = (ViewPager) container;
        }
        view = inflater.inflate(R.layout.alarm_expenses_frg_layout, null);
        value100 = (ImageView) view.findViewById(R.id.choose_100);
        value50 = (ImageView) view.findViewById(R.id.choose_50);
        value20 = (ImageView) view.findViewById(R.id.choose_20);
        type2 = (ImageView) view.findViewById(R.id.payment_type_2);
        type1 = (ImageView) view.findViewById(R.id.payment_type_1);
        payBtn = (Button) view.findViewById(R.id.btn_pay);
        proCheckBox = (CheckBox) view.findViewById(R.id.alarm_protocol_checkBox);
        view.findViewById(R.id.rl_choose_100).setOnClickListener(this);
        view.findViewById(R.id.rl_choose_50).setOnClickListener(this);
        view.findViewById(R.id.rl_choose_20).setOnClickListener(this);
        view.findViewById(R.id.rl_payment_type_1).setOnClickListener(this);
        view.findViewById(R.id.rl_payment_type_2).setOnClickListener(this);
        view.findViewById(R.id.alarm_protocol_rl).setOnClickListener(this);
        payBtn.setOnClickListener(this);
        // Unchecking the agreement box makes the pay button unclickable, and checking it makes the
        // button clickable again.
        proCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                payBtn.setClickable(b);
            }
        });
        // Starts with the agreement accepted. The listener fires only if this call actually
        // changes the checked state.
        proCheckBox.setChecked(true);
        ((ViewBar)view.findViewById(R.id.viewbar)).setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                // The back arrow returns the pager to its first page.
                viewPager.setCurrentItem(0);
            }
        });
        // The params callback uses this API object to send the PayReq.
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        IntentFilter filter = new IntentFilter();
        filter.addAction("weChatPayOk");
        // Listens for the WeChat result broadcast; onDestroy unregisters it.
        ContextCompat.registerReceiver(getActivity(), broadcastReceiver, filter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
        // Defaults match the first payment type and the 100 option.
        rechargeType = 1;
        rechargeValue = 100;
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each amount option sets the value and shows only its own check mark. Tapping the
            // option that is already selected does nothing.
            case R.id.rl_choose_100:
                if (rechargeValue != 100) {
                    rechargeValue = 100;
                    value100.setVisibility(View.VISIBLE);
                    value50.setVisibility(View.GONE);
                    value20.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_choose_50:
                if (rechargeValue != 50) {
                    rechargeValue = 50;
                    value100.setVisibility(View.GONE);
                    value50.setVisibility(View.VISIBLE);
                    value20.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_choose_20:
                if (rechargeValue != 20) {
                    rechargeValue = 20;
                    value100.setVisibility(View.GONE);
                    value50.setVisibility(View.GONE);
                    value20.setVisibility(View.VISIBLE);
                }
                break;
            // The two payment rows toggle the same way, each showing only its own mark.
            case R.id.rl_payment_type_1:
                if (rechargeType != 1) {
                    rechargeType = 1;
                    type2.setVisibility(View.GONE);
                    type1.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_payment_type_2:
                if (rechargeType != 2) {
                    rechargeType = 2;
                    type2.setVisibility(View.VISIBLE);
                    type1.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_pay:
                // Type 1 asks the server for prepay parameters for the chosen amount. Any other
                // type builds the Alipay order parameters locally and sends their unencoded form
                // to PayUtils, whose reply supplies the signature.
                if (rechargeType == 1) {
                    Toast.makeText(getActivity(), "获取订单中...", Toast.LENGTH_SHORT).show();
                    new WeChatPayUtil(getActivity(), rechargeValue + "", new WeChatPayParamsCallBack()).execute("");
                } else {
                    Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(
                            APPID, true, PID, "pay_test", rechargeValue + "");
                    orderParam = OrderInfoUtil2_0.buildOrderParam(params);
                    // The unencoded string goes to the server, while the encoded orderParam is
                    // kept for pay().
                    String uncodeParam = OrderInfoUtil2_0.getUncodePamra(params);
                    Log.e("AlarmExpensesFrg", " uncodeOrderParam:" + uncodeParam);
                    new PayUtils(getActivity(), uncodeParam, new AlipayResultFeekBack()).execute("");
                }
                break;
            case R.id.alarm_protocol_rl:
                Intent intent = new Intent(GlobalVariable.context, UserProtocoAty.class);
                intent.putExtra("userprotoco", true);
                intent.putExtra("showAgreeBtn", false);
                startActivity(intent);
                break;
            default:
                break;

        }
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("weChatPayOk")) {
                // A missing resultCode defaults to -1, so only an explicit 0 counts as success.
                // Both cases fill the result page and show page 4.
                int resultCode = intent.getIntExtra("resultCode", -1);
                if (resultCode == 0) {
                    alarmExpensesResultFrg.setResultView(true, rechargeValue, rechargeType);
                    viewPager.setCurrentItem(4);
                } else {
                    alarmExpensesResultFrg.setResultView(false, rechargeValue, rechargeType);
                    viewPager.setCurrentItem(4);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView.
        getActivity().unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private void pay(String sign) {
        // Example: orderParam "a=1&b=2" and sign "sign=xyz" give "a=1&b=2&sign=xyz".
        final String orderInfo = orderParam + "&" + sign;   // 订单信息
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(getActivity());
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                // PayTask runs on this worker thread, so the result is posted to mHandler, which
                // updates the views on its own thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that created the fragment. Only SDK_PAY_FLAG messages are acted on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    Log.e("payDemo", " resultInfo:" + resultInfo);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success, voiceAlarmBalance is called with the same fixed arguments
                        // the result page uses, and then the result page is filled.
                        GlobalVariable.mUserHandle.voiceAlarmBalance(true, 50, (byte) 1);
                        alarmExpensesResultFrg.setResultView(true, rechargeValue, rechargeType);
                        viewPager.setCurrentItem(4);
                    } else {
                        alarmExpensesResultFrg.setResultView(false, rechargeValue, rechargeType);
                        viewPager.setCurrentItem(4);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    class WeChatPayParamsCallBack implements WeChatPayUtil.WeChatParamsHttpResult {

        @Override
        public void getParamsCallback(byte[] bytes) {
            // A null or empty reply shows a toast and starts no payment.
            if (bytes != null && bytes.length > 0) {
                String paramsStr = new String(bytes);
                Log.e("get server pay params:", paramsStr);
                try {
                    JSONObject json = new JSONObject(paramsStr);
                    // A reply without "retcode" is read as prepay parameters. A reply that has it
                    // is an error whose "retmsg" is shown.
                    if (!json.has("retcode")) {
                        PayReq req = new PayReq();
                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.packageValue = json.getString("package");
                        req.sign = json.getString("sign");
                        req.extData = "app data"; // optional
                        Toast.makeText(getActivity(), "正常调起支付", Toast.LENGTH_SHORT).show();
                        // This fragment learns the outcome only from the weChatPayOk broadcast
                        // handled above.
                        api.sendReq(req);
                    } else {
                        Toast.makeText(getActivity(), "返回错误" + json.getString("retmsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(), "服务器请求错误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    class AlipayResultFeekBack implements PayUtils.HistorySysHttpResult {

        @Override
        public void getIpCallback(String s) {
            Log.e("AlarmExpensesFrg", " resultuncodeOrderParam:" + s);
            // The helper's failure reply equals the text_get_share_fail string; when it arrives,
            // nothing further happens.
            if (s.equals(getResources().getString(R.string.text_get_share_fail))) {
                return;
            }
            try {
                JSONObject json = new JSONObject(s);
                // The server's "data" field is the signature. It is URL-encoded and prefixed with
                // "sign=" before pay() joins it to orderParam.
                body = json.getString("data");
                String sign = "sign=" + URLEncoder.encode(body, "UTF-8");
                pay(sign);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
}
