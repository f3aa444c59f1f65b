/*
 * Downloads a JSON document through URLConnection and reads search results and tag groups from it.
 * The constructor fetches and keeps the root object. gen() reads the array named by the first
 * selector into SearchModel entries and the tags array into group, name and cx triples. getMapList
 * or getHtmlMapList then convert the collected entries, so gen() has to run before them. getHtml
 * builds an HTML list straight from the fixed results array and does not need gen().
 */
package com.ralnoria.fetchurl.fetch;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAnalysisJson {
    private List<SearchModel> list_index = new ArrayList<>();
    private List<Map<String, Object>> list_map = new ArrayList<>();
    private JSONObject jsonObject;
    private String selector_main;
    private String selector_title;
    private String selector_link;
    private String selector_info;
    private ArrayList<String[]> tags;

    /**
     * If the fetch fails or the body is empty, jsonObject is null and every method returns empty
     * results.
     */
    public SearchAnalysisJson(String url, String[] selector) {
        try {
            jsonObject = getJsonObj(url, "utf-8");
            setSelector(selector);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param urlAll :请求接口
     * @param charset :字符编码
     * @return 返回json对象
     */
    private static JSONObject getJsonObj(String urlAll, String charset){
        BufferedReader reader = null;
        InputStreamReader inReader = null;
        StringBuffer sbf = new StringBuffer();

        try {
            URL url = new URL(urlAll);
            URLConnection connection = url.openConnection();
            // Only the connect timeout is set, at one second; no read timeout is set here.
            connection.setConnectTimeout(1000);
            inReader = new InputStreamReader(connection.getInputStream(),charset);
            int count = 0;
            reader = new BufferedReader(inReader);
            String strRead;

            // readLine strips line breaks, so lines are joined with no separator. This still
            // parses, since a newline in JSON can only be whitespace between tokens.
            while ((strRead = reader.readLine()) != null) {
                sbf.append(strRead);
                count++;
            }
            // An empty body yields null rather than a parse error.
            return count == 0 ? null : new JSONObject(sbf.toString());
        }
        catch (SocketTimeoutException e){
            System.out.println("连接超时!!!");
        }
        catch (JSONException e){
            System.out.println("网站响应不是json格式，无法转化成JSONObject!!!");
        }
        catch (Exception e) {
            System.out.println("连接网址不对或读取流出现异常!!!");
        }
        finally {
            // Each reader is closed in its own try, so a failure closing one does not skip the
            // other.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    System.out.println("关闭流出现异常!!!");
                }
            }
            if (inReader != null) {
                try {
                    inReader.close();
                } catch (IOException e) {
                    System.out.println("关闭流出现异常!!!");
                }
            }
        }
        return null;
    }

    private void setSelector(String[] selector) {
        // There is no fallback for empty entries, and four entries are needed. The activity passes
        // the array name, title, url and content in that order.
        selector_main = selector[0];
        selector_title = selector[1];
        selector_link = selector[2];
        selector_info = selector[3];
    }
    public  ArrayList<String[]> getTags(){
        return tags;
    }

    public List<SearchModel> gen() {
        // gen() returns early without touching tags, which then stays null.
        if(jsonObject ==null){
            Log.w("gen()","JsonObj is null");
            return  list_index;
        }
        SearchModel model;
        try {
            // A missing array, or a missing field in any entry, throws and ends the loop. Entries
            // added before that point are kept.
            JSONArray items = jsonObject.getJSONArray(selector_main);
            for(int i=0;i<items.length();i++){
                JSONObject item = items.getJSONObject(i);
                // Only the URL field is percent-decoded, so "a%20b" becomes "a b" while "+" stays.
                // Title and info are used as they are.
                model = new SearchModel(Uri.decode(item.getString(selector_link)), item.getString(selector_title), item.getString(selector_info));
                list_index.add(model);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // tags is created only once the tags array is found. If a triple lacks group, name or
            // cx, the loop stops and the triples read so far are kept.
            JSONArray items = jsonObject.getJSONArray("tags");
            tags=new ArrayList<>();
            for(int i=0;i<items.length();i++){
                JSONObject item = items.getJSONObject(i);
                String[] t = new String[]{item.getString("group"),item.getString("name"),item.getString("cx")};
                tags.add(t);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list_index;
    }

    /**
     * Returns an empty string when there is no JSON. Two results give <ol>, a newline and the
     * first li, a newline and the second li, then </ol>. A missing field stops the loop, and the
     * items built so far come back without the ol wrapper.
     */
    public String getHtml() {
        String result = "";
        if (jsonObject == null)
            return result;
        try {
            JSONArray items = jsonObject.getJSONArray("results");

            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                // The fields are escaped, so they show as text and a quote ends no attribute.
                String r = "<li><a href='" + TextUtils.htmlEncode(item.getString("url")) + "'>" + TextUtils.htmlEncode(item.getString("title")) + "<br/>"+TextUtils.htmlEncode(item.getString("url"))+" </a><br/>" + TextUtils.htmlEncode(item.getString("content")) + "</li>";
                result = result + "\n" + r;
            }
            result = "<ol>" + result + "</ol>";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<Map<String, Object>> getMapList() {
        if (jsonObject == null) {
            return list_map;
        }

        // Appends to list_map on every call, so run it once after gen().
        for (SearchModel s : list_index) {
            list_map.add(s.getMap());
        }

        return list_map;
    }

    /**
     * Shares list_map with getMapList, so calling both on one instance mixes both kinds of map in
     * the same list.
     */
    public List<Map<String, Object>> getHtmlMapList() {
        if (jsonObject == null) {
            return list_map;
        }

        for (SearchModel s : list_index) {
            list_map.add(s.getHtmlMap());
        }

        return list_map;
    }

}
