package sdk.scan.core.multipage.bitmap;

import android.graphics.Bitmap;

import app.capture.core.page.bitmap.SharedBitmap;

/** Loads the bitmap of a page. */
public interface LoadListener {

    interface LoadCallback {
        void onLoadFailed();

        /** size is the level loaded; fileSize the bytes of the file. */
        void onLoaded(SharedBitmap<Bitmap> bitmap, int orientation, int size, int fileSize);
    }

    void load(String id, int level, LoadCallback callback);
}
