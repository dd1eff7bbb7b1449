package com.sylarex.thinkernewview.util;

import android.view.View;

import com.gl.CompanyType;
import com.gl.GlDevType;
import com.sylarex.thinkernewview.BuildConfig;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

/**
 * What the build's brand (BuildConfig.OEM_TYPE) offers: the vendor's own brand (OEM_TYPE_SYLAREX)
 * has every feature; the other brands keep the features named after them.
 */
public class OemUtils {

    private static boolean isOwn() {
        return BuildConfig.OEM_TYPE == BuildConfig.OEM_TYPE_SYLAREX;
    }

    private static boolean is(int oem) {
        return isOwn() || BuildConfig.OEM_TYPE == oem;
    }

    /**
     * The SDK's company enum lists the brands in OEM_TYPE order.
     */
    public static void initCompanyType() {
        GlobalVariable.companyType = CompanyType.values()[BuildConfig.OEM_TYPE];
    }

    /**
     * The brand name the cloud knows the app by.
     */
    public static String getOemCorp() {
        return isOwn() ? "vendor" : BuildConfig.FLAVOR;
    }

    /**
     * The app's folder on external storage (crash logs, snapshots, recordings).
     */
    public static String initCrashUrl() {
        return isOwn() ? "/Thinker" : "/" + BuildConfig.FLAVOR;
    }

    /**
     * The backup folder, relative to external storage.
     */
    public static String initBackupUrl() {
        return initCrashUrl().substring(1) + "/backup";
    }

    /**
     * True once per installed version: the first start after installing or updating shows the
     * guide.
     */
    public static boolean showFirstGuide() {
        String key = "firstGuide" + BuildConfig.VERSION_CODE;
        if (GlobalVariable.settings.getBoolean(key, false)) {
            return false;
        }
        GlobalVariable.settings.edit().putBoolean(key, true).commit();
        return true;
    }

    /**
     * Grid of the add-device page: Thinker mini, Thinker, Wi-Fi plug, camera, smart box, PM2.5
     * sensor, IR mini, gas sensor (labels in R.array.text_host_array).
     */
    public static int[] getAddDevIcon() {
        return new int[]{R.drawable.thinker_mini_local, R.drawable.zhongji_online, R.drawable.socket_local150,
                R.drawable.addcamera_pic, R.drawable.xiaozhi_icon_oline, R.drawable.pm25_local,
                R.drawable.ir_ykb_mini_local, R.drawable.gas_local};
    }

    /**
     * Slaves a host can add, in the order of AddOtherDevAty's cases: battery device, switch, feedback
     * socket, scene board, IO module, security remote, curtain, thermostat. A Thinker mini takes no
     * battery devices.
     */
    public static int[] getAddSlaveIcon(GlDevType devType) {
        int[] icons = {R.drawable.tianjiacongshu_bodysencor, R.drawable.facility_icon_fb1_1, R.drawable.socket_local150,
                R.drawable.qingjingmianban_online, R.drawable.io_1234, R.drawable.yaokongqi_button_bufang,
                R.drawable.room_icon_curtain, R.drawable.wenkong};
        return devType == GlDevType.GL_DEV_THINKER_MINI ? copyWithout(icons, 0) : icons;
    }

    /**
     * Linkage conditions: humidity, temperature, door sensor, IR sensor, scene board, third-party
     * security, security remote, gas, parts, switch. A Thinker mini has no parts.
     */
    public static int[] getLinkIcon(GlDevType devType) {
        int[] icons = {R.drawable.controler_airconditioning_temperture1_normal, R.drawable.wenkong,
                R.drawable.sence_relate_doorsencor_none, R.drawable.sence_bodysencor_icon, R.drawable.sence_relate_panel_none,
                R.drawable.sence_relate_315m_none, R.drawable.sence_relate_remote_none, R.drawable.sence_relate_gas_none,
                R.drawable.sence_local_parts_none, R.drawable.facility_icon_fb1_1};
        return devType == GlDevType.GL_DEV_THINKER_MINI ? copyWithout(icons, 8) : icons;
    }

    /**
     * Remote types: air conditioner, TV, set-top box, IPTV, curtain, fan, DVD, custom, static
     * remote; the Binteng brand adds its curtain, socket, window, gate, lock and light.
     */
    public static int[] getRemoteTypeIcon() {
        int[] icons = {R.drawable.room_icon_aircontioning, R.drawable.room_icon_televition, R.drawable.room_icon_stb,
                R.drawable.room_icon_ip_televition, R.drawable.room_icon_curtain, R.drawable.room_icon_fan,
                R.drawable.room_icon_loudspeaker, R.drawable.room_icon_selfdefine, R.drawable.air_cleaner_remote};
        if (BuildConfig.OEM_TYPE != BuildConfig.OEM_TYPE_BINTENG) {
            return icons;
        }
        int[] binteng = {R.drawable.binteng_chuanglian, R.drawable.binteng_chazuo, R.drawable.binteng_kaichuangji,
                R.drawable.binteng_diandongmen, R.drawable.binteng_ddiansuomen, R.drawable.binteng_dengguang};
        int[] all = new int[icons.length + binteng.length];
        System.arraycopy(icons, 0, all, 0, icons.length);
        System.arraycopy(binteng, 0, all, icons.length, binteng.length);
        return all;
    }

    public static int getSecurityRemote() {
        return R.drawable.security_icon_security;
    }

    private static int[] copyWithout(int[] icons, int index) {
        int[] out = new int[icons.length - 1];
        for (int i = 0, j = 0; i < icons.length; i++) {
            if (i != index) {
                out[j++] = icons[i];
            }
        }
        return out;
    }

    /**
     * The own brand registers by phone number or e-mail; the other brands by e-mail only.
     */
    public static boolean isEmailReistOnly() {
        return !isOwn();
    }

    public static boolean isUserProtocol() {
        return isOwn();
    }

    public static boolean isMatchGif() {
        return false;
    }

    public static boolean needBox() {
        return is(BuildConfig.OEM_TYPE_SMALLZHI);
    }

    public static boolean needChannel() {
        return isOwn();
    }

    public static boolean needCodeAir() {
        return BuildConfig.OEM_TYPE != BuildConfig.OEM_TYPE_OFFLINE;
    }

    public static boolean needAutoCurtain() {
        return is(BuildConfig.OEM_TYPE_BINTENG);
    }

    public static boolean needDiNengMediaPC() {
        return is(BuildConfig.OEM_TYPE_DINENG);
    }

    public static boolean needGsmModel() {
        return isOwn();
    }

    public static boolean needThermostats() {
        return isOwn();
    }

    public static boolean needWifiSocketRemote() {
        return isOwn();
    }

    public static boolean needYingshiCamera() {
        return isOwn();
    }

    public static boolean needloc() {
        return isOwn();
    }

    /**
     * View visibility of the phone alarm entry.
     */
    public static int needPhoneAlarm() {
        return isOwn() ? View.VISIBLE : View.GONE;
    }

    public static int openInterfaceVisible() {
        return isOwn() ? View.VISIBLE : View.GONE;
    }

    public static int pushLanguageSetVisible() {
        return isOwn() ? View.VISIBLE : View.GONE;
    }
}
