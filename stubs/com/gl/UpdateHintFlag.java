// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum UpdateHintFlag {
    UPDATE_VERSION_NEWEST, UPDATE_HINT_USER_MAKE_SURE, UPDATE_HINT_DEV_NET_NOT_OK, UPDATE_DOWNLOAD_OK,
    UPDATE_DOWNLOAD_FAILED;
}
