package com.sylarex.thinkernewview.custom;

/**
 * The finger left a remote button.
 */
public interface OnViewpagerItemUp {
    void ViewpagerItemUp();
}
