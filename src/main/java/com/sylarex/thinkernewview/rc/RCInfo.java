package com.sylarex.thinkernewview.rc;

/**
 * 控件信息: the remote a view belongs to, as chosen on the remote's settings page.
 */
public class RCInfo {
    public int id;
    public String name;
    public byte carrier;
    public int icon;
    public byte addr;
}
