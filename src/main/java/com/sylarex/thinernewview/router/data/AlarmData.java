package com.sylarex.thinernewview.router.data;

/**
 * The time window of a linkage condition; timeEnd is its end in minutes of the day (0..1439).
 */
public class AlarmData {
    public short timeEnd;
}
