/*
 * Each method builds a Calendar for the current moment shifted by a count of days and reads one
 * field from it, in the device's default time zone and locale.
 */
package com.sylarex.thinkernewview.util;

import com.sylarex.thinkernewview.R;

import java.util.Calendar;

/**
 * Dates counted in days from today (0 today, -1 yesterday, ...).
 */
public class CalendarUtils {
    private static final int[] WEEK = {R.string.text_dot_sun, R.string.text_dot_mon, R.string.text_dot_tues,
            R.string.text_dot_wed, R.string.text_dot_thur, R.string.text_dot_fri, R.string.text_dot_sat};

    public static Calendar getDataByCondition(int distanceDay) {
        Calendar calendar = Calendar.getInstance();
        // add carries over into the month and year, so -1 on the first of March gives the last day
        // of February.
        calendar.add(Calendar.DAY_OF_MONTH, distanceDay);
        return calendar;
    }

    /**
     * The string id of the weekday's short name.
     */
    public static int getWeek(int distanceDay) {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes WEEK
        // starting at Sunday.
        return WEEK[getDataByCondition(distanceDay).get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static int getWeekNum(int distanceDay) {
        // The week number follows the default locale's first weekday and minimal-days rules.
        return getDataByCondition(distanceDay).get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * Days of the month; month counts from 1.
     */
    public static int getDaysByYearMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time and all other fields, so only the year and month set below
        // count.
        calendar.clear();
        // Calendar months start at 0, hence month - 1. Month 2 sets February, which gives 28 or 29
        // depending on the year.
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
