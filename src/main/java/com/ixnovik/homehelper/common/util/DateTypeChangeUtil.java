/*
 * Converts millisecond stamps to several date text layouts through one shared format helper, and
 * parses the full server layout back to a stamp. Every layout uses Locale.CHINA and the device's
 * default time zone.
 */
package com.ixnovik.homehelper.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Between the server's time text, "yyyy-MM-dd HH:mm:ss" in local time, and millisecond stamps.
 * SimpleDateFormat is not thread-safe, so each call makes its own.
 */
public class DateTypeChangeUtil {

    private static final String PATTERN_ALL = "yyyy-MM-dd HH:mm:ss";

    /**
     * Null text throws ParseException like bad text does, so one catch handles both. parse(String)
     * reads from the start, and text left over after the pattern is ignored.
     */
    public static long timeStrToNumberAll(String time) throws ParseException {
        if (time == null) {
            throw new ParseException("null time", 0);
        }
        return new SimpleDateFormat(PATTERN_ALL, Locale.CHINA).parse(time).getTime();
    }

    /**
     * Every stampTo method goes through here. For example, stamp 0 in a UTC+8 zone gives
     * "1970-01-01 08:00:00" with PATTERN_ALL.
     */
    private static String format(String pattern, long stamp) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(stamp));
    }

    public static String stampToDateSecond(long stamp) {
        return format(PATTERN_ALL, stamp);
    }

    public static String stampToDateHM(long stamp) {
        return format("yyyy-MM-dd HH:mm", stamp);
    }

    public static String stampToHourMinute(long stamp) {
        return format("HH:mm", stamp);
    }

    public static String stampToDateDot(long stamp) {
        return format("yyyy.MM.dd", stamp);
    }

    public static String stampToDateMD(long stamp) {
        // MM and dd keep leading zeros, e.g. "03月05日".
        return format("MM月dd日", stamp);
    }

    public static String stampToMonthDayHourMinute(long stamp) {
        return format("MM-dd HH:mm", stamp);
    }
}
