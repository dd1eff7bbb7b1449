package com.handmark.pulltorefresh.library;

/**
 * Callback for touches on a View.
 */
public interface OnTouchViewListener {

    /**
     * Called when the watched view is touched; no event details are passed.
     */
    public void onTouchView();

}
