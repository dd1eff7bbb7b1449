/*
 * Runs the verification-code step of a sign-up flow shown as a page of a ViewCommonViewPager,
 * using the account text typed on the InputPhoneNumber page. Tapping the code row asks the server
 * for a code; tapping next parses the typed code and asks the server to verify it. Replies arrive
 * as local broadcasts whose receiver reads status fields from GlobalVariable.mUserData, shows
 * toasts and moves the pager. The start flag is shared by the click handler, the receiver and the
 * 60-second timer, so only one countdown runs at a time.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewCommonViewPager;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.RegisterType;
import com.gl.VerifyCodeActionType;

public class InputSMSFrg extends Fragment{

	
	/**
	 * Each branch reads the result from shared GlobalVariable state, not from the intent extras,
	 * so it relies on that state being filled when the action arrives.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("onGreekLinkUserRegisterResponse")) {
				switch (GlobalVariable.mUserData.registerState) {
				case RG_STATE_OK:
					// The email toast comes before finish() because getActivity() is still needed
					// to show it.
					if(inputPhoneNumber.type==RegisterType.RG_TYPE_EMAIL){
						ToastUtils.show(getActivity(), R.string.text_hint_email_verify);
					}
					getActivity().finish();
					break;
				case RG_STATE_VCODE_ERR:
					ToastUtils.show(getActivity(), R.string.text_code_err);
					break;
				case RG_STATE_DUPBLE_ERR:
					ToastUtils.show(getActivity(), R.string.text_user_already_register);
					break;
				case RG_STATE_CONTENT_ERR:
					ToastUtils.show(getActivity(), R.string.text_info_err);
					break;
				default:
					break;
				}
			}else if(action.endsWith("onGreekLinkUserGetVcResponse")){
				switch (GlobalVariable.mUserData.getVerifycodeState) {
				case VC_STATE_OK:
					// A first success starts the countdown and clears start; further successes
					// before onFinish do not restart it.
					if (start) {
						timer.start();
						start = false;
					}
					if(inputPhoneNumber.type==RegisterType.RG_TYPE_EMAIL){
						ToastUtils.show(getActivity(), R.string.text_email_set_psw);
					}else if (inputPhoneNumber.type==RegisterType.RG_TYPE_PHONE) {
						ToastUtils.show(getActivity(), R.string.text_please_look_msg_get_code);
					}				
					break;
				case VC_STATE_PHONE_ALREADY_RIGESTER:
					if(inputPhoneNumber.type==RegisterType.RG_TYPE_PHONE){
						ToastUtils.show(getActivity(), R.string.text_phone_already_exist);
					}
					if(inputPhoneNumber.type==RegisterType.RG_TYPE_EMAIL){
						ToastUtils.show(getActivity(), R.string.text_email_already_exist);
					}
					break;
				case VC_STATE_SERVER_ERR:
					ToastUtils.show(getActivity(), R.string.text_send_err);
					break;
				default:
					break;
				}
			}else if(action.equals("onGreekLinkUserVerifyPasswdvcResponse")){
				switch (GlobalVariable.mUserData.userVerifyPasswdvcAckInfo.getStatus()) {
				case USERCMD_STATE_OK:
					// Page 2 is the step after this one (page 1) in the pager; page 0 is where the
					// back buttons return.
					viewPager.setCurrentItem(2);
					break;
				case USERCMD_STATE_ERR:
					ToastUtils.show(getActivity(), R.string.text_code_err);
					break;
				case USERCMD_STATE_SESSION_ERR:
				    ToastUtils.show(getActivity(), R.string.text_code_lose);
					break;
				default:
					break;
				}
			}
		}
	};
	
	private TextView getCode;
	private Boolean sendAble = true;
	private View view;
	private ViewCommonViewPager viewPager;
	/**
	 * True while no countdown is running; it is cleared when the timer starts and set again in
	 * onFinish.
	 */
	private boolean start = true;
	private EditText codeText;
	
	private InputMethodManager manager;
	private InputPhoneNumber inputPhoneNumber;
	public InputSMSFrg(ViewCommonViewPager viewPager,InputPhoneNumber inputPhoneNumber) {
		this.viewPager = viewPager;
		this.inputPhoneNumber = inputPhoneNumber;
	}
	
	/**
	 * Counts 60 s in 1 s ticks and keeps the code button disabled, showing the seconds left.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			getCode.setEnabled(false);
			// Integer division drops the fraction, so a tick at 45500 ms shows 45 before the
			// suffix text.
			getCode.setText((millisUntilFinished / 1000) + getString(R.string.text_again_get_code));
		}
        @Override
		public void onFinish() {
			getCode.setEnabled(true);
			getCode.setText(R.string.text_register_get_code);
			start = true;
		}
	};
	
	@Override
	public void onDestroy() {
		// The receiver is registered on the activity in onCreateView, so it must be removed from
		// the same activity here.
		getActivity().unregisterReceiver(mBroadcastReceiver);
		if (timer!=null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.register_sms__frg, null);
		getCode = (TextView) view.findViewById(R.id.code);
		codeText=(EditText)view.findViewById(R.id.code_text);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("onGreekLinkUserRegisterResponse");
		filter.addAction("onGreekLinkUserGetVcResponse");
		filter.addAction("onGreekLinkUserVerifyPasswdvcResponse");
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
		ContextCompat.registerReceiver(getActivity(), mBroadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		manager = (InputMethodManager) InputSMSFrg.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		view.findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		view.findViewById(R.id.rl_code).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new request is only sent while no countdown is running; the timer starts only
				// after the server reports success.
				if(sendAble && start){
					Log.e("InputSMSFrg", " phoneNum:"+ inputPhoneNumber.getUser().getText().toString().trim());
					GlobalVariable.mUserHandle.userGetVerifyCode(inputPhoneNumber.getUser().getText().toString().trim(),
							                                    VerifyCodeActionType.VERIFY_CODE_ACTION_REGISTER,
							                                    GlobalVariable.languageType,GlobalVariable.companyType);
					
				}
			}
		});
		
		view.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field sends nothing; any other text goes straight to Integer.valueOf.
				if(codeText.getText().toString().length()==0){
					return;
				}
				int code=Integer.valueOf(codeText.getText().toString());
				// The parsed code is also kept on the InputPhoneNumber page object before the
				// verify request goes out.
				inputPhoneNumber.Code=code;
				GlobalVariable.mUserHandle.userVerifyVc(inputPhoneNumber.getUser().getText().toString().trim(),
						                                code,VerifyCodeActionType.VERIFY_CODE_ACTION_REGISTER,
						                                GlobalVariable.companyType);
			}
		});
		view.findViewById(R.id.register_code_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				codeText.setText("");
			}
		});
		
		return view;
	}
	/**
	 * Needs codeText and manager, which are only set in onCreateView.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {		
		super.setUserVisibleHint(isVisibleToUser);
		//可见时获取焦点并弹出键盘
		if (isVisibleToUser) {
			codeText.requestFocus();
			manager.showSoftInput(codeText,InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
