// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum BindDevState {
    BIND_DEV_STATE_OK, BIND_DEV_STATE_ERR, BIND_DEV_STATE_EXIST, BIND_DEV_STATE_SESSION_ERR;
}
