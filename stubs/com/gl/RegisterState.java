// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum RegisterState {
    RG_STATE_OK, RG_STATE_CONTENT_ERR, RG_STATE_DUPBLE_ERR, RG_STATE_VCODE_ERR;
}
