package sdk.scan.core.multipage.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.capture.core.page.bitmap.SharedBitmap;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Loads page bitmaps from their image files; the files belong to the loader until removed. */
public class BitmapLoader implements LoadListener {
    private final Map<String, File> files = new HashMap<>();

    public synchronized void put(String id, File file) {
        files.put(id, file);
    }

    @Override
    public void load(String id, int level, LoadCallback callback) {
        File file;
        synchronized (this) {
            file = files.get(id);
        }
        Bitmap bitmap = file != null ? BitmapFactory.decodeFile(file.getPath()) : null;
        if (bitmap == null) {
            callback.onLoadFailed();
        } else {
            callback.onLoaded(new SharedBitmap<>(bitmap), 0, level, (int) file.length());
        }
    }

    /** Forgets the page and deletes its image file. */
    public synchronized void remove(String id) {
        File file = files.remove(id);
        if (file != null) {
            file.delete();
        }
    }

    /** Forgets every page and deletes their image files. */
    public synchronized void reset(Context context) {
        for (File file : files.values()) {
            file.delete();
        }
        files.clear();
    }
}
