package com.sylarex.thinkernewview.Interface;

import java.net.InetAddress;

/**
 * One answer of an Esptouch configuration: whether a device joined the network and the address it
 * got, or that the task was cancelled.
 */
public interface IEsptouchResult {
    boolean isSuc();

    boolean isCancelled();

    InetAddress getInetAddress();
}
