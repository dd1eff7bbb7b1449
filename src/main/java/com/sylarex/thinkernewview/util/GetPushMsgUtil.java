/*
 * Posts a form-encoded request to one of seven message endpoints on a background thread and hands
 * the raw response text back through a callback. The caller first picks the endpoint with
 * settype(), and for the paged endpoints also sets setpage(); only then should it call execute(),
 * because doInBackground() reads both fields. The body always starts with the current username and
 * session, and each endpoint then adds its own extra fields. The callback receives the response
 * lines joined together, or "Fail" when a URL or I/O error is caught.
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
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class GetPushMsgUtil extends AsyncTask<String, Integer, String> {

    /**
     * Picks the branch in doInBackground(); it stays 0 unless settype() is called, and 0 falls to
     * the default branch.
     */
    private int gettype;
    /**
     * Sent as the type field only when gettype is 1, and nothing here changes it from "1".
     */
    private String type = "1";
    private int page;
    /**
     * Sent as amount together with page when gettype is 2 or 5, so each page request asks for 20
     * items.
     */
    private int count = 20;
    private String url1 = null;
    private String url2 = null;
    private String url3 = null;
    private String url4 = null;
    private String url5 = null;
    private String url6 = null;
    private String url7 = null;
    private HistoryHttpResult httpresult;
    String crop;

    /**
     * The callback is stored without a null check, and onPostExecute() calls it directly, so it
     * must be non-null.
     */
    public GetPushMsgUtil(HistoryHttpResult httpresult) {
        this.httpresult = httpresult;
        url1 = "https://www.vendor.example"
                + "/thinker/router/msg" + "/fetch_alert_total.php";
        url2 = "https://www.vendor.example"
                + "/thinker/router/msg" + "/fetch_alert.php";
        url3 = "https://www.vendor.example"
                + "/thinker/router/msg" + "/set_alert.php";

        url4 = "https://www.vendor.example"
                + "/thinker/router/msg" + "/fetch_newest_sys.php";
        url5 = "https://www.vendor.example"
                + "/thinker/router/msg" + "/fetch_sys.php";
        url6 = "https://www.vendor.example"
                + "/thinker/router/msg" + "/set_sys.php";
        url7 = "https://www.vendor.example"
                + "/thinker/router/msg" + "/fetch_total_unread.php";
    }

    @Override
    protected String doInBackground(String... params) {
        URL url;
        try {
            // The username is URL-encoded so that characters such as '&' or '=' cannot split the
            // form fields.
            String username = GlobalVariable.mSmartService.mApi
                    .getCurUsername();
            String session = MD5Generator
                    .bytes2String(GlobalVariable.mUserHandle.userGetRemoteSession());
            StringBuffer strBufLogin = new StringBuffer();
            strBufLogin.append("username");
            strBufLogin.append("=");
            strBufLogin.append(URLEncoder.encode(username, "UTF-8"));
            strBufLogin.append("&");
            strBufLogin.append("session");
            strBufLogin.append("=");
            strBufLogin.append(session);
            // For example, settype(2) and setpage(3) give
            // username=...&session=...&page=3&amount=20 posted to url2.
            switch (gettype) {
                case 1:
                    strBufLogin.append("&");
                    strBufLogin.append("type");
                    strBufLogin.append("=");
                    strBufLogin.append(type);
                    url = new URL(url1);
                    break;

                case 2:
                    strBufLogin.append("&");
                    strBufLogin.append("page");
                    strBufLogin.append("=");
                    strBufLogin.append(String.valueOf(page));
                    strBufLogin.append("&");
                    strBufLogin.append("amount");
                    strBufLogin.append("=");
                    strBufLogin.append(String.valueOf(count));
                    url = new URL(url2);
                    Log.e("GetPushMsgUtil", " url2:" + url2);
                    break;
                // Cases 3 and 6 send the same three fixed fields, id=0, all=1 and isread=1, and
                // differ only in the target URL.
                case 3:
                    strBufLogin.append("&");
                    strBufLogin.append("id");
                    strBufLogin.append("=");
                    strBufLogin.append(0);
                    strBufLogin.append("&");
                    strBufLogin.append("all");
                    strBufLogin.append("=");
                    strBufLogin.append("1");
                    strBufLogin.append("&");
                    strBufLogin.append("isread");
                    strBufLogin.append("=");
                    strBufLogin.append("1");
                    url = new URL(url3);
                    break;
                // Case 4 posts only the username and session fields.
                case 4:
                    url = new URL(url4);
                    break;
                case 5:
                    strBufLogin.append("&");
                    strBufLogin.append("page");
                    strBufLogin.append("=");
                    strBufLogin.append(String.valueOf(page));
                    strBufLogin.append("&");
                    strBufLogin.append("amount");
                    strBufLogin.append("=");
                    strBufLogin.append(String.valueOf(count));
                    url = new URL(url5);
                    break;
                case 6:
                    strBufLogin.append("&");
                    strBufLogin.append("id");
                    strBufLogin.append("=");
                    strBufLogin.append(0);
                    strBufLogin.append("&");
                    strBufLogin.append("all");
                    strBufLogin.append("=");
                    strBufLogin.append("1");
                    strBufLogin.append("&");
                    strBufLogin.append("isread");
                    strBufLogin.append("=");
                    strBufLogin.append("1");
                    url = new URL(url6);
                    break;
                // Every gettype outside 1 to 6 lands here, including 0 when settype() was never
                // called.
                default:
                    url = new URL(url7);
                    break;
            }
            Log.e("GetPushMsgUtil", " username:" + username + " crop:" + crop + " url:" + url.getPath());

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
            // The read timeout of 3 s is much shorter than the 10 s connect timeout, so a slow
            // response raises an IOException and yields "Fail".
            conn.setConnectTimeout(10000); //连接超时时间
            conn.setReadTimeout(3000); //读取超时时间
            conn.setRequestMethod("POST"); //设置用POST方式提交
            conn.setDoOutput(true);// 可以写内容 要进行post操作

            /** 参数拼接 **/
            String compactLogin = strBufLogin.toString();
            byte[] dataLogin = compactLogin.getBytes();
            // The body must be written and its stream closed before the response is requested; the
            // form fields are sent as the raw request body.
            OutputStream outStream = conn.getOutputStream();

            try {
                outStream.write(dataLogin);
            } finally {
                outStream.close();
            }
            conn.connect();
            // 得到服务器返回的数据
            InputStream inputStream = conn.getInputStream();
            try {
            StringBuilder builder = new StringBuilder();

            InputStreamReader streamReader = new InputStreamReader(inputStream);

            BufferedReader bufferedReader = new BufferedReader(streamReader);

            String line = bufferedReader.readLine();
            // Lines are appended without separators, so any line breaks in the response are
            // dropped from the result.
            while (line != null) {
                builder.append(line);
                line = bufferedReader.readLine();
            }
            inputStream.close();
            return builder.toString();
            } finally {
                inputStream.close();
            }
            } finally {
                // Runs whether the method returns or throws, so the connection is released on both
                // paths.
                conn.disconnect();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after one of the two caught exceptions; any other exception escapes
        // doInBackground().
        return "Fail";
    }

    @Override
    protected void onPostExecute(String result) {
        // AsyncTask runs this on the main thread, so the callback may update views directly.
        httpresult.getPushCallback(result);
        super.onPostExecute(result);
    }


    /**
     * Only used when gettype is 2 or 5, where it is sent as the page field.
     */
    public void setpage(int page) {
        this.page = page;
    }

    /**
     * Selects the endpoint and its extra fields; it must be set before execute().
     */
    public void settype(int gettype) {
        this.gettype = gettype;
    }

    /**
     * Implemented by the caller; the result is either the response text or the literal "Fail".
     */
    public interface HistoryHttpResult {
        void getPushCallback(String result);
    }
}
