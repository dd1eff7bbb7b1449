package com.sylarex.thinkernewview.data;

/**
 * One TV or set-top-box channel: its name and number.
 */
public class ChannelBeen {
    public String name;
    public int channel;
}
