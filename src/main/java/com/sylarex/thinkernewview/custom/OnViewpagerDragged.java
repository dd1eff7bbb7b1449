package com.sylarex.thinkernewview.custom;

/**
 * A remote button is being dragged over the pager.
 */
public interface OnViewpagerDragged {
    void ViewpagerDragged();
}
