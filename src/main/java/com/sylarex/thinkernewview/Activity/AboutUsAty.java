/*
 * Shows the app name with the build's version name and sends four rows to their screens. One
 * onClick handles every row by view id: an update check with ForceUpdateManager, the help pages,
 * the feature guide, or the user agreement. The top bar's back arrow closes the screen.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.BuildConfig;
import com.sylarex.thinkernewview.GuideViewAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.update.ForceUpdateManager;

/**
 * About page: the app version, an update check, the help pages, the feature guide and the user
 * agreement.
 */
public class AboutUsAty extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_about_us);
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME);
        // The four rows share this activity as their listener, so onClick must tell them apart by
        // id.
        for (int id : new int[]{R.id.about_update, R.id.about_help, R.id.about_guide, R.id.about_protocol}) {
            findViewById(id).setOnClickListener(this);
        }
        ((ViewBar) findViewById(R.id.about_topbar)).setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.about_update) {
            // A new ForceUpdateManager is built on each tap, so repeated taps start separate
            // checks.
            new ForceUpdateManager(this, true, true).checkUpdate();
        } else if (id == R.id.about_help) {
            startActivity(new Intent(this, MoreHelpAty.class));
        } else if (id == R.id.about_guide) {
            startActivity(new Intent(this, GuideViewAty.class));
        } else {
            startActivity(new Intent(this, UserProtocoAty.class));
        }
    }
}
