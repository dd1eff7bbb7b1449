// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum TimezoneAction {
    TIMEZONE_ACTION_GET, TIMEZONE_ACTION_SET;
}
