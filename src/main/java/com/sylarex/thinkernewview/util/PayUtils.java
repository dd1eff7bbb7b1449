/*
 * Sends a payment charge request on a background thread and hands the server's reply to a callback
 * on the main thread. The constructor keeps the context, a data string and the callback.
 * doInBackground posts session, username, order_id and data as a multipart form with short
 * timeouts, reading the body only on status 200. onPostExecute passes either the body or a fixed
 * failure text to getIpCallback. Arguments given to execute are ignored.
 */
package com.sylarex.thinkernewview.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.alipay.OrderInfoUtil2_0;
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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class PayUtils extends AsyncTask<String, Integer, String> {
    private HistorySysHttpResult resultCallBack;
    private Context context;
    private String data;

    public PayUtils(Context context, String data, HistorySysHttpResult result) {
        this.resultCallBack = result;
        this.context = context;
        this.data = data;
    }

    @Override
    protected String doInBackground(String... strings) {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setCharset(Charset.forName("UTF-8"));
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        try {
            // Session and username are read from GlobalVariable, and order_id from the static
            // OrderInfoUtil2_0.orderId, when the task runs. That state must be set before execute
            // is called.
            builder.addPart("session", new StringBody(MD5Generator.bytes2String(GlobalVariable.mUserHandle.userGetRemoteSession()), ContentType.MULTIPART_FORM_DATA));
            builder.addPart("username", new StringBody(GlobalVariable.mSmartService.mApi.getCurUsername(), ContentType.MULTIPART_FORM_DATA));
            builder.addPart("order_id", new StringBody(OrderInfoUtil2_0.orderId));
            // This is the data string given to the constructor.
            builder.addPart("data", new StringBody(data));
        } catch (Exception e) {
        }
        HttpEntity httpEntity = builder.build();
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost request = new HttpPost("https://www.vendor.example/thinker/payment/v2/mobile/alicharge.php");
        HttpParams params = httpclient.getParams();
        params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
        // The client allows 1000 ms to connect and 500 ms between reads. A timeout lands in the
        // catches and yields the failure text.
        HttpConnectionParams.setConnectionTimeout(params, 1000);
        HttpConnectionParams.setSoTimeout(params, 500);
        request.setEntity(httpEntity);
        try {
            HttpResponse response = httpclient.execute(request);
            StatusLine statusLine = response.getStatusLine();
            Log.e("PayUtils", "StatusCode : " + statusLine.getStatusCode() + statusLine);
            // Any status other than 200 skips the body and falls through to the failure text.
            if (response.getStatusLine().getStatusCode() == 200) {
                //接收返回数据
                StringBuilder sb = new StringBuilder();
                // Lines are joined without separators using the platform default charset, so a
                // body "a\nb" comes back as "ab".
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = reader.readLine();
                while (line != null) {
                    sb.append(line);
                    line = reader.readLine();
                }
                return sb.toString();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection manager is shut down on every path, after the return value is fixed.
            if (httpclient.getConnectionManager() != null) {
                httpclient.getConnectionManager().shutdown();
            }
        }

        // This needs the non-null context from the constructor. Every failure yields this same
        // string, so the callback cannot tell it apart from a server reply with identical text.
        return context.getResources().getString(R.string.text_get_share_fail);
    }

    @Override
    protected void onPostExecute(String s) {
        // The callback is optional. With a null callback the result is dropped.
        if (resultCallBack != null) {
            resultCallBack.getIpCallback(s);
        }
        super.onPostExecute(s);
    }

    public interface HistorySysHttpResult {
        /**
         * This receives either the raw response body or the failure text, on the UI thread.
         */
        void getIpCallback(String str);
    }
}
