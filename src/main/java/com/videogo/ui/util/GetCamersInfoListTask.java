/*
 * Fetches the account's device list off the main thread and copies it into the shared
 * GlobalVariable.mDeviceCameraData list on the UI thread. doInBackground records an error code
 * instead of throwing. onPostExecute then replaces the shared list, broadcasts when the fetch
 * succeeds, and passes any nonzero code to onError, which in this class acts only on two session
 * codes.
 */
package com.videogo.ui.util;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.data.GlobalVariable;
import com.videogo.EzvizApplication;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.ConnectionDetector;

import java.util.List;

public class GetCamersInfoListTask extends AsyncTask<Void, Void, List<EZDeviceInfo>> {
    private AppCompatActivity context;
    /**
     * Stays 0 on success. It is written in doInBackground and read in onPostExecute, which
     * AsyncTask runs only after the background step ends.
     */
    private int mErrorCode = 0;
    private boolean mHeaderOrFooter;

    public GetCamersInfoListTask(AppCompatActivity context) {
        this.context = context;
    }

    @Override
    protected List<EZDeviceInfo> doInBackground(Void... params) {

        if (!ConnectionDetector.isNetworkAvailable(context)) {
            // network unavailable
            mErrorCode = 120006;
            return null;
        }

        try {
            // A single call is made with paging arguments 0 and 50, and no further pages are
            // requested.
            List<EZDeviceInfo> results = EzvizApplication.getOpenSDK().getDeviceList(0, 50);
            return results;

        } catch (BaseException e) {
            // The SDK's code is kept for onPostExecute. Returning null makes that step skip both
            // the list fill and the broadcast.
            mErrorCode = e.getObject().errorCode;
            return null;
        }

    }

    @Override
    protected void onPostExecute(List<EZDeviceInfo> ezDeviceInfos) {
        super.onPostExecute(ezDeviceInfos);
        // The list is cleared before the null check, so a failed fetch leaves the shared list
        // empty rather than stale.
        GlobalVariable.mDeviceCameraData.ezDeviceInfos.clear();
        if (null != ezDeviceInfos) {
            for (EZDeviceInfo ezDeviceInfo : ezDeviceInfos) {
                GlobalVariable.mDeviceCameraData.ezDeviceInfos.add(ezDeviceInfo);
            }
            // Sent even when the list is empty, but never after a failure.
            context.sendBroadcast(new Intent("GetYingShiOk"));
        }
        Log.e("GetCamersInfoListTask", "mErrorCode:" + mErrorCode);
        if (mErrorCode != 0) {
            onError(mErrorCode);
        }
    }

    protected void onError(int errorCode) {
        switch (errorCode) {
            // session error / session expired
            case 110002:
            case 110003:
                ActivityUtils.handleSessionException(context);
                break;
            default:
                break;
        }
    }
}
