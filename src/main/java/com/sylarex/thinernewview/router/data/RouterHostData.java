package com.sylarex.thinernewview.router.data;

/**
 * A router host as the host lists show it: name ("" until it has one), MAC and MD5.
 */
public class RouterHostData {
    public String name = "";
    public String mac;
    public byte[] md5;
}
