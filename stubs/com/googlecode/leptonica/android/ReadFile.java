// Stand-in for tess-two's leptonica ReadFile (JNI, can't be loaded on a JVM), with the member the
// SDK calls: reads a Bitmap's pixels into a Pix.
package com.googlecode.leptonica.android;

import android.graphics.Bitmap;
import nativeshadows.PageImages;

public final class ReadFile {
    private ReadFile() {
    }

    public static Pix readBitmap(Bitmap bitmap) {
        if (bitmap == null) throw new IllegalArgumentException("Bitmap must be non-null");
        return new Pix(PageImages.INSTANCE.fromBitmap(bitmap));
    }
}
