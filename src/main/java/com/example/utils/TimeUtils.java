/*
 * Two time helpers: one parses formatted text to epoch milliseconds in the default time zone, the
 * other turns milliseconds into the chat-style label.
 */
package com.example.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtils {
    //按格式把时间文字转成毫秒，解析不了时为0
    public static long convertTimeToTimestamp(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            // Only ParseException is caught; a malformed pattern still throws
            // IllegalArgumentException.
            return 0;
        }
    }

    /**
     * 聊天时间：一分钟内"刚刚"，一小时内"N分钟前"，今天"HH:mm"，昨天"昨天 HH:mm"，
     * 今年"M月d日 HH:mm"，更早"yyyy年M月d日 HH:mm"
     */
    public static String getTimeAgo(long time) {
        long now = System.currentTimeMillis();
        // The now - time >= 0 test keeps future times out of both relative labels, so they fall
        // through to the calendar formats. Minutes are floored: 150 s ago gives "2分钟前".
        if (now - time >= 0 && now - time < 60 * 1000) {
            return "刚刚";
        }
        if (now - time >= 0 && now - time < 60 * 60 * 1000) {
            return (now - time) / 60000 + "分钟前";
        }
        Calendar day = Calendar.getInstance(), today = Calendar.getInstance();
        day.setTimeInMillis(time);
        String pattern;
        if (day.get(Calendar.YEAR) != today.get(Calendar.YEAR)) {
            pattern = "yyyy年M月d日 HH:mm";
        } else if (day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR) - 1) {
            pattern = "昨天 HH:mm";
        } else {
            pattern = "M月d日 HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(day.getTime());
    }
}
