/*
 * Runs one GET on a background thread with the current user name as a query parameter, then reads
 * the token field from the JSON reply. onPostExecute hands the result to the callback on the UI
 * thread. Any exception or non-200 reply ends as "".
 */
package com.sylarex.thinkernewview.util;

import android.os.AsyncTask;

import com.sylarex.thinkernewview.Interface.GetDianXinTokenResult;
import com.sylarex.thinkernewview.data.GlobalVariable;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Asks the carrier portal for a token of the logged-in user; the result gets the token, or ""
 * when the portal gave none.
 */
public class AnsyGetToken extends AsyncTask<String, Void, String> {
    private final GetDianXinTokenResult result;

    public AnsyGetToken(GetDianXinTokenResult result) {
        this.result = result;
    }

    @Override
    protected String doInBackground(String... params) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        // Allows five seconds to connect and five seconds of waiting for data, so a portal that
        // does not answer yields "" instead of keeping the task waiting.
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
        try {
            String user = GlobalVariable.mSmartService.mApi.getCurUsername();
            HttpResponse response = httpClient.execute(new HttpGet(
                    "http://admin.carrier-portal.example/admin/inf/token.do?uac=" + URLEncoder.encode(user, "UTF-8")));
            if (response.getStatusLine().getStatusCode() == 200) {
                // optString gives "" when the reply has no token field. A body that is not JSON
                // throws and ends in the catch.
                return new JSONObject(EntityUtils.toString(response.getEntity())).optString("token");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return, so the client's connections are
            // released.
            httpClient.getConnectionManager().shutdown();
        }
        return "";
    }

    @Override
    protected void onPostExecute(String token) {
        // Runs on the main thread, so the callback may update views.
        result.getTokenBack(token);
    }
}
