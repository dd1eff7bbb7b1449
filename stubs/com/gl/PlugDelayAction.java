// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum PlugDelayAction {
    PLUG_DELAY_CHECK, PLUG_DELAY_SET;
}
