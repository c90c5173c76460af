/*
 * Stand-in for the NIM UIKit's TimeUtil (the UIKit is not served), with the project's custom
 * getSkillOrderTimeString.
 */
package com.netease.nim.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** Midnight starting the day of time. */
    private static long dayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static boolean sameYear(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR);
    }

    /**
     * Chat-style time: today "HH:mm"; yesterday "昨天 HH:mm"; within the last week the weekday
     * ("星期三 HH:mm"); older "yyyy-M-d HH:mm". abbreviate drops the clock from all but today.
     */
    public static String getTimeShowString(long milliseconds, boolean abbreviate) {
        long today = dayStart(System.currentTimeMillis());
        long day = 24L * 60 * 60 * 1000;
        String clock = format("HH:mm", milliseconds);
        String date;
        if (milliseconds >= today) {
            return clock;
        } else if (milliseconds >= today - day) {
            date = "昨天";
        } else if (milliseconds >= today - 6 * day) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(milliseconds);
            date = WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
        } else {
            date = format("yyyy-M-d", milliseconds);
        }
        return abbreviate ? date : date + " " + clock;
    }

    /**
     * Order-list time (project addition): "刚刚" under a minute ago, "N分钟前" under an hour,
     * "N小时前" earlier today, "昨天 HH:mm", "M月d日 HH:mm" this year, else "yyyy年M月d日"; a time
     * in the future shows as "M月d日 HH:mm" (or with the year when another year).
     */
    public static String getSkillOrderTimeString(long milliseconds) {
        long now = System.currentTimeMillis();
        long diff = now - milliseconds;
        long today = dayStart(now);
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff >= 0 && diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        } else if (diff >= 0 && milliseconds >= today) {
            return diff / (60 * 60 * 1000L) + "小时前";
        } else if (diff >= 0 && milliseconds >= today - 24L * 60 * 60 * 1000) {
            return "昨天 " + format("HH:mm", milliseconds);
        } else if (sameYear(now, milliseconds)) {
            return format("M月d日 HH:mm", milliseconds);
        }
        return format("yyyy年M月d日", milliseconds);
    }
}
