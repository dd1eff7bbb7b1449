/*
 * Edits the name and delay of the macro action held in GlobalVariable.actionInfo for one linkage
 * and sends the change through mMacroHandle. It then waits for a broadcast that matches both the
 * scene host and the linkage id. Sending arms a four-second timeout that shows an error. A
 * matching response cancels the timeout, and on an OK ack the screen returns result 102 and
 * closes.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Window;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ToastUtils;

public class NewLinkActionEditAty extends AppCompatActivity
{
	// VIEWS
	private EditText actionName;
	private EditText actionTime;
	/**
	 * Read from the launching intent; responses carrying any other link id are ignored.
	 */
	private byte linkageId;

	// RECEIVINGS
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// 联动动作编辑
			if (action.equals("onMacroNewLinkageActionChangeResponse"))
			{
				Bundle bundle = intent.getExtras();
				int hostId = bundle.getInt("sceneHostId");
				byte newLinkId = bundle.getByte("linkId");
				// Both the host id and the link id must match; otherwise the broadcast is dropped
				// and the timeout keeps running.
				if(hostId == GlobalVariable.mSceneHost.getDevId())
				{
					if(newLinkId == linkageId)
					{
						// A matching response arrived, so the pending timeout is cancelled.
						handler.removeCallbacks(runnable);
						// The ack comes from global state, not from the intent; any value but OK
						// shows the timeout text and keeps the screen open.
						switch (GlobalVariable.ackState)
						{
						case OK:
								ToastUtils.show(NewLinkActionEditAty.this, R.string.text_operate_success);
								NewLinkActionEditAty.this.setResult(102);
								SimpleHUD.dismiss();
								finish();
							break;
						default:
							SimpleHUD.showErrorMessage(NewLinkActionEditAty.this,getResources().getString(R.string.text_net_out_time), true);
							break;
						}
					}
				}
			}
		}
	};

	//VARIABLES
	private int triggerId;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aciton_edit_aty);
		actionName = (EditText) findViewById(R.id.actionName);
		actionTime = (EditText) findViewById(R.id.action_time);
		// The launching intent must carry extras, since getExtras() is dereferenced; a missing key
		// reads as 0.
		triggerId = getIntent().getExtras().getInt("triggerId");
		linkageId = getIntent().getExtras().getByte("linkageId");
		actionName.setInputType(InputType.TYPE_CLASS_TEXT);
		actionName.setText(GlobalVariable.actionInfo.glMacroActionInfo.getActionName());
		actionTime.setText(""+GlobalVariable.actionInfo.glMacroActionInfo.getActionDelay());
		IntentFilter intentfFilter = new IntentFilter();
		intentfFilter.addAction("onMacroNewLinkageActionChangeResponse");
		registerReceiver(mBroadcastReceiver, intentfFilter);

		((ViewBar) findViewById(R.id.viewbar)).setRightClick(new ViewBar.RightListener()
		{
			private String value;
			@Override
			public void rightClick() {
				SimpleHUD.showLoadingMessage(NewLinkActionEditAty.this,getResources().getString(R.string.text_requesting), true);
				// An empty field is sent as a delay of 0.
				if(actionTime.getText().toString().equals("")){
					value = "0";
				}else{
					value = actionTime.getText().toString();
				}
				// Text that is not a number within the short range is not sent.
				short delay;
				try {
					// For example "40000" exceeds the short range, so the HUD closes and no
					// request goes out.
					delay = Short.parseShort(value);
				} catch (NumberFormatException e) {
					SimpleHUD.dismiss();
					return;
				}
				// The global action is updated in place before sending, so it holds the new values
				// even if no OK response arrives.
				GlobalVariable.actionInfo.glMacroActionInfo.mActionDelay = delay;
				GlobalVariable.actionInfo.glMacroActionInfo.mActionName = actionName.getText().toString();

				// triggerId is narrowed to a byte, so a value of 300 would be sent as 44.
				GlobalVariable.mMacroHandle.macroNewLinkageActionEdit(GlobalVariable.mSceneHost.getDevId(), linkageId, (byte) triggerId, GlobalVariable.actionInfo.glMacroActionInfo);
				// The timeout is armed only after sending, and is removed either by a matching
				// response or in onDestroy.
				handler.postDelayed(runnable, 4000);
			}
        });

	}

	/**
	 * Created while the activity is built on the main thread, so the timeout runnable runs on the
	 * UI thread.
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable()
	{

		@Override
		public void run()
		{
			SimpleHUD.showErrorMessage(NewLinkActionEditAty.this, getResources().getString(R.string.text_net_out_time), true);
		}
	};

	@Override
	protected void onDestroy()
	{
		unregisterReceiver(mBroadcastReceiver);
		// Removing the pending runnable keeps the timeout error from firing after the screen is
		// gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
}
