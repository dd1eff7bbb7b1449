// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum PlugCycleArmSetAck {
    CYCLE_ARM_SET_SUCCEED, CYCLE_ARM_SET_FAIL, CYCLE_ARM_SET_FULL;
}
