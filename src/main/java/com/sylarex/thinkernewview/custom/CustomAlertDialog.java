/*
 * Builds styled dialogs through a nested Builder. Callers set the title, message, buttons,
 * listeners and extra content, then create(DialogType) inflates the layout for that type, wires
 * its views and returns the dialog without showing it. The Builder is itself the click listener
 * for every button it wires and forwards each click to the stored listener along with the created
 * dialog. The inflated layout and edit fields stay in the Builder after create, so getLayoutView,
 * the edit getters and setters, and reSetMesg only take effect once create has run.
 */
package com.sylarex.thinkernewview.custom;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.thinkernewview.R;

/**
 * A plain Dialog subclass with no behaviour of its own; all setup is done by the Builder.
 */
public class CustomAlertDialog extends Dialog {

    public CustomAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomAlertDialog(Context context) {
        super(context);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder implements View.OnClickListener {

        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        /**
         * A null centre text hides the centre button and its divider in create.
         */
        private String centreButtonText;
        private String negativeButtonText;
        private View contentView;
        /**
         * Set by create only for InputNumber, InputDialog and TowInputDialog; edit1 is set only
         * for TowInputDialog.
         */
        private EditText edit;
        private EditText edit1;

        /**
         * Used only by the SecurityAlarm close views, and called with which set to 3.
         */
        private OnClickListener closeButtonClickListener;
        private OnClickListener positiveButtonClickListener;
        private OnClickListener centreButtonClickListener;
        private OnClickListener negativeButtonClickListener;
        /**
         * Dialogs cannot be cancelled unless this is set. CustomDialog ignores it and is never
         * cancelable.
         */
        private boolean isCancel = false;
        private DialogType dialogType;
        /**
         * Read only when create is called with DialogType.CustomDialog.
         */
        private int layoutId;
        /**
         * When null, create uses full width and wrapped height.
         */
        ViewGroup.LayoutParams layoutParams;
        /**
         * Both dialog and layout hold the results of the latest create; calling create again
         * replaces them.
         */
        CustomAlertDialog dialog;
        View layout;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            // Resolves the resource at once, so the context must be usable when this is called.
            this.message = context.getResources().getString(message);
            return this;
        }

        public Builder setTitle(int title) {
            // getText returns a CharSequence, and the cast to String succeeds only for resources
            // without styling.
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCancelable(boolean is) {
            this.isCancel = is;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Set the Yes button and click listener
         *
         * @param positiveButtonText
         * @param listener
         * @return this builder
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setCloseButton(OnClickListener listener) {
            this.closeButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        //设置Common消息
        public void reSetMesg(String msg) {
            // Switching on a null enum throws, so this must follow create. Only Common dialogs are
            // updated; for other types the message is left unchanged. A null msg is stored but
            // leaves the shown text as it was.
            switch (dialogType) {
                case Common:
                    if (layout != null) {
                        Log.e("MessageReceiver", " setMessage");
                        this.message = msg;
                        if (this.message != null) {
                            ((TextView) layout.findViewById(R.id.message)).setText(this.message);
                        }
                    }
                    break;
                default:
                    break;
            }

        }

        /**
         * Set the No button and click listener
         *
         * @param negativeButtonText
         * @param listener
         * @return this builder
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setCentreButton(String text, OnClickListener listener) {
            this.centreButtonText = text;
            this.centreButtonClickListener = listener;
            return this;
        }

        /**
         * Returns the trimmed text, or null when the current dialog type has no edit field.
         */
        public String getEditString() {
            if (this.edit != null)
                return this.edit.getText().toString().trim();
            return null;
        }

        public String getEdit1String() {
            if (this.edit1 != null)
                return this.edit1.getText().toString().trim();
            return null;
        }

        public EditText getEdit() {
            if (this.edit != null)
                return this.edit;
            return null;
        }

        /**
         * Moves the cursor to the end, so "abc" puts it at 3. coutent must not be null because its
         * length is read.
         */
        public void setEditString(String coutent) {
            if (this.edit != null) {
                this.edit.setText(coutent);
                this.edit.setSelection(coutent.length());
            }


        }

        public void setEditHintString(String coutent) {
            if (this.edit != null) {
                this.edit.setHint(coutent);
            }


        }

        public Builder setNegativeButton(String negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public View getLayoutView() {
            return layout;
        }

        /**
         * Takes effect only together with create(DialogType.CustomDialog).
         */
        public void setCustomLayout(int layoutId) {

            this.layoutId = layoutId;
        }

        public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
            this.layoutParams = layoutParams;
        }

        @SuppressWarnings("deprecation")
        public CustomAlertDialog create(DialogType type) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            dialog = new CustomAlertDialog(context, R.style.AlertDialog);
            dialogType = type;
            switch (dialogType) {
                // Restricts the keyboard to digits; the message is not shown for this type.
                case InputNumber:
                    layout = inflater.inflate(R.layout.custom_dialog_input, null);
                    edit = (EditText) layout.findViewById(R.id.edit);
                    edit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                // The content area, and with it the message, is shown only when a message was set.
                case InputDialog:
                    layout = inflater.inflate(R.layout.custom_dialog_input, null);
                    edit = (EditText) layout.findViewById(R.id.edit);
                    if (message != null) {
                        layout.findViewById(R.id.content).setVisibility(View.VISIBLE);
                        ((TextView) layout.findViewById(R.id.message)).setText(message);
                    }
                    break;
                case Common:
                    layout = inflater.inflate(R.layout.custom_alert_dialog,
                            null);
                    if (message != null) {
                        ((TextView) layout.findViewById(R.id.message))
                                .setText(message);
                    }
                    break;
                // The caller's own layout; the button wiring below is skipped for this type.
                case CustomDialog:
                    layout = inflater.inflate(layoutId, null);
                    break;
                case TowInputDialog:
                    layout = inflater.inflate(R.layout.custom_dialog_tow_input, null);
                    edit = (EditText) layout.findViewById(R.id.edit);
                    edit1 = (EditText) layout.findViewById(R.id.edit_1);
                    if (message != null) {
                        layout.findViewById(R.id.content).setVisibility(View.VISIBLE);
                        ((TextView) layout.findViewById(R.id.message)).setText(message);
                    }
                    break;
                // Both close views send clicks to onClick, which forwards them to
                // closeButtonClickListener.
                case SecurityAlarm:
                    layout = inflater.inflate(R.layout.custom_security_alarm_dialog,
                            null);
                    if (message != null) {
                        ((TextView) layout.findViewById(R.id.message))
                                .setText(message);
                    }

                    layout.findViewById(R.id.rl_close_dialog).setOnClickListener(this);
                    layout.findViewById(R.id.close_dialog).setOnClickListener(this);
                    break;
                default:
                    break;
            }

            // Custom params take precedence; otherwise the layout fills the width and wraps its
            // height.
            if (layoutParams != null) {
                dialog.addContentView(layout, layoutParams);
            } else {
                dialog.addContentView(layout, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Returns early and non-cancelable; callers wire this layout themselves through
            // getLayoutView.
            if (dialogType == DialogType.CustomDialog) {
                dialog.setCancelable(false);
                dialog.setContentView(layout);
                return dialog;
            }

            // set the dialog title
            if (layout.findViewById(R.id.title) != null) {
                ((TextView) layout.findViewById(R.id.title)).setText(title);
            }
            // set the confirm button
            if (positiveButtonText != null) {
                // SecurityAlarm keeps the button text from its own layout, and only the listener
                // is attached.
                if (this.dialogType != DialogType.SecurityAlarm) {
                    ((Button) layout.findViewById(R.id.positiveButton))
                            .setText(positiveButtonText);
                }
                // Without a listener the button is shown but onClick is never wired to it, so taps
                // do nothing.
                if (positiveButtonClickListener != null) {
                    layout.findViewById(R.id.positiveButton).setOnClickListener(
                            this
                    );
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }
            // set the cancel button
            if (negativeButtonText != null) {
                if (this.dialogType != DialogType.SecurityAlarm) {
                    ((Button) layout.findViewById(R.id.negativeButton))
                            .setText(negativeButtonText);
                }
                if (negativeButtonClickListener != null) {
                    layout.findViewById(R.id.negativeButton).setOnClickListener(
                            this
                    );
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.negativeButton).setVisibility(
                        View.GONE);
                // The divider next to the negative button is hidden with it. Every layout that
                // reaches this point must contain positiveButton, negativeButton and divideLine1,
                // because they are used without null checks.
                layout.findViewById(R.id.divideLine1).setVisibility(View.GONE);
            }
            // set the centre button
            if (centreButtonText != null) {
                ((Button) layout.findViewById(R.id.centrebutton))
                        .setText(centreButtonText);
                if (centreButtonClickListener != null) {
                    layout.findViewById(R.id.centrebutton).setOnClickListener(
                            this
                    );
                }
            } else {
                // if no centre button just set the visibility to GONE
                if (layout.findViewById(R.id.divideLine2) != null) {
                    // SecurityAlarm keeps divideLine2 even when there is no centre button.
                    if (this.dialogType != DialogType.SecurityAlarm) {
                        layout.findViewById(R.id.divideLine2).setVisibility(
                                View.GONE);
                    }
                }
                // Not every layout has a centre button, hence the null checks.
                if (layout.findViewById(R.id.centrebutton) != null) {
                    layout.findViewById(R.id.centrebutton).setVisibility(
                            View.GONE);
                }
            }

            // When only the positive button remains, it gets the single-button background. For
            // example, setting just setPositiveButton reaches this branch.
            if (centreButtonText == null && negativeButtonText == null) {
                layout.findViewById(R.id.positiveButton).
                        setBackgroundDrawable(null);
                layout.findViewById(R.id.positiveButton).
                        setBackgroundResource(R.drawable.alert_right_btn_onlyone_select);

            }
            // set the content message
            if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.content)).addView(
                        contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Applied last, after the button wiring, based on setCancelable.
            dialog.setCancelable(isCancel);
            dialog.setContentView(layout);
            return dialog;
        }

        @Override
        public void onClick(View v) {
            // Runs only for views that create wired to this Builder, so each listener below is
            // non-null when called.
            switch (v.getId()) {
                case R.id.rl_close_dialog:
                case R.id.close_dialog:
                    if (closeButtonClickListener != null) {
                        // Close and centre clicks pass 3 as which, a value that differs from
                        // BUTTON_POSITIVE and BUTTON_NEGATIVE.
                        closeButtonClickListener.onClick(dialog, 3);
                    }
                    break;
                case R.id.centrebutton:
                    centreButtonClickListener.onClick(dialog, 3);
                    break;
                case R.id.negativeButton:
                    negativeButtonClickListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
                    break;
                case R.id.positiveButton:
                    //隐藏键盘
                    if (dialogType == DialogType.InputDialog) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
                    }
                    positiveButtonClickListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
                    break;
                default:
                    break;
            }
        }
    }
}
