package com.sylarex.thinkernewview.data;

import com.gl.PlugTimerInfo;

/**
 * The plug timer last sent for adding or changing, kept until the plug acknowledges it.
 */
public class PlugTimerActionInfo_backup {
    private PlugTimerInfo mTimerInfo_add;
    private PlugTimerInfo mTimerInfo_chang;

    public void setmTimerInfo_add(PlugTimerInfo mTimerInfo_add) {
        this.mTimerInfo_add = mTimerInfo_add;
    }

    public PlugTimerInfo getmTimerInfo_chang() {
        return mTimerInfo_chang;
    }

    public void setmTimerInfo_chang(PlugTimerInfo mTimerInfo_chang) {
        this.mTimerInfo_chang = mTimerInfo_chang;
    }
}
