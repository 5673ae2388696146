package com.velvaro.ciyuanbi.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * Time of a post, moment or comment: "刚刚" under a minute, then minutes or hours ago, and the
     * date with the time for anything older than a day. A null time gives "".
     */
    public static String format(Long time) {
        if (time == null) {
            return "";
        }
        long diff = System.currentTimeMillis() - time;
        if (diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        } else if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        return getDate2String(time, "yyyy-MM-dd HH:mm");
    }

    public static String getDate2String(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
