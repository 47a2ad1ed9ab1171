package sdk.scan.core.multipage;

import com.galtelio.librecosys.RSBOX;
import com.galtelio.librecosys.RSBUFFER;
import com.galtelio.librecosys.RSFIELD;
import com.galtelio.librecosys.RSIMAGE;

import sdk.capture.core.session.CaptureSession;
import sdk.scan.core.multipage.bitmap.LoadListener;
import sdk.scan.core.multipage.crop.CropOverlay;

/** A captured page: its image (through the loader), crop, page buffer and files. */
public class Page {

    public interface Callback {
        void onError(String errorMessage);

        void onPageReady(Page page, RSIMAGE result);
    }

    /** What the capture core gave for a page. */
    public static class Result {
        public RSIMAGE image;
        public RSBUFFER buffer;
        public RSFIELD points;
        public RSFIELD filenames;
        public String html;

        public Result(RSIMAGE image) {
            this.image = image;
        }
    }

    public final String id;
    public String[] files = new String[0];
    public RSBUFFER buffer;
    public RSFIELD points;
    public String html;
    public RSBOX region;
    public float cropAspectRatio;
    public CropOverlay.CropResult cropResult;
    public LoadListener loader;

    public Page(String id) {
        this.id = id;
    }

    /**
     * Width over height of the result's page quad (mean of opposite edges), or the default when
     * the result has no four points.
     */
    public static float aspectRatio(RSFIELD result, CaptureSession session, float defaultRatio) {
        RSFIELD vector = result.getVector("pointvec");
        float[] p = vector != null ? vector.getPoints() : null;
        if (p == null || p.length < 8) {
            return defaultRatio;
        }
        double width = (Math.hypot(p[2] - p[0], p[3] - p[1]) + Math.hypot(p[4] - p[6], p[5] - p[7])) / 2;
        double height = (Math.hypot(p[6] - p[0], p[7] - p[1]) + Math.hypot(p[4] - p[2], p[5] - p[3])) / 2;
        return height > 0 ? (float) (width / height) : defaultRatio;
    }
}
