/*
 * Posts an empty multipart form to a fixed endpoint on a background thread and logs the reply.
 * doInBackground sets short timeouts and sends the request. It reads the body only on status 200
 * and shuts the connection manager down in finally whatever the outcome. onPostExecute then runs
 * on the main thread and only logs what doInBackground returned. Arguments passed to execute are
 * ignored.
 */
package com.sylarex.thinkernewview.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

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
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class MyTestUtils extends AsyncTask<String, Integer, String> {

    private Context context;

    @Override
    protected String doInBackground(String... strings) {
        // No parts are ever added, so the request body is an empty multipart form in
        // browser-compatible mode with UTF-8 part headers.
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setCharset(Charset.forName("UTF-8"));
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

        HttpEntity httpEntity = builder.build();
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost request = new HttpPost("http://192.168.0.154/www_vendor_multihost/index.php");
        HttpParams params = httpclient.getParams();
        params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
        // The client allows 1000 ms to connect and 500 ms between reads. Either timeout throws
        // into the catches below and ends at the failure return.
        HttpConnectionParams.setConnectionTimeout(params, 1000);
        HttpConnectionParams.setSoTimeout(params, 500);
        request.setEntity(httpEntity);
        try {
            HttpResponse response = httpclient.execute(request);
            StatusLine statusLine = response.getStatusLine();
            Log.e("MyTestUtils", "StatusCode : " + statusLine.getStatusCode() + statusLine);
            // Any status other than 200 skips the body and falls through to the failure return.
            if(response.getStatusLine().getStatusCode() == 200) {
                //接收返回数据
                StringBuilder sb = new StringBuilder();
                // Lines are joined without separators, so a body "a\nb" comes back as "ab". With
                // no charset given, the reader uses the platform default.
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = reader.readLine();
                while(line != null) {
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
            // This runs after the return value is computed on every path, releasing this one-shot
            // client's connections.
            if (httpclient.getConnectionManager() != null) {
                httpclient.getConnectionManager().shutdown();
            }
        }

        // Failure returns readable text when a context is set, otherwise null.
        return context != null ? context.getResources().getString(R.string.text_get_share_fail) : null;
    }
    @Override
    protected void onPostExecute(String s) {
        // This runs on the UI thread and may receive the response body, the failure text or null.
        Log.e("MyTestUtils", " result:" + s);
        super.onPostExecute(s);
    }
}
