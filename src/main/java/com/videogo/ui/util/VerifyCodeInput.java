/*
 * Builds an input dialog that asks for a device verify code and hands a non-empty entry to the
 * caller's listener. The confirm handler captures the builder so that it can read the typed text
 * at click time.
 */
package com.videogo.ui.util;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.util.ToastUtils;

public class VerifyCodeInput {
    public static CustomAlertDialog VerifyCodeInputDialog(final Context context, final VerifyCodeInputListener listener) {
        final CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(context);
        customBuilder.setTitle(R.string.input_device_verify_code).setMessage(R.string.text_close_verifycode_tip);
        // The positive slot carries the cancel label and only dismisses, so the listener is not
        // called from it.
        customBuilder.setPositiveButton(R.string.text_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        customBuilder.setNegativeButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read when the button is clicked, not when the dialog is
                        // built, so it holds what the user typed.
                        String verifyCode = customBuilder.getEditString();
                        if (TextUtils.isEmpty(verifyCode)) {
                            ToastUtils.show(context, R.string.text_code_err);
                            // Returning without dismissing keeps the dialog open, so the user can
                            // retry after the toast.
                            return;
                        }
                        // The listener runs before the dismiss; a null listener would throw here
                        // and leave the dialog open.
                        listener.onInputVerifyCode(verifyCode);
                        dialog.dismiss();
                    }
                });
        // Returned unshown, so the caller decides when to display it.
        return customBuilder.create(DialogType.InputDialog);
    }

    public interface VerifyCodeInputListener {
        void onInputVerifyCode(String verifyCode);
    }


    public interface VerifyCodeErrorListener {
        void verifyCodeError();
    }

}
