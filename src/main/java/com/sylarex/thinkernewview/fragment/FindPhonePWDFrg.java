/*
 * Drives phone-based password recovery: requesting a verification code, checking the code the user
 * typed, and reacting to the password reset result. Requests go out through the shared user
 * handle. Their results come back as broadcasts, caught by a receiver registered in onCreateView
 * and unregistered in onDestroy, which reads the outcome from the shared user data. A 6-second
 * Handler runnable reports a network timeout if no code reply arrives. A 60-second CountDownTimer
 * disables the get-code button between requests. Pager pages are switched by index, and the type
 * stored in FindPWDChooseFrg decides how a successful code reply is treated.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewCommonViewPager;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.GatherUtil;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.RegisterType;
import com.gl.VerifyCodeActionType;

/** 根据手机号找回密码
 */

public class FindPhonePWDFrg extends Fragment {
    private EditText Number;
    private EditText code;
    private InputMethodManager manager;
    private ViewCommonViewPager viewpager;
    /**
     * Shared with the choice page so its type field can be read when a code reply arrives.
     */
    private FindPWDChooseFrg findPWDChooseFrg;
    private TextView getCode;
    /**
     * Set when a code request is sent and cleared when the countdown starts or finishes. This way
     * the countdown starts only once per request, even if several OK replies arrive.
     */
    private boolean start = false;

    public FindPhonePWDFrg(ViewCommonViewPager viewpager, FindPWDChooseFrg findPWDChooseFrg) {
        this.viewpager = viewpager;
        this.findPWDChooseFrg = findPWDChooseFrg;

    }

