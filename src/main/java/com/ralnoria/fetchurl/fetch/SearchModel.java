package com.ralnoria.fetchurl.fetch;

import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;

/**
 * One search result: its URL, title and info text, as a row map for the list adapter.
 */
public class SearchModel {
    private String url;
    private String title;
    private String info;

    public SearchModel(String url, String title, String info) {
        this.url = url;
        this.title = title;
        this.info = info;
    }

    public Map<String, Object> getMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("url", url);
        map.put("title", title);
        map.put("info", info);
        return map;
    }

    /**
     * Title and info carry markup such as <b> and entities; the row shows their rendered text.
     */
    public Map<String, Object> getHtmlMap() {
        Map<String, Object> map = getMap();
        map.put("title", Jsoup.parse(title).text());
        map.put("info", Jsoup.parse(info).text());
        return map;
    }
}
