/*
 * Interpolates between two android.graphics.Matrix values for ValueAnimator by passing each of the
 * nine entries with the fraction to MathUtils.lerp. The arrays and resultMatrix are reused, so
 * every call overwrites and returns the same Matrix, and callers copy it before the next frame.
 */
package com.galtelio.android.multicapture.recosysview;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

import app.support.common.util.MathUtils;

public class MatrixEvaluator implements TypeEvaluator {

    public float[] startValues = new float[9];
    public float[] endValues = new float[9];
    public float[] result = new float[9];
    public Matrix resultMatrix = new Matrix();

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        Matrix startMatrix = (Matrix)startValue;
        Matrix endMatrix = (Matrix)endValue;
        startMatrix.getValues(startValues);
        endMatrix.getValues(endValues);
        for (int i = 0; i < 9; i++) {
            result[i] = MathUtils.lerp(endValues[i], startValues[i], fraction, startValues[i]);
        }
        resultMatrix.setValues(result);
        return resultMatrix;
    }
}
