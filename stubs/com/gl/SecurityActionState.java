// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum SecurityActionState {
    ACTION_STATE_OK, ACTION_STATE_ERR, ACTION_STATE_TIMEOUT, ACTION_STATE_BUSY, ACTION_STATE_FULL,
    ACTION_STATE_EXIST, ACTION_ENTER_STUDY_STATE;
}
