// Stand-in for a P2P camera device SDK's live view: a SurfaceView that shows the frames of the
// camera channel attached to it, fitted into the view (keeping the picture's proportions when
// setFixXY(true)), and zooms by pinching up to the maximum zoom.
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class Monitor extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener, IRegisterIOTCListener {
    public boolean mEnableDither;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Camera camera;
    private int channel;
    private volatile Bitmap lastFrame;
    private volatile boolean surfaceReady;
    private boolean fixXY;
    private float maxZoom = 1f;
    private float zoom = 1f;
    private float pinchStart;
    private float zoomAtPinchStart;

    public Monitor(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        setOnTouchListener(this);
        setWillNotDraw(false);
    }

    public void attachCamera(Camera camera, int avChannel) {
        this.camera = camera;
        this.channel = avChannel;
        camera.registerIOTCListener(this);
    }

    public void deattachCamera() {
        if (camera != null) {
            camera.unregisterIOTCListener(this);
            camera = null;
        }
        lastFrame = null;
        postInvalidate();
    }

    public void enableDither(boolean enable) {
        mEnableDither = enable;
    }

    public void setFixXY(boolean fixXY) {
        this.fixXY = fixXY;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = Math.max(1f, maxZoom);
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
        if (camera != this.camera || avChannel != channel) {
            return;
        }
        lastFrame = bmp;
        paint.setDither(mEnableDither);
        if (surfaceReady) {
            Canvas canvas = getHolder().lockCanvas();
            if (canvas != null) {
                try {
                    drawFrame(canvas, bmp);
                } finally {
                    getHolder().unlockCanvasAndPost(canvas);
                }
            }
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap frame = lastFrame;
        if (frame != null) {
            drawFrame(canvas, frame);
        }
    }

    private void drawFrame(Canvas canvas, Bitmap frame) {
        float w = getWidth(), h = getHeight();
        float fw = w, fh = h;
        if (fixXY) {
            float scale = Math.min(w / frame.getWidth(), h / frame.getHeight());
            fw = frame.getWidth() * scale;
            fh = frame.getHeight() * scale;
        }
        fw *= zoom;
        fh *= zoom;
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(frame, null, new RectF((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2), paint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return true;
        }
        float dx = event.getX(0) - event.getX(1), dy = event.getY(0) - event.getY(1);
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            pinchStart = distance;
            zoomAtPinchStart = zoom;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pinchStart > 0) {
            zoom = Math.max(1f, Math.min(maxZoom, zoomAtPinchStart * distance / pinchStart));
            invalidate();
        }
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int frameNo,
                                              byte[] frameInfo, boolean isKeyFrame, int codecId) {
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNum,
                                 int frameCount, int incompleteFrameCount) {
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
    }
}
