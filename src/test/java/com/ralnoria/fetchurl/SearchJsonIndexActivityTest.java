package com.ralnoria.fetchurl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mancj.materialsearchbar.MaterialSearchBar;
import com.ralnoria.fetchurl.tools.BlockStorage;
import com.ralnoria.fetchurl.tools.TagManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import searchservice.SearchService;

@RunWith(RobolectricTestRunner.class)
public class SearchJsonIndexActivityTest {

    private static String page;

    @BeforeClass
    public static void startServers() throws Exception {
        int port = SearchService.start(0, Paths.get(SearchService.DATA)).getAddress().getPort();
        System.setProperty("search.server", "http://127.0.0.1:" + port);
        page = LocalServer.serve("/page.json", "{\"results\":["
                + "{\"title\":\"<b>One</b> &amp; more\",\"url\":\"https://one.example/a%20b\",\"content\":\"first\"},"
                + "{\"title\":\"Two\",\"url\":\"https://two.example/\",\"content\":\"second\"}]}");
    }

    @Before
    public void resetTagManager() throws Exception {
        // TagManager keeps its first Context and cache for the whole process.
        Field instance = TagManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private SearchJsonIndexActivity start(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchJsonIndexActivity.class);
        return Robolectric.buildActivity(SearchJsonIndexActivity.class, intent.putExtra("mode", mode)).setup().get();
    }

    /** Types text into the search bar, confirms it and waits until the list is filled. */
    private ListAdapter search(SearchJsonIndexActivity activity, String text) throws InterruptedException {
        MaterialSearchBar bar = activity.findViewById(R.id.searchBar);
        bar.setText(text);
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = activity.findViewById(R.id.item);
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.getAdapter();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String titles(ListAdapter adapter) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++)
            b.append(((Map<?, ?>) adapter.getItem(i)).get("title")).append(';');
        return b.toString();
    }

    @Test
    public void searchListsMatchingPagesAndStoresTags() throws Exception {
        SearchJsonIndexActivity activity = start(0);
        assertEquals("Java 教程;", titles(search(activity, "java  教程 ")));
        assertEquals("已取回1个结果", ((TextView) activity.findViewById(R.id.searchBar)).getHint().toString());
        List<?> tags = (List<?>) BlockStorage.getObject(activity, "tags");
        assertEquals("ACG百科", ((String[]) tags.get(1))[1]);

        assertEquals("C# 教程;", titles(search(start(0), "C# 教程")));
    }

    @Test
    public void modePicksStoredCollection() throws Exception {
        search(start(0), "java");
        TagManager.getInstance(RuntimeEnvironment.getApplication()).getTags();
        assertEquals("Java 少女;", titles(search(start(1), "java")));
    }

    @Test
    public void typedUrlIsLoadedDirectly() throws Exception {
        SearchJsonIndexActivity activity = start(0);
        ListAdapter adapter = search(activity, "see " + page);
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(0, null, activity.findViewById(R.id.item));
        assertEquals("One & more", text(row, R.id.textTitle));
        assertEquals("https://one.example/a b", text(row, R.id.textUrl));
        assertEquals("first", text(row, R.id.textInfo));
        assertEquals("已取回2个结果", ((TextView) activity.findViewById(R.id.searchBar)).getHint().toString());
    }

    @Test
    public void shownRowsKeepTheirUrlsUntilANewerLoadIsShown() throws Exception {
        SearchJsonIndexActivity activity = start(0);
        ListView list = activity.findViewById(R.id.item);
        ListAdapter shown = search(activity, page);
        MaterialSearchBar bar = activity.findViewById(R.id.searchBar);
        bar.setText("java 教程");
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Field load = SearchJsonIndexActivity.class.getDeclaredField("thread_load");
        load.setAccessible(true);
        ((Thread) load.get(activity)).join();
        shown.getView(1, null, list).performClick();
        assertEquals("https://two.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Java 教程;", titles(list.getAdapter()));
    }

    @Test
    public void blankInputDoesNothing() throws Exception {
        SearchJsonIndexActivity activity = start(0);
        MaterialSearchBar bar = activity.findViewById(R.id.searchBar);
        bar.setText("  \t ");
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertNull(((ListView) activity.findViewById(R.id.item)).getAdapter());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void tappingRowOpensItsUrl() throws Exception {
        SearchJsonIndexActivity activity = start(0);
        search(activity, page).getView(1, null, activity.findViewById(R.id.item)).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://two.example/", opened.getDataString());
    }

    @Test
    public void longPressCopiesUrl() throws Exception {
        SearchJsonIndexActivity activity = start(0);
        search(activity, page).getView(1, null, activity.findViewById(R.id.item)).performLongClick();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://two.example/", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已经复制网址到剪贴板\nhttps://two.example/", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void barIsWhiteWhileOpen() throws Exception {
        SearchJsonIndexActivity activity = start(0);
        MaterialSearchBar bar = activity.findViewById(R.id.searchBar);
        bar.requestFocus();
        assertEquals(Color.WHITE, ((ColorDrawable) bar.getBackground()).getColor());
        search(activity, page);
        assertEquals(activity.getColor(R.color.colorPrimary), ((ColorDrawable) bar.getBackground()).getColor());
    }
}
