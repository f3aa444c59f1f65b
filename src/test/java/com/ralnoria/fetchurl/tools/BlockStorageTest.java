package com.ralnoria.fetchurl.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BlockStorageTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savesAndReadsInAppStorage() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        BlockStorage.saveObject(context, "list", list);
        assertEquals(list, BlockStorage.getObject(context, "list"));
        assertNull(BlockStorage.getObject(context, "missing"));
    }

    @Test
    public void savesAndReadsAtPath() throws Exception {
        String path = new File(folder.getRoot(), "obj").getPath();
        BlockStorage.saveObject(path, "text");
        assertEquals("text", BlockStorage.getObject(path));
    }

    @Test
    public void missingPathsAndDirectoriesReadNull() throws Exception {
        String inMissingDir = new File(folder.getRoot(), "no/obj").getPath();
        BlockStorage.saveObject(inMissingDir, "text");
        assertNull(BlockStorage.getObject(inMissingDir));
        assertNull(BlockStorage.getObject(folder.getRoot().getPath()));
    }
}
