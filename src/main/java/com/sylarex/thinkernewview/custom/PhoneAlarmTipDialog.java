/*
 * Shows a tip dialog from a builder that inflates a layout with two close controls and a button
 * that opens the phone alarm screen. create() must run before showDialog(), since showDialog does
 * nothing while no dialog has been built. The dialog cannot be cancelled by back or outside taps,
 * so only those controls close it.
 */
package com.sylarex.thinkernewview.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.sylarex.thinkernewview.Activity.PhoneAlarmAty;
import com.sylarex.thinkernewview.R;

public class PhoneAlarmTipDialog extends Dialog {

    public PhoneAlarmTipDialog(Context context) {
        super(context);
    }

    public PhoneAlarmTipDialog(Context context, int theme) {
        super(context, theme);
    }

    protected PhoneAlarmTipDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private Context context;
        private PhoneAlarmTipDialog dialog;
        private View layout;
        /**
         * Set on the first show and never cleared, so each builder shows a dialog at most once,
         * even after a dismiss or a later create().
         */
        private boolean hasShow;

        public Builder(Context context) {
            this.context = context;
        }

        public void showDialog() {
            if (!hasShow && dialog != null) {
                hasShow = true;
                // Clearing the dim flag leaves the screen behind the dialog at full brightness.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                dialog.show();
            }
        }

        /**
         * Each call builds a new dialog and stores it in the builder, replacing any earlier one;
         * showDialog works on the stored one.
         */
        public PhoneAlarmTipDialog create(int type) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new PhoneAlarmTipDialog(context, R.style.AlertDialog);

            layout = inflater.inflate(R.layout.custom_dialog_phone_alarm_tip, null);
            //close dialog
            layout.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            //close dialog
            layout.findViewById(R.id.rl_close_dialog).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            //btn set alarm
            layout.findViewById(R.id.btn_set_phone_alarm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // The dialog is dismissed before the alarm screen is started from the
                    // builder's context, so it does not stay over the new screen.
                    context.startActivity(new Intent(context, PhoneAlarmAty.class));

                }
            });
            // Because cancel is off, the three click handlers above are the only way this dialog
            // closes itself.
            dialog.setCancelable(false);
            dialog.setContentView(layout);
            return dialog;
        }
    }

}
