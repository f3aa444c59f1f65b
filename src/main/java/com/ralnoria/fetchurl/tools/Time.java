package com.ralnoria.fetchurl.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * SimpleDateFormat isn't thread-safe, so don't share an instance across threads.
 */
public class Time {
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat simpleDateFormat_t2 = new SimpleDateFormat("HH:mm:ss");
    SimpleDateFormat simpleDateFormat_t3 = new SimpleDateFormat("mm:ss");
    SimpleDateFormat simpleDateFormat_d2 = new SimpleDateFormat("MM-dd");
    SimpleDateFormat simpleDateFormat_d3 = new SimpleDateFormat("yyyy-MM");


    /**
     * Splits on whitespace, ASCII comma and fullwidth comma. The last recognised token wins, and 0
     * means none matched. Slashes and backslashes become dashes before parsing.
     */
    public long String2time(String input) {
        String[] a = input.trim().split("(\\s|,|，)");
        long res = 0;
        for (String b : a) {
            if (b.length() < 2) continue;
            if(b.matches("(\\d+[-/\\\\]){2}(\\d{1,2})"))
            {
                res = date2time(b.replaceAll("[/\\\\]", "-"), simpleDateFormat);
            }
            // A two-digit first part always goes to month-day, with the year left at the
            // formatter's default. Only 3–4 digits mean year-month.
            if (b.matches("(\\d{1,2}[-/\\\\])(\\d{1,2})")) {
                res = date2time(b.replaceAll("[/\\\\]", "-"), simpleDateFormat_d2);
            } else if (b.matches("(\\d{2,4}[-/\\\\])(\\d{1,2})")) {
                res = date2time(b.replaceAll("[/\\\\]", "-"), simpleDateFormat_d3);
            } else if (b.matches(".天")) {
                res = today();
                if (b.equals("昨天")) {
                    res -= 24 * 60 * 60 * 1000;
                } else if (b.equals("前天")) {
                    res -= 2 * 24 * 60 * 60 * 1000;
                }
            }
        }

        return res;
    }

    private long date2time(String input, SimpleDateFormat simpleDateFormat) {
        try {
            Date date = simpleDateFormat.parse(input);
            return date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Formatting then reparsing drops the time of day, giving midnight in the default time zone.
     */
    private long today() {
        try {
            Date date = new Date();
            String d = simpleDateFormat.format(date);
            date = simpleDateFormat.parse(d);
            return date.getTime();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
