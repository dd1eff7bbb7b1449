// Stands in for the vendor's native device SDK: a worker thread it would start for its sockets.
package com.gl;

public class AndroidThreadLauncher {
}
