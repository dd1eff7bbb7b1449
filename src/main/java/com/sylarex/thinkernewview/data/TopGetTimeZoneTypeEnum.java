package com.sylarex.thinkernewview.data;

/**
 * The host time zones in list order (west to east): a row's position is the ordinal, and
 * R.array.timezone names them in this order.
 */
public enum TopGetTimeZoneTypeEnum {
    IDLW, NT, AHST, CAT, HDT, YST, YDT, PST, PDT, MST, MDT, CST, CDT, EST, ACT, EDT, ACST, AST,
    BRT, NFT, ADT, BRST, NDT, FNT, FNST, WAT, GMT, WET, UST, CET, BST, DNT, FST, MET, MEWT, MEZ,
    NOR, SWT, WETDST, FWT, IST, METDST, MEST, SST, CETDST, EET, EETDST, BT, IT, SCT, RET, MUT, AFT,
    MVT, TFT, IOT, IST2, ALMT, MMT, CXT, ALMST, JT, CCT, WST, AWST, MT, KST, JST, AWSST, SAST,
    CAST, GST, LIGT, EAST, SADT, CADT, ACSST, AESST, IDLE, NZT, NZST, NZDT, KLT
}
