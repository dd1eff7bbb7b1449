/*
 * Shows one box at a time, kept in the static dialog and messageView fields. Every show call first
 * dismisses the previous box and cancels any pending auto-close. Message boxes then post
 * dismissRunnable to close themselves after 1500 ms, while loading boxes stay until dismiss() or a
 * user cancel. dismiss clears both fields, so setMessage acts only while a box is up.
 */
package com.sylarex.thinkernewview.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The app's one progress and message box (HUD): a loading box stays until dismiss() or the user
 * cancels it, a success, info or error box closes itself after a moment. Showing a new box closes
 * the one before. A cancel by the user is reported to dialogDismissListener.
 */
public class SimpleHUD {
    private static final long MESSAGE_TIME = 1500;
    /**
     * Null when no box is on screen.
     */
    private static Dialog dialog;
    private static TextView messageView;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    /**
     * Called only for cancels (Back, or a tap outside where allowed), not when dismiss() closes
     * the box.
     */
    public static DialogDismissListener dialogDismissListener;

    public interface DialogDismissListener {
        void dialogDismissListener(DialogInterface dialog);
    }

    public static void showLoadingMessage(Context context, String msg, boolean cancelable) {
        showLoadingMessage(context, msg, cancelable, false);
    }

    /**
     * @param cancelOnTouchOutside whether a tap outside the box cancels it, like Back
     */
    public static void showLoadingMessage(Context context, String msg, boolean cancelable, boolean cancelOnTouchOutside) {
        show(context, msg, cancelable, new ProgressBar(context));
        // dialog is null here when show returned early for a finishing activity.
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        }
    }

    public static void showErrorMessage(Context context, String msg, boolean cancelable) {
        showMessage(context, msg, cancelable, android.R.drawable.ic_delete);
    }

    public static void showInfoMessage(Context context, String msg, boolean cancelable) {
        showMessage(context, msg, cancelable, android.R.drawable.ic_dialog_info);
    }

    public static void showSuccessMessage(Context context, String msg, boolean cancelable) {
        showMessage(context, msg, cancelable, android.R.drawable.checkbox_on_background);
    }

    /**
     * Changes the text of the box on screen, if any.
     */
    public static void setMessage(String msg) {
        if (dialog != null && messageView != null) {
            messageView.setText(msg);
        }
    }

    public static void dismiss() {
        // Dropping the pending auto-close keeps it from closing a box shown later.
        handler.removeCallbacks(dismissRunnable);
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the activity that showed it is gone already
            }
        }
        // Cleared even when the box was already gone, so later calls see no box.
        dialog = null;
        messageView = null;
    }

    private static void showMessage(Context context, String msg, boolean cancelable, int icon) {
        ImageView image = new ImageView(context);
        image.setImageResource(icon);
        show(context, msg, cancelable, image);
        // Posted even when show returned without a box; the later dismiss then only clears the
        // fields.
        handler.postDelayed(dismissRunnable, MESSAGE_TIME);
    }

    private static void show(Context context, String msg, boolean cancelable, View icon) {
        dismiss();
        // No box is shown for a finishing activity, but the earlier box has still been dismissed.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Sizes are in dp; at density 2, padding is 32 px, minimum width 240 px and corner radius
        // 16 px.
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth((int) (120 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        box.setBackground(background);
        box.addView(icon);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, pad / 2, 0, 0);
        messageView.setText(msg);
        box.addView(messageView);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        // A transparent window background leaves only the rounded box visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (dialogDismissListener != null) {
                    dialogDismissListener.dialogDismissListener(d);
                }
            }
        });
        dialog.show();
    }
}
