package com.ixnovik.homehelper.common.util;

import java.util.Calendar;
import java.util.Date;

public class CalendarUtil {

    /**
     * The same day as date, at hour:minute:second (milliseconds zero).
     */
    public static Date getHCalendarDate(Date date, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Now, moved back by the given number of months (0 is this month).
     */
    public static Calendar getMonthsAgo(int monthsBack) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -monthsBack);
        return calendar;
    }
}
