// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum RcCodeCreateType {
    CODE_CREATE_TYPE_315M, CODE_CREATE_TYPE_433M, CODE_CREATE_TYPE_LIVO;
}
