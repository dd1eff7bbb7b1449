// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum UserLoginState {
    LG_STATE_OK, LG_STATE_OK_AND_KICK, LG_STATE_ERR, LG_STATE_USER_NOT_EXIST, LG_STATE_NEED_CODE,
    LG_STATE_NOT_VER_EMAIL, LG_STATE_APP_MUST_UPDATE;
}
