package com.ralnoria.fetchurl.fetch;

import java.util.HashMap;
import java.util.Map;

/**
 * One forum thread: its URL, title, page count and update time (ms, 0 when unknown).
 */
public class BBSModel {
    private String url;
    private String title;
    private int maxPage;
    private long updateTime;

    public BBSModel(String url, String title, int maxPage, long updateTime) {
        this.url = url;
        this.title = title;
        this.maxPage = maxPage;
        this.updateTime = updateTime;
    }

    public Map<String, Object> getMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("url", url);
        map.put("title", title);
        map.put("maxPage", maxPage);
        map.put("updateTime", updateTime);
        return map;
    }
}
