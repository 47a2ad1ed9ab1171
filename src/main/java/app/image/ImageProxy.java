package app.image;

import android.media.Image;

/**
 * Thin wrapper that exposes the wrapped image and its planes without adding state.
 */
public final class ImageProxy {

    public final Image image;

    public ImageProxy(Image image) {
        this.image = image;
    }

    public final Image getImage() {
        return image;
    }

    public final Image.Plane[] getPlanes() {
        return image.getPlanes();
    }

}
