/*
 * Lets the user attach a phone number to a voice-alarm device in two steps: request a verification
 * code for the typed number, then submit that code. Both requests go through
 * GlobalVariable.mUserHandle. Their results come back as broadcasts, which mBroadcastReceiver
 * handles by reading status fields from GlobalVariable.mUserData. When the code request succeeds,
 * a 60-second CountDownTimer disables the code button. When verification succeeds, the receiver
 * uses the returned session to add the number to the device whose id the host activity passed as
 * "devId".
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.GatherUtil;
import com.gl.VerifyCodeActionType;

public class AddAlarmPhoneNumFragment extends Fragment implements View.OnClickListener {

    /**
     * Phone number last read from the input field. The verify-success branch of the receiver
     * passes this value to the device, so it holds whatever was typed when next was tapped.
     */
    private String PhoneNum;
    private View view;
    private TextView code, codeHasSendTip;
    private EditText phone, codeText;
    /**
     * True while no countdown is running. It is cleared when the timer starts and set again in
     * onFinish, so further success broadcasts during a countdown do not restart it.
     */
    private boolean start = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.add_phone_alarm_num_frg, null);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("onGreekLinkUserRegisterResponse");
        mFilter.addAction("onGreekLinkUserGetVcResponse");
        mFilter.addAction("onGreekLinkUserVerifyPasswdvcResponse");
        // Registered as not exported, so only broadcasts from this app reach the receiver.
        // onDestroy removes this registration.
        ContextCompat.registerReceiver(getActivity(), mBroadcastReceiver, mFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
        code = (TextView) view.findViewById(R.id.code);
        codeHasSendTip = (TextView) view.findViewById(R.id.text_code_sended);
        phone = (EditText) view.findViewById(R.id.phone_num);
        codeText = (EditText) view.findViewById(R.id.code_text);
        view.findViewById(R.id.next).setOnClickListener(this);
        code.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View clickedView) {
        switch (clickedView.getId()) {
        case R.id.code:
            PhoneNum = phone.getText().toString().trim();
            // Blank input, or a number that GatherUtil.isMobileNO rejects, shows a toast and sends
            // no request.
            if (TextUtils.isEmpty(PhoneNum)
                    || !GatherUtil.isMobileNO(PhoneNum)) {
                Toast.makeText(getActivity(),
                        R.string.text_input_phone_error, Toast.LENGTH_LONG)
                        .show();
                return;
            }
            // Requests a code of the voice-alarm action type. The reply arrives later as the
            // onGreekLinkUserGetVcResponse broadcast.
            GlobalVariable.mUserHandle.userGetVerifyCode(
                    PhoneNum,
                    VerifyCodeActionType.VERIFY_CODE_ACTION_VOICE_ALARM,
                    GlobalVariable.languageType,
                    GlobalVariable.companyType);
            break;
        case R.id.next:
            // An empty code field makes the tap do nothing, and no message is shown.
            if (codeText.getText().toString().length() == 0) {
                return;
            }
            // The typed code is sent as an int, so leading zeros are dropped: "0123" is sent as
            // 123.
            int vc = Integer.valueOf(codeText.getText().toString());
            PhoneNum = phone.getText().toString().trim();
            GlobalVariable.mUserHandle.userVerifyVc(PhoneNum, vc,
                    VerifyCodeActionType.VERIFY_CODE_ACTION_VOICE_ALARM, GlobalVariable.companyType);
            break;

        default:
            break;
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView. Cancelling the timer stops further ticks
        // from writing to the views.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs for 60 000 ms with a tick every 1000 ms, showing the seconds left on the code button
     * until onFinish restores it.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            code.setEnabled(false);
            // Integer division gives whole seconds: with 42 700 ms left the button shows 42
            // followed by the retry text.
            code.setText((millisUntilFinished / 1000) + getResources()
                    .getString(R.string.text_again_get_code));
        }

        @Override
        public void onFinish() {
            code.setEnabled(true);
            code.setText(R.string.text_register_get_code);
            start = true;
        }
    };

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The result is read from the shared GlobalVariable.mUserData, not from the intent.
            // This branch matches the action by suffix; the next branch matches by exact name.
            if (action.endsWith("onGreekLinkUserGetVcResponse")) {
                switch (GlobalVariable.mUserData.getVerifycodeState) {
                case VC_STATE_OK:// 发送验证码成功
                    // Starts the countdown only when none is running; the tip and toast are shown
                    // on every success.
                    if (start) {
                        timer.start();
                        start = false;
                    }
                    codeHasSendTip.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(),
                            R.string.text_please_look_msg_get_code, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case VC_STATE_SERVER_ERR:// 服务器错误
                    Toast.makeText(getActivity(), R.string.text_send_err, Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;
                }
            } else if (action.equals("onGreekLinkUserVerifyPasswdvcResponse")) {
                switch (GlobalVariable.mUserData.userVerifyPasswdvcAckInfo.getStatus()) {
                case USERCMD_STATE_OK:
                    // The device id comes from the host activity's launch extras under "devId".
                    // The session from the verify ack is passed along with the number in the add
                    // request.
                    int currentId = getActivity().getIntent().getExtras().getInt("devId");
                    Log.e("addAlarm", " devId:" +currentId);
                    GlobalVariable.mUserHandle.voiceAlarmDevPhoneAction(true, currentId,
                            PhoneNum, GlobalVariable.mUserData.userVerifyPasswdvcAckInfo.getSession());
                    break;
                case USERCMD_STATE_ERR:
                    Toast.makeText(getActivity(), R.string.text_code_err, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case USERCMD_STATE_SESSION_ERR:
                    Toast.makeText(getActivity(), R.string.text_code_lose, Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;
                }
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser){
            // The hint can be set before onCreateView has found the views, hence the null check.
            // Each time the page becomes visible, the code-sent tip is hidden again.
            if (codeHasSendTip!=null){
                codeHasSendTip.setVisibility(View.INVISIBLE);
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
