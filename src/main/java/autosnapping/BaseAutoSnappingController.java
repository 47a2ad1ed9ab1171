/*
 * A subclass feeds detections to trySnap on whatever thread delivers them, while the snap itself
 * runs on the main looper. The countdown flag and last polygon are shared under the object's lock;
 * the enabled flag, sensitivity and listener are volatile for lock-free reads. Listener calls and
 * handler posts happen outside the lock. Subclasses must also undo their own hooks in detach.
 */
package autosnapping;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.camera.CameraLifecycle;
import io.gallero.sdk.core.contourdetector.DetectionStatus;
import io.gallero.sdk.ui.camera.IGalleroCameraView;

/**
 * Takes a picture by itself once the detected document has stayed good and still for a while.
 * Each detection goes to {@link #trySnap}: a good status whose polygon moves less than a small
 * tolerance starts a countdown (reported to the state listener); a bad status, a moved polygon or a
 * pause cancels it. When the countdown ends the camera view takes an auto-captured picture. The
 * sensitivity (0..1) shortens the countdown; 0 never snaps by itself.
 */
public abstract class BaseAutoSnappingController {

    /** One detection: its status and polygon (normalised points). */
    public static final class DetectionData {
        public final DetectionStatus status;
        /**
         * May be null; only a list of exactly four points can start a countdown.
         */
        public final List<PointF> polygon;

        public DetectionData(DetectionStatus status, List<PointF> polygon) {
            this.status = status;
            this.polygon = polygon;
        }
    }

    private static final long MAX_SNAP_DELAY_MS = 3000L;
    private static final long MIN_SNAP_DELAY_MS = 300L;
    /**
     * Per-axis limit on how far any corner may shift between two consecutive frames, in the
     * polygon's normalised units.
     */
    private static final float MOVE_TOLERANCE = 0.03f;

    private static final AutoSnappingStateListener NO_LISTENER = new AutoSnappingStateListener() {
        @Override public void onAutoSnappingIn(long millis) { }
        @Override public void onAutoSnappingFinished() { }
        @Override public void onAutoSnappingCanceled() { }
    };

    private final IGalleroCameraView cameraView;
    /**
     * Bound to the main looper, so the snap runs on the main thread whatever thread trySnap was
     * called on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * False until the camera reports a resume, so no picture is taken before that.
     */
    protected final AtomicBoolean isResumed = new AtomicBoolean(false);
    private volatile boolean enabled = true;
    private volatile float sensitivity = 0.66f;
    private volatile AutoSnappingStateListener stateListener = NO_LISTENER;
    /**
     * lastPolygon and countingDown are read and written only under this object's lock.
     */
    private List<PointF> lastPolygon = null;
    private boolean countingDown = false;

    private final Runnable snap = new Runnable() {
        @Override
        public void run() {
            synchronized (BaseAutoSnappingController.this) {
                // A cancel may clear the flag after the runnable was already dequeued; this check
                // then drops the snap.
                if (!countingDown) return;
                countingDown = false;
                // Clearing the polygon means the next countdown needs two fresh still frames after
                // the picture.
                lastPolygon = null;
            }
            // Checked again at fire time, because disabling or pausing can happen during the
            // countdown.
            if (enabled && isResumed.get()) cameraView.takePicture(false, true);
        }
    };

    protected BaseAutoSnappingController(IGalleroCameraView cameraView) {
        this.cameraView = cameraView;
        cameraView.addCameraStateCallback(new CameraLifecycle() {
            @Override
            public void onResume() {
                isResumed.set(true);
            }

            @Override
            public void onPause() {
                isResumed.set(false);
                // A pause stops any running countdown, so no picture follows a pause.
                cancel();
            }
        });
    }

    /** Removes this controller from the camera view and its detector. */
    public abstract void detach();

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Turning it back on starts nothing; a countdown needs new still detections.
        if (!enabled) cancel();
    }

    public float getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(float sensitivity) {
        // Clamped to 0..1, so 1.5 becomes 1 and -0.2 becomes 0.
        this.sensitivity = Math.max(0f, Math.min(1f, sensitivity));
    }

    public AutoSnappingStateListener getStateListener() {
        return stateListener;
    }

    public void setStateListener(AutoSnappingStateListener listener) {
        this.stateListener = listener == null ? NO_LISTENER : listener;
    }

    /** The countdown before a snap at the current sensitivity. */
    protected long snapDelayMs() {
        // For example, sensitivity 0.5 gives 300 + 0.5 * 2700 = 1650 ms, and sensitivity 1 gives
        // 300 ms.
        return MIN_SNAP_DELAY_MS + (long) ((1f - sensitivity) * (MAX_SNAP_DELAY_MS - MIN_SNAP_DELAY_MS));
    }

    /** Starts, keeps or cancels the countdown for one detection. */
    protected void trySnap(DetectionData data) {
        boolean good = data.status == DetectionStatus.OK && data.polygon != null && data.polygon.size() == 4;
        // Sensitivity 0 cancels here, so the 3000 ms end of the range never leads to a snap.
        if (!good || sensitivity <= 0f) {
            cancel();
            return;
        }
        long delay;
        synchronized (this) {
            // Compares with the previous frame only, not with the frame that started the
            // countdown, so a slow drift under 0.03 per frame keeps the countdown alive.
            boolean still = lastPolygon != null && movedLessThan(lastPolygon, data.polygon, MOVE_TOLERANCE);
            lastPolygon = data.polygon;
            // A still frame during a countdown leaves it running rather than restarting it.
            if (countingDown && still) return;
            if (countingDown) {
                handler.removeCallbacks(snap);
                countingDown = false;
                stateListener.onAutoSnappingCanceled();
            }
            // A moved frame, or the first good one, only records its polygon. For example, frame 1
            // is recorded, frame 2 within tolerance starts the countdown, frame 3 moved by 0.05
            // cancels it, and frame 4 near frame 3 starts a new one.
            if (!still) return;
            countingDown = true;
            delay = snapDelayMs();
        }
        // The listener hears the delay on the caller's thread, before the snap is posted.
        stateListener.onAutoSnappingIn(delay);
        handler.postDelayed(snap, delay);
    }

    private void cancel() {
        synchronized (this) {
            // The polygon is dropped even when no countdown runs, so the next good frame starts
            // from scratch.
            lastPolygon = null;
            // With no countdown running the listener is not told, so cancel events do not repeat.
            if (!countingDown) return;
            countingDown = false;
        }
        // Runs outside the lock; a snap that slips through is stopped by its own countingDown
        // check.
        handler.removeCallbacks(snap);
        stateListener.onAutoSnappingCanceled();
    }

    /**
     * Corners are compared in list order, and the limit is inclusive, so a shift of exactly the
     * tolerance still counts as still.
     */
    private static boolean movedLessThan(List<PointF> a, List<PointF> b, float tolerance) {
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) {
            if (Math.abs(a.get(i).x - b.get(i).x) > tolerance || Math.abs(a.get(i).y - b.get(i).y) > tolerance) return false;
        }
        return true;
    }
}
