/* Stand-in for the native core's 3x3 matrix type (librecosys, see rslibJNI). */
package com.galtelio.librecosys;

public class RSMATRIX3X3 {
    public final long swigCPtr;
    public final float[] values;

    public RSMATRIX3X3(float m0, float m1, float m2, float m3, float m4, float m5, float m6, float m7, float m8) {
        values = new float[] {m0, m1, m2, m3, m4, m5, m6, m7, m8};
        swigCPtr = rslibJNI.register(this);
    }
}
