// Stand-in for tess-two's ResultIterator (JNI, can't be loaded on a JVM), with the members the SDK
// calls: walks Tesseract's result iterator through tess4j.
package com.googlecode.tesseract.android;

import com.sun.jna.Pointer;
import java.nio.IntBuffer;
import net.sourceforge.tess4j.ITessAPI;
import net.sourceforge.tess4j.TessAPI;

public class ResultIterator {
    private final TessAPI api;
    private final ITessAPI.TessResultIterator iterator;
    private final ITessAPI.TessPageIterator pageIterator;
    private boolean deleted;

    ResultIterator(TessAPI api, ITessAPI.TessResultIterator iterator) {
        this.api = api;
        this.iterator = iterator;
        this.pageIterator = iterator == null ? null : api.TessResultIteratorGetPageIterator(iterator);
    }

    public void begin() {
        if (pageIterator != null) api.TessPageIteratorBegin(pageIterator);
    }

    public boolean next(int level) {
        return pageIterator != null && api.TessPageIteratorNext(pageIterator, level) == ITessAPI.TRUE;
    }

    public String getUTF8Text(int level) {
        if (iterator == null) return null;
        Pointer text = api.TessResultIteratorGetUTF8Text(iterator, level);
        if (text == null) return null;
        String value = text.getString(0, "UTF-8");
        api.TessDeleteText(text);
        return value;
    }

    /** Left, top, right, bottom in image pixels; empty when there is no result at this level. */
    public int[] getBoundingBox(int level) {
        if (pageIterator == null) return new int[0];
        IntBuffer left = IntBuffer.allocate(1);
        IntBuffer top = IntBuffer.allocate(1);
        IntBuffer right = IntBuffer.allocate(1);
        IntBuffer bottom = IntBuffer.allocate(1);
        if (api.TessPageIteratorBoundingBox(pageIterator, level, left, top, right, bottom) != ITessAPI.TRUE) return new int[0];
        return new int[]{left.get(0), top.get(0), right.get(0), bottom.get(0)};
    }

    public float confidence(int level) {
        return iterator == null ? 0f : api.TessResultIteratorConfidence(iterator, level);
    }

    public void delete() {
        if (iterator != null && !deleted) api.TessResultIteratorDelete(iterator);
        deleted = true;
    }
}
