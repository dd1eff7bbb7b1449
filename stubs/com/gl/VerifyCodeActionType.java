// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum VerifyCodeActionType {
    VERIFY_CODE_ACTION_REGISTER, VERIFY_CODE_ACTION_GET_PASSWD, VERIFY_CODE_ACTION_BY_EMAIL,
    VERIFY_CODE_ACTION_VOICE_ALARM;
}
