/*
 * Fetches an HTML page with jsoup and builds SearchModel entries from it, using four CSS
 * selectors: container, item, link and info. As in BBSAnalysis, the constructor makes the request,
 * gen() collects the entries, and getMapList() converts them afterwards. A failed fetch leaves
 * element_main null, and both methods then return empty lists.
 */
package com.ralnoria.fetchurl.fetch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SearchAnalysis {
    private List<SearchModel> list_index = new ArrayList<>();
    private List<Map<String, Object>> list_map = new ArrayList<>();
    private String title = "";
    private Element element_main;
    private String selector_main;
    private String selector_item;
    private String selector_link;
    private String selector_info;

    public SearchAnalysis(String url, String[] selector) {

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
        // An empty first selector means body. An array with fewer than four entries throws inside
        // the constructor's try and leaves element_main null.
        if (selector[0].length() < 1)
            selector_main = "body";
        else
        selector_main = selector[0];
        selector_item = selector[1];
        selector_link = selector[2];
        selector_info = selector[3];

    }

    public List<SearchModel> gen() {

        if (element_main == null)
            return list_index;

        Elements items = element_main.select(selector_item);
        Element link;
        Element info;

        SearchModel model;
        for (Element item : items) {
            try {
                link = item.selectFirst(selector_link);
                info = item.selectFirst(selector_info);
                // Only a missing link is skipped here. When the info selector matches nothing,
                // info.text() throws and the catch drops that item.
                if (link == null)
                    continue;
                // abs:href turns relative links into full URLs based on the page address.
                model = new SearchModel(link.attr("abs:href"), link.text(), info.text());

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

        for (SearchModel s : list_index) {
            list_map.add(s.getMap());
        }

        return list_map;
    }
}
