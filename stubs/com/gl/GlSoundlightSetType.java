// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum GlSoundlightSetType {
    SET_DOOR_VOICE, SET_ALARM_VOICE;
}
