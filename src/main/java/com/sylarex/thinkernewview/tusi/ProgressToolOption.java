package com.sylarex.thinkernewview.tusi;

/**
 * Settings of a ProgressTool: how long (ms) its tips stay, how long the waiting dialog waits before
 * it shows timeoutText (0 waits for ever), and whether the dialogs show their image.
 */
public class ProgressToolOption {
    public int longTimeout;
    public int shortTimeout;
    public int waittingTimeout;
    public boolean showImage;
    public String timeoutText;
}
