// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum PhysicsOnekeyMainType {
    PHYSICS_ONEKEY_PANEL, PHYSICS_SIGNAL_STUDY;
}
