/*
 * Draws a round knob on a transparent surface stacked above the window and turns touch drags into
 * joystick output. Touch events on the UI thread move the knob position fields and report a
 * normalized x/y offset plus an eight-way direction code to the registered listener. A separate
 * drawing thread reads the same fields and repaints the knob in a loop while isVisible is true.
 * Sizes come from the first canvas height, and the centre is taken as (mRadius, mRadius), so the
 * area is treated as a square of that height. Callers run the loop with startThread and end it
 * with killThread.
 */
package com.cyrovik.view.onscreenjoystick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class OnScreenJoystick extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
    private OnScreenJoystickListener mJoystickListener;

    /**
     * Diameter of the joystick area, taken from the first canvas height; stays 0 until the first
     * frame is drawn.
     */
    private int mBackgroundSize;

    private int mKnobSize;
    /**
     * Stays null until the first doDraw, and that null check is what triggers initBounds.
     */
    private Rect mKnobBounds;
    /**
     * mKnobX and mKnobY are the knob's top-left corner in view pixels, not its centre.
     */
    private int mKnobX;
    private int mKnobY;

    private SurfaceHolder mHolder;
    private JoystickThread mThread;
    /**
     * Half the area size, used both as the outer radius and as the centre coordinate on each axis.
     */
    private float mRadius;
    private boolean mAutoCentering;
    //发送方向 ---begin8方向
    public static final int AVIOCTRL_PTZ_NONE = 0;//停止
    public static final int AVIOCTRL_PTZ_UP = 0x01;//上
    public static final int AVIOCTRL_PTZ_DOWN = 0x02;//下
    public static final int AVIOCTRL_PTZ_LEFT = 0x03;//左
    public static final int AVIOCTRL_PTZ_LEFT_UP = 0x04;//左上
    public static final int AVIOCTRL_PTZ_LEFT_DOWN = 0x05;//左下
    public static final int AVIOCTRL_PTZ_RIGHT = 0x06;//右
    public static final int AVIOCTRL_PTZ_RIGHT_UP = 0x07;//右上
    public static final int AVIOCTRL_PTZ_RIGHT_DOWN = 0x08;//右下

    /**
     * Holds the last direction code computed while the finger was outside the inner circle;
     * release resets it to 0.
     */
    public int direction = 0;
    /**
     * The drawing thread skips painting entirely while this is false.
     */
    public boolean isVisible = false;

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public OnScreenJoystick(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGraphics(attrs);
        init();
    }

    private void initGraphics(AttributeSet attrs) {
    }

    /**
     * Example: canvas height 200 gives a knob of 120, radius 100 and a top-left corner of (40,
     * 40), which centres the knob.
     */
    private void initBounds(Canvas canvas) {
        mBackgroundSize = canvas.getHeight();
        mKnobSize = Math.round(mBackgroundSize * 0.6f);
        mKnobBounds = new Rect();
        mRadius = mBackgroundSize * 0.5f;
        mKnobX = Math.round((mBackgroundSize - mKnobSize) * 0.5f);
        mKnobY = Math.round((mBackgroundSize - mKnobSize) * 0.5f);
    }

    private void init() {
        mHolder = getHolder();
        mHolder.addCallback(this);
        // Puts the surface above the window, and the transparent format lets cleared pixels show
        // what lies beneath.
        setZOrderOnTop(true);
        mHolder.setFormat(PixelFormat.TRANSPARENT);
        setOnTouchListener(this);
        setEnabled(true);
        setAutoCentering(true);
    }

    public void setAutoCentering(boolean autoCentering) {
        mAutoCentering = autoCentering;
    }

    public boolean isAutoCentering() {
        return mAutoCentering;
    }

    public void setJoystickListener(OnScreenJoystickListener joystickListener) {
        mJoystickListener = joystickListener;
    }

    /**
     * Creates a thread only when none exists; killThread sets the field back to null so that a
     * later call can start a fresh one.
     */
    public void startThread() {
        if (mThread == null) {
            mThread = new JoystickThread();
            mThread.start();
        }
    }

    /**
     * stopThread only clears the loop flag, so join blocks the caller until the current frame
     * finishes; an interrupt is just printed.
     */
    public void killThread() {
        if (mThread != null) {
            mThread.stopThread();
            try {
                mThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            mThread = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Sizes are computed lazily here because the canvas height is not known in the constructor.
     */
    public void doDraw(Canvas canvas) {
        if (mKnobBounds == null) {
            initBounds(canvas);
        }
        mKnobBounds.set(mKnobX, mKnobY, mKnobX + mKnobSize, mKnobY + mKnobSize);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setARGB(255, 28, 126, 251);
        paint.setStyle(Paint.Style.FILL);
        // Only the knob circle is drawn, centred on the knob's top-left corner plus half its size;
        // no background is painted.
        canvas.drawCircle(mKnobX + mKnobSize / 2f, mKnobY + mKnobSize / 2f, mKnobSize / 2f, paint);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            // On release the listener gets direction 0 with the knob's last position, reported
            // before auto-centering moves it back.
            case MotionEvent.ACTION_UP:
                direction = 0;
                if (mJoystickListener != null) {
                    // Normalizes the knob offset: with radius 100 and knob 120 the divisor is 80,
                    // so mKnobX 40 gives 0 and 80 gives 1; on y the sign flips so that the top
                    // edge gives +1.
                    mJoystickListener.onTouch(this,
                            -2f * (0.5f - mKnobX / (mRadius * 2f - mKnobSize)),
                            2f * (0.5f - mKnobY / (mRadius * 2f - mKnobSize)), direction);
                }
                if (isAutoCentering()) {
                    mKnobX = Math.round((mBackgroundSize - mKnobSize) * 0.5f);
                    mKnobY = Math.round((mBackgroundSize - mKnobSize) * 0.5f);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Inside the inner circle the knob centre follows the finger and direction keeps
                // its previous value.
                if (checkBounds(x, y)) {
                    mKnobX = Math.round(x - (mKnobSize * 0.5f));
                    mKnobY = Math.round(y - (mKnobSize * 0.5f));
                } else {
                    // Outside, the angle is measured from the centre in screen coordinates where y
                    // grows downward, so a positive angle means below the centre and 90 degrees
                    // maps to DOWN.
                    double a = Math.atan2(y - mRadius, x - mRadius);
                    double angle = a / Math.PI * 180.0f;
                    // Eight 45-degree sectors centred on each axis and diagonal; the sector that
                    // wraps past ±180 is tested as two ranges.
                    if (angle > (-22.5) && angle <= 22.5) {
                        direction = AVIOCTRL_PTZ_RIGHT;
                    } else if (angle > 22.5 && angle <= 67.5) {
                        direction = AVIOCTRL_PTZ_RIGHT_DOWN;
                    } else if (angle > 67.5 && angle <= 112.5) {
                        direction = AVIOCTRL_PTZ_DOWN;
                    } else if (angle > 112.5 && angle <= 157.5) {
                        direction = AVIOCTRL_PTZ_LEFT_DOWN;
                    } else if ((angle > 157.5 && angle <= 180) || (angle >= -180 && angle < -157.5)) {
                        direction = AVIOCTRL_PTZ_LEFT;
                    } else if (angle >= -157.5 && angle < -112.5) {
                        direction = AVIOCTRL_PTZ_LEFT_UP;
                    } else if (angle >= -112.5 && angle < -67.5) {
                        direction = AVIOCTRL_PTZ_UP;
                    } else if (angle >= -67.5 && angle <= -22.5) {
                        direction = AVIOCTRL_PTZ_RIGHT_UP;
                    }
                    // Clamps the knob centre onto the circle of radius mRadius minus half the knob
                    // along the same angle; a touch at (200, 100) gives a = 0, kx = 140 and mKnobX
                    // = 80.
                    double kx = (mRadius + (mRadius - mKnobSize * 0.5f) * Math.cos(a));
                    mKnobX = (int) (Math.round(kx) - (mKnobSize * 0.5f));
                    double ky = (mRadius + (mRadius - mKnobSize * 0.5f) * Math.sin(a));
                    mKnobY = (int) (Math.round(ky) - (mKnobSize * 0.5f));
                }

                // Every move event is reported, including moves inside the circle that leave
                // direction unchanged.
                if (mJoystickListener != null) {
                    mJoystickListener.onTouch(this,
                            -2f * (0.5f - mKnobX / (mRadius * 2f - mKnobSize)),
                            2f * (0.5f - mKnobY / (mRadius * 2f - mKnobSize)), direction);
                }
                break;
        }
        // Returning false leaves the event unconsumed, so it also reaches the view's own touch
        // handling.
        return false;
    }

    // Returns true if the position x, y is in bounds
    private boolean checkBounds(float x, float y) {
        // Compares squared distance from the centre with the inner radius; radius 100 and knob 120
        // allow the finger within 40 px.
        return (Math.pow(mRadius - x, 2) + Math.pow(mRadius - y, 2)) <= Math.pow(mRadius - mKnobSize * 0.5f, 2);
    }

    private class JoystickThread extends Thread {
        /**
         * Volatile so that a stopThread call from another thread is seen by the loop.
         */
        private volatile boolean running = false;

        public void stopThread() {
            running = false;
        }

        @Override
        public void run() {
            running = true;
            while (running) {
                Canvas canvas = null;
                try {
                    // While the view is hidden the loop keeps spinning without locking the canvas,
                    // and finally has nothing to unlock.
                    if (!isVisible) {
                        continue;
                    }
                    // lockCanvas can return null when no surface is available; the exception that
                    // follows is swallowed by the empty catch.
                    canvas = mHolder.lockCanvas(null);
                    synchronized (mHolder) {
                        // The buffer keeps earlier content, so each frame is cleared to
                        // transparent before the knob is drawn.
                        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                        doDraw(canvas);
                    }
                } catch (Exception e) {
                } finally {
                    // Only a canvas that was actually locked is posted back.
                    if (canvas != null) {
                        try {
                            mHolder.unlockCanvasAndPost(canvas);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
