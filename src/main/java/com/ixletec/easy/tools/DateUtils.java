package com.ixletec.easy.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /** Pattern of the times the server sends. */
    private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Reformats a server time; an empty or malformed string throws ParseException.
     */
    public static String timeToFormat(String time, String pattern) throws ParseException {
        Date date = new SimpleDateFormat(SERVER_PATTERN, Locale.CHINA).parse(time);
        return dateToString(date, pattern);
    }

    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** millis: milliseconds since the epoch. */
    public static String stampToTime(long millis, String pattern) {
        return dateToString(new Date(millis), pattern);
    }

    /** Milliseconds of the parsed text, 0 when it can't be parsed. */
    public static long getStringToDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getCurTime(String pattern) {
        return dateToString(new Date(), pattern);
    }
}
