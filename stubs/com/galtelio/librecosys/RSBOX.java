/* Stand-in for the native core's box type (librecosys, see rslibJNI). */
package com.galtelio.librecosys;

/**
 * Holds four fixed edge coordinates and registers itself with rslibJNI.
 */
public class RSBOX {
    public final long swigCPtr;
    private final int left, right, top, bottom;

    public RSBOX(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        swigCPtr = rslibJNI.register(this);
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }
}
