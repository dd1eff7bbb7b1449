/*
 * Turns a pressed remote-control view into the index of the matching key for one of three remote
 * layouts: TV, IPTV or STB. Each method switches on the key type and, for the direction pad, on
 * the view's current pressed state. Number buttons derive their index from the digit in the view's
 * name. Each layout has its own index numbering, and any key a layout lacks yields 0.
 */
package com.sylarex.thinkernewview.util;

import com.sylarex.thinkernewview.views.BaseView;
import com.gl.KeyCtlState;
import com.gl.KeyCtlType;

/**
 * Translates remote control keys to key indexes for TV, IPTV and STB remotes.
 */
public class TVSTBUtil {

    /**
     * Get tv remote index
     */
    public static int getTVquickctrlstates(KeyCtlType ctrl, BaseView view) {
        // Unknown keys and an unmatched direction state return 0, the same index as Power.
        switch (ctrl) {
            case CTL_SWITCH:
                return 0;// Power
            case CTL_MODE:
                return 30;// Input source
            case CTL_MENU:
                return 29;// Menu
            case CTL_DIR:
                // The direction pad is one view, so the sub-key comes from viewRealState; this
                // layout numbers the pad 25 to 28 with OK at 32.
                if (view.viewRealState == KeyCtlState.CTL_STATE_CENTER) {
                    return 32;// OK
                } else if (view.viewRealState == KeyCtlState.CTL_STATE_RIGHT) {
                    return 28;// ▶
                } else if (view.viewRealState == KeyCtlState.CTL_STATE_LEFT) {
                    return 27;// ◀
                } else if (view.viewRealState == KeyCtlState.CTL_STATE_DOWN) {
                    return 26;// ▼
                } else if (view.viewRealState == KeyCtlState.CTL_STATE_UP) {
                    return 25;// ▲
                }
                return 0;
            case CTL_AVTV:
                return 31;// AVTV
            case CTL_VOL_UP:
                return 33;// vol +
            case CTL_VOL_DOWN:
                return 34;// vol -
            case CTL_CH_UP:
                return 35;// channel +
            case CTL_CH_DOWN:
                return 36;// channel -
            case CTL_MUTE:
                return 37;// Mute
            case CTL_SLEEP:
                return 4;// Sleep
            case CTL_SET:
                return 3;// Pin
            case CTL_ROUND_BTN:// numbers: 1-9 on rows 5-13, 0 on row 15
                // viewName must hold a digit, or Integer.valueOf throws NumberFormatException.
                // Digit 1 gives 11 % 11 + 5 = 5 and 9 gives 8 + 5 = 13, while 0 gives 10 + 5 = 15,
                // so zero sits after nine and 14 is skipped.
                return (Integer.valueOf(view.viewName.trim()) + 10) % 11 + 5;
            default:
                return 0;
        }
    }

    /**
     * Get IPTV remote index
     */
    public static int getIPTVquickctrlstates(KeyCtlType ctrl, BaseView view) {
        // IPTV keys are numbered compactly from 0 to 11, with the pad at 1 to 5; this layout has
        // no number buttons, so they fall to 0.
        switch (ctrl) {
            case CTL_SWITCH:
                return 0;
            case CTL_MENU:
                return 6;
            case CTL_DIR:
                if (view.viewRealState == KeyCtlState.CTL_STATE_UP) {
                    return 1;// ▲
                } else if (view.viewRealState == KeyCtlState.CTL_STATE_DOWN) {
                    return 2;// ▼
                } else if (view.viewRealState == KeyCtlState.CTL_STATE_LEFT) {
                    return 3;// ◀
                } else if (view.viewRealState == KeyCtlState.CTL_STATE_RIGHT) {
                    return 4;// ▶
                } else if (view.viewRealState == KeyCtlState.CTL_STATE_CENTER) {
                    return 5;// OK
                }
                return 0;
            case CTL_EXIT:
                return 7;
            case CTL_RETURN:
                return 8;
            case CTL_VOL_UP:
                return 9;
            case CTL_VOL_DOWN:
                return 10;
            case CTL_SET:// Pin
                return 11;
            default:
                return 0;
        }
    }

    /**
     * Get STB remote index
     */
    public static int getSTBquickctrlstates(KeyCtlType ctrl, BaseView view) {
        // STB digits occupy 0 to 9, so unmatched keys returning 0 share the value of digit 1.
        switch (ctrl) {
            case CTL_SWITCH:
                return 12;// Power
            case CTL_SET:
                return 45;// Pin
            case CTL_VOL_UP:
                return 15;// vol +
            case CTL_VOL_DOWN:
                return 16;// vol -
            case CTL_CH_UP:
                return 13;// channel +
            case CTL_CH_DOWN:
                return 14;// channel -
            case CTL_MUTE:
                return 33;// Mute
            case CTL_DIR:
                if (view.viewRealState == KeyCtlState.CTL_STATE_UP) {
                    return 17;// ▲
                } else if (view.viewRealState == KeyCtlState.CTL_STATE_DOWN) {
                    return 18;// ▼
                } else if (view.viewRealState == KeyCtlState.CTL_STATE_LEFT) {
                    return 19;// ◀
                } else if (view.viewRealState == KeyCtlState.CTL_STATE_RIGHT) {
                    return 20;// ▶
                } else if (view.viewRealState == KeyCtlState.CTL_STATE_CENTER) {
                    return 21;// OK
                }
                return 0;
            case CTL_EXIT:
                return 22;// Exit
            case CTL_MENU:
                return 23;// menu
            case CTL_RETURN:
                return 28;// Return
            case CTL_COLLECT:
                return 34;// Fav
            case CTL_ROUND_BTN:// numbers: 1-9 on rows 0-8, 0 on row 9
                // Digit 1 gives 10 % 10 = 0 and 9 gives 8, while 0 gives 9 % 10 = 9, placing zero
                // after nine; a non-numeric name throws NumberFormatException.
                return (Integer.valueOf(view.viewName.trim()) + 9) % 10;
            default:
                return 0;
        }
    }
}
