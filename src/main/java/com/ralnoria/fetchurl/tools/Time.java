/*
 * Turns a loose date phrase into epoch milliseconds. It splits the phrase on whitespace and on
 * ASCII or full-width commas, and each recognised token overwrites the result, so the last
 * matching token wins and 0 means nothing was parsed. Numeric tokens go through one of the shared
 * formatters. Words of the form X天 resolve to local midnight today, moved back one day for 昨天 and
 * two days for 前天. SimpleDateFormat is not thread-safe, so an instance must not be used from
 * several threads at once.
 */
package com.ralnoria.fetchurl.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Time {
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    SimpleDateFormat minuteSecondFormat = new SimpleDateFormat("mm:ss");
    SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");
    SimpleDateFormat yearMonthFormat = new SimpleDateFormat("yyyy-MM");


    public long String2time(String input) {
        String[] tokens = input.trim().split("(\\s|,|，)");
        long res = 0;
        for (String token : tokens) {
            // Tokens of fewer than two characters are skipped, which also drops the empty strings
            // that split leaves between adjacent separators.
            if (token.length() < 2) continue;
            // Example: "2020/3/5" becomes "2020-3-5" and is parsed with yyyy-MM-dd; the parser
            // accepts single-digit month and day fields.
            if(token.matches("(\\d+[-/\\\\]){2}(\\d{1,2})"))
            {
                res = date2time(token.replaceAll("[/\\\\]", "-"), dateFormat);
            }
            // Two parts of one or two digits, such as "3-5", are read as month-day, and the year
            // defaults to 1970 because the pattern has no year. A first part of three or four
            // digits, such as "2020-3", falls through to the year-month branch.
            if (token.matches("(\\d{1,2}[-/\\\\])(\\d{1,2})")) {
                res = date2time(token.replaceAll("[/\\\\]", "-"), monthDayFormat);
            } else if (token.matches("(\\d{2,4}[-/\\\\])(\\d{1,2})")) {
                res = date2time(token.replaceAll("[/\\\\]", "-"), yearMonthFormat);
            } else if (token.matches(".天")) {
                res = today();
                // One day is 24*60*60*1000 = 86,400,000 ms, and two days is 172,800,000, still
                // inside int range. Any other X天 token, such as 今天, stays at today's midnight.
                if (token.equals("昨天")) {
                    res -= 24 * 60 * 60 * 1000;
                } else if (token.equals("前天")) {
                    res -= 2 * 24 * 60 * 60 * 1000;
                }
            }
        }

        return res;
    }

    /**
     * A parse failure returns 0, the same value String2time uses when nothing matched.
     */
    private long date2time(String input, SimpleDateFormat format) {
        try {
            Date date = format.parse(input);
            return date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Gets local midnight by formatting the current time as yyyy-MM-dd and parsing it back, which
     * drops the time of day.
     */
    private long today() {
        try {
            Date date = new Date();
            String d = dateFormat.format(date);
            date = dateFormat.parse(d);
            return date.getTime();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
