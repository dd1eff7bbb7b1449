// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum GetVerifycodeState {
    VC_STATE_OK, VC_STATE_SERVER_ERR, VC_STATE_PHONE_ALREADY_RIGESTER, VC_STATE_PHONE_NOT_RIGESTER;
}
