// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum GlLinkageActionType {
    NORMAL_ACT, CALL_MACRO, CALL_GLOBAL_MACRO;
}
