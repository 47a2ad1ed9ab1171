/* Stand-in for the native core's NV21 camera frame (librecosys, see rslibJNI). */
package com.galtelio.librecosys;

/**
 * toRgba takes each pixel's luma from the Y plane and one V/U pair per 2×2 block from the
 * interleaved plane after it. The array therefore needs width×height×3/2 bytes.
 */
public class RSIMAGEYUV {
    public final long swigCPtr;
    private final int width, height;
    private final byte[] nv21;
    private final Object owner;

    RSIMAGEYUV(int width, int height, byte[] nv21, Object owner) {
        this.width = width;
        this.height = height;
        this.nv21 = nv21;
        this.owner = owner;
        swigCPtr = 0L;
    }

    public RSIMAGEYUV(long ptr, boolean ownsMemory) {
        RSIMAGEYUV frame = (RSIMAGEYUV) rslibJNI.lookup(ptr);
        width = frame.width;
        height = frame.height;
        nv21 = frame.nv21;
        owner = frame.owner;
        swigCPtr = ptr;
    }

    /** Converts the frame to RGBA (BT.601). */
    public RSIMAGE toRgba() {
        byte[] rgba = new byte[width * height * 4];
        int frameSize = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = Math.max(0, (nv21[y * width + x] & 0xff) - 16);
                int uv = frameSize + (y >> 1) * width + (x & ~1);
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                int i = (y * width + x) * 4;
                rgba[i] = clamp(1.164f * luma + 1.596f * v);
                rgba[i + 1] = clamp(1.164f * luma - 0.813f * v - 0.391f * u);
                rgba[i + 2] = clamp(1.164f * luma + 2.018f * u);
                rgba[i + 3] = (byte) 0xff;
            }
        }
        return new RSIMAGE(width, height, rgba);
    }

    private static byte clamp(float value) {
        return (byte) Math.max(0, Math.min(255, Math.round(value)));
    }

    /** Frees the frame and, as the native core does, calls its owner's close(). */
    public void delete() {
        rslibJNI.free(swigCPtr);
        if (owner != null) {
            try {
                owner.getClass().getMethod("close").invoke(owner);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
