/*
 * Fetches the list of push languages from a fixed server endpoint in the background and hands it
 * to a caller-supplied callback on the main thread. doInBackground returns the raw response body,
 * or the sentinel "Fail" on a URL or I/O error. onPostExecute turns that body into LanguageType
 * objects and always invokes the callback exactly once, passing null when nothing could be parsed.
 */
package com.sylarex.thinkernewview.util;

import android.os.AsyncTask;
import android.util.Log;

import com.sylarex.thinkernewview.data.LanguageType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLanguageTypeUtil extends AsyncTask<String, Integer, String> {

    private LanguageTypeHttpResult httpresult;
    private String url1 = "https://www.vendor-one.example/thinker/getPushLanguage.php";

    /**
     * Implementations must accept null, which is passed on "Fail", on a JSON error before the
     * first entry, and when the array is empty.
     */
    public interface LanguageTypeHttpResult{
        void getLanguageTypeCallback(ArrayList<LanguageType> infos);
    }

    public GetLanguageTypeUtil(LanguageTypeHttpResult httpresult) {
        this.httpresult = httpresult;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            URL url = new URL(url1);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            InputStream in = null;
            try {
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(3000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.connect();
                in = connection.getInputStream();
                StringBuilder builder = new StringBuilder();
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String line = br.readLine();
                // Lines are appended without separators, so the body arrives as one line; JSON
                // parsing is unaffected.
                while (line != null) {
                    builder.append(line);
                    line = br.readLine();
                }

                return builder.toString();
            } finally {
                if (in != null) {
                    in.close();
                }
                connection.disconnect();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "Fail";
    }

    @Override
    protected void onPostExecute(String result) {
        Log.e("GetLanguageTypeUtil"," result:"+result);
        ArrayList<LanguageType> types = null;
        if (!result.equals("Fail")) {
            try {
                JSONObject object = new JSONObject(result);
                String temp = object.getString("language");
                // The "language" field holds a string that itself contains a JSON array, hence the
                // second parse.
                JSONArray array = new JSONArray(temp);
                if(array.length() > 0){
                    types = new ArrayList<>();
                    for(int i=0; i<array.length(); i++){
                        LanguageType type = new LanguageType();
                        JSONObject obj = array.getJSONObject(i);
                        type.setLanguage(obj.getString("ename"));
                        type.setLanguageName(obj.getString("name"));
                        // The cast keeps only the low 16 bits, so a code of 70000 becomes 70000 -
                        // 65536 = 4464.
                        type.setCrop((short) obj.getInt("code"));
                        type.setIsChoose(false);
                        types.add(type);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        httpresult.getLanguageTypeCallback(types);
    }
}
