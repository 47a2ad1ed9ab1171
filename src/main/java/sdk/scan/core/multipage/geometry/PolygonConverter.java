package sdk.scan.core.multipage.geometry;

import android.graphics.PointF;

import com.galtelio.librecosys.RSFIELD;

import sdk.capture.core.session.CaptureSession;
import sdk.scan.core.multipage.crop.CropOverlay;

public final class PolygonConverter {
    private PolygonConverter() {
    }

    /** The crop points as the capture core's point vector. */
    public static RSFIELD toPointVec(CropOverlay.CropResult crop, CaptureSession session) {
        float[] xy = new float[crop.points.length * 2];
        for (int i = 0; i < crop.points.length; i++) {
            PointF point = crop.points[i];
            xy[2 * i] = point.x;
            xy[2 * i + 1] = point.y;
        }
        return RSFIELD.pointVector(xy);
    }
}
