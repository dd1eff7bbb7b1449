/*
 * Runs one channel-server request per instance off the main thread and reports the parsed result
 * through a ChannelHttpResult callback. The constructor fixes the request kind in gettype.
 * doInBackground picks the endpoint from that kind and, for kinds 3 and above, builds a form body
 * with getSendParm before POSTing. The raw response text, or the sentinel "Fail" on any exception,
 * goes to onPostExecute on the UI thread. There it becomes a list of ChannelBeen, or a null list
 * with an error flag. For a set request, setAddChannelData must run before execute so that setData
 * holds the channel JSON.
 */
package com.sylarex.thinkernewview.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.ChannelBeen;
import com.sylarex.thinkernewview.data.CreateChannelData;
import com.sylarex.thinkernewview.data.GlobalVariable;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is one AsyncTask and so can be executed only once; the URL fields and setData are
 * per-instance state that doInBackground reads.
 */
public class TVATBChannelUtil extends AsyncTask<String, Integer, String> {
    private String url1 = "https://www.vendor.example/thinker/channel/ch_fetch_catalog.php";
    /**
     * Kept per instance because the constructor appends the list number to it when gettype is 2.
     */
    private String url2 = "https://www.vendor.example/thinker/channel/ch_fetch_list.php?n=";
    private String url3 = "https://www.vendor.example/thinker/channel/ch_get.php";
    private String url4 = "https://www.vendor.example/thinker/channel/ch_del.php";
    private String url5 = "https://www.vendor.example/thinker/channel/ch_set.php";

    /**
     * Receives the outcome; when it is null, onPostExecute only logs the result.
     */
    private ChannelHttpResult httpresult;

    private int gettype = 0; //1-getChannelCatalog; 2-getChannelList; 3-getChannel; 4-deleteChannel; other-setChannel
    private String devMd5;
    private String slaveId;
    private Context context;
    /**
     * Filled by setAddChannelData; getSendParm URL-encodes it into the channel field only when
     * gettype is exactly 5.
     */
    private String setData;

