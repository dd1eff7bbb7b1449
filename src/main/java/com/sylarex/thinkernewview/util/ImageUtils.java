package com.sylarex.thinkernewview.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.gl.RcSubtype;
import com.gl.RoomButtonInfo;
import com.gl.RoomButtonTypeDefine;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Pictures of room buttons and pictures read from files.
 */
public class ImageUtils {
    /**
     * The subtype the room grids pass for their trailing "add" cell.
     */
    private static final int ADD_ICON = 50;
    private static final int MAX_SIDE = 800;

    /**
     * The icon of a button type, or of the remote's subtype for remotes.
     */
    private static int getIcon(RoomButtonTypeDefine type, int subtype) {
        if (subtype == ADD_ICON) {
            return R.drawable.room_icon_add_online;
        }
        switch (type) {
            case KEY:
                return R.drawable.room_icon_key;
            case DOORLOCK:
                return R.drawable.security_icon_lock_big;
            case STATIC_RC:
                return R.drawable.air_cleaner_remote;
            case FEEDBACK_SWITCH:
                int[] fb1 = {R.drawable.fb1_a_button_on, R.drawable.fb1_ab_button_all_on, R.drawable.fb1_abc_abc_on, R.drawable.io_1234};
                return subtype >= 1 && subtype <= 4 ? fb1[subtype - 1] : R.drawable.room_icon_selfdefine;
            default:
                break;
        }
        if (subtype < 0 || subtype >= RcSubtype.values().length) {
            return R.drawable.room_icon_selfdefine;
        }
        switch (RcSubtype.values()[subtype]) {
            case RC_SUBTYPE_TV:
            case RC_SUBTYPE_TV_CODE:
                return R.drawable.room_icon_televition;
            case RC_SUBTYPE_STB:
            case RC_SUBTYPE_STB_CODE:
                return R.drawable.room_icon_stb;
            case RC_SUBTYPE_IPTV:
            case RC_SUBTYPE_IPTV_CODE:
                return R.drawable.room_icon_ip_televition;
            case RC_SUBTYPE_DVD:
            case RC_SUBTYPE_DVD_CODE:
                return R.drawable.room_icon_loudspeaker;
            case RC_SUBTYPE_FAN:
            case RC_SUBTYPE_FAN_CODE:
                return R.drawable.room_icon_fan;
            case RC_SUBTYPE_AIR:
            case RC_SUBTYPE_AIR_CODE:
                return R.drawable.room_icon_aircontioning;
            case RC_SUBTYPE_CURTAIN:
                return R.drawable.room_icon_curtain;
            case BINTENG_CURTAIN:
                return R.drawable.binteng_chuanglian;
            case BINTENG_SOCKET:
                return R.drawable.binteng_chazuo;
            case BINTENG_WINDOWS:
                return R.drawable.binteng_kaichuangji;
            case BINTENG_GATE:
                return R.drawable.binteng_diandongmen;
            case BINTENG_LOCK:
                return R.drawable.binteng_ddiansuomen;
            case BINTENG_LIGHT:
                return R.drawable.binteng_dengguang;
            default:
                return R.drawable.room_icon_selfdefine;
        }
    }

    /**
     * The button's own picture when it has one whose file still exists, else null.
     */
    private static Bitmap getCustomPicture(RoomButtonInfo info) {
        if (info != null && info.getRoomButtonHasCustomPicture() && info.getRoomButtonPicturePath() != null
                && new File(info.getRoomButtonPicturePath()).exists()) {
            return getimage(info.getRoomButtonPicturePath());
        }
        return null;
    }

    /**
     * The background of a room button: its own picture, or the icon of its type.
     */
    public static Drawable getBtnBg(RoomButtonInfo info, RoomButtonTypeDefine type, int subtype) {
        Bitmap custom = getCustomPicture(info);
        if (custom != null) {
            return new BitmapDrawable(GlobalVariable.context.getResources(), custom);
        }
        return GlobalVariable.context.getResources().getDrawable(getIcon(type, subtype));
    }

    /**
     * A grid cell of a room button: the picture with the name under it; while the grid is being
     * edited (shake) a red delete mark sits in the top right corner.
     */
    public static Bitmap getThumb(RoomButtonInfo info, RoomButtonTypeDefine type, int subtype, String name, boolean shake) {
        int width = DensityUtil.dip2px(GlobalVariable.context, 80);
        int iconSide = width * 3 / 4;
        int textSize = width / 7;
        Bitmap thumb = Bitmap.createBitmap(width, iconSide + textSize * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(thumb);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap icon = getCustomPicture(info);
        if (icon == null) {
            icon = BitmapFactory.decodeResource(GlobalVariable.context.getResources(), getIcon(type, subtype));
        }
        int left = (width - iconSide) / 2;
        if (icon != null) {
            canvas.drawBitmap(icon, null, new Rect(left, 0, left + iconSide, iconSide), paint);
        }
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        if (name != null) {
            canvas.drawText(name, width / 2f, iconSide + textSize * 1.4f, paint);
        }
        if (shake) {
            paint.setColor(Color.RED);
            canvas.drawCircle(width - textSize, textSize, textSize * 0.9f, paint);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(textSize / 5f);
            canvas.drawLine(width - textSize * 1.4f, textSize, width - textSize * 0.6f, textSize, paint);
        }
        return thumb;
    }

    /**
     * The picture of a file, shrunk by powers of two until its longer side is at most 800 pixels.
     * null when the file is no picture.
     */
    public static Bitmap getimage(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(srcPath, options);
    }

    /**
     * The picture of a file as JPEG bytes, shrunk as getimage does; empty when the file is no
     * picture.
     */
    public static byte[] decodeBitmap(String path) {
        Bitmap bitmap = getimage(path);
        if (bitmap == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
