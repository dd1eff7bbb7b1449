/*
 * Shows a list of strings in a ViewBar screen, each row drawn with a scene-board icon and the
 * string as its name. The adapter is built over mDatas itself, so the rows follow that list once
 * the adapter is notified. The left and right bar buttons both close the activity. If the main
 * screen flag is off or the smart service is null, it relaunches the app and kills its process
 * instead.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;

import java.util.ArrayList;
import java.util.List;

public class SoundAlarmAty extends AppCompatActivity {
    private ViewBar topbar;
    private ListView mListView;
    private CommonAdapter<String> mAdapter;
     /**
      * Row data; the adapter is built over this same list.
      */
     List<String> mDatas = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.viewbar_listview_aty);

        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            topbar = findViewById(R.id.viewbar);
            mListView = (ListView) findViewById(R.id.listview);
            mAdapter = new CommonAdapter<String>(SoundAlarmAty.this, mDatas, R.layout.comm_listview_item_tv) {
                @Override
                public void convert(ViewHolder holder, String obj, int position) {
                    // Each row gets the same fixed icon, with the string at that position as its
                    // name.
                    holder.setImageResource(R.id.icon, R.drawable.security_icon_sceneboard)
                            .setText(R.id.name, obj);
                }
            };

            topbar.setLeftClick(new ViewBar.LeftListener() {
                @Override
                public void leftClick() {
                    finish();
                }
            });
            topbar.setRightClick(new ViewBar.RightListener() {
                @Override
                public void rightClick() {
                    finish();
                }
            });

            mListView.setAdapter(mAdapter);
        }else {
            // Same relaunch path as the other screens: new task from the launch intent, finish,
            // then kill the process and exit.
            PackageManager pm = getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }
}
