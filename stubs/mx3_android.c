/* Stand-in for the vendor's native device library (libmx3_android.so).
 * The Java side of the device SDK is the in-memory stand-in in stubs/com/gl; this empty
 * library only lets SmartService's System.loadLibrary("mx3_android") load as written. */
