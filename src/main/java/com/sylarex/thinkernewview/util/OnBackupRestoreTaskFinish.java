package com.sylarex.thinkernewview.util;

/**
 * End of a local backup or restore; result is one of BackupTask's result codes.
 */
public interface OnBackupRestoreTaskFinish {
    void onBackupRestoreTaskFinish(int result);
}
