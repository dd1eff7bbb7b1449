// Stands in for the vendor's native device SDK: the event loop it answers on (the main looper).
package com.gl;

public class AndroidEventLoop {
}
