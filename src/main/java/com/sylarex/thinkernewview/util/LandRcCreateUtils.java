/*
 * Eight static methods each build one default remote-control key layout and store it for a given
 * houseId and id. Each method derives key sizes and positions from GlobalVariable.REALSCREEN_WIDTH
 * and REALSCREEN_HEIGHT. It creates one RcKeyInfo per key, labelled from the string resources or
 * left empty, and hands each one in a fixed order to GlobalVariable.mRoomsHandle.addOneRcKey. When
 * isQuick is false, the method then registers a short list of QuickKeyInfo shortcuts through
 * addQuickKeyToRoomButton. The screen fields are read at call time, so the layout scales to
 * whatever size they hold then.
 */
package com.sylarex.thinkernewview.util;

import static com.gl.KeyCtlState.CTL_STATE_NOTHING;
import static com.gl.KeyCtlType.*;

import android.content.Context;
import android.util.Log;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.QuickKeyInfo;
import com.gl.RcKeyInfo;
import com.gl.RcSubtype;

/**
 * Holds no fields. Every method writes its result only through GlobalVariable.mRoomsHandle, and
 * each call adds a full set of keys again.
 */
public class LandRcCreateUtils {

    /**
     * Places seven keys in three columns. The left and right columns are inset by devW, the middle
     * column is centred, and the first row starts at topH; the vertical gap between rows is
     * centerH.
     */
    public static void createRCFanDefault(Context context, int houseId, int id, boolean isQuick) {

        int topH, highH, lowH, devW;
        // Worked through for a 1920 x 1080 screen, these give devW = rint(221.376) = 221, topH =
        // rint(118.692) = 119, highH = lowH = rint(194.616) = 195 and centerW = rint(77.544) = 78.
        devW = (int) Math.rint(GlobalVariable.REALSCREEN_WIDTH * 0.1153);        //Fan宽
        topH = (int) Math.rint(GlobalVariable.REALSCREEN_HEIGHT * 0.1099);
        highH = (int) Math.rint(GlobalVariable.REALSCREEN_HEIGHT * 0.1802);        //第一排高
        lowH = (int) Math.rint(GlobalVariable.REALSCREEN_HEIGHT * 0.1802);       //第二排高
        int centerW = (int) Math.rint(GlobalVariable.REALSCREEN_HEIGHT * 0.0718);
        // Halves the height left over after the top offset, four key heights and centerW. With the
        // numbers above: (1080 - 119 - 195 - 585 - 78) / 2 = 103 / 2 = 51 after integer division,
        // giving row tops at 119, 365 and 611.
        int centerH = (GlobalVariable.REALSCREEN_HEIGHT - topH - highH - lowH * 3 - centerW) / 2;

        // The left column starts at x = devW (221). This key uses highH for its size, while the
        // other keys use lowH; the two are equal because both come from the same 0.1802 factor.
        RcKeyInfo key = new RcKeyInfo(0, CTL_SWITCH,
                context.getResources().getString(R.string.text_default_tv_power), devW, topH, highH, highH, "", CTL_STATE_NOTHING);    //电源
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        // Centred horizontally with highH: (1920 - 195) / 2 = 862.
        key = new RcKeyInfo(0, CTL_WIND_SPEED, context.getResources().getString(R.string.text_default_fan_speed), (
                GlobalVariable.REALSCREEN_WIDTH - highH) / 2, topH, lowH, lowH, "", CTL_STATE_NOTHING);  //风速
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        // Mirrors the left column so that the right margin is also devW: 1920 - 221 - 195 = 1504.
        key = new RcKeyInfo(0, CTL_O2, context.getResources().getString(R.string.text_default_fan_o2), GlobalVariable.REALSCREEN_WIDTH - devW - lowH, topH, lowH, lowH, "", CTL_STATE_NOTHING);   //氧离子
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        // Second row: y = topH + lowH + centerH = 119 + 195 + 51 = 365.
        key = new RcKeyInfo(0, CTL_WIND_DIR, context.getResources().getString(R.string.text_default_fan_dir), devW, topH + lowH + centerH, lowH, lowH, "", CTL_STATE_NOTHING);   //风向
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        key = new RcKeyInfo(0, CTL_TIME, context.getResources().getString(R.string.text_default_fan_timing), GlobalVariable.REALSCREEN_WIDTH - devW - lowH, topH + lowH + centerH, lowH, lowH, "", CTL_STATE_NOTHING);  //定时
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        // Third row: two key heights and two gaps below topH, y = 119 + 390 + 102 = 611. Only the
        // left column is used in this row.
        key = new RcKeyInfo(0, CTL_WIND, context.getResources().getString(R.string.text_default_fan_wind), devW, topH + lowH * 2 + centerH * 2, lowH, lowH, "", CTL_STATE_NOTHING);   //自然风
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        // Fills the middle of the second row (x 862, y 365). It is added last, after the third-row
        // key, and has no shortcut in the quick list.
        key = new RcKeyInfo(0, CTL_COOL_WIND, context.getResources().getString(R.string.text_default_fan_coolwind), (GlobalVariable.REALSCREEN_WIDTH - highH) / 2, topH + lowH + centerH, lowH, lowH, "", CTL_STATE_NOTHING);
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);


