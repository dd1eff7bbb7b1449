/*
 * Asks a fixed server URL for an address by posting a multipart form that identifies the device
 * and app version, then returns the body through a listener on the main thread. A 200 response
 * yields its lines joined together. Any other status, and any exception thrown while sending or
 * reading, yields the localized text_get_share_fail string, so a listener can only tell failure
 * apart by comparing against that text. The listener may be null or replaced with setListener()
 * before the task finishes.
 */
package com.sylarex.thinkernewview.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sylarex.thinkernewview.Interface.GetIpHttpResultListener;
import com.sylarex.thinkernewview.R;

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
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class GetServiceIpUtils extends AsyncTask<String, Integer, String> {

    private GetIpHttpResultListener resultCallBack;
    private Context context;

    public GetServiceIpUtils(Context context, GetIpHttpResultListener resultCallBack) {
        this.resultCallBack = resultCallBack;
        this.context = context;
    }

    /**
     * onPostExecute() reads the field when the task ends, so a listener set here before then
     * receives the result, and null suppresses the callback.
     */
    public void setListener(GetIpHttpResultListener resultCallBack) {
        this.resultCallBack = resultCallBack;
    }

    @SuppressWarnings("finally")
    @Override
    protected String doInBackground(String... param) {
        MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
        multipartEntity.setCharset(Charset.forName("UTF-8"));// 设置请求的编码格式
        multipartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);// 设置浏览器兼容模式
        String shareCode;
        // Any exception while collecting the fields is swallowed, so the request is still sent
        // with only the parts added before the failure.
        try {
            DeviceUuidFactory duf = new DeviceUuidFactory(context);
            // The device UUID is sent as the code field.
            shareCode = duf.getUuid();
            multipartEntity.addPart("corp", new StringBody("vendor"));
            multipartEntity.addPart("type", new StringBody("1"));
            multipartEntity.addPart("code", new StringBody(shareCode));
            multipartEntity.addPart("version", new StringBody(GatherUtil.getAppversion(context)));
            multipartEntity.addPart("sys", new StringBody("1"));

            // This URL is only logged; the request itself uses the separate url variable below,
            // which holds the same address.
            String surl = "https://www.vendor.example/thinker/router/getNPServerIP.php";
            Log.e("GetServiceIpUtils", " uuid:" + shareCode + " surl:" + surl);
        } catch (Exception e) {

        }
        HttpEntity reqEntiry = multipartEntity.build();
        HttpClient httpClient = null;
        String url = "https://www.vendor.example/thinker/router/getNPServerIP.php";

        try {
            // 创建HttpPost对象。传入目标的网络地址。
            httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);

            HttpParams httpParams = httpClient.getParams();
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
            // The connect timeout is 1000 ms and the socket read timeout is 500 ms, so a slow
            // server quickly leads to the failure string.
            HttpConnectionParams.setConnectionTimeout(httpParams, 1000);
            HttpConnectionParams.setSoTimeout(httpParams, 500);
            post.setEntity(reqEntiry);
            HttpResponse response = httpClient.execute(post);

            StatusLine sl = response.getStatusLine();
            System.out.println("StatusCode : " + sl.getStatusCode() + sl);
            // Only status 200 counts as success; a 404 or 500, for example, returns the failure
            // string without reading the body.
            if (response.getStatusLine().getStatusCode() == 200) {
                // 如果状态码为200,证明请求成功
                StringBuilder builder = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent()));

                String line = bufferedReader.readLine();
                while (line != null) {
                    // Lines are joined without separators, so any line breaks in the response are
                    // lost.
                    builder.append(line);

                    line = bufferedReader.readLine();
                }

                return builder.toString();
            } else {
                // 请求失败
                return context.getString(R.string.text_get_share_fail);
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return context.getString(R.string.text_get_share_fail);// 返回解析到的错误信息异常状态。
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            return context.getString(R.string.text_get_share_fail);// 返回解析到的错误信息异常状态。
        } catch (Exception e) {
            e.printStackTrace();
            return context.getString(R.string.text_get_share_fail);// 返回解析到的错误信息异常状态。
        } finally {
            // The finally block runs after the return value is computed, shutting down the
            // connection manager on every path.
            if (httpClient != null && httpClient.getConnectionManager() != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (resultCallBack != null) {
            // The second argument is always 0 from this task.
            resultCallBack.getIpCallback(result, 0);
        }
        super.onPostExecute(result);
    }

}
