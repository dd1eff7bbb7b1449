// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum UserOperateCommonState {
    USERCMD_STATE_OK, USERCMD_STATE_ERR, USERCMD_STATE_SESSION_ERR;
}
