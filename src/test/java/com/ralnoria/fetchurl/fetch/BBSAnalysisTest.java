package com.ralnoria.fetchurl.fetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoria.fetchurl.LocalServer;
import com.ralnoria.fetchurl.tools.Time;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BBSAnalysisTest {
    private static final String PAGE = "<html><head><title>Forum</title></head><body><ul id='t'>"
            + "<li><a class='t' href='/t/1'>First</a><a class='p'>1</a><a class='p'>12</a><em>2020-01-02 10:00</em></li>"
            + "<li><a class='t' href='/t/2'>Second</a></li>"
            + "<li><em>no link</em></li>"
            + "<li><a class='t' href='/t/4'>Fourth</a><a class='p'>next</a></li></ul></body></html>";

    @Test
    public void listsThreadsWithPagesAndTime() throws Exception {
        String url = LocalServer.serve("/forum", PAGE);
        BBSAnalysis analysis = new BBSAnalysis(url, new String[]{"#t", "li", "a.t", "a.p", "em"});
        assertEquals("Forum", analysis.getTitle());
        assertEquals(2, analysis.gen().size());
        List<Map<String, Object>> rows = analysis.getMapList();
        assertEquals(url.replace("/forum", "/t/1"), rows.get(0).get("url"));
        assertEquals("First", rows.get(0).get("title"));
        assertEquals(12, rows.get(0).get("maxPage"));
        assertEquals(new Time().String2time("2020-01-02"), rows.get(0).get("updateTime"));
        assertEquals(1, rows.get(1).get("maxPage"));
        assertEquals(0L, rows.get(1).get("updateTime"));
    }

    @Test
    public void emptyPagesAndTimeSelectorsKeepDefaults() throws Exception {
        String url = LocalServer.serve("/forum", PAGE);
        BBSAnalysis analysis = new BBSAnalysis(url, new String[]{"", "li", "a.t", "", ""});
        analysis.gen();
        List<Map<String, Object>> rows = analysis.getMapList();
        assertEquals(3, rows.size());
        assertEquals(1, rows.get(0).get("maxPage"));
        assertEquals(0L, rows.get(0).get("updateTime"));
    }

    @Test
    public void missingSelectorOrNothingAnsweringGivesEmptyLists() throws Exception {
        String url = LocalServer.serve("/forum", PAGE);
        assertTrue(new BBSAnalysis(url, new String[]{"#t", "li", "a.t", "a.p"}).gen().isEmpty());
        BBSAnalysis analysis = new BBSAnalysis(LocalServer.closed(), new String[]{"", "li", "a", "", ""});
        assertTrue(analysis.gen().isEmpty());
        assertEquals("", analysis.getTitle());
    }
}
