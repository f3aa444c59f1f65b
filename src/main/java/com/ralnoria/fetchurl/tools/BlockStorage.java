/*
 * Serializes single objects to files with Java object streams and reads them back, in two pairs:
 * one keyed by a name in the app's private storage through a Context, one keyed by a plain
 * filesystem path. Each method prints and swallows every exception. A failed save therefore gives
 * the caller no signal, and a failed read returns null, so callers must treat null as "nothing
 * stored". Whatever is saved must be Serializable, and a reader must cast the result back to the
 * type that was written.
 */
package com.ralnoria.fetchurl.tools;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class BlockStorage {


    /**
     * Writes object into the private app file fileName. MODE_PRIVATE overwrites rather than
     * appends, so any earlier contents are replaced. A non-Serializable object makes writeObject
     * throw, and that exception is only printed.
     */
    public static void saveObject(Context context, String fileName, Object object) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
            // push buffered data out before the file stream is closed
            oos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure while closing one still lets the
            // other close be attempted.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads one object back from the private file fileName. It returns null when the file is
     * missing or corrupt, or when the stored class can't be loaded, because openFileInput and
     * readObject throw in those cases and the catch swallows the exception.
     */
    public static Object getObject(Context context, String fileName) {
        Object res = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = context.openFileInput(fileName);
            ois = new ObjectInputStream(fis);
            // Only the first object in the stream is read, which matches the single writeObject in
            // saveObject.
            res = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return res;
    }

    /**
     * Here fileName is a filesystem path, not a name in app storage, so its parent directory must
     * already exist.
     */
    public static void saveObject(String fileName, Object object) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {

            fos = new FileOutputStream(new File(fileName));
            oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
            // push buffered data out before the file stream is closed
            oos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Unlike the Context variant, this first checks that the path names an existing regular file.
     * A missing file or a directory therefore returns null without printing a stack trace.
     */
    public static Object getObject(String fileName) {
        Object res = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            File f = new File(fileName);
            if (f.exists() && !f.isDirectory()) {
                fis = new FileInputStream(f);
                ois = new ObjectInputStream(fis);
                res = ois.readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return res;
    }


}
