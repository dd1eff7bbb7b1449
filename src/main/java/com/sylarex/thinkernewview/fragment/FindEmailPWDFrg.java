/*
 * Lets the user enter an email address for password recovery as one page of a ViewCommonViewPager.
 * Next checks the trimmed text with isEmail. If it passes, the shared user handle is asked for a
 * verification code by email, using the global language and company types; otherwise a toast is
 * shown. Back and keyboard handling depend on OemUtils.isEmailReistOnly(). In that mode this page
 * stands alone, so back closes the activity and the keyboard is raised when the view is created
 * rather than when the page becomes visible.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewCommonViewPager;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.OemUtils;
import com.gl.VerifyCodeActionType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindEmailPWDFrg extends Fragment {
    View view;
    private InputMethodManager manager;
    private EditText user;
    /**
     * The pager that holds this page; back returns it to page 0.
     */
    ViewCommonViewPager viewpager;

    public FindEmailPWDFrg(ViewCommonViewPager viewpager) {
        this.viewpager = viewpager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        view=inflater.inflate(R.layout.input_email_address,null);
        //输入邮箱
        user=view.findViewById(R.id.user);
        manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        //返回
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In email-only mode there is no earlier page to go back to, so the whole activity
                // is finished.
                if(OemUtils.isEmailReistOnly()){
                    getActivity().finish();
                }else{
                    // The keyboard is hidden before the page changes so it does not stay up over
                    // page 0.
                    manager.hideSoftInputFromWindow(user.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    viewpager.setCurrentItem(0);
                }
            }
        });
        //下一步
        view.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same trimmed text is used for the check and the request, so leading and
                // trailing spaces are ignored.
                if (isEmail(user.getText().toString().trim())&&user.getText().toString().trim().length()>0) {
                    GlobalVariable.mUserHandle.userGetVerifyCode
                            (
                                    user.getText().toString().trim(),
                                    VerifyCodeActionType.VERIFY_CODE_ACTION_BY_EMAIL,
                                    GlobalVariable.languageType,
                                    GlobalVariable.companyType
                            );
                } else {
                    Toast.makeText(getActivity(), R.string.text_input_email_error, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });
        //清空输入框
        view.findViewById(R.id.findemail_user_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user.setText("");
            }
        });
        // In email-only mode the keyboard is raised here, because setUserVisibleHint skips that
        // mode.
        if(OemUtils.isEmailReistOnly()){
            user.requestFocus();
            manager.showSoftInput(user, InputMethodManager.SHOW_IMPLICIT);
        }
        return  view;
    }

    /**
     * Called by the pager when this page becomes or stops being current. On becoming visible
     * outside email-only mode, the field takes focus and an implicit keyboard is requested.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if(!OemUtils.isEmailReistOnly()) {
                user.requestFocus();
                manager.showSoftInput(user, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * 判断是否邮箱地址
     * @param strEmail
     * @return boolean
     */
    public static boolean isEmail(String strEmail) {
        String strPattern = "^[a-zA-Z0-9](?:[\\w\\.-]*[a-zA-Z0-9])?@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        if (!m.matches()) {
            return false;
        } else {
            return true;
        }
    }

}
