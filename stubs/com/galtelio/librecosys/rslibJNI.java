/*
 * Stand-in for the capture SDK's native core (librecosys, loaded from the native library
 * "galtelio"), which can't be had. The JNI entry points the app code calls work on the proxy
 * objects of this package: a handle ("pointer") names an object in a table kept here.
 */
package com.galtelio.librecosys;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class rslibJNI {
    private static final Map<Long, Object> OBJECTS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);

    private rslibJNI() {
    }

    static long register(Object object) {
        long handle = NEXT.getAndIncrement();
        OBJECTS.put(handle, object);
        return handle;
    }

    static Object lookup(long handle) {
        return OBJECTS.get(handle);
    }

    static void free(long handle) {
        OBJECTS.remove(handle);
    }

    public static boolean RSDETECT_has_field_out(long ptr, RSDETECT detect, String name) {
        return detect.hasFieldOut(name);
    }

    public static boolean RSFIELD_has_element(long ptr, RSFIELD field, String name) {
        return field.hasElement(name);
    }

    public static byte[] RSBUFFER_getBytes(long ptr, RSBUFFER buffer) {
        return buffer.getBytes();
    }

    /** The stand-in GUI renders no image of its own: 0 is the null pointer. */
    public static long RSGUI_get_image(long ptr, RSGUI gui) {
        return 0L;
    }

    /** The stand-in GUI draws no overlay over a page: 0 is the null pointer. */
    public static long RSGUI_make_overlayimage(long ptr, RSGUI gui, long viewportPtr, RSBOX viewport,
                                               long matrixPtr, RSMATRIX3X3 matrix) {
        return 0L;
    }

    /**
     * Wraps an NV21 frame; the owner's close() is called (as JNI would, by name) when the image
     * is deleted, which hands the frame buffer back to the camera.
     */
    public static long new_RSIMAGEYUV__SWIG_0(int width, int height, byte[] nv21, Object owner) {
        return register(new RSIMAGEYUV(width, height, nv21, owner));
    }
}
