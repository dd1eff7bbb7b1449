/*
 * Keeps one shared instance that fetches a token through AnsyGetToken and opens FeedbackAty with a
 * URL made of a caller-given prefix plus that token. The constructor starts a fetch at once.
 * startDianXinFeekBack reuses the cached token while it is non-empty and younger than
 * ACCREDIT_MAX_TIME seconds; otherwise it stores the URL, sets startFeedBack and fetches again.
 * The callback saves the token and its time and, if startFeedBack is set, clears the flag and
 * opens the page, so each pending request opens the page at most once.
 */
package com.sylarex.thinkernewview.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sylarex.thinkernewview.Activity.FeedbackAty;
import com.sylarex.thinkernewview.Interface.GetDianXinTokenResult;
import com.sylarex.thinkernewview.data.GlobalVariable;

/**
 * Description :  电信定制相关功能Utils
 */
public class DianXinOemUtils {

    /**
     * Measured in seconds, because both checks divide millisecond differences or timestamps by
     * 1000 before comparing.
     */
    public final long ACCREDIT_MAX_TIME = 1800; //授权维持时间，最大半小时
    private static volatile DianXinOemUtils instance;
    private String dianXinToken;
    private Context context;
    private String url;
    private boolean startFeedBack;
    private long lastGetTokenTime;

    /**
     * Uses double-checked locking on the volatile field. The Context from the first call is kept
     * for the life of the instance, and later arguments are ignored.
     */
    public static DianXinOemUtils getInstance(Context mContext) {
        if (instance == null) {
            synchronized (DianXinOemUtils.class) {
                if (instance == null) {
                    instance = new DianXinOemUtils(mContext);
                }
            }
        }
        return instance;
    }

    private DianXinOemUtils(Context mContext) {
        this.context = mContext;
        AnsyGetToken ansyGetToken = new AnsyGetToken(new DianXinGetTokenReult());
        ansyGetToken.execute("");
    }

    /**
     * 选择性跳转页面
     */
    public void startDianXinFeekBack(String mUrl) {
        // Example: a token fetched 1,900,000 ms ago gives 1900 s, which is above 1800, so a new
        // fetch starts and the page opens only when its callback arrives.
        if (TextUtils.isEmpty(dianXinToken)
                || (System.currentTimeMillis() - lastGetTokenTime) / 1000 > ACCREDIT_MAX_TIME) { //检测之前未获取到token，就再次进行获取
            this.url = mUrl;
            startFeedBack = true;
            AnsyGetToken ansyGetToken = new AnsyGetToken(new DianXinGetTokenReult());
            ansyGetToken.execute("");
        } else {
            statActivity(mUrl + dianXinToken);
        }
    }

    private void statActivity(String url) {
        Intent intent = new Intent();
        intent.setClass(context, FeedbackAty.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    private class DianXinGetTokenReult implements GetDianXinTokenResult {
        @Override
        public void getTokenBack(String token) {
            // A null or empty token leaves the old token and startFeedBack untouched, so a pending
            // page waits for a later successful fetch.
            if (!TextUtils.isEmpty(token)) {
                dianXinToken = token;
                lastGetTokenTime = System.currentTimeMillis();
                if (startFeedBack) {
                    startFeedBack = false;
                    statActivity(url + dianXinToken);
                }
            }
        }
    }

    /**
     * 检测token是否可用
     */
    public boolean ReadTime() {
        // Unlike the token age above, this reads GlobalVariable.accreditTime as seconds and
        // returns true while no more than 1800 s have passed.
        long accredit_time = GlobalVariable.accreditTime;
        long cureent_time = System.currentTimeMillis() / 1000;
        return cureent_time - accredit_time <= ACCREDIT_MAX_TIME;
    }

}
