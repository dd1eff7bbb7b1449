/*
 * Authorizes device operation from a work order number and an 11-character phone number. The
 * request goes through GlobalVariable.mUserHandle, while a loading HUD and a 5-second timeout run.
 * The answer arrives as the broadcast "onGetDevOperationAuthorityResponse". The receiver then
 * cancels the timeout and acts on GlobalVariable.mUserData.mOperationAuthorityStatus. On success
 * it stores the grant time in seconds, in accreditDoorLockTime when orderType is 3 and otherwise
 * in accreditTime, then sends "ACCREDITY_SEND" and closes. The receiver is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.sylarex.thinkernewview.Activity;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ToastUtils;

public class AccreditAty extends AppCompatActivity {
    private EditText workOrder, telephone;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.accredit_aty);
        workOrder = (EditText) findViewById(R.id.work_order);
        telephone = (EditText) findViewById(R.id.telephone_number);
        // In test mode both fields are prefilled so the request can be sent without typing.
        if (GlobalVariable.istest) {
            workOrder.setText("ORD170914063167");
            telephone.setText("13000000000");
        }
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A touch-down anywhere on the scroll view hides the soft keyboard. Returning false leaves
        // the event to the scroll view, so scrolling still works.
        findViewById(R.id.mScrollView).setOnTouchListener(new View.OnTouchListener() {
            private InputMethodManager manager;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                manager = (InputMethodManager) GlobalVariable.context.getSystemService(Service.INPUT_METHOD_SERVICE);
                if (event.getAction() == MotionEvent.ACTION_DOWN) { // 隐藏输入法
                    // Hiding needs a focused view with a window token, so the call is skipped when
                    // nothing has focus.
                    if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                        manager.hideSoftInputFromWindow(getCurrentFocus()
                                        .getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                return false;
            }
        });
        findViewById(R.id.btn_accredit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone length is checked, after trimming, while the work order just has
                // to be non-empty. For example, a work order of "  " passes, and the untrimmed
                // texts are what get sent.
                if ((telephone.getText().toString().trim().length() == 11) && (!workOrder.getText().toString().equals(""))){
                    GlobalVariable.mUserHandle.getDevOperationAuthority(workOrder.getText().toString(), telephone.getText().toString());
                    SimpleHUD.showLoadingMessage(AccreditAty.this, "正在授权", false);
                    // If no response broadcast arrives within 5000 ms, the runnable replaces the
                    // loading HUD with a timeout error. The request itself is not cancelled.
                    handler.postDelayed(runnable, 5000);
                }else {
                    Toast.makeText(AccreditAty.this,R.string.text_word_order_err,Toast.LENGTH_SHORT).show();
                }

            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("onGetDevOperationAuthorityResponse");
        registerReceiver(broadcastReceiver, filter);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("onGetDevOperationAuthorityResponse")) {
                SimpleHUD.dismiss();
                // Removing the pending timeout keeps a late timeout error from showing after a
                // real answer.
                handler.removeCallbacks(runnable);
                switch (GlobalVariable.mUserData.mOperationAuthorityStatus) {
                    case SESSION_ERROR:
                        ToastUtils.show(AccreditAty.this, getResources().getString(R.string.text_net_out_time));
                        break;
                    case OPERATION_AUTHORITY_SUCCEED:
                        // Milliseconds are divided down to whole seconds, for example
                        // 1700000000123 becomes 1700000000.
                        long currentTime =System.currentTimeMillis()/1000;
                        if (GlobalVariable.mUserData.orderType ==3){
                            ToastUtils.show(AccreditAty.this, "门锁安防授权成功");
                            GlobalVariable.accreditDoorLockTime = currentTime;
                        }else {
                            ToastUtils.show(AccreditAty.this, "授权成功");
                            GlobalVariable.accreditTime = currentTime;
                        }
                        // Other screens learn of the new grant through this broadcast before this
                        // screen closes.
                        Intent intent1 = new Intent();
                        intent1.setAction("ACCREDITY_SEND");
                        sendBroadcast(intent1);
                        finish();
                        break;
                    case ORDER_NUM_NOT_EXISTED:
                        ToastUtils.show(AccreditAty.this, "工单号不存在");
                        break;
                    case ACCOUNT_NUM_NOT_EXISTED:
                        ToastUtils.show(AccreditAty.this, "操作人员账号不存在");
                        break;
                    case UNKNOW_ERROR:
                        ToastUtils.show(AccreditAty.this, "未知错误");
                        break;
                    case ACCOUNT_VALIDATION_FAILS:
                        ToastUtils.show(AccreditAty.this, "操作员身份验证失败");
                        break;
                    // Any other status only dismisses the HUD, which happened above, and the
                    // screen stays open.
                    default:
                        break;
                }
            }
        }
    };
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            SimpleHUD.showErrorMessage(AccreditAty.this, "授权超时", false);
        }
    };

    @Override
    protected void onDestroy() {
        // This matches the registration in onCreate. Without it the receiver would outlive the
        // activity.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
