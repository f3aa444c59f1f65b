package com.ralnoria.fetchurl.tools;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TagManagerTest {
    private static final String DEFAULT_CX = "017824796677821860595:libxwclevba";
    private Context context;

    @Before
    public void freshInstance() {
        TagManager.INSTANCE = null;
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void getCxFallsBackToDefault() {
        assertEquals(DEFAULT_CX, TagManager.getInstance(context).getCx(2));
        TagManager.INSTANCE = null;
        ArrayList<String[]> one = new ArrayList<>();
        one.add(new String[]{"0", "only", "cx-only"});
        BlockStorage.saveObject(context, "cxs", one);
        assertEquals("cx-only", TagManager.getInstance(context).getCx(0));
        assertEquals(DEFAULT_CX, TagManager.getInstance(context).getCx(1));
    }

    @Test
    public void getTagsStoresDefaultsWhenNothingIsStored() {
        ArrayList<String[]> tags = TagManager.getInstance(context).getTags();
        assertEquals(4, tags.size());
        assertEquals("017824796677821860595:oiriex_xfr8", tags.get(1)[2]);
        assertEquals(4, ((ArrayList<?>) BlockStorage.getObject(context, "cxs")).size());
    }

    @Test
    public void storedTagsReplaceCollections() {
        TagManager manager = TagManager.getInstance(context);
        ArrayList<String[]> old = new ArrayList<>();
        old.add(new String[]{"0", "old", "cx-old"});
        BlockStorage.saveObject(context, "cxs", old);
        assertEquals("cx-old", manager.getTags().get(0)[2]);

        manager.setTags(null);
        manager.setTags(new ArrayList<String[]>());
        assertEquals("cx-old", manager.getTags().get(0)[2]);

        ArrayList<String[]> tags = new ArrayList<>();
        tags.add(new String[]{"0", "a", "cx-a"});
        tags.add(new String[]{"0", "b", "cx-b"});
        manager.setTags(tags);
        manager.getTags();
        assertEquals("cx-b", manager.getCx(1));
        assertEquals(2, ((ArrayList<?>) BlockStorage.getObject(context, "cxs")).size());
    }
}
