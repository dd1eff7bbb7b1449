/*
 * Static helpers for the app. They post JSON requests to the box server and turn replies into
 * SBBoxInfo lists or raw text, read Wi-Fi and interface IP addresses, size a ListView to its rows,
 * and check phone and email strings. They also map device and event type numbers to string
 * resources, record screen sizes, register for push notifications and rescale stored remote-key
 * geometry. The class keeps no state of its own. Shared values live in GlobalVariable:
 * calculateScreen and language write them, and scaleImage, getGlabalNames and resetResolution read
 * them, so the writers must run first. The two HTTP executors block the calling thread, and they
 * pass any failure to LogMgr before rethrowing it.
 */
package com.sylarex.thinkernewview.util;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinernewview.router.data.GlobalVars;
import com.sylarex.thinkernewview.CrashApplication;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.boxloginutil.HttpPostJsonRequest;
import com.sylarex.thinkernewview.data.GetBoxListParameter;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.ReSetNameParameter;
import com.sylarex.thinkernewview.data.SBBoxInfo;
import com.sylarex.thinkernewview.data.UnbindBoxParameter;
import com.sylarex.thinkernewview.data.User;
import com.gl.DevInfo;
import com.gl.GlPhoneInfo;
import com.gl.LanguageType;
import com.gl.RcKeyInfo;
import com.gl.RoomButtonInfo;
import com.gl.RoomButtonTypeDefine;
import com.gl.RoomInfo;
import com.gl.ThinkerAirCodeInfo;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so callers use GatherUtil.method(...) directly and never need an
 * instance.
 */
public class GatherUtil {

    //-----------从后台获取盒子列表----------------
    public static List<SBBoxInfo> getBoxList(GetBoxListParameter url, int mMaxCounts) throws Exception {
        // Builds the list request for the fixed device-server endpoint and hands it to execute.
        // That call returns the parsed boxes, or throws on a transport error or any status other
        // than 200.
        String serverIp = "http://box.example:8680/DeviceServer/app";
        return execute(new HttpPostJsonRequest(serverIp, url, User.class, false));
    }

    /**
     * Sends the unbind request through unbindAndResetName and returns the server's reply as raw
     * text, so the caller must interpret the JSON itself.
     */
    public static String unbindBox(UnbindBoxParameter url) throws Exception {
        String serverIp = "http://box.example:8680/DeviceServer/app";
        return unbindAndResetName(new HttpPostJsonRequest(serverIp, url, User.class, false));
    }

    /**
     * Follows the same path as unbindBox, except the request is built with its last constructor
     * flag set to true. What that flag changes is decided inside HttpPostJsonRequest.
     */
    public static String reSetName(ReSetNameParameter url) throws Exception {
        String serverIp = "http://box.example:8680/DeviceServer/app";
        return unbindAndResetName(new HttpPostJsonRequest(serverIp, url, User.class, true));
    }


