package com.sylarex.thinkernewview.util;

/**
 * A restore from the cloud succeeded (result 0).
 */
public interface OnRemoteRestoreAsyncTaskFinish {
    void onRemoteRestoreAsyncTaskFinish(int result);
}
