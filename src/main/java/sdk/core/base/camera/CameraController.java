package sdk.core.base.camera;

import app.common.core.capture.CaptureSource;

/**
 * A camera that hands its frames to a capture listener or a result listener.
 */
public abstract class CameraController {

    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class FpsRange {
        public final int min;
        public final int max;

        public FpsRange(int min, int max) {
            this.min = min;
            this.max = max;
        }
    }

    public interface ErrorListener {
        void onError(int code, String message);
    }

    /** Receives frames into a capture view; see {@link CaptureSource.Callback}. */
    public interface CaptureListener {
    }

    /** Receives frames and pictures as results. */
    public interface ResultListener {
    }

    public CaptureListener captureListener;
    public ResultListener resultListener;
    /** The type given to frame results. */
    public String resultType = "preview";

    /** The range with the highest maximum (then the highest minimum); null when there is none. */
    public static FpsRange pickFpsRange(FpsRange[] available) {
        FpsRange best = null;
        for (FpsRange range : available) {
            if (best == null || range.max > best.max || range.max == best.max && range.min > best.min) {
                best = range;
            }
        }
        return best;
    }

    /**
     * The smallest size that covers the desired one, else the largest; the largest when nothing
     * is desired; null when there is none.
     */
    public static Size pickSize(Size[] available, Size desired) {
        Size largest = null, covering = null;
        for (Size size : available) {
            long area = (long) size.width * size.height;
            if (largest == null || area > (long) largest.width * largest.height) {
                largest = size;
            }
            if (desired != null && size.width >= desired.width && size.height >= desired.height
                    && (covering == null || area < (long) covering.width * covering.height)) {
                covering = size;
            }
        }
        return covering != null ? covering : largest;
    }

    public abstract boolean isAvailable();

    public abstract int getOrientation();

    public abstract boolean hasTorch();

    public abstract boolean isTorchOn();

    public abstract void stopCamera();

    public abstract void startCamera();

    public abstract boolean setCaptureMode(int captureMode);

    public abstract void setTorch(boolean enable);

    public abstract void openCamera();
}
