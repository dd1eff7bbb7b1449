/*
 * Shows a bottom dialog with three buttons whose labels are given at construction. The first two
 * buttons call btnEdit or btnDel on the registered Backfunction and then dismiss. The third only
 * dismisses. The context must be an AppCompatActivity, and setCustomDialogOnClick must be called
 * before the first two buttons are tapped, because the callback is used without a null check.
 */
package com.sylarex.thinkernewview.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;

/**
 * Handles the clicks of all three buttons itself.
 */
public class CustomChooseDialog implements View.OnClickListener {
	Context context;
	Dialog dialog;
	private Button btn1;
	private Button btn2;
	private Button btn3;
	String text0;
	String text1;
	String text2;
	Backfunction backfunction;

	public CustomChooseDialog(Context context,String text0,String text1,String text2) {
		this.context=context;
		this.text0=text0;
		this.text1=text1;
		this.text2=text2;
	}

	/**
	 * 弹出选择切换界面
	 *
	 */
	public void showDialog1() {
		// The cast requires an AppCompatActivity; any other Context throws ClassCastException
		// here.
		View view = ((AppCompatActivity)context).getLayoutInflater().inflate(R.layout.custom_dialog_item,null);
		btn1 = (Button) view.findViewById(R.id.btn1);
		btn2 = (Button) view.findViewById(R.id.btn2);
		btn3 = (Button) view.findViewById(R.id.btn3);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn1.setText(text0);
		btn2.setText(text1);
		btn3.setText(text2);
		// Each call builds a new dialog and replaces the field, so onClick dismisses only the
		// latest one.
		dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// 设置显示位置
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Sets y to the full display height to push the window toward the bottom of the screen.
		wl.y = ((AppCompatActivity)context).getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Applies the edited attributes, with full width and wrapped height, to the window.
        dialog.onWindowAttributesChanged(wl);

		// Tapping outside cancels the dialog without calling either callback.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public void setCustomDialogOnClick(Backfunction backfunction)
	{
		this.backfunction = backfunction;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn1:
			// The callback runs before the dismiss, while the dialog is still showing.
			backfunction.btnEdit();
			dialog.dismiss();
			break;
		case R.id.btn2:
			backfunction.btnDel();
			dialog.dismiss();
			break;
		case R.id.btn3:
			// The third button acts as cancel and calls no callback.
			dialog.dismiss();
			break;
		}
	}

	/**
	 * 回调函数
	 */
	public interface Backfunction {
		/**
		 * Called for the first button; btnDel is called for the second.
		 */
		public void btnEdit();
		public void btnDel();
	}

}
