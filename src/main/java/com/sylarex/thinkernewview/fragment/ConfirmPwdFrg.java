/*
 * Holds the password step shared by two flows, chosen by the constructor that built it: with an
 * InputPhoneNumber it registers, and with a FindPhonePWDFrg it resets the password. The back
 * button moves the shared pager, and submit checks both fields before calling the user handle.
 */
package com.sylarex.thinkernewview.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.gl.RegisterType;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewCommonViewPager;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ToastUtils;

/**
 * Password page of the register and forgotten-password pagers. Registration sends the account,
 * code and password; recovery resets the password of the phone number verified on the page
 * before. The pages that sent the code handle the replies.
 */
public class ConfirmPwdFrg extends Fragment {
    private final ViewCommonViewPager viewpager;
    /**
     * Only the constructor used sets one of these two fields. submit and the back button branch on
     * whether inputPhoneNumber is null.
     */
    private InputPhoneNumber inputPhoneNumber;
    private FindPhonePWDFrg findPhonePWDFrg;
    /**
     * The password and its confirmation.
     */
    private EditText pwd1, pwd2;

    public ConfirmPwdFrg(ViewCommonViewPager viewpager, InputPhoneNumber inputPhoneNumber) {
        this.viewpager = viewpager;
        this.inputPhoneNumber = inputPhoneNumber;
    }

    public ConfirmPwdFrg(ViewCommonViewPager viewpager, FindPhonePWDFrg findPhonePWDFrg) {
        this.viewpager = viewpager;
        this.findPhonePWDFrg = findPhonePWDFrg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screen_confirm_pwd, null);
        pwd1 = (EditText) view.findViewById(R.id.confirm_pwd1);
        pwd2 = (EditText) view.findViewById(R.id.confirm_pwd2);
        view.findViewById(R.id.confirm_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Email registration skipped the SMS page, so it goes back to the first page.
                viewpager.setCurrentItem(inputPhoneNumber != null && inputPhoneNumber.type == RegisterType.RG_TYPE_EMAIL ? 0 : 1);
            }
        });
        view.findViewById(R.id.confirm_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return view;
    }

    private void submit() {
        String pwd = pwd1.getText().toString();
        // The password is not trimmed, so spaces count toward its length. It must be 6 to 20
        // characters long: 5 characters shows "too short", 21 shows "too long". The two fields are
        // compared only after the length passes.
        if (pwd.length() < 6) {
            ToastUtils.show(getActivity(), R.string.text_pass_too_short);
        } else if (pwd.length() > 20) {
            ToastUtils.show(getActivity(), R.string.text_pass_too_long);
        } else if (!pwd.equals(pwd2.getText().toString())) {
            ToastUtils.show(getActivity(), R.string.scr_pwd_not_same);
        } else if (inputPhoneNumber != null) {
            // The account text is trimmed; the code and the type come from the phone-number page.
            GlobalVariable.mUserHandle.userRegister(inputPhoneNumber.getUser().getText().toString().trim(), pwd,
                    inputPhoneNumber.Code, inputPhoneNumber.type, GlobalVariable.companyType);
        } else {
            // Reads the phone number and code straight from the recovery page's view, so that
            // page's view must still exist.
            View page = findPhonePWDFrg.getView();
            String phone = ((EditText) page.findViewById(R.id.telephone_number)).getText().toString().trim();
            String code = ((EditText) page.findViewById(R.id.code)).getText().toString().trim();
            // An empty code is sent as 0; any other text is parsed as a decimal int.
            GlobalVariable.mUserHandle.userResetPaaswd(phone, code.length() == 0 ? 0 : Integer.parseInt(code), pwd,
                    GlobalVariable.companyType);
        }
    }
}
