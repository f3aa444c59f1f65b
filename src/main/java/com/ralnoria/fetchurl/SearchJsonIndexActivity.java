/*
 * Provides a search screen. Confirmed text in the search bar either fetches a URL-like word
 * directly or is appended to a JSON search endpoint, and loadUrl performs that fetch on a
 * background thread through SearchAnalysisJson. The returned maps fill a ListView through
 * MyAdapter, whose rows open their URL on tap and copy it on long press. The only handle shared
 * between threads is thread_load, which marks the newest request. The result list, the adapter and
 * the tags sent to TagManager are replaced only on the UI thread.
 */
package com.ralnoria.fetchurl;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.mancj.materialsearchbar.MaterialSearchBar;
import com.ralnoria.fetchurl.fetch.SearchAnalysisJson;
import com.ralnoria.fetchurl.tools.TagManager;

import java.util.List;
import java.util.Map;

public class SearchJsonIndexActivity extends Activity {

    private ListView listView;
    private SimpleAdapter adapter;
    /**
     * Rows of the list now shown. MyAdapter reads each row's url from here by position, so this
     * must hold the same rows the adapter was built with.
     */
    private List<Map<String, Object>> lists;
    /**
     * JSON keys handed to SearchAnalysisJson, in order: the array name, then the title, url and
     * content field of each entry.
     */
    private String[] selector;
    private ProgressBar progressBar;
    MaterialSearchBar searchBar;
    private String baseUrl = "";
    /**
     * Marks the latest load. A finished background load publishes its results only if its thread
     * is still this one.
     */
    private Thread thread_load = new Thread();
    private String Tag = "SearchJsonIndexActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_index);
        listView = findViewById(R.id.item);
        progressBar = findViewById(R.id.progressBar);
        searchBar = findViewById(R.id.searchBar);
        Intent intent = getIntent();
        // mode is 0 when the launching intent has no such extra, and it only chooses the cx value.
        int mode = intent.getIntExtra("mode", 0);
        selector = new String[]{"results", "title", "url", "content"};
        // The URL ends with "q=" so the encoded search text from onSearchConfirmed can be
        // appended. The system property search.server points it at another server; the mode
        // extra picks the cx value from TagManager.
        baseUrl = System.getProperty("search.server", "https://search.example") + "/getjson?url=123456789&cx=" + TagManager.getInstance(getApplicationContext()).getCx(mode)+"&q=";

        searchBar.addTextChangeListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Log.d("LOG_TAG", getClass().getSimpleName() + " text changed " + searchBar.getText());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        searchBar.setOnSearchActionListener(new MaterialSearchBar.OnSearchActionListener() {
            @Override
            public void onSearchStateChanged(boolean enabled) {
                Log.w("onSearchAction", "state:" + enabled);
                // The bar turns white while search is open and returns to the primary colour when
                // it closes.
                if (enabled) {
                    searchBar.setBackgroundColor(Color.WHITE);
                } else
                    searchBar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }

            @Override
            public void onSearchConfirmed(CharSequence text) {

                // Concatenating with an empty string turns a null CharSequence into the text null
                // instead of throwing.
                String s = text + "";
                Log.w("onSearchAction", "confirmed:" + s);

                // Blank or whitespace-only input starts no request.
                if (s.trim().length() < 1)
                    return;

                // a word that looks like a URL is opened directly, otherwise the whole text is searched
                String[] words = s.trim().split("\\s");
                for (String word : words) {
                    if (word.toLowerCase().matches("http.+")) {
                        Log.w("onSearchAction", "find & match:" + word);
                        loadUrl(word);
                        searchBar.disableSearch();
                        return;
                    } else Log.w("onSearchAction", "find & !match:" + word);
                }
                // With no URL-like word, the whole untrimmed text is appended to baseUrl,
                // percent-encoded as a URL parameter.
                String url = baseUrl + Uri.encode(s);
                Log.w("onSearchAction", "search with baseUrl:" + url);
                loadUrl(url);
                searchBar.disableSearch();

            }

            @Override
            public void onButtonClicked(int buttonCode) {
                Log.w("onSearchAction", "clicked");
            }
        });
    }


    /**
     * Wraps SimpleAdapter so each row view also gets a tap handler that opens the row's url with
     * ACTION_VIEW, and a long-press handler that copies the url.
     */
    class MyAdapter extends SimpleAdapter {
        private Context context;


        public MyAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            // The url is read from lists, not from the adapter's own data, which is why lists and
            // adapter are swapped together.
            final String url = (String) lists.get(position).get("url");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // If no installed app handles the URI, startActivity throws
                    // ActivityNotFoundException.
                    startActivity(intent);
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText(null, url));

                    Toast toast = Toast.makeText(getApplicationContext(), "已经复制网址到剪贴板\n" + url, Toast.LENGTH_SHORT);
                    toast.show();

                    // Returning true consumes the long press, so the tap handler does not also
                    // fire.
                    return true;
                }
            });
            return view;
        }
    }


    class MyListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Map<?, ?> map = (Map<?, ?>) adapter.getItem(position);
        }
    }


    private void loadUrl(final String url) {
        // Inputs shorter than four characters are refused with a toast before thread_load is
        // touched, so a load already running keeps going.
        if (url.length() < 4) {
            Toast.makeText(getApplicationContext(), "输入Url为空", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.i("loadUrl() start", url);
        // A load still running is interrupted and its results are dropped, so only the newest
        // request fills the list. thread_load starts as an unstarted Thread, so isAlive() is false
        // on the first call.
        if (thread_load.isAlive())
            thread_load.interrupt();
        // Shown here and hidden again on the UI thread once a load publishes or reports failure.
        progressBar.setVisibility(View.VISIBLE);
        thread_load = new Thread(new Runnable() {
            @Override
            public void run() {
                // Captured so the UI callback can tell whether a newer loadUrl call has replaced
                // thread_load in the meantime.
                final Thread self = Thread.currentThread();
                // The constructor makes the network request on this background thread. gen() then
                // parses the entries and the tags.
                SearchAnalysisJson gJson = new SearchAnalysisJson(url, selector);
                if (!(gJson.gen().size() >= 0)) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "获取页面失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                // The list and adapter are built off the UI thread; they replace lists and adapter
                // and are attached to listView only inside runOnUiThread below.
                final List<Map<String, Object>> newLists = gJson.getHtmlMapList();
                Log.i(Tag, "get size=" + newLists.size());

                // Each row binds the url, title and info keys of its map to the three text views
                // of item_index_search.
                final SimpleAdapter newAdapter = new MyAdapter(SearchJsonIndexActivity.this, newLists, R.layout.item_index_search, new String[]{"url", "title", "info"},
                        new int[]{R.id.textUrl, R.id.textTitle, R.id.textInfo});
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This runs on the UI thread, the same thread that reassigns thread_load
                        // in loadUrl, so the comparison sees the latest request.
                        if (self != thread_load)
                            return;
                        lists = newLists;
                        adapter = newAdapter;
                        searchBar.setPlaceHolder("已取回" + lists.size() + "个结果");
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new MyListener());
                        progressBar.setVisibility(View.GONE);
                        // tags stays null when the response had no tags array, or when the fetch
                        // failed, and is passed on as it is.
                        TagManager.getInstance(getApplicationContext()).setTags(gJson.getTags());

                        Log.i(Tag, "finish load");
                    }

                });

            }
        });
        thread_load.start();


    }

}
