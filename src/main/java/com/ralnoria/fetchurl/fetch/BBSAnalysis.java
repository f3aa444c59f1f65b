/*
 * Fetches an HTML page with jsoup and turns its entries into BBSModel objects, using five CSS
 * selectors: container, item, link, page numbers and update time. The constructor makes the
 * request and finds the container. gen() walks the items, and getMapList() converts what gen()
 * collected, so gen() must run first. If the fetch or setup fails, element_main stays null and
 * both methods return empty lists.
 */
package com.ralnoria.fetchurl.fetch;

import android.util.Log;

import com.ralnoria.fetchurl.tools.Time;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BBSAnalysis {
    private List<BBSModel> list_index = new ArrayList<>();
    private List<Map<String, Object>> list_map = new ArrayList<>();
    private String title = "";
    private Element element_main;
    private String selector_main;
    private String selector_item;
    private String selector_link;
    private String selector_pages;
    private String selector_time;

    public BBSAnalysis(String url, String[] selector) {

        try {
            Document doc = Jsoup.connect(url).get();
            this.title = doc.title();
            System.out.println(this.title);

            setSelector(selector);
            element_main = doc.selectFirst(selector_main);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTitle() {
        return title;
    }

    private void setSelector(String[] selector) {
        // An empty first selector falls back to the whole body. An array with fewer than five
        // entries throws here; the constructor catches it and element_main stays null.
        if (selector[0].length() < 1)
            selector_main = "body";
        else
            selector_main = selector[0];
        selector_item = selector[1];
        selector_link = selector[2];
        selector_pages = selector[3];
        selector_time = selector[4];
    }

    public List<BBSModel> gen() {

        if (element_main == null)
            return list_index;

        Elements items = element_main.select(selector_item);
        Element link;

        BBSModel model;
        for (Element item : items) {
            try {
                link = item.selectFirst(selector_link);
                // Items without a matching link are skipped.
                if (link == null)
                    continue;
                // These defaults apply when a selector is empty or matches nothing: one page and
                // time 0.
                int maxPage = 1;
                long updateTime=0;

                if (selector_pages.length() > 0) {
                    Elements pages = item.select(selector_pages);
                    if (pages == null)
                        Log.w("gen pagelist", "pages==null");
                    else if (pages.size() < 1)
                        Log.w("gen pagelist", "pages.size()==0");
                    else
                        maxPage = Integer.valueOf(pages.last().text());
                }

                if (selector_time.length() > 0) {
                    Elements times = item.select(selector_time);
                    if (times == null)
                        Log.w("gen pagelist", "times==null");
                    else if (times.size() < 1)
                        Log.w("gen pagelist", "times.size()==0");
                    else
                        updateTime = new Time().String2time(times.first().text());
                }

                // abs:href resolves the link against the page URL, so relative hrefs become full
                // URLs.
                model = new BBSModel(link.attr("abs:href"), link.text(),maxPage,updateTime);

                list_index.add(model);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return list_index;
    }

    public List<Map<String, Object>> getMapList() {
        if (element_main == null) {
            return list_map;
        }

        // Each call appends to list_map, so call it once after gen(). A second call adds the same
        // rows again.
        for (BBSModel s : list_index) {
            list_map.add(s.getMap());
        }

        return list_map;
    }
}
