package com.ralnoria.fetchurl.fetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoria.fetchurl.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SearchAnalysisTest {
    private static final String PAGE = "<html><head><title>Results</title></head><body>"
            + "<div class='r'><p class='g'><a href='/one'>One</a><span>first</span></p>"
            + "<p class='g'><span>no link</span></p>"
            + "<p class='g'><a href='/three'>Three</a></p></div>"
            + "<p class='g'><a href='/out'>Outside</a><span>out</span></p></body></html>";

    @Test
    public void listsItemsWithLinkAndInfoInsideMain() throws Exception {
        String url = LocalServer.serve("/search", PAGE);
        SearchAnalysis analysis = new SearchAnalysis(url, new String[]{"div.r", "p.g", "a", "span"});
        assertEquals("Results", analysis.getTitle());
        assertEquals(1, analysis.gen().size());
        Map<String, Object> row = analysis.getMapList().get(0);
        assertEquals(url.replace("/search", "/one"), row.get("url"));
        assertEquals("One", row.get("title"));
        assertEquals("first", row.get("info"));
    }

    @Test
    public void emptyMainSelectorSearchesWholeBody() throws Exception {
        String url = LocalServer.serve("/search", PAGE);
        assertEquals(2, new SearchAnalysis(url, new String[]{"", "p.g", "a", "span"}).gen().size());
    }

    @Test
    public void nothingAnsweringGivesEmptyLists() throws Exception {
        SearchAnalysis analysis = new SearchAnalysis(LocalServer.closed(), new String[]{"", "p", "a", "span"});
        assertTrue(analysis.gen().isEmpty());
        assertTrue(analysis.getMapList().isEmpty());
        assertEquals("", analysis.getTitle());
    }
}
