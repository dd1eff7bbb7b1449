package com.sylarex.thinkernewview.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.gl.RcCodeInfo;
import com.gl.RcSubtype;
import com.gl.RoomButtonInfo;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.IRLibDBManager;
import com.sylarex.thinkernewview.data.IRLibRCDBManager;
import com.sylarex.thinkernewview.data.IntelligentMatchBeen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Builds the codes of the IR library. A code is the format's frame (its format_string), then the
 * key's bytes from the key file, then a check byte when the format's rule (c3rv) is "sum" (low
 * byte of the sum of the key's bytes) or "xor" (xor of them).
 *
 * Air conditioner key files are indexed by state: p3000 numbers the states (on/off, mode,
 * temperature 16..30, wind, wind direction), p15000 adds the key pressed; the library's p3000 and
 * p15000 tables map those numbers to rows of the key file. TV, set-top box and IPTV key files
 * hold one row per key; p38, p64 and p12 map the key (from 0) to its row (from 1).
 */
public class LibRcCodeUtil {
    /**
     * Puts the IR library files that ship with the app (assets/*.db) into the database folder,
     * where the library managers open them. Files already there are kept.
     */
    public static synchronized void copyLibFiles(Context context) {
        try {
            AssetManager assets = context.getAssets();
            for (String name : assets.list("")) {
                // Only the .db files: other asset names (folders) are no database name.
                if (!name.endsWith(".db") || context.getDatabasePath(name).exists()) {
                    continue;
                }
                File target = context.getDatabasePath(name);
                target.getParentFile().mkdirs();
                InputStream in = assets.open(name);
                try {
                    OutputStream out = new FileOutputStream(target);
                    try {
                        byte[] buffer = new byte[8192];
                        for (int len; (len = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    // A half-written file would be taken as complete on the next start.
                    target.delete();
                    throw e;
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static byte[] hex(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!TextUtils.isEmpty(text)) {
            for (String value : text.split(",")) {
                if (value.trim().length() > 0) {
                    out.write(Integer.parseInt(value.trim(), 16));
                }
            }
        }
        return out.toByteArray();
    }

    /**
     * The code of one key, or null when the key file has no code for it.
     */
    public static byte[] codeTranslate(String model, String code, String rules) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        byte[] frame = hex(model);
        byte[] key = hex(code);
        int check = 0;
        for (byte b : key) {
            check = "xor".equals(rules) ? check ^ (b & 0xFF) : check + (b & 0xFF);
        }
        boolean checked = "sum".equals(rules) || "xor".equals(rules);
        byte[] data = Arrays.copyOf(frame, frame.length + key.length + (checked ? 1 : 0));
        System.arraycopy(key, 0, data, frame.length, key.length);
        if (checked) {
            data[data.length - 1] = (byte) check;
        }
        return data;
    }

    private static int range(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static int getP3000ACIndex(ACIRCodePointData p) {
        int state = range(p.cOnoff, 0, 1);
        state = state * 5 + range(p.cMode, 0, 4);
        state = state * 15 + range(p.cTemp, 16, 30) - 16;
        state = state * 4 + range(p.cWind, 0, 3);
        return state * 5 + range(p.cWinddir, 0, 4);
    }

    public static int getP15000ACIndex(ACIRCodePointData p) {
        return getP3000ACIndex(p) * 5 + range(p.cKey, 0, 4);
    }

    /**
     * The code of an air conditioner button for the state in pointer; flag tells the direction of
     * a temperature key for 14-key files.
     */
    public static byte[] getIRLibRealCode(RoomButtonInfo info, IRLibRCDBManager rcManager, ACIRCodePointData pointer, int flag) {
        RcCodeInfo rcCodeInfo = info.getRoomButtonRcCodeInfo();
        IRLibDBManager manager = new IRLibDBManager(GlobalVariable.context);
        int keyIndex = -1;
        if (rcCodeInfo.mRcCodeSquency == 15000) {
            keyIndex = manager.getP15000Index(getP15000ACIndex(pointer));
        } else if (rcCodeInfo.mRcCodeSquency == 3000) {
            keyIndex = manager.getP3000Index(getP3000ACIndex(pointer));
        } else if (rcCodeInfo.mRcCodeSquency == 14) {
            keyIndex = TeleControlUtils.getP14RealIndex(pointer, flag);
        }
        return codeTranslate(rcCodeInfo.mRcCodeModel, rcManager.getIRLibKeyCode(keyIndex), rcCodeInfo.getRcCodeRules());
    }

    private static String keyFileName(int type, int file) {
        String prefix = type == 2 ? "tv_" : type == 3 ? "stb_" : "iptv_";
        return prefix + String.format(Locale.US, "%03d", file) + ".db";
    }

    private static int keyRow(IRLibDBManager manager, int type, int key) {
        int row = type == 2 ? manager.getP38Index(key) : type == 3 ? manager.getP64Index(key) : manager.getP12Index(key);
        return row - 1;
    }

    /**
     * The code of key keyIndex (from 0) of a TV (type 2), set-top box (3) or IPTV (7) template,
     * or null when its key file is not on the phone.
     */
    public static byte[] getIRLibRealCode(Context context, RCTemplate template, int keyIndex, int type) {
        IRLibDBManager manager = new IRLibDBManager(context);
        String name = keyFileName(type, template.file);
        if (!context.getDatabasePath(name).exists()) {
            return null;
        }
        String code = new IRLibRCDBManager(context, name).getIRLibKeyCode(keyRow(manager, type, keyIndex));
        return codeTranslate(template.model, code, template.rules);
    }

    /**
     * The code of key keyType (from 0, as TVSTBUtil numbers the keys) of a TV, set-top box or IPTV
     * library button, or null.
     */
    public static byte[] getTVSTBLibRealCode(RcCodeInfo rcCodeInfo, int keyType, RcSubtype subtype) {
        int type;
        switch (subtype) {
            case RC_SUBTYPE_TV_CODE:
                type = 2;
                break;
            case RC_SUBTYPE_STB_CODE:
                type = 3;
                break;
            case RC_SUBTYPE_IPTV_CODE:
                type = 7;
                break;
            default:
                return null;
        }
        RCTemplate template = new RCTemplate();
        template.model = rcCodeInfo.mRcCodeModel;
        template.rules = rcCodeInfo.getRcCodeRules();
        template.file = rcCodeInfo.mRcCodeKeyFile;
        return getIRLibRealCode(GlobalVariable.context, template, keyType, type);
    }

    /**
     * The library's formats of device type deviceId whose match keys include one the host
     * reported after learning the remote's signal.
     */
    public static ArrayList<IntelligentMatchBeen> getID(ArrayList<String> list, IRLibDBManager manager, int deviceId) {
        ArrayList<IntelligentMatchBeen> result = new ArrayList<IntelligentMatchBeen>();
        if (list == null) {
            return result;
        }
        for (IntelligentMatchBeen been : manager.getAllMatchs(deviceId)) {
            for (String key : been.getMatch().split(",")) {
                if (list.contains(key.trim())) {
                    result.add(been);
                    break;
                }
            }
        }
        return result;
    }
}
