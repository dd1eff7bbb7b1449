/*
 * Tracks which sub-devices are alarming in the shared GlobalVariable.alarmInfos list, and drives
 * the alarm dialog and the alarm button from that list. A single instance is built lazily with
 * double-checked locking. It owns a CountDownTimer whose ticks call updataAlarmInfo with isAlarm
 * false to expire stale entries. Alarm events call the same method with isAlarm true to add or
 * refresh an entry. Both paths run under alarmUpdateLock, so a tick and an incoming alarm never
 * edit the list at the same time, and expiry scanning only happens after startTimer.
 */
package com.sylarex.thinkernewview.util;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.sylarex.thinkernewview.Activity.DialogActivity;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.SecurityAlarmInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * 报警信息管理工具
 */
public class AlarmInfoUtil {
    /**
     * Holds the application context, so the singleton keeps no Activity alive; it is used to send
     * broadcasts and to start DialogActivity.
     */
    private Context context;

    /**
     * 24 hours in milliseconds; after this the empty onFinish leaves scanning stopped until
     * startTimer is called again.
     */
    private final int millisInFuture = 1000 * 60 * 60 * 24;
    /**
     * Scans every 5 seconds, so an entry is dropped roughly 15 to 20 seconds after its last alarm.
     */
    private final int countDownInterval = 1000 * 5;

    Object alarmUpdateLock = new Object();

    // 定时器实例
    private CountDownTimer timer;
    // volatile保证线程安全
    private volatile static AlarmInfoUtil instance;
    // 定时器状态
    private boolean isTiming;

    private AlarmInfoUtil(Context mContext) {
        this.context = mContext.getApplicationContext();
    }

    /**
     * 获取报警操作管理器实例
     */
    public static AlarmInfoUtil getInstance(Context context) {
        // Only the first call's context is used; later calls get the same instance whatever
        // context they pass.
        if (instance == null) {
            synchronized (AlarmInfoUtil.class) {
                if (instance == null) {
                    instance = new AlarmInfoUtil(context);
                }
            }
        }
        return instance;
    }

    /**
     * 开始记时
     */
    public void startTimer() {
        if (null == timer) {
            timer = new CountDownTimer(millisInFuture, countDownInterval) {

                @Override
                public void onTick(long millisUntilFinished) {
                    //按5秒的步进来扫描
                    updataAlarmInfo(0, false);
                }

                @Override
                public void onFinish() {
                }
            };
            timer.start();
        } else {
            // Calling start on an existing timer restarts its countdown from the full 24 hours.
            timer.start();
        }
        isTiming = true;
    }

    /**
     * 取消记时
     */
    public void stopTimer() {
        // The isTiming check skips cancel when the timer was never started or is already stopped.
        if (null != timer && isTiming) {
            timer.cancel();
        }
        isTiming = false;
    }

    /**
     * 更新子设备报警信息
     *
     * @param isAlarm 是否为报警方法
     */
    public void updataAlarmInfo(int devId, boolean isAlarm) {

        synchronized (alarmUpdateLock) {
            if (isAlarm) {
                // A devId already in the list only has its time refreshed before returning here,
                // so a repeated alarm from the same device opens no new dialog.
                if (GlobalVariable.alarmInfos != null && GlobalVariable.alarmInfos.size() > 0) {
                    for (SecurityAlarmInfo info : GlobalVariable.alarmInfos) {
                        if (info.devId == devId) {
                            info.lastAlarmTIme = System.currentTimeMillis();
                            return;
                        }
                    }
                }
                if (GlobalVariable.alarmInfos == null) {
                    GlobalVariable.alarmInfos =
                            Collections.synchronizedList(new ArrayList<SecurityAlarmInfo>());
                }
                SecurityAlarmInfo info = new SecurityAlarmInfo();
                info.devId = devId;
                info.lastAlarmTIme = System.currentTimeMillis();
                GlobalVariable.alarmInfos.add(info);
                // If a dialog is flagged as showing, a "finishActivity" broadcast is sent before
                // the new dialog is started, and the flag is set again right after.
                if (GlobalVariable.mDialogActivity) {
                    GlobalVariable.mDialogActivity = false;
                    Intent close = new Intent("finishActivity");
                    context.sendBroadcast(close);
                }
                GlobalVariable.mDialogActivity = true;
                Intent intent = new Intent();
                intent.putExtra("id", devId);
                intent.setAction("showAlarmingView");
                // NEW_TASK is required because context is an application context, not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(context, DialogActivity.class);
                context.startActivity(intent);
            } else {
                Iterator<SecurityAlarmInfo> iterator = GlobalVariable.alarmInfos.iterator();
                while (iterator.hasNext()) {
                    SecurityAlarmInfo info = iterator.next();
                    // Uses integer seconds: an entry 14.9 s old gives 14 and stays, while one 15.0
                    // s old gives 15 and is removed.
                    if ((System.currentTimeMillis() - info.lastAlarmTIme) / 1000 >= 15) {
                        iterator.remove();
                    }
                }
                // Once the list is empty, "needHidenAlarmBtn" is broadcast through
                // GlobalVariable.context, or skipped if that context is null; it is sent again on
                // every tick while the list stays empty.
                if (GlobalVariable.alarmInfos.size() == 0) {
                    Intent intent = new Intent("needHidenAlarmBtn");
                    if (GlobalVariable.context != null) {
                        GlobalVariable.context.sendBroadcast(intent);
                    }
                }
            }
        }
    }
}
