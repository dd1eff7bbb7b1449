// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum GlCalibrationObject {
    CAL_TEMPERATURE, CAL_HUMIDIYT, CAL_CHECK_INFO;
}
