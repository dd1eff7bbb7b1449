// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum DINENGMediaState {
    SYSTEM_SHUT_DOWN, SYSTEM_BOOTING, SYSTEM_POWERED_ON, SYSTEM_SHUTTING_DOWN, BOOT_EXCEPTION,
    SHUTDOWN_EXCEPTION;
}
