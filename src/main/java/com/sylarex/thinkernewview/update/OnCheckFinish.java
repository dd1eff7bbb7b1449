package com.sylarex.thinkernewview.update;

/**
 * Listener of an update check. No check reports to it yet.
 */
public interface OnCheckFinish {
}
