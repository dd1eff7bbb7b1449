// Stand-in for a cloud-camera SDK: settings the SDK keeps on the phone (none are used here).
package com.videogo.util;

public class LocalInfo {
}
