// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum GlSlaveType {
    RESERVE, FB1_1, FB1_2, FB1_3, FB1_NEUTRAL_1, FB1_NEUTRAL_2, FB1_NEUTRAL_3, FB_SOCKET_NEUTRAL,
    IO_MODULA, MACRO_KEY_1, MACRO_KEY_4, SECURITY_RC, DOOR_SENSOR, IR_SENSOR, CURTAIN, DOORLOCK,
    SECURITY_SOUND, RELAY, RELAY_BETTER, AC_PANEL, DI_NENG_MEDIA_PC;
}
