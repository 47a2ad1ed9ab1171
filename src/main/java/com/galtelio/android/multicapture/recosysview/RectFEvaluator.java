/*
 * Interpolates RectF values for ValueAnimator or direct calls, passing each edge with the fraction
 * to MathUtils.lerp. The single result rectangle is returned and overwritten on every call, so a
 * caller that keeps it sees it change.
 */
package com.galtelio.android.multicapture.recosysview;

import android.animation.TypeEvaluator;
import android.graphics.RectF;

import app.support.common.util.MathUtils;

public class RectFEvaluator implements TypeEvaluator {

    public RectF result = new RectF();

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        RectF startRect = (RectF)startValue;
        RectF endRect = (RectF)endValue;
        result.set(MathUtils.lerp(endRect.left, startRect.left, fraction, startRect.left), MathUtils.lerp(endRect.top, startRect.top, fraction, startRect.top), MathUtils.lerp(endRect.right, startRect.right, fraction, startRect.right), MathUtils.lerp(endRect.bottom, startRect.bottom, fraction, startRect.bottom));
        return result;
    }
}
