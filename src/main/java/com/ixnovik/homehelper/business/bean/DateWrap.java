package com.ixnovik.homehelper.business.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One day of the time picker's wheel; toString is the label shown on the wheel.
 */
public class DateWrap implements Serializable {
    private Date date;

    public DateWrap(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    @Override
    public String toString() {
        return new SimpleDateFormat("MM月dd日 EEE", Locale.CHINA).format(date);
    }
}
