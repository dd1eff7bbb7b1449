// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum DevConnectState {
    DEV_CONNECT_NOT_YET, DEV_CONNECT_LOCAL, DEV_CONNECT_REMOTE, DEV_NEED_BIND_AGAIN;
}
