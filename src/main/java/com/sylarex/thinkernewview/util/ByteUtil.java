package com.sylarex.thinkernewview.util;

import java.nio.charset.Charset;

public class ByteUtil {

    /**
     * Length of a name in UTF-8 bytes, the unit the devices store names in (a Chinese character
     * counts 3). null counts 0.
     */
    public static int Stringlength(String str) {
        return str == null ? 0 : str.getBytes(Charset.forName("UTF-8")).length;
    }
}
