/*
 * Converts an AC code point's selected key, together with the setting that key changes, into a
 * slot number from 0 to 13. That slot is used to index the local keys array.
 */
package com.sylarex.thinkernewview.util;

public class TeleControlUtils {
    /**
     * Maps the key of an AC code point to its index in the key table.
     */
    public static int getP14RealIndex(ACIRCodePointData codePointData, int value) {
        char[] keys = {};

        // -1 marks a key or sub-setting that none of the cases below match.
        int which = -1;

        // cKey selects the group: 0 is one slot, 1 spreads modes 0 to 4 over slots 1 to 5, and 2
        // picks 6 or 7 by value. Key 3 spreads wind 0 to 3 over 8 to 11, and key 4 gives 12 for
        // wind direction 0 and 13 for anything else.
        switch (codePointData.cKey) {
            case 0:
                which = 0;
                break;
            case 1:
                switch (codePointData.cMode) {
                    case 0:
                        which = 1;
                        break;
                    case 1:
                        which = 2;
                        break;
                    case 2:
                        which = 3;
                        break;
                    case 3:
                        which = 4;
                        break;
                    case 4:
                        which = 5;
                        break;
                }
                break;
            case 2:
                // A positive value selects slot 6; zero or a negative value selects 7.
                if (value > 0) {
                    which = 6;
                } else {
                    which = 7;
                }
                break;
            case 3:
                switch (codePointData.cWind) {
                    case 0:
                        which = 8;
                        break;
                    case 1:
                        which = 9;
                        break;
                    case 2:
                        which = 10;
                        break;
                    case 3:
                        which = 11;
                        break;
                }
                break;
            case 4:
                switch (codePointData.cWinddir) {
                    case 0:
                        which = 12;
                        break;
                    default:
                        which = 13;
                        break;
                }
                break;
        }

        return keys[which];
    }
}
