// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum UpdateActionType {
    UPDATE_ACTION_CHECK_UPDATE, UPDATE_ACTION_GO_UPDATE;
}