        // Shortcuts are skipped when isQuick is true, so only the on-screen keys are stored.
        if (!isQuick) {
            // keyCodes and strs are matched by index, so both arrays must keep the same length and
            // order. Here power pairs with 1, speed with 2, direction with 4 and timing with 5.
            int[] keyCodes = {1, 2, 4, 5};
            String[] strs = new String[]{context.getResources().getString(R.string.text_default_tv_power),
                    context.getResources().getString(R.string.text_default_fan_speed),
                    context.getResources().getString(R.string.text_default_fan_dir),
                    context.getResources().getString(R.string.text_default_fan_timing)};

            for (int i = 0; i < keyCodes.length; i++) {

                // The second argument runs 1 to 4 in array order. Every code fits in a byte
                // without change, and the last byte is 0 here.
                QuickKeyInfo qinfo = new QuickKeyInfo(0, (byte) (i + 1),
                        strs[i], (byte) keyCodes[i], (byte) 0);
                GlobalVariable.mRoomsHandle.addQuickKeyToRoomButton(houseId, id, qinfo);
            }
        }
    }

    /**
     * Three square keys sit side by side on one row whose bottom edge is the vertical middle of
     * the screen. The gap between neighbouring keys is exactly one key width.
     */
    public static void createRCCurtainDefault(Context context, int houseId, int id, boolean isQuick) {

        int top, left, bottom, width, height;
        // For width 1920: width = height = rint(301.83) = 302 and left = rint(1618 / 2.0) = 809,
        // which puts the middle key's left edge there. With height 1080, bottom = 540 and top =
        // 238.
        width = (int) Math.rint(GlobalVariable.REALSCREEN_WIDTH * 0.157201871);        //宽
        height = (int) Math.rint(width);
        left = (int) Math.rint((GlobalVariable.REALSCREEN_WIDTH - width) / 2.0f);
        bottom = (int) Math.rint(GlobalVariable.REALSCREEN_HEIGHT / 2.0f);
        top = bottom - height;

        // Two key widths to the left of the middle key: 809 - 604 = 205, leaving a 302 gap before
        // x 809.
        RcKeyInfo key = new RcKeyInfo(0, CTL_CURTAIN_OPEN, context.getResources().getString(R.string.text_default_open_curtain), left - width * 2, top, width, height, "", CTL_STATE_NOTHING);
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        key = new RcKeyInfo(0, CTL_CURTAIN_STOP, context.getResources().getString(R.string.text_default_stop_curtain), left, top, width, height, "", CTL_STATE_NOTHING);
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        // Mirrors the first key: 809 + 604 = 1413, so the row spans 205 to 1715.
        key = new RcKeyInfo(0, CTL_CURTAIN_CLOSE, context.getResources().getString(R.string.text_default_close_curtain), left + width * 2, top, width, height, "", CTL_STATE_NOTHING);
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);

        // Three shortcuts are added here, coded 1 to 3 in the same open, stop, close order as the
        // keys.
        if (!isQuick) {
            int[] keyCodes = {1, 2, 3};
            String[] strs = new String[]{context.getResources().getString(R.string.text_default_open_curtain),
                    context.getResources().getString(R.string.text_default_stop_curtain),
                    context.getResources().getString(R.string.text_default_close_curtain)};

            for (int i = 0; i < keyCodes.length; i++) {

                QuickKeyInfo qinfo = new QuickKeyInfo(0, (byte) (i + 1),
                        strs[i], (byte) keyCodes[i], (byte) 0);
                GlobalVariable.mRoomsHandle.addQuickKeyToRoomButton(houseId, id, qinfo);
            }
        }
    }

    /**
     * Lays out a top row of four keys, a play key with four transport keys around it in a cross,
     * and volume and channel pairs at the side columns. Labels are empty for the transport keys.
     */
    public static void createRCSoundDefault(Context context, int houseId, int id, boolean isQuick) {

        // For 1920 x 1080: smallW = playW = shuffleW = rint(204.48) = 204, playY = rint(550.26) =
        // 550, txtKey = rint(200.064) = 200, interKey = rint(55.872) = 56 and repeatY =
        // rint(104.976) = 105.
        int smallW = (int) Math.rint(GlobalVariable.REALSCREEN_WIDTH * 0.1065f);        //小宽
        int playW = (int) Math.rint(GlobalVariable.REALSCREEN_WIDTH * 0.1065f);
        int playY = (int) Math.rint(GlobalVariable.REALSCREEN_HEIGHT * 0.5095f);
        int txtKey = (int) Math.rint(GlobalVariable.REALSCREEN_WIDTH * 0.1042f);
        int interKey = (int) Math.rint(GlobalVariable.REALSCREEN_WIDTH * 0.0291f);
        int shuffleW = (int) Math.rint(GlobalVariable.REALSCREEN_WIDTH * 0.1065f);
        int repeatY = (int) Math.rint(GlobalVariable.REALSCREEN_HEIGHT * 0.0972f);
        Log.e("createRCSoundDefault", " topH:" + repeatY);

        // (1920 - 400 - 612) / 2 = 454. This value sets the x of the channel keys further down,
        // together with txtKey and shuffleW.
        int topSpace = (GlobalVariable.REALSCREEN_WIDTH - txtKey - txtKey - shuffleW * 3) / 2;
        // The top row starts at x = txtKey (200), so txtKey acts as the side margin.
        RcKeyInfo key = new RcKeyInfo(0, CTL_SWITCH,
                context.getResources().getString(R.string.text_default_tv_power), txtKey, repeatY, smallW, smallW, "", CTL_STATE_NOTHING);
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        // Right end of the top row: 1920 - 204 - 200 = 1516, which gives a right margin equal to
        // txtKey.
        key = new RcKeyInfo(0, CTL_MOVE_OUT, context.getResources().getString(R.string.text_default_tv_moveout), GlobalVariable.REALSCREEN_WIDTH - smallW - txtKey, repeatY, smallW, smallW, "", CTL_STATE_NOTHING);
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);

        // Spreads the two middle top-row keys evenly between the outer two: (1920 - 816 - 400) / 3
        // = 704 / 3 = 234. The last gap takes the 2-pixel remainder.
        int space2 = (GlobalVariable.REALSCREEN_WIDTH - smallW * 4 - txtKey * 2) / 3;
        // Second top-row key at 200 + 234 + 204 = 638. The next one lands at 200 + 468 + 408 =
        // 1076.
        key = new RcKeyInfo(0, CTL_REPEAT, context.getResources().getString(R.string.text_default_tv_repeat), txtKey + space2 + smallW, repeatY, shuffleW, shuffleW, "", CTL_STATE_NOTHING);
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        key = new RcKeyInfo(0, CTL_RANDOM, context.getResources().getString(R.string.text_default_tv_random), txtKey + space2 * 2 + smallW * 2, repeatY, shuffleW, shuffleW, "", CTL_STATE_NOTHING);
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        // Play is centred horizontally at x = (1920 - 204) / 2 = 858, with its top at playY (550).
        key = new RcKeyInfo(0, CTL_PLAY_STOP, "", (GlobalVariable.REALSCREEN_WIDTH - playW) / 2, playY, playW, playW, "", CTL_STATE_NOTHING);  //播放
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        // Directly above play, with interKey between them: y = 550 - 56 - 204 = 290.
        key = new RcKeyInfo(0, CTL_FORWARD, "", (GlobalVariable.REALSCREEN_WIDTH - shuffleW) / 2, playY - interKey - shuffleW, shuffleW, shuffleW, "", CTL_STATE_NOTHING);
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        // Directly below play: y = 550 + 56 + 204 = 810.
        key = new RcKeyInfo(0, CTL_BACKWARD, "", (GlobalVariable.REALSCREEN_WIDTH - shuffleW) / 2, playY + interKey + playW, shuffleW, shuffleW, "", CTL_STATE_NOTHING);
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);

        // Left of play at x = 858 - 56 - 204 = 598. The y offset (playW - shuffleW) / 2 centres it
        // on play and is 0 while both sizes are equal.
        key = new RcKeyInfo(0, CTL_PRE, "", (GlobalVariable.REALSCREEN_WIDTH - playW) / 2 - interKey - shuffleW, playY + (playW - shuffleW) / 2, shuffleW, shuffleW, "", CTL_STATE_NOTHING);   //上一首
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        // Right of play at x = 960 + 102 + 56 = 1118. This uses the screen centre plus half of
        // playW, so odd sizes can shift it by a pixel against the left key.
        key = new RcKeyInfo(0, CTL_NEXT, "", GlobalVariable.REALSCREEN_WIDTH / 2 + playW / 2 + interKey, playY + (playW - shuffleW) / 2, shuffleW, shuffleW, "", CTL_STATE_NOTHING);   //下一首
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);

        // Vertical offset of the volume and channel keys from playY. Integer division comes first:
        // 204 / 3 * 2 = 68 * 2 = 136.
        int lin = playW / 3 * 2;
        // Volume keys sit in the left margin column (x 200), at 550 - 136 = 414 and 550 + 136 =
        // 686.
        key = new RcKeyInfo(0, CTL_VOL_UP, context.getResources().getString(R.string.text_default_tv_vol_plus), txtKey, playY - lin, shuffleW, shuffleW, "", CTL_STATE_NOTHING);   //音量+
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        key = new RcKeyInfo(0, CTL_VOL_DOWN, context.getResources().getString(R.string.text_default_tv_vol_minus), txtKey, playY + lin, shuffleW, shuffleW, "", CTL_STATE_NOTHING);   //音量-
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        // x = 200 + 408 + 908 = 1516, the same column as the top-right key at 1920 x 1080. Channel
        // minus goes below and channel plus above the play row.
        key = new RcKeyInfo(0, CTL_CH_DOWN, context.getResources().getString(R.string.text_default_tv_ch_minus), txtKey + shuffleW * 2 + topSpace * 2, playY + lin, shuffleW, shuffleW, "", CTL_STATE_NOTHING);   //频道-
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        key = new RcKeyInfo(0, CTL_CH_UP, context.getResources().getString(R.string.text_default_tv_ch_plus), txtKey + shuffleW * 2 + topSpace * 2, playY - lin, shuffleW, shuffleW, "", CTL_STATE_NOTHING);   //频道+
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);


        if (!isQuick) {
            // Codes are paired by index with power, the second top-row key, channel plus and
            // channel minus, in that order.
            int[] keyCodes = {1, 2, 11, 9};
            String[] strs = new String[]{context.getResources().getString(R.string.text_default_tv_power),
                    context.getResources().getString(R.string.text_default_tv_moveout),
                    context.getResources().getString(R.string.text_default_tv_ch_plus),
                    context.getResources().getString(R.string.text_default_tv_ch_minus)};

            for (int i = 0; i < keyCodes.length; i++) {

                QuickKeyInfo qinfo = new QuickKeyInfo(0, (byte) (i + 1),
                        strs[i], (byte) keyCodes[i], (byte) 0);
                GlobalVariable.mRoomsHandle.addQuickKeyToRoomButton(houseId, id, qinfo);
            }
        }
    }

    /**
     * Two rows of three equal square keys, the middle column centred on the screen. Each of these
     * six keys has its own label.
     */
    public static void createRCCustomDefault(Context context, int houseId, int id, boolean isQuick) {
        int top, keySize, firstX, width;
        // With width 1920 and height 1080: width 480 and keySize 240 (the side margin of three
        // columns, used as the key width and height). top = rint((1080 - 360) / 4) = 180.
        width = (int) Math.rint(GlobalVariable.REALSCREEN_WIDTH * 0.249801871);
        keySize =(int) ((GlobalVariable.REALSCREEN_WIDTH - width *3.0)/2);
        top =(int) Math.rint((GlobalVariable.REALSCREEN_HEIGHT - keySize * 1.5)/4);
        // The x of the first column: 480 - 240 = 240.
        firstX =(width -keySize);

        // Left column of the first row. The right and middle columns follow, so the row reads left
        // to right.
        RcKeyInfo key = new RcKeyInfo(0, CTL_MODE, context.getResources().getString(R.string.text_default_air_mode), firstX, top, keySize, keySize, "", CTL_STATE_NOTHING);
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        // width * 2 is the screen centre when width is a quarter of the screen, so subtracting
        // half a key centres this column. At 1920 this gives 960 - 120 = 840.
        key = new RcKeyInfo(0, CTL_MENU, context.getResources().getString(R.string.text_default_tv_menu), width *2 - keySize /2, top, keySize, keySize, "", CTL_STATE_NOTHING);
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        // Right column at x = width * 3 = 1440, leaving a 240 right margin that matches the 240
        // left margin.
        key = new RcKeyInfo(0, CTL_COLLECT, context.getResources().getString(R.string.text_default_tv_favourite), width *3, top, keySize, keySize, "", CTL_STATE_NOTHING);
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        // Second row: y = top * 2 + keySize = 360 + 240 = 600, one top-sized gap below the first
        // row.
        key = new RcKeyInfo(0, CTL_SET, context.getResources().getString(R.string.text_default_tv_setting), firstX, top *2 + keySize, keySize, keySize, "", CTL_STATE_NOTHING);
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        key = new RcKeyInfo(0, CTL_PLUG, context.getResources().getString(R.string.text_default_others_plug), width *2 - keySize /2, top *2 + keySize, keySize, keySize, "", CTL_STATE_NOTHING);   //平铺插座
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        key = new RcKeyInfo(0, CTL_LIGHT, context.getResources().getString(R.string.text_default_others_light), width *3, top *2 + keySize, keySize, keySize, "", CTL_STATE_NOTHING);  //平铺灯光
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);


        // The first four keys in layout order get shortcuts coded 1 to 4.
        if (!isQuick) {
            int[] keyCodes = {1, 2, 3, 4};

            String[] strs = new String[]{context.getResources().getString(R.string.text_default_air_mode),
                    context.getResources().getString(R.string.text_default_tv_menu),
                    context.getResources().getString(R.string.text_default_tv_favourite),
                    context.getResources().getString(R.string.text_default_tv_setting)};

            for (int i = 0; i < keyCodes.length; i++) {

                QuickKeyInfo qinfo = new QuickKeyInfo(0, (byte) (i + 1),
                        strs[i], (byte) keyCodes[i], (byte) 0);
                GlobalVariable.mRoomsHandle.addQuickKeyToRoomButton(houseId, id, qinfo);
            }
        }
    }

    /**
     * Shares the key grid with the TV layout but leaves out the signal-source and sleep keys. It
     * adds a large direction pad and a 4 x 3 number pad placed one screen height lower. subtype
     * only changes the shortcut codes.
     */
    public static void createRCSTBLibDefault(Context context, int houseId, int id, boolean isQuick, RcSubtype subtype) {
        int btnTop, btnLeft, btnRight, btnWhole, btnTV;
        // btnWhole is the horizontal margin and column gap, and btnLeft is the key side. Five
        // btnWhole gaps and four key sides fill the width. At 1920: btnWhole = rint(202.5) = 203,
        // btnLeft = (int)(905 / 4.0) = 226 after truncation, and btnRight = (int)(836 / 2.0) =
        // 418.
        btnWhole = (int) Math.rint(GlobalVariable.REALSCREEN_WIDTH * 0.105471551);        //宽
        btnLeft = (int) ((GlobalVariable.REALSCREEN_WIDTH - btnWhole * 5.0) / 4.0);
        // Splits the height left after five key rows into six equal gaps, so row k (0 to 4) starts
        // at btnTop * (k + 1) + btnLeft * k. This is negative when five key sides exceed the
        // height.
        btnTop = (int) Math.rint((GlobalVariable.REALSCREEN_HEIGHT - btnLeft * 5) / 6.0);
        btnRight = (int) ((GlobalVariable.REALSCREEN_WIDTH - btnWhole * 2.0 - btnLeft * 3.0) / 2.0);
        btnTV = (int) Math.rint(GlobalVariable.REALSCREEN_WIDTH / 2.0f);

        // The direction pad is a square of side 2 * dirSize centred at x = btnTV and at y = btnTop
        // * 2.5 + btnLeft * 2. At 1920 width, dirSize = rint(859 / 3.0) = 286 and dirLeft = 960 -
        // 286 = 674.
        int dirTop = (int) Math.rint(btnTop * 2.5f + btnLeft * 2);
        int dirSize = (int) Math.rint((GlobalVariable.REALSCREEN_WIDTH - btnWhole * 3 - btnLeft * 2) / 3.0f);
        int dirLeft = btnTV - dirSize;
        // Shifts the top up by half the pad, so the computed y above becomes the pad's centre
        // instead of its top edge.
        dirTop -= dirSize;
        int dirBottom = dirTop + dirSize * 2;
        int dirRight = dirLeft + dirSize * 2;


        RcKeyInfo key;
        // Top-left of the grid: column x = btnWhole (203), row 0.
        key = new RcKeyInfo(0, CTL_MUTE, "", btnWhole, btnTop, btnLeft, btnLeft, "", CTL_STATE_NOTHING);        //静音
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        // Right column x = 203 + 452 + 836 = 1491, which mirrors the left column with a btnWhole
        // right margin. The middle column at btnWhole + btnLeft + btnRight (847) stays empty here.
        key = new RcKeyInfo(0, CTL_SWITCH, "", btnWhole + btnLeft * 2 + btnRight * 2, btnTop, btnLeft, btnLeft, "", CTL_STATE_NOTHING);       //电源
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);

        // Rows 1 and 2 hold volume on the left and channel on the right.
        key = new RcKeyInfo(0, CTL_VOL_UP, "", btnWhole, btnTop * 2 + btnLeft, btnLeft, btnLeft, "", CTL_STATE_NOTHING);    //音量 +
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        key = new RcKeyInfo(0, CTL_CH_UP, "", btnWhole + btnLeft * 2 + btnRight * 2, btnTop * 2 + btnLeft, btnLeft, btnLeft, "", CTL_STATE_NOTHING);    //频道 +
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        key = new RcKeyInfo(0, CTL_VOL_DOWN, "", btnWhole, btnTop * 3 + btnLeft * 2, btnLeft, btnLeft, "", CTL_STATE_NOTHING);             //音量 -
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        key = new RcKeyInfo(0, CTL_CH_DOWN, "", btnWhole + btnLeft * 2 + btnRight * 2, btnTop * 3 + btnLeft * 2, btnLeft, btnLeft, "", CTL_STATE_NOTHING);            //频道 -
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);

        // Row 3 places its keys at the left column, at the middle column and at btnWhole * 4 +
        // btnLeft * 3 (1490 at 1920 width).
        key = new RcKeyInfo(0, CTL_MENU, context.getResources().getString(R.string.text_default_tv_menu), btnWhole, btnTop * 4 + btnLeft * 3, btnLeft, btnLeft, "", CTL_STATE_NOTHING);  //MENU
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        key = new RcKeyInfo(0, CTL_COLLECT, context.getResources().getString(R.string.text_default_tv_favourite), btnWhole + btnLeft + btnRight, btnTop * 4 + btnLeft * 3, btnLeft, btnLeft, "", CTL_STATE_NOTHING);   //收藏
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        key = new RcKeyInfo(0, CTL_SET, context.getResources().getString(R.string.text_default_tv_setting), btnWhole * 4 + btnLeft * 3, btnTop * 4 + btnLeft * 3, btnLeft, btnLeft, "", CTL_STATE_NOTHING);       //设置
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        // Row 4 keeps only the left and right positions.
        key = new RcKeyInfo(0, CTL_EXIT, context.getResources().getString(R.string.text_default_tv_exit), btnWhole, btnTop * 5 + btnLeft * 4, btnLeft, btnLeft, "", CTL_STATE_NOTHING);                     //退出
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        key = new RcKeyInfo(0, CTL_RETURN, context.getResources().getString(R.string.text_default_tv_back), btnWhole * 4 + btnLeft * 3, btnTop * 5 + btnLeft * 4, btnLeft, btnLeft, "", CTL_STATE_NOTHING);               //返回
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);


        // The width and height passed are dirRight - dirLeft and dirBottom - dirTop, both 2 *
        // dirSize (572 at 1920 width).
        key = new RcKeyInfo(0, CTL_DIR, "", dirLeft, dirTop, dirRight - dirLeft, dirBottom - dirTop, "", CTL_STATE_NOTHING);   //ok 键
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);


        //数字键、
        int numW = (int) Math.rint(GlobalVariable.REALSCREEN_WIDTH * 0.1309f);       //宽
        // At 1920: numW = rint(251.328) = 251 and numLeft = 180. numSpaceX = rint(403.5) = 404,
        // because rint rounds the half to the even value. The columns land at x 180, 835 and 1490.
        int numLeft = (int) Math.rint(GlobalVariable.REALSCREEN_WIDTH * 0.09375f);        //横边距
        int numSpaceX = (int) Math.rint((GlobalVariable.REALSCREEN_WIDTH - numLeft * 2 - numW * 3) / 2.0f);      //数字键间间距X
        // The vertical gap is found the same way from the height. It turns negative when four keys
        // plus two margins are taller than the screen.
        int numSpaceY = (int) Math.rint((GlobalVariable.REALSCREEN_HEIGHT - numLeft * 2 - numW * 4) / 3.0f);     //数字键间间距Y
        Integer numKey = 0;
        // Visits 12 cells row by row, and numKey counts them 0 to 11. Cells 0 to 8 get labels 1 to
        // 9. Cell 9 (row 3, left) and cell 11 (row 3, right) get empty labels, and cell 10 gets 0.
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 3; j++) {
                String numStr = "";
                if (numKey < 9) {
                    numStr = String.format("%d", numKey + 1);
                } else if (numKey == 9) {
                    numStr = "";
                } else if (numKey == 10) {
                    numStr = "0";
                } else if (numKey == 11) {
                    numStr = "";
                }
                // Adding REALSCREEN_HEIGHT to y puts the whole pad in a second screen-high band
                // below the main keys.
                key = new RcKeyInfo(0,
                        CTL_ROUND_BTN,
                        numStr,
                        numLeft + j * numW + j * numSpaceX,
                        numLeft + i * numW + i * numSpaceY + GlobalVariable.REALSCREEN_HEIGHT,
                        numW,
                        numW,
                        "",
                        CTL_STATE_NOTHING);    //数字 1 - 9
                GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
                numKey++;
            }
        }

        if (!isQuick) {

            int[] keyCodes;
            String[] strs;
            // For RC_SUBTYPE_STB_CODE the four codes are 12, 23, 13 and 14. Otherwise they are 2,
            // 7, 4 and 6. Both are paired by index with power, menu, channel plus and channel
            // minus.
            if (subtype == RcSubtype.RC_SUBTYPE_STB_CODE) {
                keyCodes = new int[]{12, 23, 13, 14};
            } else {
                keyCodes = new int[]{2, 7, 4, 6};
            }

            strs = new String[]{context.getResources().getString(R.string.text_default_tv_power),
                    context.getResources().getString(R.string.text_default_tv_menu),
                    context.getResources().getString(R.string.text_default_tv_ch_plus),
                    context.getResources().getString(R.string.text_default_tv_ch_minus)};

            for (int i = 0; i < keyCodes.length; i++) {

                QuickKeyInfo qinfo;
                // Only the RC_SUBTYPE_STB_CODE branch repeats the code in the last byte; the other
                // branch passes 0.
                if (subtype == RcSubtype.RC_SUBTYPE_STB_CODE) {
                    qinfo = new QuickKeyInfo(0, (byte) (i + 1),
                            strs[i], (byte) keyCodes[i], (byte) keyCodes[i]);
                } else {
                    qinfo = new QuickKeyInfo(0, (byte) (i + 1),
                            strs[i], (byte) keyCodes[i], (byte) 0);
                }
                GlobalVariable.mRoomsHandle.addQuickKeyToRoomButton(houseId, id, qinfo);
            }
        }
    }

    /**
     * Uses the same grid, direction pad and number pad as the set-top-box method. It adds a
     * middle-column key in row 0, and row 3 holds four keys instead of three.
     */
    public static void createRCTVDefault(Context context, int houseId, int id, boolean isQuick) {

        int btnTop, btnLeft, btnRight, btnWhole, btnTV;
        btnWhole = (int) Math.rint(GlobalVariable.REALSCREEN_WIDTH * 0.105471551);        //宽
        btnLeft = (int) ((GlobalVariable.REALSCREEN_WIDTH - btnWhole * 5.0) / 4.0);
        btnTop = (int) Math.rint((GlobalVariable.REALSCREEN_HEIGHT - btnLeft * 5) / 6.0);
        btnRight = (int) ((GlobalVariable.REALSCREEN_WIDTH - btnWhole * 2.0 - btnLeft * 3.0) / 2.0);        //右空
        btnTV = (int) Math.rint(GlobalVariable.REALSCREEN_WIDTH / 2.0f);

        int dirTop = (int) Math.rint(btnTop * 2.5f + btnLeft * 2);
        int dirSize = (int) Math.rint((GlobalVariable.REALSCREEN_WIDTH - btnWhole * 3 - btnLeft * 2) / 3.0f);
        int dirLeft = btnTV - dirSize;
        dirTop -= dirSize;
        int dirBottom = dirTop + dirSize * 2;
        int dirRight = dirLeft + dirSize * 2;


        RcKeyInfo key;
        key = new RcKeyInfo(0, CTL_MUTE, "", btnWhole, btnTop, btnLeft, btnLeft, "", CTL_STATE_NOTHING);        //静音
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        // Middle column of row 0: 203 + 226 + 418 = 847 at 1920, a key centred on x 960.
        key = new RcKeyInfo(0, CTL_AVTV, "", btnWhole + btnLeft + btnRight, btnTop, btnLeft, btnLeft, "", CTL_STATE_NOTHING);         //信号来源
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        key = new RcKeyInfo(0, CTL_SWITCH, "", btnWhole + btnLeft * 2 + btnRight * 2, btnTop, btnLeft, btnLeft, "", CTL_STATE_NOTHING);       //电源
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);

        key = new RcKeyInfo(0, CTL_VOL_UP, "", btnWhole, btnTop * 2 + btnLeft, btnLeft, btnLeft, "", CTL_STATE_NOTHING);    //音量 +
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        key = new RcKeyInfo(0, CTL_CH_UP, "", btnWhole + btnLeft * 2 + btnRight * 2, btnTop * 2 + btnLeft, btnLeft, btnLeft, "", CTL_STATE_NOTHING);    //频道 +
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        key = new RcKeyInfo(0, CTL_VOL_DOWN, "", btnWhole, btnTop * 3 + btnLeft * 2, btnLeft, btnLeft, "", CTL_STATE_NOTHING);             //音量 -
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        key = new RcKeyInfo(0, CTL_CH_DOWN, "", btnWhole + btnLeft * 2 + btnRight * 2, btnTop * 3 + btnLeft * 2, btnLeft, btnLeft, "", CTL_STATE_NOTHING);            //频道 -
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);

        key = new RcKeyInfo(0, CTL_MENU, context.getResources().getString(R.string.text_default_tv_menu), btnWhole, btnTop * 4 + btnLeft * 3, btnLeft, btnLeft, "", CTL_STATE_NOTHING);  //MENU
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        // Row 3 has four keys spaced btnWhole + btnLeft apart (429 at 1920), at x 203, 632, 1061
        // and 1490.
        key = new RcKeyInfo(0, CTL_SLEEP, context.getResources().getString(R.string.text_default_tv_sleep), btnWhole * 2 + btnLeft, btnTop * 4 + btnLeft * 3, btnLeft, btnLeft, "", CTL_STATE_NOTHING);   //睡眠
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        key = new RcKeyInfo(0, CTL_COLLECT, context.getResources().getString(R.string.text_default_tv_favourite), btnWhole * 3 + btnLeft * 2, btnTop * 4 + btnLeft * 3, btnLeft, btnLeft, "", CTL_STATE_NOTHING);   //收藏
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        key = new RcKeyInfo(0, CTL_SET, context.getResources().getString(R.string.text_default_tv_setting), btnWhole * 4 + btnLeft * 3, btnTop * 4 + btnLeft * 3, btnLeft, btnLeft, "", CTL_STATE_NOTHING);       //设置
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        key = new RcKeyInfo(0, CTL_EXIT, context.getResources().getString(R.string.text_default_tv_exit), btnWhole, btnTop * 5 + btnLeft * 4, btnLeft, btnLeft, "", CTL_STATE_NOTHING);                     //退出
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        key = new RcKeyInfo(0, CTL_RETURN, context.getResources().getString(R.string.text_default_tv_back), btnWhole * 4 + btnLeft * 3, btnTop * 5 + btnLeft * 4, btnLeft, btnLeft, "", CTL_STATE_NOTHING);               //返回
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);


        key = new RcKeyInfo(0, CTL_DIR, "", dirLeft, dirTop, dirRight - dirLeft, dirBottom - dirTop, "", CTL_STATE_NOTHING);   //ok 键
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);


        //数字键、
        int numSize = (int) Math.rint(GlobalVariable.REALSCREEN_WIDTH * 0.1309f);       //宽
        // Same pad geometry as the set-top-box method: at 1920 the columns fall at 180, 835 and
        // 1490, one screen height down.
        int numMargin = (int) Math.rint(GlobalVariable.REALSCREEN_WIDTH * 0.09375f);        //横边距
        int numSpaceX = (int) Math.rint((GlobalVariable.REALSCREEN_WIDTH - numMargin * 2 - numSize * 3) / 2.0f);      //数字键间间距X
        int numSpaceY = (int) Math.rint((GlobalVariable.REALSCREEN_HEIGHT - numMargin * 2 - numSize * 4) / 3.0f);     //数字键间间距Y
        Integer numKey = 0;
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 3; j++) {
                String numStr = "";
                // Labels are 1 to 9 for the first nine cells, 0 for cell 10 and empty for cells 9
                // and 11. All 12 keys are added.
                if (numKey < 9) {
                    numStr = String.format("%d", numKey + 1);
                } else if (numKey == 9) {
                    numStr = "";
                } else if (numKey == 10) {
                    numStr = "0";
                } else if (numKey == 11) {
                    numStr = "";
                }
                key = new RcKeyInfo(0,
                        CTL_ROUND_BTN,
                        numStr,
                        numMargin + j * numSize + j * numSpaceX,
                        numMargin + i * numSize + i * numSpaceY + GlobalVariable.REALSCREEN_HEIGHT,
                        numSize,
                        numSize,
                        "",
                        CTL_STATE_NOTHING);    //数字 1 - 9
                GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
                numKey++;
            }
        }

        if (!isQuick) {

            // Paired by index with power 3, mute 1, channel plus 5 and channel minus 7. The last
            // byte is 0.
            int[] keyCodes = {3, 1, 5, 7};
            String[] strs = new String[]{context.getResources().getString(R.string.text_default_tv_power), context.getResources().getString(R.string.text_mute),
                    context.getResources().getString(R.string.text_default_tv_ch_plus),
                    context.getResources().getString(R.string.text_default_tv_ch_minus)};

            for (int i = 0; i < keyCodes.length; i++) {

                QuickKeyInfo qinfo = new QuickKeyInfo(0, (byte) (i + 1),
                        strs[i], (byte) keyCodes[i], (byte) 0);
                GlobalVariable.mRoomsHandle.addQuickKeyToRoomButton(houseId, id, qinfo);
            }
        }
    }

    /**
     * Builds the same top grid and direction pad as the TV layout, but with a different fourth key
     * row. Its number pad holds 11 keys labelled 1 to 9, 0 and "--". Shortcuts here carry their
     * code in both bytes.
     */
    public static void createRCTVLibDefault(Context context, int houseId, int id, boolean isQuick) {

        int btnTop, btnLeft, btnRight, btnWhole, btnTV;
        btnWhole = (int) Math.rint(GlobalVariable.REALSCREEN_WIDTH * 0.105471551);        //宽
        btnLeft = (int) ((GlobalVariable.REALSCREEN_WIDTH - btnWhole * 5.0) / 4.0);
        btnTop = (int) Math.rint((GlobalVariable.REALSCREEN_HEIGHT - btnLeft * 5) / 6.0);
        btnRight = (int) ((GlobalVariable.REALSCREEN_WIDTH - btnWhole * 2.0 - btnLeft * 3.0) / 2.0);        //右空
        btnTV = (int) Math.rint(GlobalVariable.REALSCREEN_WIDTH / 2.0f);

        int dirTop = (int) Math.rint(btnTop * 2.5f + btnLeft * 2);
        int dirSize = (int) Math.rint((GlobalVariable.REALSCREEN_WIDTH - btnWhole * 3 - btnLeft * 2) / 3.0f);
        int dirLeft = btnTV - dirSize;
        dirTop -= dirSize;
        int dirBottom = dirTop + dirSize * 2;
        int dirRight = dirLeft + dirSize * 2;


        RcKeyInfo key;
        key = new RcKeyInfo(0, CTL_MUTE, "", btnWhole, btnTop, btnLeft, btnLeft, "", CTL_STATE_NOTHING);        //静音
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        key = new RcKeyInfo(0, CTL_AVTV, "", btnWhole + btnLeft + btnRight, btnTop, btnLeft, btnLeft, "", CTL_STATE_NOTHING);         //信号来源
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        key = new RcKeyInfo(0, CTL_SWITCH, "", btnWhole + btnLeft * 2 + btnRight * 2, btnTop, btnLeft, btnLeft, "", CTL_STATE_NOTHING);       //电源
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);

        key = new RcKeyInfo(0, CTL_VOL_UP, "", btnWhole, btnTop * 2 + btnLeft, btnLeft, btnLeft, "", CTL_STATE_NOTHING);    //音量 +
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        key = new RcKeyInfo(0, CTL_CH_UP, "", btnWhole + btnLeft * 2 + btnRight * 2, btnTop * 2 + btnLeft, btnLeft, btnLeft, "", CTL_STATE_NOTHING);    //频道 +
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        key = new RcKeyInfo(0, CTL_VOL_DOWN, "", btnWhole, btnTop * 3 + btnLeft * 2, btnLeft, btnLeft, "", CTL_STATE_NOTHING);             //音量 -
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        key = new RcKeyInfo(0, CTL_CH_DOWN, "", btnWhole + btnLeft * 2 + btnRight * 2, btnTop * 3 + btnLeft * 2, btnLeft, btnLeft, "", CTL_STATE_NOTHING);            //频道 -
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);

        // This row uses btnTop * 9 instead of btnTop * 4, so MENU and the CTL_SET key sit 5 *
        // btnTop lower than the two keys between them.
        key = new RcKeyInfo(0, CTL_MENU, context.getResources().getString(R.string.text_default_tv_menu), btnWhole, btnTop * 9 + btnLeft * 3, btnLeft, btnLeft, "", CTL_STATE_NOTHING);  //MENU
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        // btnWhole * 1 + btnLeft puts this key at 429 at 1920 width, between the left column and
        // the middle.
        key = new RcKeyInfo(0, CTL_SLEEP, context.getResources().getString(R.string.text_default_tv_sleep), btnWhole * 1 + btnLeft, btnTop * 4 + btnLeft * 3, btnLeft, btnLeft, "", CTL_STATE_NOTHING);   //睡眠
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        // x = 812 + 452 = 1264 at 1920 width. The type is CTL_MODE with the screen label.
        key = new RcKeyInfo(0, CTL_MODE, context.getResources().getString(R.string.text_default_tv_screen), btnWhole * 4 + btnLeft * 2, btnTop * 4 + btnLeft * 3, btnLeft, btnLeft, "", CTL_STATE_NOTHING);
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        // The CTL_SET type carries the mode label here, at the right position 1490 and the lower y
        // of the MENU key.
        key = new RcKeyInfo(0, CTL_SET, context.getResources().getString(R.string.text_default_tv_mode), btnWhole * 4 + btnLeft * 3, btnTop * 9 + btnLeft * 3, btnLeft, btnLeft, "", CTL_STATE_NOTHING);       //设置
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);

        key = new RcKeyInfo(0, CTL_DIR, "", dirLeft, dirTop, dirRight - dirLeft, dirBottom - dirTop, "", CTL_STATE_NOTHING);   //ok 键
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);


        //数字键、
        int numSize = (int) Math.rint(GlobalVariable.REALSCREEN_WIDTH * 0.1309f);       //宽
        int numMargin = (int) Math.rint(GlobalVariable.REALSCREEN_WIDTH * 0.09375f);        //横边距
        int numSpaceX = (int) Math.rint((GlobalVariable.REALSCREEN_WIDTH - numMargin * 2 - numSize * 3) / 2.0f);   //数字键间间距X
        int numSpaceY = (int) Math.rint((GlobalVariable.REALSCREEN_HEIGHT - numMargin * 2 - numSize * 4) / 3.0f);    //数字键间间距Y
        Integer numKey = 0;
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 3; j++) {
                String numStr = "";
                // Cell 9 becomes 0 and cell 10 becomes "--".
                if (numKey < 9) {
                    numStr = String.format("%d", numKey + 1);
                } else if (numKey == 9) {
                    numStr = "0";
                } else if (numKey == 10) {
                    numStr = "--";
                } else if (numKey == 11) {
                    // At cell 11 the break leaves the inner loop before a key is built. This is
                    // the last cell of the last row, so 11 keys are added and numKey stops at 11.
                    break;
                }
                key = new RcKeyInfo(0,
                        CTL_ROUND_BTN,
                        numStr,
                        numMargin + j * numSize + j * numSpaceX,
                        numMargin + i * numSize + i * numSpaceY + GlobalVariable.REALSCREEN_HEIGHT,
                        numSize,
                        numSize,
                        "",
                        CTL_STATE_NOTHING);    //数字 1 - 9
                GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
                numKey++;
            }
        }

        if (!isQuick) {
            // Paired by index with power 0, mute 37, channel plus 35 and channel minus 36. Each
            // code is written to both byte fields.
            int[] keyCodes = {0, 37, 35, 36};
            String[] strs = new String[]{context.getResources().getString(R.string.text_default_tv_power), context.getResources().getString(R.string.text_mute),
                    context.getResources().getString(R.string.text_default_tv_ch_plus),
                    context.getResources().getString(R.string.text_default_tv_ch_minus)};

            for (int i = 0; i < keyCodes.length; i++) {

                QuickKeyInfo qinfo = new QuickKeyInfo(0, (byte) (i + 1),
                        strs[i], (byte) keyCodes[i], (byte) keyCodes[i]);
                GlobalVariable.mRoomsHandle.addQuickKeyToRoomButton(houseId, id, qinfo);
            }
        }
    }

    /**
     * Reuses the two-row, three-column geometry of the custom layout: power, heat and cool on top,
     * then three more mode keys below. At 1920 x 1080 the columns are x 240, 840 and 1440 and the
     * rows are y 180 and 600.
     */
    public static void createAirDefault(Context context, int houseId, int id, boolean isQuick) {
        int top, keySize, firstX, width;
        width = (int) Math.rint(GlobalVariable.REALSCREEN_WIDTH * 0.249801871);
        keySize =(int) ((GlobalVariable.REALSCREEN_WIDTH - width *3.0)/2);
        top =(int) Math.rint((GlobalVariable.REALSCREEN_HEIGHT - keySize * 1.5)/4);
        firstX =(width -keySize);

        // firstX = width - keySize puts the left margin equal to the side margin left of keySize
        // on the right.
        RcKeyInfo key = new RcKeyInfo(0, CTL_SWITCH, context.getResources().getString(R.string.text_default_tv_power), firstX, top, keySize, keySize, "", CTL_STATE_NOTHING);
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        key = new RcKeyInfo(0, CTL_HEAT, context.getResources().getString(R.string.text_default_ac_heat), width *2 - keySize /2, top, keySize, keySize, "", CTL_STATE_NOTHING);
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        key = new RcKeyInfo(0, CTL_COOL, context.getResources().getString(R.string.text_default_ac_cool), width *3, top, keySize, keySize, "", CTL_STATE_NOTHING);
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        // Second row, one top gap below the first: y = top * 2 + keySize.
        key = new RcKeyInfo(0, CTL_COOL_WIND, context.getResources().getString(R.string.text_default_ac_wind), firstX, top *2 + keySize, keySize, keySize, "", CTL_STATE_NOTHING);
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        key = new RcKeyInfo(0, CTL_DRY, context.getResources().getString(R.string.text_default_ac_dry), width *2 - keySize /2, top *2 + keySize, keySize, keySize, "", CTL_STATE_NOTHING);
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);
        key = new RcKeyInfo(0, CTL_AUTO, context.getResources().getString(R.string.text_default_ac_auto), width *3, top *2 + keySize, keySize, keySize, "", CTL_STATE_NOTHING);
        GlobalVariable.mRoomsHandle.addOneRcKey(houseId, id, key);

        // context.getString is used below; it returns the same resource text as
        // context.getResources().getString used elsewhere.
        if (!isQuick) {
            // The order differs from the on-screen order. Power gets 6, cool 2, heat 1 and the
            // wind label 3, matched by index with strs.
            int[] keyCodes = {6, 2, 1, 3};
            String[] strs = new String[]{context.getString(R.string.text_default_tv_power), context.getString(R.string.text_default_ac_cool), context.getString(R.string.text_default_ac_heat), context.getString(R.string.text_default_ac_wind)};

            for (int i = 0; i < keyCodes.length; i++) {

                QuickKeyInfo qinfo = new QuickKeyInfo(0, (byte) (i + 1),
                        strs[i], (byte) keyCodes[i], (byte) 0);
                GlobalVariable.mRoomsHandle.addQuickKeyToRoomButton(houseId, id, qinfo);
            }
        }
    }
}
