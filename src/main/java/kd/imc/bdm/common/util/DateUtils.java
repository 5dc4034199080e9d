/*
 * Date helpers built on Calendar and SimpleDateFormat in the JVM's default time zone and locale.
 * The add methods share one private add that shifts a single calendar field. The other methods
 * format, parse, truncate to midnight, count whole days, or move to the first day of the month.
 * Every result is a new Date, and the input is left as it is.
 */
package kd.imc.bdm.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {
    public static Date addHour(Date date, int hours) {
        return add(date, Calendar.HOUR_OF_DAY, hours);
    }

    public static Date addMinute(Date date, int minutes) {
        return add(date, Calendar.MINUTE, minutes);
    }

    public static Date addDay(Date date, int days) {
        return add(date, Calendar.DAY_OF_MONTH, days);
    }

    public static Date addMonth(Date date, int months) {
        return add(date, Calendar.MONTH, months);
    }

    /**
     * Calendar.add carries into larger fields and accepts negatives: adding 90 minutes moves the
     * hour as well, and adding a month to the 31st lands on the last day of a shorter month.
     */
    private static Date add(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    public static String format(Date date, String pattern) {
        // A new formatter is built per call, so no SimpleDateFormat instance is shared between
        // threads. A null date gives null.
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    /** 解析 yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd，空或无法解析时为 null */
    public static Date stringToDate(String text) {
        if (text == null) {
            return null;
        }
        // The longer pattern is tried first. Text with only a date fails it and then matches the
        // second pattern. Blank text fails both and gives null.
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern).parse(text.trim());
            } catch (ParseException e) {
                // next pattern
            }
        }
        return null;
    }

    /** 两个日期相差的整天数 */
    public static int timeDifferenceDay(Date begin, Date end) {
        // Raw millisecond difference divided by one day, truncated toward zero: 36 hours gives 1,
        // and -36 hours gives -1. A daylight-saving shift can make a calendar day shorter or
        // longer than 24 hours.
        return (int) ((end.getTime() - begin.getTime()) / (24L * 60 * 60 * 1000));
    }

    /** 截掉时分秒 */
    public static Date trunc(Date date) {
        // Sets the hour, minute, second and millisecond to zero, keeping the day in the default
        // time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date getFirstDateOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Only the day of month changes, so the time of day of the input is kept. Combine with
        // trunc for midnight.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }
}
