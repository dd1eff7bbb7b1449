package com.sylarex.thinkernewview.data;

/**
 * What a QR scan is for; passed to the scanner by ordinal.
 */
public enum ScanType {
    LOGIN
}
