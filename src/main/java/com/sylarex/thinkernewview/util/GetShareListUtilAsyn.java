/*
 * Posts the current session and username as a multipart form to a fixed endpoint on a background
 * thread and passes the response text to a callback on the main thread. doInBackground() builds
 * the form from global user state and delegates the HTTP exchange to getSharelist(). A 200
 * response is returned with its lines joined together. A non-200 status or any exception is turned
 * into the localized text_remote_backup_fail string, so the callback always receives a non-null
 * string.
 */
package com.sylarex.thinkernewview.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;

public class GetShareListUtilAsyn extends AsyncTask<String, Integer, String> {
    /**
     * Filled in doInBackground() only when both the username and the remote session are non-null.
     */
    private String session;
    private String userName;
    private String corp;
    private String url = null;
    private Context context;
    private HttpResult httpresult;

    /**
     * The callback is stored without a null check and is called unconditionally in
     * onPostExecute(), so it must be non-null.
     */
    public GetShareListUtilAsyn(Context context, HttpResult httpresult) {
        super();
        this.context = context;
        this.url = "https://www.vendor.example/thinker/router/vendor/fetchSharedUsers.php";
        this.httpresult = httpresult;
    }

    @Override
    protected String doInBackground(String... params) {
        MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
        multipartEntity.setCharset(Charset.forName("UTF-8"));// 设置请求的编码格式
        multipartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);// 设置浏览器兼容模式

        // If either value is null, neither part is added and an empty multipart body is still
        // posted, so the server answer decides what the callback sees.
        if (GlobalVariable.mSmartService.mApi.getCurUsername() != null && GlobalVariable.mUserHandle.userGetRemoteSession() != null) {
            this.session = MD5Generator.bytes2String(GlobalVariable.mUserHandle.userGetRemoteSession());
            this.userName = GlobalVariable.mSmartService.mApi.getCurUsername();
            // The session part carries no charset, while the username part below declares UTF-8 so
            // that non-ASCII names are encoded correctly.
            multipartEntity.addPart("session", new StringBody(session, ContentType.MULTIPART_FORM_DATA));
            multipartEntity.addPart("username", new StringBody(userName, ContentType.create(ContentType.MULTIPART_FORM_DATA.getMimeType(), Charset.forName("UTF-8"))));
        }

        HttpEntity reqEntity = multipartEntity.build();
        return getSharelist(url, reqEntity);
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread after doInBackground() returns and logs the result before
        // forwarding it unchanged.
        Log.e("GetShareListUtilAsyn", "result:" + result);
        httpresult.httpresultCallback(result);
        super.onPostExecute(result);
    }

    /*
     * post所有的数据
     */
    private String getSharelist(String url, HttpEntity reqEntiry) {
        // Every path below assigns result, so a non-null string is always returned.
        String result = null;
        HttpClient httpClient = new DefaultHttpClient();

        // The client is configured for HTTP/1.1 through its parameter map before the request is
        // built.
        httpClient.getParams().setParameter(
                CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        // The connect timeout and the read timeout are both set to 5 s.
        httpClient.getParams().setParameter(
                CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
        httpClient.getParams().setParameter(
                CoreConnectionPNames.SO_TIMEOUT, 5000);
        HttpPost httppost = new HttpPost(url);
        httppost.setEntity(reqEntiry);
        try {
            HttpResponse response = httpClient.execute(httppost);

            StatusLine sl = response.getStatusLine();
            System.out.println("StatusCode : " + sl.getStatusCode() + sl);
            // Only status 200 is treated as success; any other code, for example 401, skips the
            // body and uses the failure string.
            if (response.getStatusLine().getStatusCode() == 200) {
                // 如果状态码为200,证明请求成功
                StringBuilder builder = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent()));

                String line = bufferedReader.readLine();
                while (line != null) {
                    // Lines are appended without separators, so any line breaks in the response
                    // body are dropped.
                    builder.append(line);

                    line = bufferedReader.readLine();
                }

                result = builder.toString();
            } else {
                // 请求失败
                result = context.getResources().getString(R.string.text_remote_backup_fail);
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
            result = context.getResources().getString(R.string.text_remote_backup_fail);// 返回解析到的错误信息异常状态。
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();// 输出设备连接超时异常
            result = context.getResources().getString(R.string.text_remote_backup_fail);// 返回解析到的错误信息异常状态。
        } catch (Exception e) {
            e.printStackTrace();// 输出连接异常（服务器请求异常）
            result = context.getResources().getString(R.string.text_remote_backup_fail);// 返回解析到的错误信息异常状态。
        } finally {
            // Runs on success and failure alike, so each call's client releases its connections
            // before the result is returned.
            if (httpClient != null && httpClient.getConnectionManager() != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return result;
    }

    /**
     * Implemented by the caller; the result is either the response text or the localized failure
     * string.
     */
    public interface HttpResult {
        void httpresultCallback(String result);
    }
}
