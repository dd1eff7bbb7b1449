// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum GlCalibrationWay {
    CAL_WAY_UP, CAL_WAY_DOWN;
}
