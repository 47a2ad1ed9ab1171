/*
 * Static float helper class with no instances.
 */
package app.support.common.util;

public final class MathUtils {
    private MathUtils() {
    }

    /** base + (to - from) * fraction: with base = from, the value a fraction of the way from from to to. */
    public static float lerp(float to, float from, float fraction, float base) {
        // For example, lerp(10, 0, 0.25, 0) = 2.5. The fraction is not clamped, so 2 gives 20.
        return base + (to - from) * fraction;
    }
}
