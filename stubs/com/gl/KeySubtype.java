// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum KeySubtype {
    KEY_SUBTYPE_IR, KEY_SUBTYPE_COM, KEY_SUBTYPE_315M, KEY_SUBTYPE_433M;
}
