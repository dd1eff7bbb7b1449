// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum GlMacrokeyControlType {
    CONTROL_RESERVE, CONTROL_CLEAN, CONTROL_ONE_FB1, CONTROL_ALL_ON, CONTROL_ALL_OFF,
    CONTROL_SOUNDLIGHT;
}
