package com.sylarex.thinkernewview.custom;

/**
 * The finger left the remote grid without a drag.
 */
public interface OnViewpagerUp {
    void ViewpagerUp();
}
