// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum RoomButtonTypeDefine {
    KEY, FEEDBACK_SWITCH, WIFI_PLUG, DB_CODE_RC, STATIC_RC, CUSTOM_RC, DOORLOCK, ONE_KEY_MACRO,
    FEEDBACK_CURTAIN, DI_NENG_MEDIA_PC, AC_PANEL;
}
