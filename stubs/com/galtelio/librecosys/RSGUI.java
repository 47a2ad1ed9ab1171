/*
 * Stand-in for the native core's result GUI (librecosys, see rslibJNI): it renders nothing, so
 * it has no image and draws no overlay.
 */
package com.galtelio.librecosys;

/**
 * Holds only an error message, which clearError unsets.
 */
public class RSGUI {
    public final long swigCPtr = rslibJNI.register(this);
    private String error;

    public boolean hasError() {
        return error != null;
    }

    public void clearError() {
        error = null;
    }
}
