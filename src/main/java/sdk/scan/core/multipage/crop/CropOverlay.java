package sdk.scan.core.multipage.crop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop quad drawn over a page view: corners in image coordinates, their screen positions,
 * the drag state and the paints. The view that owns it does the touch handling and drawing.
 */
public class CropOverlay {

    /** A crop quad (four corners, clockwise from top left) within its bounds. */
    public static class CropResult {
        public PointF[] points;
        public final RectF bounds;

        public CropResult(PointF[] points, RectF bounds) {
            this.points = points;
            this.bounds = bounds;
        }

        public static PointF copy(PointF point) {
            return new PointF(point.x, point.y);
        }

        public void setPoints(PointF[] points) {
            this.points = points;
        }

        /** Maps the points from the bounds onto the target rectangle, which become the bounds. */
        public void mapTo(RectF target) {
            float scaleX = target.width() / bounds.width();
            float scaleY = target.height() / bounds.height();
            for (PointF point : points) {
                point.set(target.left + (point.x - bounds.left) * scaleX, target.top + (point.y - bounds.top) * scaleY);
            }
            bounds.set(target);
        }
    }

    public final View view;
    public final PointF[] corners = {new PointF(), new PointF(), new PointF(), new PointF()};
    public final PointF[] screenCorners = {new PointF(), new PointF(), new PointF(), new PointF()};
    public final Matrix viewMatrix = new Matrix();
    public int activeCorner = -1;
    public int activeEdge = -1;
    public int pointerId;
    public final PointF touchPoint = new PointF();
    public final PointF downPoint = new PointF();
    public final PointF dragStart = new PointF();
    public final PointF normal = new PointF();
    public float normalOffset;
    public final float touchRadius;
    public final float handleRadius;
    public final Paint handlePaint = paint(Paint.Style.STROKE);
    public final Paint handleFillPaint = paint(Paint.Style.FILL);
    public final Paint activeHandlePaint = paint(Paint.Style.STROKE);
    public final Paint activeHandleFillPaint = paint(Paint.Style.FILL);
    public final Paint edgePaint = paint(Paint.Style.STROKE);

    public CropOverlay(View view, Context context) {
        this.view = view;
        float density = context.getResources().getDisplayMetrics().density;
        touchRadius = 32 * density;
        handleRadius = 12 * density;
        for (Paint paint : new Paint[] {handlePaint, activeHandlePaint, edgePaint}) {
            paint.setStrokeWidth(2 * density);
        }
    }

    private static Paint paint(Paint.Style style) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(style);
        paint.setColor(Color.WHITE);
        return paint;
    }

    public static void mapPoints(PointF[] points, Matrix matrix, PointF[] out) {
        float[] values = new float[2];
        for (int i = 0; i < points.length; i++) {
            values[0] = points[i].x;
            values[1] = points[i].y;
            matrix.mapPoints(values);
            out[i].set(values[0], values[1]);
        }
    }

    /** Maps a screen point back through the inverse of the matrix. */
    public static void unmapPoint(PointF point, Matrix matrix, PointF out) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] values = {point.x, point.y};
        inverse.mapPoints(values);
        out.set(values[0], values[1]);
    }

    /** The unit normal of the screen edge from corner edge to the next one. */
    public void computeNormal(int edge, PointF out) {
        PointF from = screenCorners[edge];
        PointF to = screenCorners[(edge + 1) % 4];
        float dx = to.x - from.x, dy = to.y - from.y;
        float length = (float) Math.hypot(dx, dy);
        out.set(length == 0 ? 0 : -dy / length, length == 0 ? 0 : dx / length);
    }

    public float dot(PointF a, PointF b) {
        return a.x * b.x + a.y * b.y;
    }

    /** out = to - from. */
    public void difference(PointF from, PointF to, PointF out) {
        out.set(to.x - from.x, to.y - from.y);
    }

    /** The largest factor f with origin + f * direction inside the limits. */
    public float maxExtent(PointF origin, PointF direction, RectF limits) {
        float max = Float.MAX_VALUE;
        if (direction.x > 0) max = Math.min(max, (limits.right - origin.x) / direction.x);
        if (direction.x < 0) max = Math.min(max, (limits.left - origin.x) / direction.x);
        if (direction.y > 0) max = Math.min(max, (limits.bottom - origin.y) / direction.y);
        if (direction.y < 0) max = Math.min(max, (limits.top - origin.y) / direction.y);
        return max;
    }

    public float[] cornerValues() {
        float[] values = new float[8];
        for (int i = 0; i < 4; i++) {
            values[2 * i] = corners[i].x;
            values[2 * i + 1] = corners[i].y;
        }
        return values;
    }

    /** Moves the corners from the old bounds to the new ones (all to the new corners when the old are empty). */
    public void layout(RectF bounds, RectF oldBounds) {
        if (oldBounds.isEmpty()) {
            corners[0].set(bounds.left, bounds.top);
            corners[1].set(bounds.right, bounds.top);
            corners[2].set(bounds.right, bounds.bottom);
            corners[3].set(bounds.left, bounds.bottom);
            return;
        }
        new CropResult(corners, new RectF(oldBounds)).mapTo(bounds);
    }

    /** Takes the corners of a crop result, mapped from its bounds into the given bounds. */
    public void applyResult(CropResult result, RectF bounds) {
        for (int i = 0; i < 4; i++) {
            corners[i].set(result.points[i]);
        }
        layout(bounds, result.bounds);
    }
}
