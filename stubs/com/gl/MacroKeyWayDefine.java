// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum MacroKeyWayDefine {
    MACRO_KEY_WAY_RESERVE, MACRO_KEY_WAY_A, MACRO_KEY_WAY_B, MACRO_KEY_WAY_C, MACRO_KEY_WAY_D;
}
