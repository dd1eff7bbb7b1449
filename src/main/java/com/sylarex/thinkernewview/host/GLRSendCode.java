/*
 * Holds an infrared or radio send-code packet for the struct library. The @StructField order
 * numbers fix the field sequence: studyType, devId, carrySound, passwd, then data. The CARRIER_
 * constants are the codes 1 to 12 for carrySound, and setControl writes only that field.
 */
package com.sylarex.thinkernewview.host;

import struct.StructClass;
import struct.StructField;

@StructClass
public class GLRSendCode {

    // 载波频率
    public static final byte CARRIER_20 = 1;
    public static final byte CARRIER_26 = 2;
    public static final byte CARRIER_28 = 3;
    public static final byte CARRIER_31 = 4;
    public static final byte CARRIER_33 = 5;
    public static final byte CARRIER_36 = 6;
    public static final byte CARRIER_38 = 7;
    public static final byte CARRIER_40 = 8;
    public static final byte CARRIER_42 = 9;
    public static final byte CARRIER_54 = 10;
    public static final byte CARRIER_56 = 11;
    public static final byte CARRIER_64 = 12;

    @StructField(order=0)
    public byte studyType;    // 红外还是射频
    @StructField(order=1)
    public byte devId;        // 指定数据接收端
    @StructField(order=2)
    public byte carrySound;   // 校验方式及载波频率
    @StructField(order=3)
    public int passwd;       // 密码
    @StructField(order=4)
    public byte[] data;       // 发码的命令码

    /**
     * Only data is set here; the header bytes and passwd stay 0 until they are assigned.
     */
    public GLRSendCode(byte[] data) {
        this.data = data;
    }

    public void setControl(boolean isParity, byte carrySound) {
        this.carrySound = carrySound;
    }
}
