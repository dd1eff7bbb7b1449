/*
 * Keeps at most one dialog in `waiting` and drives its timing through one Handler. showDialog
 * shows a waiting dialog and can post `task`, which replaces it with a timeout message.
 * showSuccess(String, boolean) and showFail show a message dialog and post tipTask, which hides it
 * after option.longTimeout and may finish the Activity. Each show first dismisses the current
 * dialog. setOption must be called before any method that reads option, since it starts out null.
 */
package com.sylarex.thinkernewview.tusi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

public class ProgressTool {

	public Context mContext;
	/**
	 * The Handler binds to the Looper of the thread that builds this object, and its runnables
	 * touch dialogs, so construct it on the UI thread.
	 */
	public Handler handler = new Handler();
	public Dialog waiting;
	public ProgressToolOption option;

	/**
	 * On timeout, the waiting dialog becomes a failure message with option.timeoutText, and
	 * tipTask removes it after option.shortTimeout.
	 */
	public Runnable task = new Runnable() {
		@Override
		public void run() {
			hideWaitingDialog();
			showFailureDialog(option.timeoutText, option.shortTimeout);
		}
	};
	/**
	 * Set by showSuccess(String, boolean) and showFail, and read when tipTask runs. If it is true,
	 * mContext is cast to Activity, so the context must be an Activity.
	 */
	private boolean isFinish;
	public Runnable tipTask = new Runnable() {
		@Override
		public void run() {
			hideWaitingDialog();
			if (isFinish) {
				((Activity) mContext).finish();
			}
		}
	};

	public ProgressTool(Context context) {
		mContext = context;
	}

	public void setOption(ProgressToolOption option) {
		this.option = option;
	}

	public void showDialog(String msg,
			DialogInterface.OnCancelListener onCancelListener, boolean isStartTimeout) {
		// This variant never shows buttons. The caller's cancel listener runs after the timeout is
		// cancelled.
		showWaitingDialog(msg, option.showImage, option.waittingTimeout, false,
				false, null, null, onCancelListener, isStartTimeout);
	}

	public void showDialog(String msg, boolean isShowBtn1, boolean isShowBtn2,
			View.OnClickListener listener1, View.OnClickListener listener2,
			boolean isStartTimeout) {
		showWaitingDialog(msg, option.showImage, option.waittingTimeout,
				isShowBtn1, isShowBtn2, listener1, listener2, isStartTimeout);
	}

	public void showDialog(String msg, boolean isShowBtn1, boolean isShowBtn2,
			View.OnClickListener listener1, View.OnClickListener listener2,
			DialogInterface.OnCancelListener onCancelListener, boolean isStartTimeout) {
		showWaitingDialog(msg, option.showImage, option.waittingTimeout,
				isShowBtn1, isShowBtn2, listener1, listener2, onCancelListener,
				isStartTimeout);
	}

	public void showSuccess() {
		showSuccessDialog();
	}

	public void showSuccess(String msg, boolean isFinish) {
		// The flag is stored before tipTask is scheduled, so the pending task reads this call's
		// choice.
		this.isFinish = isFinish;
		showSuccessDialog(msg, option.longTimeout);
	}

	public void showFail(String msg, boolean isFinish) {
		this.isFinish = isFinish;
		showFailureDialog(msg, option.longTimeout);
	}

	private void showWaitingDialog(String message, boolean isShowImg,
			int millis, boolean isShowBtn1, boolean isShowBtn2,
			View.OnClickListener listener1, View.OnClickListener listener2,
			final DialogInterface.OnCancelListener onCancelListener, boolean isStartTimeout) {
		// Dropping the old dialog and both pending tasks first keeps a stale timer from closing or
		// replacing the new dialog.
		this.hideWaitingDialog();
		handler.removeCallbacks(tipTask);
		handler.removeCallbacks(task);
		// The dialog can be cancelled with the back key but not by touching outside it.
		waiting = CustomDialog.createLoadingDialog(mContext, message, true, false,
				isShowImg, isShowBtn1, isShowBtn2, listener1, listener2);
		waiting.show();
		waiting.setOnCancelListener(onCancelListener);
		// This wrapper cancels the timeout first and then forwards to the caller's listener, if
		// there is one.
		waiting.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				handler.removeCallbacks(task);// 取消定时任务
				if (onCancelListener != null) {
					onCancelListener.onCancel(dialog);
				}
			}
		});

		// No timer is posted when millis is zero or negative or isStartTimeout is false. For
		// example, a waittingTimeout of 0 leaves the dialog up until it is hidden or cancelled.
		if (millis > 0 && isStartTimeout) {// 设置定时任务
			handler.postDelayed(task, millis);
		}
	}
	
	private void showWaitingDialog(String message, boolean isShowImg,
			int millis, boolean isShowBtn1, boolean isShowBtn2,
			View.OnClickListener listener1, View.OnClickListener listener2,
			boolean isStartTimeout) {
		this.hideWaitingDialog();
		handler.removeCallbacks(tipTask);
		handler.removeCallbacks(task);
		waiting = CustomDialog.createLoadingDialog(mContext, message, true, false,
				isShowImg, isShowBtn1, isShowBtn2, listener1, listener2);
		waiting.show();
		waiting.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				handler.removeCallbacks(task);// 取消定时任务
			}
		});
		if (millis > 0 && isStartTimeout) {// 设置定时任务
			handler.postDelayed(task, millis);
		}

	}

	/**
	 * The no-argument success only hides the dialog and cancels the timeout. No message is shown
	 * and isFinish is not acted on.
	 */
	private void showSuccessDialog() {
		hideWaitingDialog();
		handler.removeCallbacks(task);// 取消定时任务
	}

	private void showSuccessDialog(String message, int millis) {
		hideWaitingDialog();
		handler.removeCallbacks(task);// 取消定时任务
		// The message-only dialog has no image and no buttons.
		waiting = CustomDialog.createLoadingDialog(mContext, message, true, false, false,
				false, false, null, null);
		waiting.show();
		handler.postDelayed(tipTask, millis);
	}

	private void showFailureDialog(String message, int millis) {
		hideWaitingDialog();
		// When reached from `task` itself, removing `task` is harmless because it is already
		// running.
		handler.removeCallbacks(task);// 取消定时任务
		waiting = CustomDialog.createLoadingDialog(mContext, message, true, false, false,
				false, false, null, null);
		waiting.show();
		handler.postDelayed(tipTask, millis);
	}

	/**
	 * The null check makes repeated calls a no-op. Clearing the field lets later calls tell that
	 * no dialog is open.
	 */
	public void hideWaitingDialog() {// 完全退出等待框
		if (waiting != null) {
			waiting.dismiss();
			waiting = null;
		}
	}

}
