// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum SetDiscoverBindAction {
    SET_RESERVE, SET_BIND_ACTION, SET_DISCOVER_ACTION, SET_NOT_ADMIN;
}
