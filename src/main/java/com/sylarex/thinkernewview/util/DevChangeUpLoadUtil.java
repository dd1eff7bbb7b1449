/*
 * Posts a multipart form holding the cloud session, the logged-in username and a host's MD5 to the
 * cloud's device-change endpoint on a background thread, and yields the HTTP status code. Login
 * state is read at run time from GlobalVariable's shared service and user handle, so the task only
 * sends once a cloud login exists. A missing piece or any failure yields -1.
 */
package com.sylarex.thinkernewview.util;

import android.os.AsyncTask;
import android.util.Log;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.data.GlobalVariable;

import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * Tells the cloud that the configuration of a host (named by its MD5) changed, so the other phones
 * of its users reload it. Sent only while logged in to the cloud.
 */
public class DevChangeUpLoadUtil extends AsyncTask<String, Void, Integer> {
    private final String devMd5;

    public DevChangeUpLoadUtil(String devMd5) {
        this.devMd5 = devMd5;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // A -1 from here cannot be told apart from a failed request in the catch below.
        if (GlobalVariable.mSmartService == null || GlobalVariable.mSmartService.mApi.getCurUsername() == null
                || GlobalVariable.mUserHandle.userGetRemoteSession() == null) {
            return -1;
        }
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setCharset(Charset.forName("UTF-8"));
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        builder.addTextBody("session", MD5Generator.bytes2String(GlobalVariable.mUserHandle.userGetRemoteSession()), ContentType.MULTIPART_FORM_DATA);
        builder.addTextBody("username", GlobalVariable.mSmartService.mApi.getCurUsername(), ContentType.MULTIPART_FORM_DATA);
        builder.addTextBody("md5", devMd5, ContentType.MULTIPART_FORM_DATA);
        DefaultHttpClient httpClient = new DefaultHttpClient();
        // Both the connect wait and the read wait are capped at 5000 ms, so a silent server does
        // not hold the background thread for long.
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
        try {
            HttpPost post = new HttpPost("https://www.vendor.example/thinker/router/vendor/devChange.php");
            post.setEntity(builder.build());
            HttpResponse response = httpClient.execute(post);
            // Any status, error codes such as 500 included, is returned as is; only an exception
            // maps to -1.
            return response.getStatusLine().getStatusCode();
        } catch (Exception e) {
            Log.e("DevChangeUpLoadUtil", " " + e);
            return -1;
        } finally {
            // Shutting down the connection manager in finally releases the client's connections on
            // success and on exception alike.
            httpClient.getConnectionManager().shutdown();
        }
    }
}
