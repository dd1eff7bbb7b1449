/*
 * Builds, but does not show, a Dialog from the tusi_loading_dialog layout with a message, an
 * optional looping animated image and up to two optional buttons, each chosen by its own flag.
 */
package com.sylarex.thinkernewview.tusi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.thinkernewview.R;

public class CustomDialog {

	/**
	 * 得到自定义的progressDialog
	 * 
	 * @param context
	 *            上下文
	 * @param msg
	 *            提示信息
	 * @param isCancelable
	 *            是否可取消
	 * @param canTouch
	 *            点击其他地方是否可消失
	 * @return Dialog
	 */
	public static Dialog createLoadingDialog(Context context, String msg,
                                             boolean isCancelable, boolean canTouch, boolean isShowImg, boolean isShowBtn1, boolean isShowBtn2,
                                             View.OnClickListener listener1, View.OnClickListener listener2) {
		// The layout is inflated with no parent, so its root layout params are ignored. The params
		// passed to setContentView below take their place.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.tusi_loading_dialog, null);
		RelativeLayout layout = (RelativeLayout) v
				.findViewById(R.id.dialog_view);
		ImageView imgview = (ImageView) v.findViewById(R.id.image_loading);
		// The image's background must be an AnimationDrawable. setOneShot(false) makes it loop
		// until the dialog goes away.
		if (isShowImg) {
			AnimationDrawable drawable = (AnimationDrawable) imgview
					.getBackground();
			drawable.setOneShot(false);
			drawable.start();
		} else {
			imgview.setVisibility(View.GONE);
		}
		TextView tipTextView = (TextView) v.findViewById(R.id.text_loding);

		tipTextView.setText(msg);
		Dialog progressDialog = new Dialog(context, R.style.loading_dialogT);

		// The button row is shown if at least one button is requested. For example, isShowBtn1
		// true and isShowBtn2 false shows the row, wires btn_continue to listener1 and hides
		// btn_end.
		if (isShowBtn1 || isShowBtn2) {
			((LinearLayout) v.findViewById(R.id.ll_two_buttons))
					.setVisibility(View.VISIBLE);
			if (isShowBtn1) {
				((Button) v.findViewById(R.id.btn_continue))
						.setOnClickListener(listener1);
			} else {
				((Button) v.findViewById(R.id.btn_continue))
						.setVisibility(View.GONE);
			}
			if (isShowBtn2) {
				((Button) v.findViewById(R.id.btn_end))
						.setOnClickListener(listener2);
			} else {
				((Button) v.findViewById(R.id.btn_end))
						.setVisibility(View.GONE);
			}
		} else {
			((LinearLayout) v.findViewById(R.id.ll_two_buttons))
					.setVisibility(View.GONE);
		}
		// isCancelable controls the back key, and canTouch separately controls whether a touch
		// outside dismisses the dialog.
		progressDialog.setCancelable(isCancelable);
		progressDialog.setCanceledOnTouchOutside(canTouch);
		// The dialog_view layout is made to fill the dialog window.
		progressDialog.setContentView(layout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		return progressDialog;
	}
}
