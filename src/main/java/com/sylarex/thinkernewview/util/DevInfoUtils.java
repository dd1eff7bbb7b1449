/*
 * Static, stateless helpers that inspect device and environment state. One finds a plug-type
 * device by its MD5 key in the global list of bound and temporary devices. The other two classify
 * the user from the saved region setting, the installed packages, or the SIM country code.
 * getSocketBymd5 depends on GlobalVariable.mDeviceHandle having been set up.
 */
package com.sylarex.thinkernewview.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.DevInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DevInfoUtils {

    /**
     * Returns the first device whose type is one of the three plug types and whose MD5 bytes,
     * rendered by MD5Generator.bytes2String, equal md5. Other device types are skipped without
     * comparing, and the method returns null when nothing matches or the list is empty.
     */
    public static DevInfo getSocketBymd5(String md5) {
        ArrayList<DevInfo> mDevList = GlobalVariable.mDeviceHandle.getBindAndTempDevList();
        DevInfo info = null;
        for (DevInfo devInfo : mDevList) {
            switch (devInfo.mDevType) {
                case GL_DEV_PLUG:
                case GL_DEV_PLUG_FOUR:
                case GL_DEV_PLUG_POWER:
                    if (MD5Generator.bytes2String(devInfo.getDevMd5()).equals(md5)) {
                        info = devInfo;
                        return devInfo;
                    }
                    break;
                default:
                    break;
            }
        }
        return info;
    }

    /**
     * Returns true when the stored region setting is "CN" (also the default when unset) or when
     * the named package is not installed. It returns false only when the region differs and the
     * package is present; the scan stops at the first match.
     */
    public static boolean isMainLandUser(Context context) {
        boolean installGoogle = false;
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
        //遍历包集合
        for (PackageInfo packageInfo : packageInfoList) {
            //取得包名
            String packageName = packageInfo.packageName;
            if (packageName.equals("com.google.android.gms")) {
                Log.e("getPackageInfo", " appName:" + packageInfo.applicationInfo.loadLabel(pm).toString() + " packageName:" + packageName);
                installGoogle = true;
                break;
            }
        }

        if (GlobalVariable.settings.getString("region", "CN").equals("CN") || !installGoogle) {
            return true;
        }
        return false;
    }

    //判断是否中国大陆sim卡
    public static boolean isCN(Context context) {
        // The ISO code is upper-cased with Locale.US so the check does not depend on the device
        // locale; a null or empty code gives false.
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService
                        (Context.TELEPHONY_SERVICE);
        //获取SIM卡的国家代码
        String simCountryCode = telephonyManager.getSimCountryIso();
        //判断SIM卡国家代码是否为cn(中国)
        if (!TextUtils.isEmpty(simCountryCode) && simCountryCode.toUpperCase(Locale.US).contains("CN")) {
            return true;
        }
        return false;
    }
}
