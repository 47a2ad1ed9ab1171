// Stand-in for tess-two's leptonica Pix (an image held by the leptonica JNI library, which can't be
// loaded on a JVM), with the members the SDK calls: it holds the page image as a JDK image.
package com.googlecode.leptonica.android;

import java.awt.image.BufferedImage;

public class Pix {
    private BufferedImage image;

    public Pix(BufferedImage image) {
        this.image = image;
    }

    public BufferedImage getImage() {
        if (image == null) throw new IllegalStateException("Pix was recycled");
        return image;
    }

    public int getWidth() {
        return getImage().getWidth();
    }

    public int getHeight() {
        return getImage().getHeight();
    }

    public void recycle() {
        image = null;
    }
}
