// Stand-in for a cloud-camera SDK's live player. The stream is a test picture made here (a solid
// colour with a bar sweeping across it, ten frames a second) drawn on the surface it was given;
// when the first frame is up the handler gets the play-success message. A camera that is not in
// the account, or that encrypts its picture and was given no or another verify code, does not
// play: the handler gets the play-fail message with the error.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;

public class EZPlayer {
    /** What the handler gets once the live picture shows. */
    public static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
    /** What the handler gets when the camera can't be played; its obj is the ErrorInfo. */
    public static final int MSG_REALPLAY_PLAY_FAIL = 103;
    /** Errors of a camera that encrypts its picture: no verify code given, or a wrong one. */
    public static final int ERROR_VERIFY_CODE_NEEDED = 400035;
    public static final int ERROR_VERIFY_CODE_WRONG = 400036;

    private final boolean known;
    private final String code;
    private String verifyCode;
    private Handler handler;
    private SurfaceHolder surface;
    private volatile Thread playing;
    private volatile Bitmap lastFrame;

    EZPlayer(boolean known, String code) {
        this.known = known;
        this.code = code;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSurfaceHold(SurfaceHolder surface) {
        this.surface = surface;
    }

    public void setPlayVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public boolean startRealPlay() {
        if (playing != null) {
            return true;
        }
        int error = !known ? EZOpenSDK.ERROR_NO_SUCH_DEVICE : code == null || code.equals(verifyCode) ? 0
                : verifyCode == null ? ERROR_VERIFY_CODE_NEEDED : ERROR_VERIFY_CODE_WRONG;
        if (error != 0) {
            if (handler != null) {
                handler.obtainMessage(MSG_REALPLAY_PLAY_FAIL, new ErrorInfo(error)).sendToTarget();
            }
            return false;
        }
        playing = new Thread("cloud-camera-play") {
            @Override
            public void run() {
                Paint bar = new Paint();
                bar.setColor(Color.WHITE);
                for (int frame = 0; playing == this; frame++) {
                    Bitmap bmp = Bitmap.createBitmap(480, 270, Bitmap.Config.ARGB_8888);
                    bmp.eraseColor(0xFF4A4A8C);
                    int x = (frame * 12) % 480;
                    new Canvas(bmp).drawRect(x, 0, x + 24, 270, bar);
                    lastFrame = bmp;
                    draw(bmp);
                    if (frame == 0 && handler != null) {
                        handler.sendEmptyMessage(MSG_REALPLAY_PLAY_SUCCESS);
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        playing.setDaemon(true);
        playing.start();
        return true;
    }

    private void draw(Bitmap bmp) {
        SurfaceHolder holder = surface;
        Canvas canvas = holder == null || holder.getSurface() == null || !holder.getSurface().isValid()
                ? null : holder.lockCanvas();
        if (canvas != null) {
            try {
                canvas.drawBitmap(bmp, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            } finally {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    public boolean stopRealPlay() {
        Thread t = playing;
        playing = null;
        if (t != null) {
            t.interrupt();
        }
        return true;
    }

    public void release() {
        stopRealPlay();
        surface = null;
        handler = null;
    }

    /** A copy of the picture on screen, or null before the first frame. */
    public Bitmap capturePicture() {
        Bitmap frame = lastFrame;
        return frame == null ? null : frame.copy(Bitmap.Config.ARGB_8888, false);
    }

    public boolean openSound() {
        return false;
    }

    public boolean closeSound() {
        return true;
    }

    public boolean startVoiceTalk() {
        return false;
    }

    public boolean stopVoiceTalk() {
        return true;
    }
}
