/*
 * Lets the user pick a curtain position on a seek bar and returns it to the caller as the byte
 * extra "progress" with result code 105. The bar is inverted in both directions: it shows 100
 * minus the incoming value, and a moved bar stores 100 minus its position. For example, an
 * incoming 30 puts the bar at 70, and dragging the bar to 20 stores 80.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.view.Window;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;

public class ChooseCurtainExecuteAty extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar;
    /**
     * choosePrgress starts from the incoming extra, so pressing the right button without touching
     * the bar returns the original value.
     */
    private byte choosePrgress;
    private ViewBar topbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_curtain_execute_aty);
        // 主界面没有打开的情况下页面重启
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            seekBar = (SeekBar) findViewById(R.id.curtain_progress);
            topbar = (ViewBar) findViewById(R.id.viewbar);
            topbar.setTitleText(R.string.text_status_curtain_choose);
            topbar.setRightClick(new ViewBar.RightListener() {
                @Override
                public void rightClick() {
                    Intent intent = new Intent();
                    intent.putExtra("progress", choosePrgress);
                    setResult(105, intent);
                    finish();
                }
            });
            // The listener is set before setProgress, so any callback from the initial setProgress
            // recomputes the same value: 100 - (100 - c) = c.
            seekBar.setOnSeekBarChangeListener(this);
            int curtainProgress = getIntent().getByteExtra("curtainProgress", (byte)0);
            choosePrgress = (byte) curtainProgress;
            int changeCurtainProgress = 100-curtainProgress;
            seekBar.setProgress(changeCurtainProgress);
        } else {
            PackageManager packageManager = getPackageManager();
            Intent intent = packageManager
                    .getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        choosePrgress = (byte) (100 - progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
