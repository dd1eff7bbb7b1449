// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum GlTimingSecurityType {
    SECURITY_ARM, SECURITY_DISARM;
}
