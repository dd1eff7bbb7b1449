// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum MacrokeyAckState {
    SUCCEED_BUT_NOT_SYNC, SUCCEED_AND_HAS_SYNC;
}
