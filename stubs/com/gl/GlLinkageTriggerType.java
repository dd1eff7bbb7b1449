// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum GlLinkageTriggerType {
    RESERVE, TEMPERATURE, HUMIDITY, SLAVE, GL_DEVICE, THIRD_SIGNAL, GL_PM25;
}
