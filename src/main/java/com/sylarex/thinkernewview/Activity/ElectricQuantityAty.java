/*
 * Shows the electric_quantity_aty screen with a top bar whose left button closes it and whose
 * right-hand text is hidden. Like the dialog activities, it first restarts the app and ends the
 * process if the main screen is not open or the service is missing.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;

public class ElectricQuantityAty extends AppCompatActivity {
	
	private ViewBar topbar;
	
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electric_quantity_aty);
		if (!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null) {
			Intent intent = getPackageManager().getLaunchIntentForPackage(
					getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			return;
		}
		// The bar is wired only after the startup check has passed.
		topbar = (ViewBar) findViewById(R.id.topbar);
		topbar.setLeftClick(new ViewBar.LeftListener() {

			@Override
			public void leftClick() {
				finish();
			}
		});
		// Hides the bar's right-hand text, leaving the left-hand back action as its only control.
		topbar.setRightTextIsVisible(false);
	}
	
	
	
}
