package app.pool;

import android.media.Image;

/**
 * Images are never recycled: release always closes them.
 */
public class ImagePool extends ObjectPool<Image> {

    public ImagePool(final int maxSize) {
        super(maxSize, Image.class);
    }

    @Override
    public void release(final Image image, final boolean reused) {
        // Any failure while closing is swallowed so that release never throws.
        try {
            image.close();
        } catch (Exception ignored) {
        }
    }

}
