// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum ThirdSoundSignalType {
    RESERVE, THIRD_SOUND_SIGNAL_OPEN, THIRD_SOUND_SIGNAL_CLOSE;
}
