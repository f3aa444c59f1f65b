package com.ralnoria.fetchurl.fetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoria.fetchurl.LocalServer;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SearchAnalysisJsonTest {
    private static final String[] SELECTOR = {"results", "title", "url", "content"};

    @Test
    public void readsResultsAndTags() throws Exception {
        String url = LocalServer.serve("/r.json", "{\"results\":["
                + "{\"title\":\"<b>A</b>&lt;1\",\"url\":\"https://a.example/x%20y?it's\",\"content\":\"<i>info</i>\"}],"
                + "\"tags\":[{\"group\":\"0\",\"name\":\"N\",\"cx\":\"c1\"}]}");
        SearchAnalysisJson json = new SearchAnalysisJson(url, SELECTOR);
        assertEquals(1, json.gen().size());
        assertEquals("c1", json.getTags().get(0)[2]);
        Map<String, Object> raw = json.getMapList().get(0);
        assertEquals("https://a.example/x y?it's", raw.get("url"));
        assertEquals("<b>A</b>&lt;1", raw.get("title"));
        Map<String, Object> html = json.getHtmlMapList().get(1);
        assertEquals("A<1", html.get("title"));
        assertEquals("info", html.get("info"));
        Element link = Jsoup.parse(json.getHtml()).selectFirst("ol > li > a");
        assertEquals("https://a.example/x%20y?it's", link.attr("href"));
        assertEquals("<b>A</b>&lt;1 https://a.example/x%20y?it's", link.text());
    }

    @Test
    public void badItemStopsResultsButKeepsEarlierOnesAndTags() throws Exception {
        String url = LocalServer.serve("/bad.json", "{\"results\":["
                + "{\"title\":\"t\",\"url\":\"u\",\"content\":\"c\"},{\"title\":\"no url\"},"
                + "{\"title\":\"t3\",\"url\":\"u3\",\"content\":\"c3\"}],"
                + "\"tags\":[{\"group\":\"0\",\"name\":\"N\",\"cx\":\"c1\"}]}");
        SearchAnalysisJson json = new SearchAnalysisJson(url, SELECTOR);
        assertEquals(1, json.gen().size());
        assertEquals(1, json.getTags().size());
    }

    @Test
    public void notJsonOrNothingAnsweringGivesEmptyResults() throws Exception {
        for (String url : new String[]{LocalServer.serve("/page.html", "<html>no</html>"), LocalServer.closed()}) {
            SearchAnalysisJson json = new SearchAnalysisJson(url, SELECTOR);
            assertTrue(json.gen().isEmpty());
            assertTrue(json.getHtmlMapList().isEmpty());
            assertEquals("", json.getHtml());
            assertNull(json.getTags());
        }
    }
}
