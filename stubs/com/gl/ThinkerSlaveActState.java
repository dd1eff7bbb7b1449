// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum ThinkerSlaveActState {
    SLAVE_ACT_OK, SLAVE_ACT_NOT_OK, SLAVE_ACT_RESERVE, SLAVE_ADD_EXIT, SLAVE_ADD_FULL;
}
