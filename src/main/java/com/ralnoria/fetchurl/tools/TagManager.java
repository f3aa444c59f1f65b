/*
 * Keeps a process-wide list of String arrays, where index 2 of each array holds the value that
 * getCx returns. Two stored files back the list: "tags" holds whatever setTags was given, and
 * "cxs" holds the list in use. getTags copies a non-empty "tags" list into "cxs"; otherwise it
 * falls back to the stored "cxs" or to built-in defaults, and it caches the result. getCx reads
 * from that cache and loads "cxs" once if nothing is cached yet.
 */
package com.ralnoria.fetchurl.tools;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class TagManager {

    private Context context;

    static TagManager INSTANCE;

    /**
     * Lazily creates a single instance without locking and keeps the Context from the first call;
     * later calls ignore their argument.
     */
    public static TagManager getInstance(Context c) {
        if (INSTANCE == null) {
            INSTANCE = new TagManager(c);
        }
        return INSTANCE;
    }


    private TagManager(Context context) {
        this.context = context;
    }

    /**
     * 加载组件[cxs]
     */
    private ArrayList<String[]> cxs;

    /**
     * Returns field 2 of the entry at position. A missing list or a too-short list yields the same
     * fixed value as the first default entry. A negative position passes both checks and makes get
     * throw IndexOutOfBoundsException.
     */
    public String getCx(int position) {
        if (cxs == null) {
            //如果没读取过cxs
            Log.w("Tagmamager.getCx()", "read cxs file");
            cxs = (ArrayList<String[]>) BlockStorage.getObject(context, "cxs");
        }
        if (cxs == null) {
            //读取cxs失败
            Log.e("Tagmamager.getCx()", "read cxs fail");
            return "017824796677821860595:libxwclevba";
        } else if (cxs.size() <= position) {
            //数组下标越界
            Log.e("Tagmamager.getCx()", "cxs.size=" + cxs.size() + ",mode=" + position);
            return "017824796677821860595:libxwclevba";
        }

        //读属性
        return cxs.get(position)[2];
    }

    public ArrayList<String[]> getTags() {

        // A non-empty tags list replaces cxs both in memory and on disk, so later getCx calls see
        // it even after the cache is rebuilt from the file.
        ArrayList tags = (ArrayList) BlockStorage.getObject(context, "tags");
        if (tags != null && tags.size() > 0) {
            cxs = tags;
            BlockStorage.saveObject(context, "cxs", tags);
        } else {
            cxs = (ArrayList<String[]>) BlockStorage.getObject(context, "cxs");
            if (cxs == null) {
                cxs = defaultCxs();
                BlockStorage.saveObject(context, "cxs", cxs);
            }
        }
        return cxs;
    }

    /**
     * Null is ignored, so this method can't clear an existing tags file. The saved object only
     * takes effect the next time getTags runs.
     */
    public void setTags(Object o) {
        if (o != null)
            BlockStorage.saveObject(context, "tags", o);
    }

    /**
     * 组件默认
     */
    private ArrayList<String[]> defaultCxs() {
        ArrayList<String[]> cxs = new ArrayList<>();
        String[] s1 = {"0", "百科", "017824796677821860595:libxwclevba"};
        String[] s2 = {"0", "ACG百科", "017824796677821860595:oiriex_xfr8"};
        String[] s3 = {"0", "900个在线小说站", "017824796677821860595:vpyg86b8v7u"};
        String[] s4 = {"0", "Android应用", "017824796677821860595:f3n0h6onnw4"};
        cxs.add(s1);
        cxs.add(s2);
        cxs.add(s3);
        cxs.add(s4);
        return cxs;
    }
}
