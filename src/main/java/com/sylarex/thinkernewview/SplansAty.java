/*
 * Splash screen that loads saved server settings into GlobalVariable, then races two
 * server-address lookups against a two-second CountDownTimer. Both lookups report to one
 * IpResultFeekBack. The first success, a failure from both lookups, or the timer running out calls
 * startMain. startMain cancels the timer, detaches both listeners and sets isstart, so later
 * results are ignored. After a short delay it opens the first-use guide, the safe-lock screen or
 * MainActivity, and finishes itself.
 */
package com.sylarex.thinkernewview;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.Activity.FirstUseGuideAty;
import com.sylarex.thinkernewview.Activity.SafeLockActivity;
import com.sylarex.thinkernewview.Interface.GetIpHttpResultListener;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.GatherUtil;
import com.sylarex.thinkernewview.util.GetOverSeasServiceIpUtils;
import com.sylarex.thinkernewview.util.GetServiceIpUtils;
import com.sylarex.thinkernewview.util.OemUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页
 *
 */
public class SplansAty extends AppCompatActivity {
    private GetServiceIpUtils ipUtils;
    private GetOverSeasServiceIpUtils ipUtils1;

    /**
     * A single instance is handed to both lookups, so its synchronized block serializes their
     * callbacks on one lock.
     */
    private IpResultFeekBack ipResultFeekBack;
    private long startTime;
    private long endTime;
    /**
     * Set by the first non-failure result; after that every further callback returns at once.
     */
    private boolean hasGetsuccess;
    private boolean ip1HasCome;
    private boolean ip2HasCome;
    /**
     * Set in startMain so a callback that arrives after the timer has fired does not start
     * navigation a second time.
     */
    private boolean isstart;

    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        //添加状态信息存储数据
        GlobalVariable.settings = getSharedPreferences("SylaRexXML", MODE_PRIVATE);
        //注册tpush
        GatherUtil.registTpush(getApplication());
        GlobalVariable.isNormalStart = true;
        setContentView(R.layout.splash_aty);

        OemUtils.initCompanyType();

        //加载语言
        GatherUtil.language();
        //计算屏幕
        GatherUtil.calculateScreen(this);
        //获取参数
        ipResultFeekBack = new IpResultFeekBack();
        // Saved values are used until a lookup replaces them; 8608 and the fixed address apply
        // only when nothing was saved.
        GlobalVariable.serverPort = (short) GlobalVariable.settings.getInt("NewserverPort", 8608);
        GlobalVariable.IP = GlobalVariable.settings.getString("IP", "203.0.113.10");
        GlobalVariable.localPort = 9200;

        //获取的ip;
        getIp();
        //初始化遥控器名称
        GlobalVariable.mRemoteNameArray = getResources().getStringArray(R.array.remote_type);
    }

    /**
     * startTime is taken here so the callback can measure how long the lookups took before
     * startMain runs.
     */
    private void getIp() {
        startTime = System.currentTimeMillis();
        ipUtils = new GetServiceIpUtils(getApplicationContext(), ipResultFeekBack);
        ipUtils1 = new GetOverSeasServiceIpUtils(getApplicationContext(), ipResultFeekBack);
        ipUtils1.execute(" ");
        ipUtils.execute("");
        // The timer starts after both lookups are launched, which caps the wait at 2000 ms even if
        // neither ever answers.
        timer.start();
    }

    /**
     * 保存服务器参数并跳转
     */
    private void startMainActivity(final String ip, final short serverPort, final short localPort) {
        //配置各种存储参数
        GlobalVariable.IP = ip;
        GlobalVariable.serverPort = serverPort;
        GlobalVariable.localPort = localPort;
        // A fixed 1600 gives the longer 800 ms delay, because only values above 1600 choose 300.
        startMain(1600);
    }

    private void startMain(final long time) {
        // Cancelling the timer and clearing both listeners keeps a late result or onFinish from
        // calling startMain again.
        timer.cancel();
        if (ipUtils != null) {
            ipUtils.setListener(null);
        }
        if (ipUtils1 != null) {
            ipUtils1.setListener(null);
        }
        isstart = true;

        // The longer the wait already was, the shorter the extra pause: a result after 1200 ms
        // adds 800 ms, while the timer path passes 2000 and adds 300 ms.
        long sTime = time > 1600 ? 300 : 800;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 跳转到引导页、安全锁页或MainActivity
                Intent intent = new Intent();
                // The guide takes priority over the lock screen, and the lock screen over
                // MainActivity, when "isopen" is saved as true.
                if (OemUtils.showFirstGuide()) {
                    intent.setClass(SplansAty.this, FirstUseGuideAty.class);
                } else if (GlobalVariable.settings.getBoolean("isopen", false)) {
                    intent.setClass(SplansAty.this, SafeLockActivity.class);
                } else {
                    intent.setClass(SplansAty.this, MainActivity.class);
                }
                startActivity(intent);
                finish();
            }
        }, sTime);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed so the splash cannot be left before navigation.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class IpResultFeekBack implements GetIpHttpResultListener {

        @Override
        public void getIpCallback(String result, int type) {
            synchronized (this) {
                Log.e("SplansAty", "hasGetsuccess:" + hasGetsuccess + "type:" + type + " result:" + result);
                if (hasGetsuccess) {
                    return;
                }
                // type 0 marks the first source as answered; any other value marks the second.
                if (type == 0) {
                    ip1HasCome = true;
                } else {
                    ip2HasCome = true;
                }

                // A failure from only one source returns early to wait for the other. Once both
                // have failed, the code falls through to the same parse and navigation.
                if (result.equals(getString(R.string.text_get_share_fail))) {
                    if (ip1HasCome && ip2HasCome) {
                    } else {
                        return;
                    }
                } else if (!result.equals(getString(R.string.text_get_share_fail))) {
                    hasGetsuccess = true;
                }
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                    GlobalVariable.IP = json.getString("host");
                    GlobalVariable.serverPort = (short) json.getInt("port");
                    // A parsed host, port and region are saved, so the next launch starts from
                    // them as defaults.
                    SharedPreferences.Editor editor = GlobalVariable.settings.edit();
                    editor.putString("IP", GlobalVariable.IP);
                    editor.putString("region", json.getString("region"));
                    editor.putInt("NewserverPort", GlobalVariable.serverPort);
                    editor.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                endTime = System.currentTimeMillis();
                // Elapsed time, for example 1200 ms, picks the delay inside startMain.
                if (!isstart) {
                    startMain(endTime - startTime);
                }
            }
        }
    }

    /**
     * Ticks are ignored; only onFinish matters, passing 2000 so startMain picks the 300 ms delay.
     */
    private CountDownTimer timer = new CountDownTimer(2000, 1000) {
        @Override
        public void onFinish() {
            startMain(2000);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    };
}
