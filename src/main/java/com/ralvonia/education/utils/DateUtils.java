/*
 * Formats times as strings: clock time or a year-month-day date with Chinese unit characters from
 * epoch milliseconds, in the default time zone, plus durations given in seconds or milliseconds.
 */
package com.ralvonia.education.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 描述: 时间工具类
 */
public class DateUtils {
    /**
     * 获取当前时间
     *
     * @return 当前时间字符串
     */
    public static String getCurTimeStr() {
        // 24-hour clock, so 1 pm shows as 13:00:00.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss",
                Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    public static String getTimeStr(long dateTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss",
                Locale.CHINA);
        Date curDate = new Date(dateTime);
        return formatter.format(curDate);
    }

    public static String getTimeStr2(long dateTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日",
                Locale.CHINA);
        Date curDate = new Date(dateTime);
        return formatter.format(curDate);
    }

    /**
     * Takes seconds; 3725 gives 1小时2分钟5秒, and hours keep counting past 24.
     */
    public static String getTimeStr3(long time) {
        long second = time % 60;
        long min = (time / 60) % 60;
        long hour = (time / 3600);
        return hour + "小时" + min + "分钟" + second + "秒";
    }

    /**
     * Takes milliseconds and drops the remainder; 125000 gives 02:05, and minutes are not folded
     * into hours, so one hour shows as 60:00.
     */
    public static String getTimeStr4(long time) {
        long sec = time / 1000;
        long second = sec % 60;
        long min = sec / 60;
        return (min < 10 ? "0" + min : min) + ":"
                + (second < 10 ? "0" + second : second);

    }
}
