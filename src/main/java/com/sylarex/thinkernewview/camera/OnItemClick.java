/*
 * Click listener for a dialog row: it runs the row's action, then dismisses the dialog once and
 * fires the optional dismiss callback.
 */
package com.sylarex.thinkernewview.camera;

import android.app.Dialog;
import android.view.View;

public class OnItemClick implements View.OnClickListener{
	private DialogItem mItem;
	private Dialog mDialog;
	private IsDismissDilaog isDismiss;
	public OnItemClick(DialogItem mItem,Dialog mDialog,IsDismissDilaog isDismiss){
		this.mItem = mItem;
		this.mDialog = mDialog;
		this.isDismiss = isDismiss;
	}
	@Override
	public void onClick(View v) {

		if (mItem != null) {
			mItem.onClick();
		}

		if (mDialog != null) {
			mDialog.dismiss();
			if (isDismiss != null) {	
				isDismiss.isDismiss();
			}
			// Clearing the dialog means later clicks run only the item action, with no second
			// dismiss and no second callback.
			mDialog = null;
		}
	}
	
	public interface IsDismissDilaog{
		public void isDismiss();
	}
}
