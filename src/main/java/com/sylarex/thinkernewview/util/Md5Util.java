/*
 * Hashes text with MD5 and writes each of the 16 digest bytes as two hex digits.
 */
package com.sylarex.thinkernewview.util;

import java.security.MessageDigest;

public class Md5Util {

    /**
     * MD5 of the UTF-8 text as 32 lower-case hex digits; null stays null.
     */
    public static String getMD5Str(String str) {
        if (str == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            // Java platforms must support MD5 and UTF-8, so this wrap only turns checked
            // exceptions into an unchecked one.
            throw new RuntimeException(e);
        }
    }
}
