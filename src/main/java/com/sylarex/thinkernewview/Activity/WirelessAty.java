/*
 * Shows a wireless-connection screen whose back button closes it. If the main screen or the
 * service is not ready, it relaunches the app from its launch intent and ends the process.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

public class WirelessAty extends AppCompatActivity implements OnClickListener {

    TextView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_wireless);
        // The app restarts in a new task before this process is killed, so the user lands on the
        // launch screen instead of a screen with no service.
        if (!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            WirelessAty.this.finish();
            Process.killProcess(Process.myPid());
            System.exit(0);
        } else {
            back = (TextView) findViewById(R.id.wireless_back);
            back.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; other ids do nothing.
        switch (v.getId()) {
            case R.id.wireless_back:
                finish();
                break;
        }
    }

}
