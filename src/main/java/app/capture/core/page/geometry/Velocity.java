/*
 * Velocity whose vector object never changes, though its x and y can still be set.
 */
package app.capture.core.page.geometry;

import android.graphics.PointF;

/** A velocity vector in pixels per second. */
public class Velocity {
    public final PointF vector = new PointF();

    public Velocity() {
    }

    public Velocity(float x, float y) {
        vector.set(x, y);
    }

    public double magnitude() {
        // The vector's length, for example (3, 4) gives 5.
        return Math.hypot(vector.x, vector.y);
    }

    public double angle() {
        // Returns radians in -π..π, measured from the positive x axis; with no motion, atan2(0, 0)
        // gives 0.
        return Math.atan2(vector.y, vector.x);
    }
}
