/*
 * Each of the four buttons starts its own task, chosen by view id. Remote backup uploads with
 * UploadUtilsAsync and sets no listener. Remote restore downloads with DownloadUtilsAsync and
 * restarts when the task reports back. Local backup and restore share one BackupTask, given a
 * command, and its result code picks the toast. Only a restore restarts the process.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.util.BackupTask;
import com.sylarex.thinkernewview.util.DownloadUtilsAsync;
import com.sylarex.thinkernewview.util.OnBackupRestoreTaskFinish;
import com.sylarex.thinkernewview.util.OnRemoteRestoreAsyncTaskFinish;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.sylarex.thinkernewview.util.UploadUtilsAsync;

/**
 * Backs up and restores the home data (the gl_db files): to and from the phone's storage or the
 * cloud. A successful restore restarts the app so the engine reloads the files.
 */
public class BackUpAty extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before setContentView, which the framework requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_backup);
        for (int id : new int[]{R.id.backup_local, R.id.restore_local, R.id.backup_remote, R.id.restore_remote}) {
            findViewById(id).setOnClickListener(this);
        }
        ((ViewBar) findViewById(R.id.backup_topbar)).setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backup_remote) {
            // No listener is set, so nothing on this screen follows the upload's outcome.
            new UploadUtilsAsync(this).execute("");
        } else if (id == R.id.restore_remote) {
            DownloadUtilsAsync task = new DownloadUtilsAsync(this);
            task.setOnBackupRestoreTaskFinishListener(new OnRemoteRestoreAsyncTaskFinish() {
                @Override
                public void onRemoteRestoreAsyncTaskFinish(int result) {
                    // The restart happens whatever result code the download reports.
                    restart();
                }
            });
            task.execute("");
        } else {
            // This branch covers backup_local and restore_local; the command passed to execute
            // tells them apart.
            BackupTask task = new BackupTask(this);
            task.setOnBackupRestoreTaskFinishListener(new OnBackupRestoreTaskFinish() {
                @Override
                public void onBackupRestoreTaskFinish(int result) {
                    switch (result) {
                        case BackupTask.BACKUP_SUCCESS:
                            ToastUtils.show(BackUpAty.this, R.string.scr_backup_success);
                            break;
                        case BackupTask.RESTORE_SUCCESS:
                            ToastUtils.show(BackUpAty.this, R.string.scr_restore_success);
                            restart();
                            break;
                        // Any code other than the two success codes, including a failed restore,
                        // shows the failure toast and leaves the app running.
                        default:
                            ToastUtils.show(BackUpAty.this, R.string.scr_backup_fail);
                            break;
                    }
                }
            });
            task.execute(id == R.id.backup_local ? BackupTask.COMMAND_BACKUP : BackupTask.COMMAND_RESTORE);
        }
    }

    private void restart() {
        // The launch intent with NEW_TASK|CLEAR_TASK starts the app on a fresh task. Killing the
        // process then makes the next launch start a new process that loads the restored files.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        Process.killProcess(Process.myPid());
    }
}