    @Override
    public void onDestroy() {
        // Undoes everything started while the fragment lived: the receiver registered in
        // onCreateView, a pending timeout and a running countdown, each of which refers back to
        // this fragment.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        handler.removeCallbacks(timeOutRunnable);
        if(timer!=null){
            timer.cancel();
        }
        super.onDestroy();
    }
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Matched with endsWith, so any action whose name ends in this string counts as the
            // code reply. The timeout is removed first, because a reply, good or bad, has arrived.
            if (action.endsWith("onGreekLinkUserGetVcResponse")) {
                Log.e("FindPhonePWDFrg", " state:"
                        + GlobalVariable.mUserData.getVerifycodeState);
                handler.removeCallbacks(timeOutRunnable);
                switch (GlobalVariable.mUserData.getVerifycodeState) {
                    case VC_STATE_OK:
                        // In email mode a successful reply means a reset mail was sent, so the
                        // pager jumps to page 4.
                        if(findPWDChooseFrg.type==RegisterType.RG_TYPE_EMAIL){
                            ToastUtils.show(getActivity(), R.string.text_email_reset_pwd);
                            viewpager.setCurrentItem(4);
                        }
                        if(findPWDChooseFrg.type==RegisterType.RG_TYPE_PHONE){
                            // Only the first OK reply after a request starts the countdown; later
                            // ones just show the toast again.
                            if(start) {
                                timer.start();
                                start = false;
                            }
                            ToastUtils.show(getActivity(), R.string.text_please_look_msg_get_code);
                        }
                        break;
                    case VC_STATE_PHONE_NOT_RIGESTER:
                        ToastUtils.show(getActivity(), R.string.text_this_user_no_register);
                        break;
                    case VC_STATE_SERVER_ERR:
                        ToastUtils.show(getActivity(), R.string.text_send_err);
                        break;
                    default:
                        break;

                }
            } else if (action.equals("onGreekLinkUserVerifyPasswdvcResponse")) {
                // The reply to the code check sent by Next; on success the pager moves to page 3.
                switch (GlobalVariable.mUserData
                        .userVerifyPasswdvcAckInfo.getStatus()) {
                    case USERCMD_STATE_ERR:
                        ToastUtils.show(getActivity(), R.string.text_code_err);
                        break;
                    case USERCMD_STATE_OK:
                        viewpager.setCurrentItem(3);
                        break;
                    case USERCMD_STATE_SESSION_ERR:
                        ToastUtils.show(getActivity(), R.string.text_code_lose);
                        break;
                    default:
                        break;

                }
            } else if (action.equals("onGreekLinkUserResetPaaswdResponse")) {
                switch (GlobalVariable.mUserData
                        .userOperateCommonState) {
                    case USERCMD_STATE_ERR:

                        ToastUtils.show(getActivity(), R.string.text_change_psw_fail);
                        break;
                    case USERCMD_STATE_OK:

                        // After a successful reset, the current user is logged out through the
                        // shared handle before the activity closes.
                        GlobalVariable.mUserHandle.userLogOut(false);
                        ToastUtils.show(getActivity(), R.string.text_change_psw_success);
                        getActivity().finish();
                        break;
                    case USERCMD_STATE_SESSION_ERR:

                        ToastUtils.show(getActivity(), R.string.text_control_out_time);
                        break;
                    default:
                        break;

                }
            }
        }
    };

    /**
     * Posted 6000 ms after a code request and removed when any code reply arrives or the fragment
     * is destroyed, so the message shows only when no reply came in time.
     */
    Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            SimpleHUD.showErrorMessage(
                    getActivity(),
                    getResources().getString(
                            R.string.text_net_out_time), false);
        }
    };


    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment.
     */
    Handler handler = new Handler();
    /**
     * Runs for 60,000 ms with a tick every 1,000 ms. Each tick shows whole seconds left by integer
     * division, so 45,300 ms left displays 45 followed by the again-get-code text. On finish, the
     * button is enabled and its label restored.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCode.setEnabled(false);
            getCode.setText(millisUntilFinished / 1000 + getResources().getString(R.string.text_again_get_code));
        }

        @Override
        public void onFinish() {
            getCode.setEnabled(true);
            getCode.setText(R.string.text_register_get_code);
            start = false;
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        final View  view=inflater.inflate(R.layout.find_passwd_frg,null);
        getCode=(TextView)view.findViewById(R.id.getcode);
        Log.e("FindPhonePWDFrg", "here");
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("onGreekLinkUserGetVcResponse");
        mFilter.addAction("onGreekLinkUserVerifyPasswdvcResponse");
        mFilter.addAction("onGreekLinkUserResetPaaswdResponse");
        // Registered on the activity, so replies are heard for as long as the fragment exists, not
        // only while this page is shown.
        getActivity().registerReceiver(mBroadcastReceiver, mFilter);

        code=(EditText)view.findViewById(R.id.code);
        manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        /** 返回键*/
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Number is assigned further down, but this listener reads it only on click, after
                // onCreateView has finished.
                manager.hideSoftInputFromWindow(Number.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                viewpager.setCurrentItem(0);
            }
        });
        /** 下一步*/
        view.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code, a non-numeric one, or one too large for an int is ignored without
                // any message.
                if(code.getText().toString().trim().length()==0){
                    return;
                }
                int vcode;
                try {
                    vcode = Integer.valueOf(code.getText().toString().trim());
                } catch (NumberFormatException e) {
                    return;
                }
                // The code is checked against the phone number currently in the field, read and
                // trimmed again at click time.
                GlobalVariable.mUserHandle.userVerifyVc(
                        Number.getText().toString().trim(), vcode,
                        VerifyCodeActionType.VERIFY_CODE_ACTION_GET_PASSWD,
                        GlobalVariable.companyType);
            }
        });
        Number=(EditText) view.findViewById(R.id.telephone_number);
        /** 获取验证码*/
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GatherUtil.isMobileNO decides whether the number is accepted; on failure a toast
                // is shown and nothing is sent.
                if (GatherUtil.isMobileNO(Number.getText().toString().trim())) {

                    GlobalVariable.mUserHandle.userGetVerifyCode
                            (
                                    Number.getText().toString().trim(),
                                    VerifyCodeActionType.VERIFY_CODE_ACTION_GET_PASSWD,
                                    GlobalVariable.languageType,
                                    GlobalVariable.companyType
                            );
                    // Both are set only after the request is issued, arming the 6-second timeout
                    // and the one-time countdown start for this request.
                    handler.postDelayed(timeOutRunnable, 6000);
                    start = true;
                } else {
                    ToastUtils.show(getActivity(), R.string.text_input_phone_error);
                }
            }
        });
        /** 清除号码*/
        view.findViewById(R.id.find_telephone_numbercancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Number.setText("");
            }
        });
        /** 清除验证码*/
        view.findViewById(R.id.find_code_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                code.setText("");
            }
        });
        return  view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Each time the pager makes this page current, the phone field takes focus and an
            // implicit keyboard is requested.
            Number.requestFocus();
            manager.showSoftInput(Number, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
