/*
 * Touch handling and the ring animation share the view's message queue. A touch down posts a
 * delayed long-press runnable that the lift or a cancel removes, and the runnable's flag decides
 * whether the lift reports a tap or a release. The frame runnable reposts itself on each animation
 * frame while both running and animating are set. Every invalidate it makes leads to onDraw, which
 * works out the ring's size and fade from the wall-clock time since startAnimation.
 */
package com.cyrovik.view.onscreenjoystick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Round talk (id voiceButton) or sound (id soundButton) button of the camera screens. A tap, a
 * long press and the release after a long press go to the ClickEventListener with the button's
 * click type. While animated, rings pulse around the icon; the rings are drawn only between
 * startThread and killThread and while the button is set visible.
 */
public class VoiceButton extends ImageView {
    /**
     * Stroke style and width are set once in the constructor, and onDraw rewrites the alpha on
     * each frame, so a colour change must set the alpha too.
     */
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ClickEventListener eventListener;
    /**
     * A flag kept apart from the View's own visibility that only gates ring drawing, so an icon
     * shown with setVisible(false) draws no rings.
     */
    private boolean isVisible;
    private boolean running;
    private boolean animating;
    private boolean longPressed;
    /**
     * Set by startAnimation; onDraw measures the pulse phase from it.
     */
    private long animationStart;
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            // Set before the listener call so the coming ACTION_UP or ACTION_CANCEL reports a
            // release instead of a tap.
            longPressed = true;
            if (eventListener != null) {
                eventListener.onLongClickEvent(getClickType());
            }
        }
    };
    /**
     * Once running or animating is cleared, the next run skips the repost and the chain stops;
     * startThread or startAnimation starts it again.
     */
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // Frames are only needed while the rings pulse.
            if (running && animating) {
                invalidate();
                postOnAnimation(this);
            }
        }
    };

    public VoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        // Three density-independent pixels turned into pixels, e.g. density 2.0 gives a 6 px
        // stroke.
        ringPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        ringPaint.setARGB(255, 28, 126, 251);
    }

    public void setEventListener(ClickEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
        invalidate();
    }

    public void startThread() {
        // The guard keeps a second call from starting a second frame chain beside the first.
        if (!running) {
            running = true;
            postOnAnimation(frame);
        }
    }

    public void killThread() {
        running = false;
        // Clearing running also stops a frame that has already been dequeued, because its run
        // checks the flag before reposting.
        removeCallbacks(frame);
    }

    public void startAnimation() {
        // A chain is posted only when the loop is stopped for lack of animating; if running is
        // false, startThread posts it later.
        if (running && !animating) {
            postOnAnimation(frame);
        }
        animating = true;
        // Restarting the clock makes each start begin at phase 0, with the smallest ring drawn
        // fully opaque.
        animationStart = System.currentTimeMillis();
    }

    public void stopAnimation() {
        animating = false;
        // The redraw erases the last ring, since onDraw no longer draws one once animating is
        // false.
        invalidate();
    }

    public void setStartTalkImg(int resId) {
        setImageResource(resId);
    }

    private int getClickType() {
        // TYPE_SOUND only when the view has an id whose resource entry name is exactly
        // "soundButton"; no id or any other name gives TYPE_VOICE.
        return getId() != NO_ID && "soundButton".equals(getResources().getResourceEntryName(getId()))
                ? ClickEventListener.TYPE_SOUND : ClickEventListener.TYPE_VOICE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clears the flag from an earlier gesture so it cannot turn this gesture's lift
                // into a release.
                longPressed = false;
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                // Returning true on the down claims the gesture; without it ACTION_UP and
                // ACTION_CANCEL would not reach this view.
                return true;
            case MotionEvent.ACTION_UP:
                // Removed first so the long press cannot fire after the finger lifts.
                removeCallbacks(longPress);
                if (eventListener != null) {
                    if (longPressed) {
                        eventListener.onLongClickReleaseEvent(getClickType());
                    } else {
                        eventListener.onClickEvent(getClickType());
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture gives no tap; a release is sent only if the long-press event
                // has already gone out, so that event still gets its matching release.
                removeCallbacks(longPress);
                if (longPressed && eventListener != null) {
                    eventListener.onLongClickReleaseEvent(getClickType());
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating && running && isVisible) {
            // The ring radius is measured against half the shorter side, so the ring fits a
            // non-square view.
            float max = Math.min(getWidth(), getHeight()) / 2f;
            // The phase is the fraction of the current one-second cycle, e.g. 2350 ms after the
            // start gives 350 % 1000 / 1000 = 0.35.
            float phase = ((System.currentTimeMillis() - animationStart) % 1000) / 1000f;
            // The ring fades as it grows: at phase 0.35 the alpha is (int)(255 × 0.65) = 165.
            ringPaint.setAlpha((int) (255 * (1 - phase)));
            // The radius goes from 0.6 to 1.0 of max, minus the stroke width to keep the stroke
            // inside the view. For a 200×160 view with a 6 px stroke at phase 0.35: 80 × 0.74 − 6
            // = 53.2.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * (0.6f + 0.4f * phase) - ringPaint.getStrokeWidth(), ringPaint);
        }
    }
}
