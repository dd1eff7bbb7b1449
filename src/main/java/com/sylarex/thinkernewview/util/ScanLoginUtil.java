/*
 * Posts a QR-login request off the main thread and hands the reply to a callback. doInBackground
 * builds a JSON body from the constructor's token and the current remote session, POSTs it, and
 * reads the whole response. onPostExecute passes that text, or "Fail" after any caught error, to
 * HistoryHttpResult.
 */
package com.sylarex.thinkernewview.util;

import android.os.AsyncTask;
import android.util.Log;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.data.GlobalVariable;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanLoginUtil extends AsyncTask<String, Integer, String> {

    private String url1 = "https://www.vendor.example/open/uploadqr.php";
    private String token;
    private HistoryHttpResult httpresult;

    /**
     * Receives the response body or "Fail". It is called from onPostExecute, so it runs on the
     * main thread.
     */
    public interface HistoryHttpResult {
        void getPushCallback(String result);
    }

    public ScanLoginUtil(String token, HistoryHttpResult httpresult) {
        this.httpresult = httpresult;
        this.token = token;
    }

    @Override
    protected String doInBackground(String... params) {
        // The session is read when the task runs, not when it is constructed, and is converted
        // with MD5Generator.bytes2String.
        String session = MD5Generator.bytes2String(GlobalVariable.mUserHandle.userGetRemoteSession());
            /*1. 创建一个URL对象。这个对象指明要访问的资源位置。创建URL传递的参数必须是"http://"或 "https://"协议的绝对位置。*/
        HttpURLConnection connection = null;
        try {
            JSONObject json = new JSONObject();
            json.put("token", token);
            json.put("session", session);
            URL url = new URL(url1);
             /*2.建立连接：
            * 使用openConnection方法创建并且建立一个连接，这个方法返回一个URLConnection实例。
            * URLConnection实例仅仅代表一次连接,而不是一个socket。
            */
            connection = (HttpURLConnection) url.openConnection();
            /*3.设置连接属性
             连接属性可以在建立连接前后进行设定，而且在获得连接时需要一些属性协助获取连接。此处是对连接和读取超时毫秒数进行设定。*/
            connection.setConnectTimeout(10000);
            // Opening the connection may take up to 10 s, and each read may wait up to 3 s.
            connection.setReadTimeout(3000);
                /*4.设置URL请求消息*/
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            Log.e("ScanLoginUtil", " uploading qr login request");
            // getOutputStream already connects, so the body is sent before connect() is called,
            // and that later call changes nothing.
            DataOutputStream os = new DataOutputStream(connection.getOutputStream());
            os.writeBytes(json.toString());
            os.close();
            /*5.发起连接*/
            connection.connect();
            InputStream inputStream = connection.getInputStream();
                /*6.读取内容
            读取URL内容使用的是getInputStream()方法得到的InputStream。如果返回的数据是文本数据，就可以将InputStream作为参数构造一个 BufferedReader，按行读取，将返回的全部内容存入一个StringBuilder中，供后续处理使用。下面代码描述了读取过程。*/
            StringBuilder sb = new StringBuilder();
            // Reads with the platform default charset and joins lines with no separator, so line
            // breaks in the reply are dropped.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String rele = reader.readLine();
            while (rele != null) {
                sb.append(rele);
                rele = reader.readLine();
            }
                /*7.关闭资源
            */
            reader.close();
            return sb.toString();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Disconnect runs on both the success and the failure paths.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return "Fail";
    }

    @Override
    protected void onPostExecute(String result) {
        Log.e("ScanLoginUtil", " result:" + result);
        httpresult.getPushCallback(result);
        super.onPostExecute(result);
    }

}
