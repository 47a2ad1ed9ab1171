/* Stand-in for the native core's byte buffer (librecosys, see rslibJNI). */
package com.galtelio.librecosys;

/**
 * Wraps the given byte array without copying it.
 */
public class RSBUFFER {
    public final long swigCPtr;
    private final byte[] bytes;

    public RSBUFFER(byte[] bytes) {
        this.bytes = bytes;
        swigCPtr = rslibJNI.register(this);
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void delete() {
        rslibJNI.free(swigCPtr);
    }
}
