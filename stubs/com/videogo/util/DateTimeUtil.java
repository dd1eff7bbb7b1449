// Stand-in for a cloud-camera SDK's utility: the current time, as a playback query date.
package com.videogo.util;

import java.util.Calendar;

public class DateTimeUtil {

    public static Calendar getNow() {
        return Calendar.getInstance();
    }
}
