// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum ThinkerSlaveAct {
    SLAVE_ACT_SCAN, SLAVE_ACT_DEL, SLAVE_ACT_ADD_DOORLOCK;
}
