/*
 * Downloads one page of the current user's charge or consume records in the background and passes
 * the raw response text to a callback on the main thread. The constructor fixes the endpoint from
 * type. doInBackground posts a form with the user name and session read from global state, the
 * page, and a fixed amount of 20. onPostExecute forwards the body unparsed, or "Fail" on a URL or
 * I/O error.
 */
package com.sylarex.thinkernewview.util;

import android.os.AsyncTask;
import android.util.Log;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.data.GlobalVariable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class GetMobilePayRecodeUtil extends AsyncTask<String, Integer, String> {

    private GetMobilePayRecodeResult httpresult;
    /**
     * These defaults are always overwritten by the constructor, the only one the class has.
     */
    private String type = "1";
    private int page = 0;
    private String urlStirng;

    public interface GetMobilePayRecodeResult{
        void getMobilePayRecodeCallback(String result);
    }

    public GetMobilePayRecodeUtil(String type, int page, GetMobilePayRecodeResult httpresult) {
        this.type = type;
        this.page = page;
        this.httpresult = httpresult;
        // Only the exact string "1" selects the charge endpoint; "2", "" or any other value
        // selects the consume endpoint.
        if(this.type.equals("1")){
            urlStirng = "https://www.vendor-one.example/thinker/router/voice/fetch_charge.php";
        }else {
            urlStirng = "https://www.vendor-one.example/thinker/router/voice/fetch_consume.php";
        }
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            int amount = 20;
            URL url = new URL(urlStirng);
            StringBuffer paramBuff = new StringBuffer();
            // GlobalVariable.mSmartService, its mApi and GlobalVariable.mUserHandle must be set
            // before execute; a null there throws NullPointerException, which neither catch below
            // handles.
            String name = GlobalVariable.mSmartService.mApi.getCurUsername();
            String session = MD5Generator.bytes2String(GlobalVariable.mUserHandle.userGetRemoteSession());
            // The form body is plain concatenation with only the username URL-encoded, e.g.
            // "...&page=0&amount=20".
            paramBuff.append("username").append("=").append(URLEncoder.encode(name, "UTF-8"))
                    .append("&")
                    .append("session").append("=").append(session)
                    .append("&")
                    .append("page").append("=").append(String.valueOf(page))
                    .append("&")
                    .append("amount").append("=").append(String.valueOf(amount));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(3000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // getBytes uses the platform default charset; only the username has been
            // percent-encoded.
            byte[] data = paramBuff.toString().getBytes();
            // Obtaining the output stream opens the connection, so the later connect() call has no
            // further effect.
            connection.getOutputStream().write(data);
            connection.connect();
            InputStream in = connection.getInputStream();
            StringBuilder builder = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String line = br.readLine();
            while (line != null) {
                builder.append(line);
                line = br.readLine();
            }
            in.close();

            return builder.toString();
        } catch (MalformedURLException e) {
            Log.e("MalformedURLException",e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "Fail";
    }

    @Override
    protected void onPostExecute(String result) {
        // The callback must tell success from failure itself, by comparing the string with "Fail".
        httpresult.getMobilePayRecodeCallback(result);
        super.onPostExecute(result);
    }
}
