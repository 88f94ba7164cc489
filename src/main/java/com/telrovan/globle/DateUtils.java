/*
 * Converts between millisecond timestamps and date strings in the device's default time zone.
 * parseTimeMillis completes a date-only string to midnight, and when parsing fails it falls back
 * to the current time.
 */
package com.telrovan.globle;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description: 日期工具
 */
public class DateUtils
{
    public static long getTodayMillis()
    {
        // Formatting now as yyyy-MM-dd and parsing it back drops the time of day, giving local
        // midnight of today.
        return parseTimeMillis(formatTime(System.currentTimeMillis(), "yyyy-MM-dd"));
    }

    /** yyyy-MM-dd   yyyy-MM-dd HH:mm:ss */
    @SuppressLint("SimpleDateFormat")
    public static String formatTime(long timeMillis, String formate)
    {
        SimpleDateFormat format = new SimpleDateFormat(formate);
        Date date = new Date(timeMillis);
        return format.format(date);
    }

    /** 解析时间 yyyy-MM-dd HH:mm:ss */
    @SuppressLint("SimpleDateFormat")
    public static Date parseDateTime(String dateStr)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try
        {
            date = format.parse(dateStr);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        // Returns null when the text doesn't match yyyy-MM-dd HH:mm:ss; parseTimeMillis checks for
        // that null.
        return date;
    }

    /** 将时间格式化成时间戳 */
    public static long parseTimeMillis(String dateStr)
    {
        // A date-only yyyy-MM-dd string is 10 characters long, so it gets " 0:0:0" appended and
        // parses as midnight.
        if (dateStr.length() < 12)
        {
            dateStr = dateStr + " 0:0:0";
        }
        Date date = parseDateTime(dateStr);
        if (null == date)
        {
            // An unparseable string yields the current time instead of an error.
            date = new Date();
        }

        return date.getTime();
    }

}
