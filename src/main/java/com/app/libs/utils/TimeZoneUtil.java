/*
 * Formatting and time-zone helpers for epoch timestamps. Each format method builds its own
 * SimpleDateFormat per call, so no formatter is shared between threads, and formats in the default
 * zone. All take seconds and multiply by 1000, except getFormatDateTime3, which expects
 * milliseconds. transformTime shifts a Date by the offset difference between two zones, and
 * getDateDistance renders a relative age string, falling back to absolute GMT+08:00 time.
 */
package com.app.libs.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeZoneUtil {
    public static String getFormatTime(long times) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        // The input is in seconds and Date needs milliseconds, hence the factor 1000.
        return format.format(new Date(times * 1000));
    }

    /**
     * 转换日期格式为
     * 服务器传递过来的日期格式统一为unix时间戳，单位为秒。
     * 显示形式如  2016-01-1 12:00
     *
     * @param timelong 秒为单位的时间戳
     */
    public static String getFormatDateTime(long timelong) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        return sdf.format(new Date(timelong * 1000));
    }
    /**
     *     不显示年份，格式为：11-01 12:00
     */
    public static String getFormatDateTime2(long timelong) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        return sdf.format(new Date(timelong *1000));
    }

    public static String getFormatDateTime3(long timelong){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Unlike the other format methods, the value is used as milliseconds without scaling.
        return sdf.format(new Date(timelong));
    }

    public static boolean isInEasternEightZones()
    {
        // Only raw offsets are compared, so daylight saving is ignored and any zone with a +8 hour
        // base offset counts as a match.
        return TimeZone.getDefault().getRawOffset() == TimeZone.getTimeZone("GMT+08").getRawOffset();
    }

    public static Date transformTime(Date date, TimeZone oldZone, TimeZone newZone) {
        Date finalDate = null;
        if (date != null) {
            // Both offsets are taken at the date's own instant, so daylight saving at that moment
            // is respected. For example, old +8h and new 0 give 28,800,000 ms, which is
            // subtracted; a null date yields null.
            int timeOffset = oldZone.getOffset(date.getTime()) - newZone.getOffset(date.getTime());
            finalDate = new Date(date.getTime() - timeOffset);
        }
        return finalDate;
    }

    /**
     * 获得时间距离现在已多久
     * <p/>
     * 几秒前 几分钟前 几小时前 几天前 几周前，更早则显示北京时间
     */
    public static String getDateDistance(Date date) {
        // All thresholds are in milliseconds to match Date.getTime().
        long oneMinute = 60 * 1000;
        long oneHour = oneMinute * 60;
        long oneDay = oneHour * 24;

        Date today = new Date(System.currentTimeMillis());
        if (date != null) {
            // A date in the future gives a negative delta, which falls into the seconds branch.
            long delta = today.getTime() - date.getTime();
            if (delta < oneMinute) {
                long seconds = delta / 1000;
                return seconds + "秒前";
            } else if (delta < oneHour) {
                long minutes = delta / 1000 / 60;
                return minutes + "分钟前";
            } else if (delta < oneDay) {
                long hours = delta / 60 / 60 / 1000;
                return hours + "小时前";
            } else if (delta < oneDay * 7) {
                long days = delta / 60 / 60 / 1000 / 24;
                return days + "天前";
            } else if (delta < oneDay * 28) {
                // Integer division truncates: a delta of 20 days gives 2 weeks. The 28-day cutoff
                // keeps this branch between 1 and 3 weeks.
                long weeks = delta / 60 / 60 / 1000 / 24 / 7;
                return weeks + "周前" ;
            } else {
                //转换成北京时间
                SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
                TimeZone time = TimeZone.getTimeZone("GMT+08:00");
                format.setTimeZone(time);
                return format.format(date);
            }
        }
        // A null date returns null rather than a string.
        return null;
    }
}
