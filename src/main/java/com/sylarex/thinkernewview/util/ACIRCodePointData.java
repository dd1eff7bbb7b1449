package com.sylarex.thinkernewview.util;

/**
 * The state of an air conditioner remote and the key pressed. cOnoff 0 on, 1 off; cMode 0 auto,
 * 1 cool, 2 dry, 3 fan, 4 heat; cTemp 16..30; cWind 0 auto, 1..3; cWinddir 0 auto, 1..4; cKey 0
 * power, 1 mode, 2 temperature, 3 wind, 4 wind direction.
 */
public class ACIRCodePointData {
    public int cOnoff;
    public int cMode;
    public int cTemp;
    public int cWind;
    public int cWinddir;
    public int cKey;
}
