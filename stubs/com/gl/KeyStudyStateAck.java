// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum KeyStudyStateAck {
    KEY_STUDY_STATE_SUCCESS, KEY_STUDY_STATE_FAIL, KEY_STUDY_STATE_TIMEOUT;
}
