/*
 * Builds a loading dialog in a fixed style, with its content inflated from a loading layout.
 * Callers can get one only through the static factory, because the constructor is private.
 */
package com.sylarex.thinkernewview.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylarex.thinkernewview.R;

public class LoadProgressDialog extends Dialog {
	private ProgressBar loaging;
	private TextView con_success;
	private Context context;

	private LoadProgressDialog(Context context) {
		super(context, R.style.myprogressDialog);
		this.context = context;
	}

	public static LoadProgressDialog createLoadingDialog(Context context) {

		// create load dialog
		View v = LayoutInflater.from(context).inflate(R.layout.loadprogress_dialog_layout, null);

		LoadProgressDialog loadingDialog = new LoadProgressDialog(context);
		// With cancel turned off, the back key and taps outside do not dismiss the dialog, so the
		// code that shows it must also dismiss it.
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(v);
		return loadingDialog;
	}
}
