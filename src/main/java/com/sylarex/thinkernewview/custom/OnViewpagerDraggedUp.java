package com.sylarex.thinkernewview.custom;

/**
 * A dragged remote button was dropped at position.
 */
public interface OnViewpagerDraggedUp {
    void ViewpagerDraggedUp(int position);
}
