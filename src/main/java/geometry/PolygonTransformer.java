/*
 * Turns detection points, given as fractions of the frame, into view pixels. setOrientation sets
 * how far points are rotated and setViewBounds sets the target rectangle. Both must be set before
 * mapPoints, which rotates each point inside the unit square and then scales it into the bounds.
 */
package geometry;

import android.graphics.PointF;
import android.graphics.Rect;

import java.util.List;

/**
 * Maps the points of a detection, given as fractions (0..1) of the camera frame, onto a view:
 * turns them upright by the frame's orientation (the clockwise turn in degrees the frame needs to be
 * shown), then scales them to the view bounds. The results are written as x,y pairs.
 */
public class PolygonTransformer {

    private int orientation = 0;
    private final Rect viewBounds = new Rect();

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        // Folds any value into 0..359: −90 becomes (−90 + 360) % 360 = 270, and 450 becomes 90.
        this.orientation = ((orientation % 360) + 360) % 360;
    }

    public void setViewBounds(int left, int top, int right, int bottom) {
        viewBounds.set(left, top, right, bottom);
    }

    /**
     * Writes one x,y pair per slot of [out]; when there are fewer points than slots, the last point
     * fills the rest. Nothing is written for an empty list.
     */
    public void mapPoints(List<PointF> points, float[] out) {
        if (points.isEmpty()) return;
        for (int i = 0; i < out.length / 2; i++) {
            PointF p = points.get(Math.min(i, points.size() - 1));
            float x;
            float y;
            // Only exactly 90, 180 and 270 rotate; any other angle, such as 45, falls to default
            // and leaves points as they are.
            switch (orientation) {
                case 90:
                    // Example: at 90, the point (0.2, 0.1) becomes x = 0.9 and y = 0.2; with
                    // bounds 0,0,1000,500 that is written as 900, 100.
                    x = 1f - p.y;
                    y = p.x;
                    break;
                case 180:
                    x = 1f - p.x;
                    y = 1f - p.y;
                    break;
                case 270:
                    x = p.y;
                    y = 1f - p.x;
                    break;
                default:
                    x = p.x;
                    y = p.y;
            }
            out[2 * i] = viewBounds.left + x * viewBounds.width();
            out[2 * i + 1] = viewBounds.top + y * viewBounds.height();
        }
    }
}
