// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum GlCompareType {
    GL_COMPARE_RESERVE, GL_COMPARE_BIGER, GL_COMPARE_EQUAL, GL_COMPARE_SAMALLER;
}