    /**
     * Runs a prepared POST synchronously and returns the body decoded as UTF-8. The body is read
     * and logged before the status is checked, so the text of an error reply still reaches the
     * log. Any exception, including the status one thrown below, goes to LogMgr.eSaveLocal with
     * the application instance and is then rethrown unchanged.
     */
    public static String unbindAndResetName(HttpPostJsonRequest request) throws Exception {
        HttpClient httpClient = null;
        HttpResponse httpResponse = null;
        LogMgr log = LogMgr.getInstance();
        try {
            // A new client is created on every call, and the finally block shuts its connection
            // manager down, so no connections are shared between calls.
            httpClient = new DefaultHttpClient();
            httpResponse = httpClient.execute(request.getHttpPost());
            String retList = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            log.e("GatherUtil", "==>BaseDao::execute():: result json String:" + retList);
            // Only exactly 200 counts as success. A 201 or 204 reply still throws, even though its
            // body has already been read.
            if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                throw new Exception("http StatusCode error:" + httpResponse.getStatusLine().getStatusCode());
            }
            return retList;
        } catch (Exception e) {
            log.eSaveLocal(e, CrashApplication.getInstance());
            throw e;
        } finally {
            // Errors from shutdown are swallowed so they cannot replace the exception or return
            // value coming out of the try block.
            try {
                httpClient.getConnectionManager().shutdown();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Works like unbindAndResetName but hands the body to boxList instead of returning text, and
     * it does not log the body.
     */
    public static List<SBBoxInfo> execute(HttpPostJsonRequest request) throws Exception {
        HttpClient httpClient = null;
        HttpResponse httpResponse = null;
        LogMgr log = LogMgr.getInstance();
        try {
            httpClient = new DefaultHttpClient();
            System.currentTimeMillis();
            httpResponse = httpClient.execute(request.getHttpPost());
            String jsons = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                throw new Exception("http StatusCode error:" + httpResponse.getStatusLine().getStatusCode());
            }
            // boxList catches its own JSON errors. A 200 reply with a malformed body therefore
            // yields a partial or empty list rather than an exception.
            return boxList(jsons);
        } catch (Exception e) {
            log.eSaveLocal(e, CrashApplication.getInstance());
            throw e;
        } finally {
            try {
                httpClient.getConnectionManager().shutdown();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The outer object's "content" field is read as text and parsed again as an object. That
     * object's "BoxsInfo" field is read as text and parsed as an array, and each element becomes
     * one SBBoxInfo. A JSONException stops the loop but keeps the entries already added. For
     * example, if the third element lacks "ssid", the first two boxes are returned.
     */
    private static List<SBBoxInfo> boxList(String jsons) {

        SBBoxInfo mBoxInfo = null;
        List<SBBoxInfo> mSBBoxInfoList = new ArrayList<SBBoxInfo>();
        try {
            JSONObject jsonObject = new JSONObject(jsons);
            String content = jsonObject.getString("content");
            jsonObject = new JSONObject(content);
            String box = jsonObject.getString("BoxsInfo");
            JSONArray jsonArray = new JSONArray(box);
            for (int i = 0; i < jsonArray.length(); i++) {
                mBoxInfo = new SBBoxInfo();
                JSONObject json = jsonArray.getJSONObject(i);
                mBoxInfo.mEnvironment = json.getString("environment");
                // Any boxState other than the exact, case-sensitive "Online" marks the box
                // offline, including "online" or an empty value.
                if (json.getString("boxState").equals("Online")) {
                    mBoxInfo.mIsOnline = true;
                } else {
                    mBoxInfo.mIsOnline = false;
                }
                mBoxInfo.mLevel = json.getString("appLevel");
                mBoxInfo.mSn = json.getString("boxSN");
                mBoxInfo.mSsid = json.getString("ssid");
                mBoxInfo.mName = json.getString("nickName");
                mSBBoxInfoList.add(mBoxInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mSBBoxInfoList;
    }

    /**
     * Checks only the Wi-Fi network, through the per-type NetworkInfo of ConnectivityManager.
     * Mobile data or other transports give false.
     */
    public static boolean isWificonnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWiFiNetworkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    public static String getwifiLocalIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // 获取32位整型IP地址
        int ipAddress = wifiInfo.getIpAddress();

        //返回整型地址转换成“*.*.*.*”地址
        return String.format("%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
    }

    /**
     * Walks the interfaces in enumeration order and returns the first non-loopback address found.
     * That address may be IPv6 or belong to a non-Wi-Fi interface. Returns null when there is no
     * such address or when enumeration throws SocketException.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                     enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("IpAddress", ex.toString());
        }
        return null;
    }

    /**
     * Fixes the ListView's height to the sum of its row heights plus one divider between each pair
     * of rows. For example, three rows of 100 px with 2 px dividers give 300 + 2 * 2 = 304 px.
     * Without an adapter the layout params are left unchanged.
     */
    public static void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each row view is built fresh with a null convertView, so the cost grows with the item
        // count and no recycled view is reused.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // Null rows add no height. measure(0, 0) passes UNSPECIFIED specs, so each row reports
            // its natural height without a width constraint.
            if(listItem!=null){
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
            }

        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Math.max keeps the divider count at 0 for an empty adapter instead of -1. The layout
        // params must already exist, which means the ListView must have been given params before
        // this call.
        params.height =totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Accepts exactly 11 characters that are all ASCII digits, with no prefix check. "13800000000"
     * passes, while "+8613800000000" and a 10-digit string fail.
     */
    public static boolean isMobileNO(String mobiles) {
        Pattern p = Pattern.compile("[0-9]*");
        Matcher m = p.matcher(mobiles);
        if (mobiles.length() == 11 && m.matches()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEmail(String strEmail) {
        String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    /**
     * Returns the ordered operation labels for a device type number, or null for any type not
     * listed. Callers must check for null. Types 7 and 10 share one list, as do types 3 and 0.
     */
    public static String[] getOperateType(Context context, int deviceType) {
        String[] operateTypeNames = null;
        switch (deviceType) {
            // Type 8 gets 14 labels. It places text_model_clearwet before text_model_wind, whereas
            // type 4 uses the reverse order, so the same index names a different label in the two
            // lists.
            case 8:
                operateTypeNames = new String[]{context.getResources().getString(R.string.text_door_open),
                        context.getResources().getString(R.string.text_door_close),
                        context.getResources().getString(R.string.text_model_cold),
                        context.getResources().getString(R.string.text_model_heat),
                        context.getResources().getString(R.string.text_model_clearwet),
                        context.getResources().getString(R.string.text_model_wind),
                        context.getResources().getString(R.string.text_wind_speed_hight),
                        context.getResources().getString(R.string.text_wind_speed_mid),
                        context.getResources().getString(R.string.text_wind_speed_low),
                        context.getResources().getString(R.string.text_wind_speed_own),
                        context.getResources().getString(R.string.text_default_tv_sleep),
                        context.getResources().getString(R.string.text_sweep_wind_lift_right),
                        context.getResources().getString(R.string.text_sweep_wind_up_down),
                        context.getResources().getString(R.string.text_tem_regulate)
                };
                break;

            // Type 4 gets 13 labels. It uses the text_frost_clear open and close pair where type 8
            // has the sleep and two sweep labels, and it ends with text_tem_regulate.
            case 4:
                operateTypeNames = new String[]{context.getResources().getString(R.string.text_door_open),
                        context.getResources().getString(R.string.text_door_close),
                        context.getResources().getString(R.string.text_model_cold),
                        context.getResources().getString(R.string.text_model_heat),
                        context.getResources().getString(R.string.text_model_wind),
                        context.getResources().getString(R.string.text_model_clearwet),
                        context.getResources().getString(R.string.text_wind_speed_hight),
                        context.getResources().getString(R.string.text_wind_speed_mid),
                        context.getResources().getString(R.string.text_wind_speed_low),
                        context.getResources().getString(R.string.text_wind_speed_own),
                        context.getResources().getString(R.string.text_frost_clear_open),
                        context.getResources().getString(R.string.text_frost_clear_close),
                        context.getResources().getString(R.string.text_tem_regulate)
                };
                break;

            // Five labels: the open/close pair, two model labels and text_tem_regulate.
            case 6:
                operateTypeNames = new String[]{context.getResources().getString(R.string.text_door_open),
                        context.getResources().getString(R.string.text_door_close),
                        context.getResources().getString(R.string.text_model_own),
                        context.getResources().getString(R.string.text_model_hand),
                        context.getResources().getString(R.string.text_tem_regulate)
                };
                break;

            // Both types receive the same ten labels, so no later code can tell them apart from
            // this array.
            case 7:
            case 10:
                operateTypeNames = new String[]{context.getResources().getString(R.string.text_door_open),
                        context.getResources().getString(R.string.text_door_close), 
                        context.getResources().getString(R.string.text_move_back),
                        context.getResources().getString(R.string.text_channel_per),
                        context.getResources().getString(R.string.text_channel_next),
                        context.getResources().getString(R.string.text_vol_up),
                        context.getResources().getString(R.string.text_vol_reduce),
                        context.getResources().getString(R.string.txtMute), 
                        context.getResources().getString(R.string.text_mute_cancel),
                        context.getResources().getString(R.string.text_channel_regulate)
                };
                break;

            // Five labels: the open/close pair followed by the three wind-speed levels.
            case 5:
                operateTypeNames = new String[]{context.getResources().getString(R.string.text_door_open),
                        context.getResources().getString(R.string.text_door_close),
                        context.getResources().getString(R.string.text_wind_speed_hight),
                        context.getResources().getString(R.string.text_wind_speed_mid),
                        context.getResources().getString(R.string.text_wind_speed_low)
                };
                break;

            // Nine labels: the open/close pair, two volume labels and five song controls.
            case 9:
                operateTypeNames = new String[]{context.getResources().getString(R.string.text_door_open),
                        context.getResources().getString(R.string.text_door_close),
                        context.getResources().getString(R.string.text_vol_up),
                        context.getResources().getString(R.string.text_vol_reduce),
                        context.getResources().getString(R.string.text_song_last),
                        context.getResources().getString(R.string.text_song_next),
                        context.getResources().getString(R.string.text_song_play),
                        context.getResources().getString(R.string.text_song_pause),
                        context.getResources().getString(R.string.text_song_stop)

                };
                break;

            // Both types receive only the open/close pair.
            case 3:
            case 0:
                operateTypeNames = new String[]{context.getResources().getString(R.string.text_door_open),
                        context.getResources().getString(R.string.text_door_close)
                };
                break;

            // The only list that does not start with text_door_open and text_door_close, so index
            // 0 names a different operation here than for every other type.
            case 11:
                operateTypeNames = new String[]{context.getResources().getString(R.string.text_water_grage_up),
                        context.getResources().getString(R.string.text_water_grage_down),
                        context.getResources().getString(R.string.text_spray_nozzle_forward),
                        context.getResources().getString(R.string.text_spray_nozzle_behind),
                        context.getResources().getString(R.string.text_water_flush),
                        context.getResources().getString(R.string.text_oven_dry),
                        context.getResources().getString(R.string.text_women_wash),
                        context.getResources().getString(R.string.text_handy_wash),
                        context.getResources().getString(R.string.text_wind_warn),
                        context.getResources().getString(R.string.text_dimout),
                        context.getResources().getString(R.string.text_water_flush_auto),
                        context.getResources().getString(R.string.text_water_tem),
                        context.getResources().getString(R.string.text_sit_tem),
                        context.getResources().getString(R.string.text_deodorization)
                };
                break;

            // Five labels: the open/close pair and three light-adjustment labels.
            case 1:
                operateTypeNames = new String[]{context.getResources().getString(R.string.text_door_open),
                        context.getResources().getString(R.string.text_door_close),
                        context.getResources().getString(R.string.text_light_adjust_light),
                        context.getResources().getString(R.string.text_light_brighter),
                        context.getResources().getString(R.string.text_light_dim)
                };
                break;

            // Three labels: the open/close pair and text_song_stop.
            case 2:
                operateTypeNames = new String[]{context.getResources().getString(R.string.text_door_open),
                        context.getResources().getString(R.string.text_door_close),
                        context.getResources().getString(R.string.text_song_stop)
                };
                break;

        }
        return operateTypeNames;
    }


    /**
     * 事件类型名称
     *
     * @param type    事件类型ID
     * @param showType 类型0时，true 返回“全部”，false 返回“全天录像”
     */
    public static final String getEventType(Context context, int type, boolean showType) {
        // Only types 0 to 6, 16 and 17 are mapped. Anything else, such as 7 to 15, negative values
        // or numbers above 17, returns this initial empty value.
        String typeName = "";
        switch (type) {
            // 全天录像0
            case 0:
                if (showType)
                    typeName = context.getText(R.string.evttype_all).toString();
                else
                    typeName = context.getText(R.string.evttype_fulltime_recording).toString();
                break;

            // 移动检测1
            case 1:
                typeName = context.getText(R.string.evttype_motion_detection).toString();
                break;

            // 视频丢失2
            case 2:
                typeName = context.getText(R.string.evttype_video_lost).toString();
                break;

            // IO报警3
            case 3:
                typeName = context.getText(R.string.evttype_io_alarm).toString();
                break;

            // 移动检测恢复 4
            case 4:
                typeName = context.getText(R.string.evttype_motion_pass).toString();
                break;

            // 视频恢复 5
            case 5:
                typeName = context.getText(R.string.evttype_video_resume).toString();
                break;

            // IO恢复 6
            case 6:
                typeName = context.getText(R.string.evttype_io_alarm_pass).toString();
                break;

            // sd_fault 17
            case 17:
                typeName = context.getText(R.string.evttype_sd_fault).toString();
                break;

            // expt_reboot 16
            case 16:
                typeName = context.getText(R.string.evttype_expt_reboot).toString();
                break;

        }
        return typeName;
    }

    //获得所有思奇客设备
    public static List<DevInfo> getThinkerInfo() {
        // Filters the device handle's combined bound and temporary list down to the three THINKER
        // kinds. A new list is always returned, and it is empty when the source is null or empty.
        ArrayList<DevInfo> devList;
        ArrayList<DevInfo> tempdevList = new ArrayList<DevInfo>();
        // The list is fetched again on every call from GlobalVariable.mDeviceHandle, which must
        // already be set, or this line throws.
        devList = GlobalVariable.mDeviceHandle.getBindAndTempDevList();
        if (devList != null && devList.size() > 0) {
            for (DevInfo devInfo : devList) {
                switch (devInfo.mDevType) {
                    case GL_DEV_THINKER:
                    case GL_DEV_THINKER_MINI:
                    case GL_DEV_THINKER_PRO:
                        tempdevList.add(devInfo);
                        break;
                    default:
                        break;
                }
            }
        }
        return tempdevList;
    }

    /**
     * Returns six scene names in the same order for each language, so index i names the same scene
     * whichever set is chosen. The choice follows GlobalVariable.languageType, which language()
     * sets. Any value other than the two Chinese types, including an unset one, yields the English
     * set.
     */
    public static String[] getGlabalNames() {
        String[] zhGlobalName = new String[]{
                "回家",
                "离家",
                "睡眠",
                "自定义1",
                "自定义2",
                "自定义3"
        };
        String[] twGlobalName = new String[]{
                "回家",
                "離家",
                "睡眠",
                "自定義1",
                "自定義2",
                "自定義3"
        };
        String[] enGlobalName = new String[]{
                "I’m Back!",
                "GoodBye!",
                "Good Night!",
                "Custom1",
                "Custom2",
                "Custom3"
        };
        if (GlobalVariable.languageType == LanguageType.SIMPLIFIED_CHINESE) {
            return zhGlobalName;
        } else if (GlobalVariable.languageType == LanguageType.TRADITIONAL_CHINESE) {
            return twGlobalName;
        } else {
            return enGlobalName;
        }
    }

    /**
     * Returns versionCode as a decimal string, for example 23 gives "23". If the package lookup
     * throws, the initial "0" is returned.
     */
    public static String getAppversion(Context context) {
        String appVersion = "0";
        try {
            appVersion = "" + context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersion;
    }


    /**
     * 自适应图片
     */
    public static void scaleImage(final AppCompatActivity activity, final View view, int resId) {
        // Scales the drawable to the full screen width while keeping its aspect ratio. On a
        // pre-draw pass it crops equal amounts from the top and bottom to fit the view's measured
        // height, then sets the result as the view's background. GlobalVariable.SCREEN_WIDTH must
        // already be set by calculateScreen. A width of 0 makes createScaledBitmap throw.
        Point point = new Point();
        point.set(GlobalVariable.SCREEN_WIDTH, GlobalVariable.SCREEN_HEIGHT);
        //下面计算图片的缩放
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
        if (bitmap == null) {
            return;
        }
        int bitMapW = bitmap.getWidth();
        int bitMapH = bitmap.getHeight();
        final int width = point.x;
        // The height follows the width ratio. For example, a 540x960 image on a 1080 px wide
        // screen gives round(960 * 1080 / 540) = 1920.
        int height = Math.round(bitMapH * width * 1.0f / bitMapW);
        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        view.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // After a crop the scaled bitmap is recycled, so later pre-draw passes
                        // return here and keep the background set earlier. The listener is never
                        // removed and always returns true, so drawing is never cancelled.
                        if (scaledBitmap.isRecycled()) {
                            return true;
                        }
                        int viewHeight = view.getMeasuredHeight();
                        // With the 1920 px bitmap and a view measured at 1500 px, cutHeight is
                        // 210, and the crop keeps rows 210 to 1709, which is 1500 px. A view
                        // taller than the image gives 0, so nothing is cropped.
                        int cutHeight = Math.max(0, (scaledBitmap.getHeight() - viewHeight) / 2);
                        Bitmap subBitmap =
                                Bitmap
                                        .createBitmap(scaledBitmap, 0, cutHeight, scaledBitmap.getWidth(), scaledBitmap.getHeight() - cutHeight * 2);
                        // When nothing is cropped, createBitmap can hand back the source bitmap
                        // itself. In that case it is not recycled, and each pass sets the
                        // background again.
                        if (!subBitmap.equals(scaledBitmap)) {
                            scaledBitmap.recycle();
                            System.gc();
                        }
                        view.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), subBitmap));
                        return true;
                    }
                });
    }

    /**
     * Records the visible frame's top as the status-bar height, then the screen size in pixels and
     * the content area below the header. REALSCREEN_HEIGHT subtracts the header height converted
     * by DensityUtil.dip2px and GlobalVars.STATUS_HEIGTH from the router package, not the
     * GlobalVariable value written just above. For example, 1920 px with a 144 px header and a 72
     * px status value gives 1704.
     */
    public static void calculateScreen(AppCompatActivity activity) {
        //  -----------------获取状态栏高度-------------------------
        Rect frame = new Rect();
        // The visible frame reflects the window's current layout, so the top is only meaningful
        // once the decor view has been laid out.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        GlobalVariable.STATUS_HEIGTH = frame.top;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int Screenheight = dm.heightPixels;
        int Screenwidth = dm.widthPixels;
        GlobalVariable.SCREEN_WIDTH = Screenwidth;
        GlobalVariable.SCREEN_HEIGHT = Screenheight;
        GlobalVariable.REALSCREEN_HEIGHT = (GlobalVariable.SCREEN_HEIGHT) - DensityUtil.dip2px(activity, GlobalVars.HEAD_HEIGHT_DP) - GlobalVars.STATUS_HEIGTH;
        GlobalVariable.REALSCREEN_WIDTH = GlobalVariable.SCREEN_WIDTH;

        // A second DisplayMetrics is filled the same way and stored whole in
        // GlobalVariable.METRICS for code that needs density as well as size.
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        GlobalVariable.METRICS = metric;
    }

    /**
     * Installs notification builder 1 with the alarm ringtone as its sound, default notification
     * effects and auto-cancel, and turns push debug output off. It then registers for push only if
     * NetWortUtil reports a usable network. Otherwise nothing is registered, and this method does
     * not retry.
     */
    public static void registTpush(Context context) {
        Log.e("registTpush", "信鸽注册:");
        XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
        build.setSound(uri).setDefaults(Notification.DEFAULT_ALL).setFlags(Notification.FLAG_AUTO_CANCEL);
        XGPushManager.setPushNotificationBuilder(context, 1, build);
        XGPushConfig.enableDebug(context, false);
        if (NetWortUtil.checkNetworkIsOK(context)) {
            XGPushManager.registerPush(context, new XGIOperateCallback() {
                @Override
                public void onSuccess(Object tokenGet, int flag) {
                    // The token object is cast to String, so the push service must deliver a
                    // string token. A non-null value of another type would throw
                    // ClassCastException here.
                    String devToken = (String) tokenGet;
                    Log.e("registTpush", "tokenGet:" + tokenGet);
                    // The token is written to GlobalVariable.settings under "devToken" only when
                    // none is stored or the new one differs. Both branches do the same write, and
                    // commit() writes synchronously on the callback's thread.
                    String mDevToken = GlobalVariable.settings.getString("devToken", null);
                    if (TextUtils.isEmpty(mDevToken)) {
                        SharedPreferences.Editor editor = GlobalVariable.settings.edit();
                        editor.putString("devToken", devToken);
                        editor.commit();
                    } else if (!devToken.equals(mDevToken)) {
                        SharedPreferences.Editor editor = GlobalVariable.settings.edit();
                        editor.putString("devToken", devToken);
                        editor.commit();
                    }
                }

                @Override
                public void onFail(Object tokenGet, int flag, String msg) {

                }
            });
        }
    }

    /**
     * Loads every installed package's info and checks for an exact, case-sensitive name match. The
     * full list is rebuilt on each call.
     */
    public static boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);// 判断指定包名的程序是否已安装
    }

    /**
     * Rewrites the stored key geometry of every remote-control button in every room for the
     * current screen, skipping KEY, FEEDBACK_SWITCH and WIFI_PLUG buttons. The four stored values
     * are used as edges. getKeyY is the left, getKeyX the right, getKeyHeight the top and
     * getKeyWidth the bottom, and results are written back in those same roles. REALSCREEN_WIDTH
     * and REALSCREEN_HEIGHT must be set by calculateScreen first.
     */
    public static void resetResolution() {
        GlPhoneInfo mNewInfo = GlobalVariable.mDeviceHandle.glGetPhoneInfo();
        ArrayList<RoomInfo> rooms = GlobalVariable.mRoomsHandle.getRoomList();
        for (RoomInfo roomInfo : rooms) {
            ArrayList<RoomButtonInfo> roomButtons = GlobalVariable.mRoomsHandle.getRoomButtonList(roomInfo.getRoomId());
            for (RoomButtonInfo roomButtonInfo : roomButtons) {
                RoomButtonTypeDefine roomButtonType = roomButtonInfo.getRoomButtonType();
                if (!(roomButtonType == RoomButtonTypeDefine.KEY) && !(roomButtonType == RoomButtonTypeDefine.FEEDBACK_SWITCH) &&
                        !(roomButtonType == RoomButtonTypeDefine.WIFI_PLUG)) {
                    ArrayList<RcKeyInfo> keyInfos = GlobalVariable.mRoomsHandle.getAllRcKeys(roomInfo.getRoomId(), roomButtonInfo.getRoomButtonId());
                    //调整当前机型的分辨率
                    for (RcKeyInfo rcKeyInfo : keyInfos) {
                        int keyX = rcKeyInfo.getKeyX();
                        int keyY = rcKeyInfo.getKeyY();
                        int keyWidth = rcKeyInfo.getKeyWidth();
                        int keyHeight = rcKeyInfo.getKeyHeight();

                        // spanX is the right edge minus the left edge, and centerX works out to
                        // their midpoint. For example, left 100 and right 300 give spanX 200 and
                        // centerX 200.
                        float spanX = keyX - keyY;
                        //偏移量/2（长度）
                        int centerX = (int) Math.rint(spanX / 2.0f + keyY);

                        // The vertical equivalent: bottom minus top, with the midpoint as centerY.
                        // For example, top 400 and bottom 500 give spanY 100 and centerY 450.
                        float spanY = keyWidth - keyHeight;
                        //偏移量/2（宽度）
                        int centerY = (int) Math.rint(spanY / 2.0f + keyHeight);

                        // 按当前屏幕与原手机屏幕的比例换算中心坐标
                        int scaledCenterX = (int) Math.rint((float) centerX * GlobalVariable.REALSCREEN_WIDTH / mNewInfo.mPhoneRealWidth);
                        int scaledCenterY = (int) Math.rint((float) centerY * GlobalVariable.REALSCREEN_HEIGHT / mNewInfo.mPhoneRealHeight);

                        // Only the width is scaled by the screen ratio. In the example, 1080 * 200
                        // / 720 gives 300.
                        float scaledWidth = (int) Math.rint(GlobalVariable.REALSCREEN_WIDTH * spanX / mNewInfo.mPhoneRealWidth);
                        // 保持原宽高比
                        int scaledHeight = (int) Math.rint(spanY / spanX * scaledWidth);

                        // The new edges lie half a span on each side of the scaled center. In the
                        // example, x1 is 150 and x2 is 450.
                        int x1 = (int) Math.rint(scaledCenterX - scaledWidth / 2.0f);
                        int x2 = (int) Math.rint(scaledCenterX + scaledWidth / 2.0f);
                        int y1 = (int) Math.rint(scaledCenterY - scaledHeight / 2.0f);
                        int y2 = (int) Math.rint(scaledCenterY + scaledHeight / 2.0f);
                        //按改变比例改变
                        if (GlobalVariable.REALSCREEN_HEIGHT < mNewInfo.mPhoneHeight) {
                            rcKeyInfo.mKeyWidth = (int) (y2 * 1.0);
                            rcKeyInfo.mKeyHeight = (int) (y1 * 1.0);
                        } else {
                            rcKeyInfo.mKeyWidth = y2;
                            rcKeyInfo.mKeyHeight = y1;
                        }
                        // The left edge goes back into mKeyY and the right edge into mKeyX,
                        // matching the roles they were read in.
                        rcKeyInfo.mKeyY = x1;
                        rcKeyInfo.mKeyX = x2;
                        // Each key is saved through the rooms handle as soon as it is recomputed,
                        // so stopping partway leaves earlier keys already rescaled.
                        GlobalVariable.mRoomsHandle.changeRcKeyInfo(roomInfo.getRoomId(), roomButtonInfo.getRoomButtonId(), rcKeyInfo);
                    }
                }
            }
        }
    }


    /**
     * 获取语言种类
     */
    public static void language() {
        // Sets GlobalVariable.languageType from the default locale. Chinese with country HK or TW
        // selects traditional Chinese. Chinese with any other country, or none, selects simplified
        // Chinese. Every other language selects English. The comparison is on lower-cased codes,
        // so case in the locale does not matter.
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage().toString().toLowerCase();
        String country = locale.getCountry().toString().toLowerCase();
        if (language.equals("zh")) {
            switch (country) {
                case "hk":
                    GlobalVariable.languageType = LanguageType.TRADITIONAL_CHINESE;
                    break;
                case "tw":
                    GlobalVariable.languageType = LanguageType.TRADITIONAL_CHINESE;
                    break;
                default:
                    GlobalVariable.languageType = LanguageType.SIMPLIFIED_CHINESE;
                    break;
            }
        } else {
            GlobalVariable.languageType = LanguageType.ENGLISH;
        }
    }


    /**
     * Returns true as soon as a loaded air code entry matches both the controller id and the key
     * file id. Returns false when GlobalVariable.airCodeInfos is null or empty, or when no single
     * entry matches both.
     */
    public static boolean checkInnerCodeRepeat(int innerCode, byte airCtrlId) {
        boolean isHaveIt = false;
        if (GlobalVariable.airCodeInfos != null) {
            for (ThinkerAirCodeInfo airCodeInfo : GlobalVariable.airCodeInfos) {
                if (airCodeInfo.getAirCtrlDevId() == airCtrlId && airCodeInfo.getAirKeyFileId() == innerCode) {
                    isHaveIt = true;
                    break;
                }
            }
        }

        return isHaveIt;
    }

    /**
     * Moves one element from oldPosition to newPosition by swapping neighbours, shifting
     * everything in between by one place. [A,B,C,D] with 0 to 2 becomes [B,C,A,D], and with 3 to 1
     * becomes [A,D,B,C]. Equal positions change nothing. An out-of-range index makes
     * Collections.swap throw IndexOutOfBoundsException.
     */
    public static void listSwap(List<?> list, int oldPosition, int newPosition) {
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else {
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
    }

}
