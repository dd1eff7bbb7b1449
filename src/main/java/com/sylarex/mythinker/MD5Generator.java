package com.sylarex.mythinker;

import java.security.MessageDigest;

/**
 * MD5 sums and the hex text of byte arrays (device and session ids travel as such text).
 */
public class MD5Generator {

    /**
     * Lower-case hex, two digits a byte; null gives "".
     */
    public static String bytes2String(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xFF));
            }
        }
        return sb.toString();
    }

    /**
     * The bytes of a hex text (the reverse of bytes2String).
     */
    public static byte[] stringToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * The MD5 of the bytes as hex text.
     */
    public static String getBytesMD5(byte[] bytes) {
        try {
            return bytes2String(MessageDigest.getInstance("MD5").digest(bytes == null ? new byte[0] : bytes));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
