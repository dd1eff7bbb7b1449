/*
 * One screen sends this account's home data to another account and manages the shares received
 * from others. The send button uploads to the typed account. The list is backed by the "users"
 * list from the intent, and a tap opens a two-item dialog that either imports that account's share
 * and restarts, or asks the server to delete it. After a confirmed delete, the row is removed from
 * the same list and the adapter refreshes.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.util.DelShareDataUtilAsyn;
import com.sylarex.thinkernewview.util.DownloadUtilsAsync;
import com.sylarex.thinkernewview.util.OnRemoteRestoreAsyncTaskFinish;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.sylarex.thinkernewview.util.UploadUtilsAsync;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Data sharing: uploads this account's home data for another account, and lists the accounts that
 * shared with this one ("users" extra) to import (restarting the app) or delete their share.
 */
public class DataShareActivity extends AppCompatActivity {
    private ArrayList<String> users;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_data_share);
        // With no extra, an empty list is used, so the list shows share_empty instead of failing
        // on null.
        users = getIntent().getStringArrayListExtra("users");
        if (users == null) {
            users = new ArrayList<String>();
        }
        final EditText target = (EditText) findViewById(R.id.share_user);
        findViewById(R.id.share_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user = target.getText().toString().trim();
                // The name is trimmed first, so blanks alone count as empty and show a toast
                // instead of uploading.
                if (user.length() == 0) {
                    ToastUtils.show(DataShareActivity.this, R.string.text_input_blank);
                } else {
                    // This form of the upload carries the target account, unlike the one-argument
                    // form BackUpAty uses for its own backup.
                    new UploadUtilsAsync(DataShareActivity.this, true, user).execute("");
                }
            }
        });
        ListView list = (ListView) findViewById(R.id.share_list);
        // The adapter wraps the users list itself, so edits to users appear after
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, users);
        list.setAdapter(adapter);
        list.setEmptyView(findViewById(R.id.share_empty));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes users directly because the adapter wraps that same
                // list.
                choose(users.get(position));
            }
        });
        ((ViewBar) findViewById(R.id.share_topbar)).setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                finish();
            }
        });
    }

    private void choose(final String user) {
        new AlertDialog.Builder(this).setTitle(user)
                .setItems(new String[]{getString(R.string.scr_share_import), getString(R.string.text_delete)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which follows the item order: 0 is import and 1 is delete.
                                if (which == 0) {
                                    importShare(user);
                                } else {
                                    deleteShare(user);
                                }
                            }
                        }).show();
    }

    private void importShare(String user) {
        // The restart below runs whatever result code the download reports.
        DownloadUtilsAsync task = new DownloadUtilsAsync(this, true, user);
        task.setOnBackupRestoreTaskFinishListener(new OnRemoteRestoreAsyncTaskFinish() {
            @Override
            public void onRemoteRestoreAsyncTaskFinish(int result) {
                // The imported files replace the home data, so the app starts again on them.
                Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                // CLEAR_TASK drops this screen's task, and killing the process makes the relaunch
                // load the imported files into a new process.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                Process.killProcess(Process.myPid());
            }
        });
        task.execute("");
    }

    private void deleteShare(final String user) {
        new DelShareDataUtilAsyn(this, user, new DelShareDataUtilAsyn.HttpResult() {
            @Override
            public void httpresultCallback(String result) {
                int err;
                try {
                    // The response must be JSON with an integer "err"; only 0 counts as a
                    // successful delete.
                    err = new JSONObject(result).getInt("err");
                } catch (Exception e) {
                    // A response that does not parse or has no integer err is treated as a
                    // failure.
                    err = 1;
                }
                if (err == 0) {
                    // remove(Object) removes the first entry equal to the name, so a name listed
                    // twice leaves one row.
                    users.remove(user);
                    adapter.notifyDataSetChanged();
                    // Any receiver registered for the "updatasharelist" action is told the share
                    // list changed.
                    sendBroadcast(new Intent("updatasharelist"));
                    ToastUtils.show(DataShareActivity.this, R.string.text_deleting_ok);
                } else {
                    ToastUtils.show(DataShareActivity.this, R.string.text_deleting_notok);
                }
            }
        }).execute("");
    }
}
