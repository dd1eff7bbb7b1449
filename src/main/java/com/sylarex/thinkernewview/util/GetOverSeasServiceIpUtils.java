/*
 * Asks a fixed server for the overseas server IP by posting a multipart form in the background,
 * then reports the outcome through a GetIpHttpResultListener on the main thread. The form carries
 * fixed corp, type and sys values, plus the device UUID and app version, both obtained through the
 * Context. A 200 response yields its body text. Any other status or any exception yields the
 * localized text_get_share_fail string, so the listener receives a string in every case.
 */
package com.sylarex.thinkernewview.util;

import android.content.Context;
import android.os.AsyncTask;

import com.sylarex.thinkernewview.Interface.GetIpHttpResultListener;
import com.sylarex.thinkernewview.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * @Description 获取海外服务器IP
 */

public class GetOverSeasServiceIpUtils extends AsyncTask<String, Integer, String> {

    /**
     * Used on the background thread for the UUID, the app version and the failure string, so it
     * must stay usable until the task finishes.
     */
    private Context context;
    private GetIpHttpResultListener resultCallBack;

    public GetOverSeasServiceIpUtils(Context context, GetIpHttpResultListener resultCallBack) {
        this.resultCallBack = resultCallBack;
        this.context = context;
    }

    /**
     * Replaces the listener before the task completes; passing null makes onPostExecute skip the
     * callback.
     */
    public void setListener(GetIpHttpResultListener resultCallBack) {
        this.resultCallBack = resultCallBack;
    }

    @Override
    protected String doInBackground(String... params) {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setCharset(Charset.forName("UTF-8")); // 设置请求的编码格式
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE); // 设置浏览器兼容模式
        try {
            // 要发送的扩展信息
            builder.addPart("corp", new StringBody("vendorcorp"));
            builder.addPart("type", new StringBody("1"));
            builder.addPart("code", new StringBody(new DeviceUuidFactory(context).getUuid()));
            builder.addPart("version", new StringBody(GatherUtil.getAppversion(context)));
            builder.addPart("sys", new StringBody(1 + ""));
        } catch (Exception ex) {
        }
        HttpEntity reqEntity = builder.build();

        // A new client is created for every run and shut down in the finally block below.
        HttpClient httpClient = new DefaultHttpClient();
        //设置请求路径
        HttpPost httpPost = new HttpPost("https://www.vendor-two.example/thinker/router/getServerIP.php");

        HttpParams httpParams = httpClient.getParams();
        // Forces HTTP/1.1 for this client's requests.
        httpParams.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
        //连接超时
        HttpConnectionParams.setConnectionTimeout(httpParams, 1 * 1000);
        //数据包等待超时
        HttpConnectionParams.setSoTimeout(httpParams, 500);
        httpPost.setEntity(reqEntity);
        try {
            HttpResponse response = httpClient.execute(httpPost);
            StatusLine status = response.getStatusLine();
            System.out.println("StatusCode : " + status.getStatusCode() + status);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                StringBuilder builder2 = new StringBuilder();
                BufferedReader bufferedReader2 = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                for (String s = bufferedReader2.readLine(); s != null; s = bufferedReader2.readLine()) {
                    builder2.append(s);
                }
                return builder2.toString();
            }

            // A non-200 status returns the same text as the exception paths below, so callers
            // cannot tell the two apart.
            return context.getResources().getString(R.string.text_get_share_fail);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after every return and exception, releasing the client's connections.
            if (httpClient.getConnectionManager() != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return context.getResources().getString(R.string.text_get_share_fail);
    }


    @Override
    protected void onPostExecute(String result) {
        if (resultCallBack != null) {
            // The second argument is always 1 for this task.
            resultCallBack.getIpCallback(result, 1);
        }
        super.onPostExecute(result);
    }
}
