/*
 * Shows the account entry page of a registration pager: the user types an email or phone number
 * and presses Next. Next is refused unless the protocol checkbox is ticked. It then moves the
 * pager to page 2 for an email or page 1 for a phone number and records the matching RegisterType
 * in type. When OemUtils.isEmailReistOnly is true, only an email is accepted. onStart focuses the
 * account field and asks for the soft keyboard.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.UserProtocoAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewCommonViewPager;
import com.sylarex.thinkernewview.util.GatherUtil;
import com.sylarex.thinkernewview.util.OemUtils;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.RegisterType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputPhoneNumber extends Fragment {
	/** 手机号码或email，或用户名 **/
	private EditText user;
	/** 获取焦点软件盘 **/
	private InputMethodManager manager;
	private Button next;
	private CheckBox protocolCheckBox;
	/**
	 * Set only when Next accepts the account, just before the pager moves; a rejected entry leaves
	 * the previous value.
	 */
	public RegisterType type;
	public int Code;
	ViewCommonViewPager viewPager;

	/**
	 * The pager is needed for every accepted Next press, since that is how the page changes.
	 */
	public InputPhoneNumber(ViewCommonViewPager viewPager) {
		this.viewPager = viewPager;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.input_phone_num, null);
		user = (EditText) view.findViewById(R.id.user);
		// With the protocol row hidden, the checkbox is still ticked at creation, so Next is not
		// blocked.
		if(!OemUtils.isUserProtocol()){
			view.findViewById(R.id.rl_user_protocol).setVisibility(View.GONE);
		}
		view.findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().finish();

					}
				});
		manager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		next = (Button) view.findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//用户没有同意隐私协议不能注册下一步
				if(!protocolCheckBox.isChecked()){
					ToastUtils.show(getActivity(), R.string.text_is_no_agree);
					return;
				}
				// Trimmed so that leading or trailing spaces do not make both the email and phone
				// checks fail.
				final String account = user.getText().toString().trim();
				if(OemUtils.isEmailReistOnly()){
					checkEmail(account);
				}else {
					//邮箱还是手机号
					if(isEmail(account)){
						viewPager.setCurrentItem(2);
						type = RegisterType.RG_TYPE_EMAIL;
					}else if(GatherUtil.isMobileNO(account)){
						viewPager.setCurrentItem(1);
						type = RegisterType.RG_TYPE_PHONE;
					}else{
						ToastUtils.show(getActivity(), R.string.text_input_account_error);
					}
				}
			}
		});
		view.findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().finish();

					}
				});
		view.findViewById(R.id.rl_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
		view.findViewById(R.id.user_protocol_rl).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(), UserProtocoAty.class));
					}
				});
		view.findViewById(R.id.login_phone_num_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						user.setText("");
					}
				});
		protocolCheckBox = (CheckBox) view.findViewById(R.id.checkBox);
		protocolCheckBox.setChecked(true);
		protocolCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						// Only the button's look changes; the isChecked test in the Next listener
						// is what actually blocks the press.
						if (isChecked) {
							next.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.green_button_selector));
						} else {
							next.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.background_button_unclick));
						}
					}
				});
		return view;
	}

	public EditText getUser() {
		return user;
	}
	/**
	 * 验证邮箱
	 */
	public static boolean isEmail(String strEmail) {
		boolean value = false;
		String strPattern = "^[a-zA-Z0-9](?:[\\w\\.-]*[a-zA-Z0-9])?@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		value = m.matches();
		return value;
	}
	/**
	 * Used in email-only mode; it matches the email branch of Next but shows an email-specific
	 * error instead of the general account error.
	 */
	private void checkEmail(String user) {

		if (isEmail(user)) {
			viewPager.setCurrentItem(2);
			type = RegisterType.RG_TYPE_EMAIL;
		} else {
			ToastUtils.show(getActivity(), R.string.text_input_email_error);
		}
	}
	@Override
	public void onStart() {
		// SHOW_IMPLICIT asks the system for the keyboard, and it may decline.
		user.requestFocus();
		manager.showSoftInput(user, InputMethodManager.SHOW_IMPLICIT);
		super.onStart();
	}

}