    /**
     * @param context  Context
     * @param gettype  gettype
     *                 "1"代表获取频道目录;
     *                 "2"代表获取频道1,2,3列表;
     *                 "3"代表从服务器获取频道ID内容;
     * @param listNum  appended to the list url when gettype is 2
     */
    public TVATBChannelUtil(Context context, int gettype, String devMd5, int listNum, String slaveId, ChannelHttpResult httpresult) {
        this.httpresult = httpresult;
        this.gettype = gettype;
        this.devMd5 = devMd5;
        this.slaveId = slaveId;
        this.context = context;
        // Appends listNum as the value of the trailing n parameter, so listNum 2 ends the URL with
        // n=2; other kinds leave url2 unused.
        if (gettype == 2) {
            url2 += listNum;
        }
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            String urlString = null;
            String content = null;
            // Kinds 1 and 2 send no body, so content stays null and the write below is skipped;
            // every value other than 1 to 4 goes to the set endpoint.
            switch (gettype) {
                case 1:// 1-获取频道目录
                    urlString = url1;
                    break;
                case 2:// 2-获取频道列表
                    urlString = url2;
                    break;
                case 3:// 3-获取频道
                    content = getSendParm();
                    urlString = url3;
                    break;
                case 4:// 4-删除频道
                    content = getSendParm();
                    urlString = url4;
                    break;
                default:// 5-设置频道
                    content = getSendParm();
                    urlString = url5;
                    break;
            }
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);//允许写出
            connection.setDoInput(true);//允许读入
            connection.setRequestMethod("POST");//请求方式
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);//自动执行HTTP重定向
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // Both limits are 3000 ms; a timeout throws and ends in the Fail result.
            connection.setReadTimeout(3000);
            connection.setConnectTimeout(3000);
            connection.connect();
            // writeBytes keeps only the low byte of each char, so non-ASCII text must be
            // URL-encoded first, as getSendParm does for username and channel.
            if (!TextUtils.isEmpty(content)) {
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                out.writeBytes(content);
                out.flush();
                out.close();
            }

            BufferedReader read = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));// 请求连接获
            StringBuilder sb = new StringBuilder();
            String text;
            // Lines are joined without separators, so the result is the response with its line
            // breaks removed; the JSON parsing in onPostExecute does not need them.
            while ((text = read.readLine()) != null) {
                sb.append(text);
            }
            read.close();
            connection.disconnect();// 关闭连接
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "Fail";
    }


    /**
     * Builds the form body for kinds 3, 4 and set. It reads the current username and remote
     * session from GlobalVariable at call time, on the background thread. Username and channel
     * JSON are URL-encoded, the session bytes become text through MD5Generator.bytes2String, and
     * the other values are appended as they are.
     */
    private String getSendParm() {
        String username = GlobalVariable.mSmartService.mApi.getCurUsername();
        String session = MD5Generator.bytes2String(GlobalVariable.mUserHandle.userGetRemoteSession());
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("username").append("=").append(URLEncoder.encode(username, "UTF-8")).append("&");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        sb.append("session").append("=").append(session).append("&");
        sb.append("corp").append("=").append(OemUtils.getOemCorp()).append("&");
        sb.append("").append("=").append(devMd5).append("&");
        sb.append("slave_id").append("=").append(slaveId);
        // Only gettype 5 carries channel data, which setAddChannelData must have filled
        // beforehand.
        if (gettype == 5) {
            try {
                sb.append("&").append("channel").append("=").append(URLEncoder.encode(setData, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        Log.e("TVATBChannelUtil", " result：" + result);
        if (httpresult != null) {
            String curResult = result;
            // Fail is the only path reported with error 1, and the user also sees a toast.
            if (curResult.equals("Fail")) {
                ToastUtils.show(context, R.string.text_request_fial);
                httpresult.getChannelCallback(null, gettype, 1);
            } else {
                // A set request ignores the response body and reports success with a null list.
                if (gettype == 5) {
                    httpresult.getChannelCallback(null, gettype, 0);
                } else {
                    try {
                        JSONArray array;
                        // Kind 1 wraps the array in a catalog field, kind 2 returns a bare array,
                        // and every other kind wraps it in a channel field; the field value is
                        // read as a string and parsed again as JSON.
                        switch (gettype) {
                            case 1:
                                String catalog = new JSONObject(curResult).getString("catalog");
                                array = new JSONArray(catalog);
                                break;
                            case 2:
                                array = new JSONArray(curResult);
                                break;
                            default:
                                String channel = new JSONObject(curResult).getString("channel");
                                array = new JSONArray(channel);
                                break;
                        }
                        List<ChannelBeen> channelBeens = new ArrayList<>();
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                ChannelBeen channelBeen = new ChannelBeen();
                                JSONObject jo = array.getJSONObject(i);
                                channelBeen.name = jo.getString("name");
                                // Catalog entries carry only a name; other kinds also read an
                                // integer channel number.
                                if (gettype != 1){
                                    channelBeen.channel = jo.getInt("");
                                }
                                channelBeens.add(channelBeen);
                            }
                        }
                        httpresult.getChannelCallback(channelBeens, gettype, 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.show(context, R.string.text_request_fial);
                        httpresult.getChannelCallback(null, gettype, 0);
                    }
                }
            }
        }
        super.onPostExecute(result);
    }

    /**
     * Serialises the channels to add into an object with type, keyfile and a channel array of
     * number/name objects, and stores the text in setData for a later set request. A JSONException
     * on one entry drops only that entry.
     */
    public void setAddChannelData(CreateChannelData channelData) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        for (ChannelBeen channelBeen : channelData.channelBeens) {
            JSONObject object = new JSONObject();
            try {
                object.put("", channelBeen.channel);
                object.put("name", channelBeen.name);
                jsonArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            jsonObject.put("type", channelData.type);
            jsonObject.put("keyfile", channelData.keyfile);
            jsonObject.put("channel", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String send = jsonObject.toString();
        setData = toUtf8(send);
        Log.e("TVATBChannelUtil", " setData :" + setData);
    }

    /**
     * Encodes the string to UTF-8 bytes and decodes them back, so a well-formed string comes back
     * equal; it returns null only if UTF-8 were unsupported.
     */
    public static String toUtf8(String str) {
        String result = null;
        try {
            result = new String(str.getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Called on the UI thread with the parsed list, the request kind and an error flag. The list
     * is null on failure and for set requests. The flag is 1 only when the request itself failed,
     * otherwise 0.
     */
    public interface ChannelHttpResult {
        void getChannelCallback(List<ChannelBeen> channelBeens, int type, int error);
    }
}
