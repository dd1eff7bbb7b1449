/*
 * Sends the charge amount, the remote session as text and the current username as a multipart POST
 * to a payment endpoint on a background thread. The raw response body comes back through
 * WeChatParamsHttpResult. doInBackground returns the bytes only for an HTTP 200 reply, and any
 * other status or an IOException gives null. onPostExecute passes that result, null included, to
 * the callback on the UI thread.
 */
package com.sylarex.thinkernewview.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.data.GlobalVariable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * The byte[] result is the unparsed response body; no progress is published.
 */
public class WeChatPayUtil extends AsyncTask<String, Integer, byte[]> {

    private WeChatParamsHttpResult resultCallBack;
    private Context context;
    /**
     * Sent unchanged as the "value" form field; no formatting or checking is applied here.
     */
    private String money;

    public WeChatPayUtil(Context context, String money, WeChatParamsHttpResult httpResult) {
        this.resultCallBack = httpResult;
        this.context = context;
        this.money = money;
    }

    @Override
    protected byte[] doInBackground(final String... params) {
        MultipartEntityBuilder multiPartEntity = MultipartEntityBuilder.create();
        multiPartEntity.setCharset(Charset.forName("UTF-8"));
        multiPartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        // Session bytes are turned into text with MD5Generator.bytes2String, the same helper
        // UploadUtilsAsync uses for its session field.
        String session = MD5Generator.bytes2String(GlobalVariable.mUserHandle.userGetRemoteSession());
        String userName = GlobalVariable.mSmartService.mApi.getCurUsername();
        Log.e("WeChatPayUtils", " userName:" + userName + " money:" + money);
        // Failures while adding parts are printed and ignored, so the request is still built with
        // whatever parts were added.
        try {
            multiPartEntity.addPart("value", new StringBody(money,
                    ContentType.MULTIPART_FORM_DATA));
            multiPartEntity.addPart("session", new StringBody(session,
                    ContentType.MULTIPART_FORM_DATA));
            multiPartEntity.addPart("username", new StringBody(userName,
                    ContentType.MULTIPART_FORM_DATA));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        HttpEntity httpEntity = multiPartEntity.build();
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost("https://www.vendor.example/thinker/payment/v2/mobile/wxcharge.php");
        HttpParams httpParams = client.getParams();
        httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        // Connect timeout 1000 ms and socket read timeout 500 ms. A slower server makes execute
        // throw an IOException, which is caught below and yields null.
        HttpConnectionParams.setConnectionTimeout(httpParams, 1000);
        HttpConnectionParams.setSoTimeout(httpParams, 500);
        post.setEntity(httpEntity);
        try {
            HttpResponse response = client.execute(post);
            response.getStatusLine();
            if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                // Reads the whole entity into memory and returns it unchanged for the callback to
                // decode.
                return EntityUtils.toByteArray(response.getEntity());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(byte[] result) {
        // Skipped when no callback was supplied; otherwise the result is delivered even when null.
        if (resultCallBack != null) {
            resultCallBack.getParamsCallback(result);
        }
    }

    /**
     * Implemented by the caller to receive the response body, or null when the request did not
     * return 200.
     */
    public interface WeChatParamsHttpResult {
        void getParamsCallback(byte[] result);
    }
}
