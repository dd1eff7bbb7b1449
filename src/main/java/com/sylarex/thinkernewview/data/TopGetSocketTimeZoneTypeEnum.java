package com.sylarex.thinkernewview.data;

/**
 * The Wi-Fi plug time zones in list order (east to west): a row's position is the ordinal, and
 * R.array.socket_timezone names them in this order.
 */
public enum TopGetSocketTimeZoneTypeEnum {
    IDLE, NZST, NZT, AESST, EAST, GST, LIGT, AWSST, JST, KST, AWST, CCT, WST, ALMST, CXT, ALMT,
    IOT, MVT, TFT, MUT, RET, SCT, BT, EETDST, CETDST, EET, FWT, IST, MEST, METDST, SST, BST, CET,
    DNT, FST, MET, MEWT, MEZ, NOR, SWT, WETDST, UST, GMT, WET, WAT, FNST, FNT, BRST, ADT, BRT, AST,
    ACST, EDT, ACT, CDT, EST, CST, MDT, MST, PDT, PST, YDT, HDT, YST, AHST, CAT, NT
}
