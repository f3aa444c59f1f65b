package com.ralnoria.fetchurl.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;

public class TimeTest {
    private final Time time = new Time();

    private static long at(String pattern, String text) throws Exception {
        return new SimpleDateFormat(pattern).parse(text).getTime();
    }

    @Test
    public void readsDatesInsideText() throws Exception {
        assertEquals(at("yyyy-MM-dd", "2020-01-02"), time.String2time("发表于 2020-01-02 12:30"));
        assertEquals(at("yyyy-MM-dd", "2020-01-02"), time.String2time("2020/1/2"));
        assertEquals(at("MM-dd", "03-04"), time.String2time("回复，03-04"));
        assertEquals(at("yyyy-MM", "2019-05"), time.String2time("2019/05,x"));
        // the last recognised token wins
        assertEquals(at("yyyy-MM", "2019-05"), time.String2time("2020-01-02 2019-05"));
    }

    @Test
    public void readsRelativeDays() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        long today = day.parse(day.format(new java.util.Date())).getTime();
        assertEquals(today, time.String2time("今天 10:00"));
        assertEquals(today - 86400000L, time.String2time("昨天"));
        assertEquals(today - 2 * 86400000L, time.String2time("前天"));
    }

    @Test
    public void noDateGivesZero() {
        assertEquals(0, time.String2time("no date here 5 12:30"));
    }
}
