/*
 * Shows one page bitmap that the user can pan, pinch-zoom, fling and double-tap, and that can
 * switch into a crop mode where four draggable corner handles reshape a quadrilateral. Each frame
 * composes three matrices into drawMatrix: baseMatrix rotates the bitmap by its stored orientation
 * plus the user rotation, fitMatrix places the crop overlay's polygon (or cropRect in crop mode)
 * inside the view, and transform carries the user's zoom and pan. bindPage resets state and waits
 * for a non-zero view size before loading the bitmap at level 2, and updateMode asks for level 3
 * once the zoom passes 1.1. A single ValueAnimator animates transform, and its end callback runs
 * settle and updateMode; a Scroller drives flings through computeScroll. When a session is set and
 * the page has a buffer, an overlay image built by the session's native GUI is copied into a
 * reusable bitmap and drawn over the page.
 */
package com.galtelio.android.multicapture.recosysview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.galtelio.librecosys.RSBOX;
import com.galtelio.librecosys.RSFIELD;
import com.galtelio.librecosys.RSGUI;
import com.galtelio.librecosys.RSIMAGE;
import com.galtelio.librecosys.RSMATRIX3X3;
import com.galtelio.librecosys.rslibJNI;

import app.support.common.util.MathUtils;
import sdk.scan.core.multipage.Page;
import sdk.scan.core.multipage.bitmap.LoadListener;
import app.capture.core.page.bitmap.SharedBitmap;
import app.capture.core.page.geometry.Dimensions;
import app.capture.core.page.geometry.Velocity;
import sdk.scan.core.multipage.crop.CropOverlay;
import sdk.capture.core.session.CaptureSession;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

public class GaltelioView extends View {
    public static final String TAG = GaltelioView.class.getSimpleName();

    /**
     * Notified when crop mode changes; enterCrop calls it with true right after starting the
     * transition, not when the animation ends.
     */
    public interface ModeChangeListener { void onModeChanged(boolean cropMode); }
    /**
     * Fired from onSingleTapConfirmed, and only while crop mode is off.
     */
    public interface SingleClickListener { void onSingleClick(); }
    /**
     * Receives a pending crop result that had no points yet, after loadBitmap fills it with the
     * corners of the full rotated bitmap rectangle.
     */
    public interface CropListener { void onCropResult(CropOverlay.CropResult result); }
    /**
     * Called once with a non-zero view size, either at once or later from onSizeChanged.
     */
    public interface SizeAvailableListener { void onSizeAvailable(Dimensions size); }

    /**
     * Receives every touch event that the crop handles do not consume.
     */
    public GestureDetector gestureDetector;

    public final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            log("onSingleTapUp");
            // Marks the gesture as a tap so computeScroll skips its snap back when a fling
            // finishes; ACTION_DOWN clears it again.
            singleTapped = true;
            return true;
        }
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (singleClickListener != null && !cropActive) {
                singleClickListener.onSingleClick();
            }
            return true;
        }
        @Override public boolean onDoubleTapEvent(MotionEvent e) {
            log("onDoubleTapEvent");
            return false;
        }
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // Double taps are ignored while any transform animation runs, so a running snap back
            // or crop transition is not cut off midway.
            if (!animator.isRunning()) {
                float x = event.getX();
                float y = event.getY();
                // At minimum scale zoom in around the tap, otherwise animate back to the identity transform
                Matrix zoomMatrix = new Matrix();
                if (Math.abs(scaleOf(transform) - minScale) < 0.01) {
                    zoomMatrix.set(transform);
                    // Tripling the scale about the tap point keeps the tapped pixel under the
                    // finger, e.g. from scale 1 the image grows to 3x around (x, y).
                    zoomMatrix.postScale(3.0f, 3.0f, x, y);
                    RectF rect = new RectF();
                    // Where the image lands after the zoom, used to pull it back against the
                    // content edges.
                    zoomMatrix.mapRect(rect, imageRect);
                    float offsetX;
                    // Example: content 0..1000 and zoomed rect 200..3200; overflow returns 0 - 200
                    // = -200, so the left edge moves to 0 and no gap shows.
                    if (rect.width() >= contentBounds.width()) {
                        offsetX = overflow(rect.left, rect.right, contentBounds.left, contentBounds.right);
                    } else {
                        offsetX = (contentBounds.width() - rect.width()) / 2 - rect.left;
                    }
                    float offsetY;
                    if (rect.height() >= contentBounds.height()) {
                        offsetY = overflow(rect.top, rect.bottom, contentBounds.top, contentBounds.bottom);
                    } else {
                        offsetY = (contentBounds.height() - rect.height()) / 2 - rect.top;
                    }
                    if (offsetX != 0 || offsetY != 0) {
                        zoomMatrix.postTranslate(offsetX, offsetY);
                    }
                }
                // transform is copied because the animator keeps its endpoints by reference while
                // applyAnimation rewrites transform on every frame.
                animateMatrix(new Matrix(transform), zoomMatrix, 340);
            }
            return true;
        }
    };

    public GaltelioView(Context context, AttributeSet attrs) {
        super(context, attrs);

        instanceId = UUID.randomUUID().toString();

        // Fling limits come from the platform's scaled values; maxFlingVelocity also caps
        // computeVelocity.
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        transform = new Matrix();
        startMatrix = new Matrix();
        new Matrix();
        fitMatrix = new Matrix();
        baseMatrix = new Matrix();
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, gestureListener);
        new Paint().setAntiAlias(false);
        velocity = new Velocity();
        prevVelocity = new Velocity();
        imageRect = new RectF();
        clampRect = new RectF();
        visibleRect = new RectF();
        startRect = new RectF();
        endRect = new RectF();

        // Without this the platform may skip onDraw for this view.
        setWillNotDraw(false);

        // One animator serves double tap, snap back and the crop transition; animateMatrix swaps
        // in the real endpoints, so the Matrix given here only sets its type.
        animator = ValueAnimator.ofObject(matrixEvaluator, new Matrix());
        animator.addListener(animatorListener);
        animator.addUpdateListener(animatorUpdateListener);
        animator.setInterpolator(new FastOutSlowInInterpolator());

        // The overlay is given this view, which it invalidates and whose parent it asks to stop
        // intercepting touches.
        cropOverlay = new CropOverlay(this, context);
        overlayPaint = new Paint();
        overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
    }

    /**
     * The shared bitmap on screen; it is marked in use while held and released when a newer load
     * replaces it or resetState runs.
     */
    public SharedBitmap<Bitmap> bitmap = null;
    public Page page;
    public CaptureSession session = null;

    /**
     * Width and height of the page region, used in onDraw to scale the native overlay into
     * cropRect units.
     */
    public Dimensions pageSize;

    public void setPage(Page page_) {
        // bindPage reuses the session already stored here, so the session set through setRsContext
        // before this call is the one registered.
        bindPage(page_, session);
    }

    public void setRsContext(CaptureSession session_) {
        session = session_;
    }

    public static void log(String message) {
    }

    /**
     * transform is the user's zoom and pan, applied after baseMatrix and fitMatrix; identity means
     * the fitted view. startMatrix is transform at the start of a drag or pinch, and moves are
     * computed from it instead of being accumulated.
     */
    public Matrix transform;
    public Matrix startMatrix;

    /**
     * Scratch buffer reused by scaleOf so reading the scale allocates nothing.
     */
    public float[] matrixValues = new float[9];
    public int minFlingVelocity;
    public int maxFlingVelocity;

    /**
     * Both are set by updateFit, to 1 and 10, and limit pinch zoom.
     */
    public float minScale;
    public float maxScale;


    /**
     * Pointer ids of the dragging finger and of the second pinch finger; a non-null
     * secondaryPointer means a pinch is in progress. Both are cleared after UP, CANCEL and
     * OUTSIDE.
     */
    public Integer primaryPointer = null;
    public Integer secondaryPointer = null;

    /**
     * previousPoint is the touch position paired with startMatrix and currentPoint the latest one;
     * scrollBy shifts startMatrix by their difference. startMidpoint is the pinch centre when the
     * pinch began, midpoint the current one.
     */
    public PointF previousPoint = new PointF();
    public PointF currentPoint = new PointF();
    public PointF secondPoint = new PointF();
    public PointF midpoint = new PointF();
    public PointF startMidpoint = new PointF();

    /**
     * Bitmap bounds in bitmap pixels; crop corner drags map it through drawMatrix to get their
     * screen limits.
     */
    public RectF bitmapRect = new RectF();
    /**
     * imageRect is the fitted image area in view coordinates before transform; clampRect is
     * scratch space for clampMatrix.
     */
    public RectF imageRect;
    public RectF clampRect;
    /**
     * Rotation by baseOrientation plus imageRotation, shifted so the rotated bitmap starts at the
     * origin.
     */
    public Matrix baseMatrix;

    public int baseOrientation = 0;
    public int imageRotation = 0;

    public boolean cropActive;
    /**
     * Sticky flags: while the image is at least as large as the content area they only turn on, so
     * once both edges of an axis have been reached clampMatrix clamps to contentBounds.
     */
    public boolean atLeftEdge;
    public boolean atRightEdge;
    public boolean atTopEdge;
    public boolean atBottomEdge;
    /**
     * True when the fitted image fills the bounds' full width or height; clampMatrix uses them
     * only while snapToBounds is off.
     */
    public boolean lockX;
    public boolean lockY;
    public boolean singleTapped = false;

    public ModeChangeListener modeChangeListener = null;
    public CropListener cropListener = null;

    public SingleClickListener singleClickListener = null;
    /**
     * Off while a pinch is active, since ACTION_POINTER_DOWN clears it; it selects how clampMatrix
     * and scrollBy restrict movement.
     */
    public boolean snapToBounds = true;
    public boolean allowCropping;

    /**
     * velocity is the primary finger's speed at lift and prevVelocity that of the finger lifted
     * from a pinch; both are in pixels per second.
     */
    public Velocity velocity;
    public Velocity prevVelocity;
    public VelocityTracker velocityTracker;
    public Scroller scroller;
    /**
     * Set when a pointer lifts from a multi-touch gesture; an ACTION_UP within 300 ms of it is
     * handled as the end of a pinch rather than as a fling.
     */
    public long lastUpTime = 0;
    public ValueAnimator animator;

    /**
     * Each evaluator keeps one result object that it overwrites and returns on every call.
     */
    public final TypeEvaluator<Matrix> matrixEvaluator = new MatrixEvaluator();
    public final TypeEvaluator<RectF> rectEvaluator = new RectFEvaluator();
    public Matrix fitMatrix;
    public void setOnModeChangedListener(ModeChangeListener listener) {
        modeChangeListener = listener;
    }

    /**
     * Both matrices are held by reference for the whole run, so callers pass copies of anything
     * that keeps changing.
     */
    public void animateMatrix(Matrix from, Matrix to, long duration) {
        animator.setObjectValues(from, to);
        animator.setDuration(duration).start();
    }

    /**
     * baseMatrix then fitMatrix then transform, rebuilt in each onDraw; crop handle dragging reads
     * the value from the last frame.
     */
    public Matrix drawMatrix = new Matrix();

    /**
     * contentBounds is viewBounds shrunk by windowInsets; viewBounds covers the whole view from
     * the origin.
     */
    public Rect windowInsets = new Rect();
    public RectF contentBounds = new RectF();
    public RectF viewBounds = new RectF();

    /**
     * cropTransition is true while enterCrop's animation runs. cropProgress fades the crop outline
     * in, and touches go to the handles once it passes 0.9. visibleRect is the clip for the bitmap
     * and runs from startRect to endRect during the transition.
     */
    public boolean cropTransition;
    public float cropProgress;
    public RectF startRect;
    public RectF endRect;
    public RectF visibleRect;
    public float progressStart;
    public float progressEnd;
    public float cropAspectRatio;

    private void applyAnimation(ValueAnimator anim) {
        if (cropTransition) {
            float p = anim.getAnimatedFraction();
            visibleRect = rectEvaluator.evaluate(p, startRect, endRect);
            // progressStart and progressEnd are the endpoints of cropProgress, set to 0 and 1 by
            // enterCrop.
            cropProgress = MathUtils.lerp(progressEnd, progressStart, p, progressStart);
        }
        // The evaluator returns its shared Matrix, so its values are copied into transform rather
        // than kept.
        Matrix newTransform = (Matrix)anim.getAnimatedValue();
        transform.set(newTransform);
        postInvalidateOnAnimation();
    }
    public final ValueAnimator.AnimatorUpdateListener animatorUpdateListener = anim -> applyAnimation(anim);

    public final AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animator) {
            log("Animation ended");
            if (cropTransition) {
                cropTransition = false;
                transform.reset();
                startMatrix.reset();
            }
            settle();
            updateMode();
        }
    };

    /**
     * Runs the listener at once when the view already has a non-zero area; otherwise it waits in
     * pendingSizeListener and replaces any listener already waiting there.
     */
    private void setOnSizeAvailableListener(SizeAvailableListener listener) {
        Dimensions size = new Dimensions(getWidth(), getHeight());
        if (size.area() != 0) {
            listener.onSizeAvailable(size);
        } else {
            pendingSizeListener = listener;
        }
    }

    /**
     * Largest rectangle of the given width/height ratio centred in bounds. Example: aspect 2 in
     * bounds 0,0,1000,1000 (ratio 1) takes the first branch, w 1000, h 500, topOffset 250, giving
     * 0,250,1000,750.
     */
    public static void fitAspect(float aspect, RectF bounds, RectF out) {
        float boundsRatio = bounds.width() / bounds.height();
        float w, h;
        float leftOffset, topOffset;
        if (aspect > boundsRatio) {
            w = bounds.width();
            h = w / aspect;
            leftOffset = 0;
            topOffset = (bounds.height() - h) / 2;
        } else {
            h = bounds.height();
            w = h * aspect;
            leftOffset = (bounds.width() - w) / 2;
            topOffset = 0;
        }
        out.set(0, 0, w, h);
        out.offset(bounds.left + leftOffset, bounds.top + topOffset);
    }

    public final void onSizeReady(Dimensions size) {
        log("Got size: "  + size + ", updating bitmap");
        // safely is true, so a result smaller than the requested level is still shown on this
        // first load.
        loadBitmap(2, true);
    }
    /**
     * loadedLevel is the size of the last accepted load; loading is cleared on failure or when a
     * load delivers exactly the requested level, and while set updateMode starts no new request.
     */
    public int loadedLevel;
    public boolean loading = false;
    public String instanceId;
    /**
     * Static, so it is shared by every view: the id of the instance whose page buffer was last
     * handed to the session's detect step.
     */
    public static String activeOwner = "";
    public SizeAvailableListener pendingSizeListener = null;
    /**
     * Crop result from the page, applied once the first bitmap arrives and then cleared.
     */
    public CropOverlay.CropResult pendingCrop;
    /**
     * False when the page has no buffer and after enterCrop; while false no overlay is rendered.
     */
    public boolean hasBuffer = true;

    public final void loadBitmap(int level, boolean safely) {
        loading = true;
        page.loader.load(page.id, level, new LoadListener.LoadCallback() {
            @Override
            public void onLoadFailed() {
                log("Error: Bitmap loading failed");
                loading = false;
            }
            @Override
            public void onLoaded(SharedBitmap<Bitmap> sharedBitmap, int orientation, int size, int fileSize) {
                // A load that finishes after the view left its parent is dropped and does not take
                // the bitmap.
                if (getParent() == null) {
                    log("Error: GaltelioView has already been de-attached");
                    return;
                }
                // With safely false a smaller result than asked for is dropped, so a
                // zoom-triggered request never steps the image down.
                if (size < level && !safely) {
                    log("Lower resolution than target resolution not accepted");
                    return;
                }
                baseOrientation = orientation;
                Bitmap bitmap = sharedBitmap.bitmap;
                Dimensions dimensions = new Dimensions(bitmap.getWidth(), bitmap.getHeight());
                RectF bounds = new RectF(0, 0, dimensions.width, dimensions.height);
                bitmapRect.set(bounds);

                log("Bitmap loaded: " + dimensions);
                // Example: a 3000x2000 bitmap at 90 degrees gives cropRect 0,0,2000,3000 after
                // mapping the bounds through the new baseMatrix.
                applyRotation(baseMatrix, orientation, imageRotation, dimensions);
                // The previous rect is kept so cropOverlay.layout can receive both the old and the
                // new rect when a bitmap was already on screen.
                RectF oldCrop = new RectF(cropRect);
                baseMatrix.mapRect(cropRect, bounds);
                if (pendingCrop != null) {
                    // A pending result without points takes the corners of the whole rotated
                    // bitmap and is reported to cropListener before being applied.
                    if (pendingCrop.points[0] == null) {
                        pendingCrop.setPoints(corners(new RectF(cropRect)));
                        pendingCrop.bounds.set(cropRect);
                        if (cropListener != null) {
                            cropListener.onCropResult(pendingCrop);
                        }
                    }
                    cropOverlay.applyResult(pendingCrop, cropRect);
                    pendingCrop = null;
                } else if (GaltelioView.this.bitmap != null) {
                    cropOverlay.layout(cropRect, oldCrop);
                }

                // The old shared bitmap is released before the new one is marked in use, so at
                // most one is held by this view at a time.
                if (GaltelioView.this.bitmap != null) {
                    GaltelioView.this.bitmap.setInUse(false);
                }
                sharedBitmap.setInUse(true);
                GaltelioView.this.bitmap = sharedBitmap;
                loadedLevel = size;

                if (size == level) {
                    loading = false;
                }

                updateFit();
            }
        });
    }

    public void resetState() {
        // Releases the held bitmap and returns zoom, pan and crop mode to their defaults; the
        // overlay corners and cropRect are left as they are.
        if (bitmap != null) {
            bitmap.setInUse(false);
        }
        bitmap = null;
        loadedLevel = 0;
        cropActive = false;
        transform.reset();
        startMatrix.reset();
    }

    /**
     * Shrinks source by windowInsets into out; source and out may be the same object since source
     * is copied first.
     */
    public final void insetInto(RectF source, RectF out) {
        out.set(source);
        out.left += windowInsets.left;
        out.top += windowInsets.top;
        out.right -= windowInsets.right;
        out.bottom -= windowInsets.bottom;
    }

    public final void updateViewBounds(int width, int height) {
        // A zero width or height leaves the previous bounds untouched.
        if (width == 0 || height == 0) {
            return;
        }
        viewBounds.set(0, 0, width, height);
        insetInto(viewBounds, contentBounds);
    }

    public void setWindowInsets(Rect inset) {
        // null clears the insets, and the bounds are rebuilt from the current view size.
        if (inset == null) {
            windowInsets.set(0, 0, 0, 0);
        } else {
            windowInsets.set(inset);
        }
        updateViewBounds(getWidth(), getHeight());
    }

    public void setCroppingBarHeight(int pixels) {
    }

    @Override
    public void onSizeChanged(int width, int height, int oldw, int oldh) {
        log(String.format(Locale.US, "Size changed: width: %d, height: %d", width, height));
        Dimensions size = new Dimensions(width, height);
        if (size.area() == 0) {
            return;
        }
        updateViewBounds(width, height);
        viewport = new RSBOX(0, width, 0, height);
        visibleRect.set(viewBounds);
        if (pendingSizeListener != null) {
            pendingSizeListener.onSizeAvailable(size);
            pendingSizeListener = null;
        } else if (bitmap != null) {
            updateFit();
        }
    }

    public RectF cropRect = new RectF();

    public CropOverlay cropOverlay;

    public static float distance(PointF p1, PointF p2) {
        float dx = p2.x - p1.x;
        float dy = p2.y - p1.y;
        float dist = (float) Math.sqrt(dy * dy + dx * dx);
        return dist;
    }

    public final void updateMode() {
        // Example: at scale 1.5 with loadedLevel 2 and nothing loading, level 3 is requested with
        // safely false; back at 1.0 level 2 is requested again.
        float scale = scaleOf(transform);
        if (scale > 1.1f) {
            if (!loading && loadedLevel !=  3) {
                loadBitmap(3, false);
            }
        } else {
            if (!loading && loadedLevel !=  2) {
                loadBitmap(2, false);
            }
        }
    }

    @Override
    public void computeScroll() {
        // During a fling the scroller's position becomes currentPoint while previousPoint stays at
        // the lift point, so scrollBy moves startMatrix by the whole distance flung so far.
        boolean wasScrolling = !scroller.isFinished();
        if (scroller.computeScrollOffset()) {
            currentPoint.set(scroller.getCurrX(), scroller.getCurrY());
        }
        if (wasScrolling) {
            scrollBy(currentPoint, previousPoint);
        }
        // A finished fling snaps the image back into bounds unless the gesture was a tap, a pinch
        // is active or an animation already runs.
        if (wasScrolling && scroller.isFinished() &&
                !singleTapped &&
                secondaryPointer == null &&
                !animator.isRunning()) {
            snapToBounds = true;
            snapBack();
        }
    }

    public float pinchStartDistance;
    public float pinchStartScale;

    /**
     * Records the baseline that ACTION_MOVE scales from: the centre and spacing of the two fingers
     * and the transform at this moment.
     */
    public final void beginPinch(PointF firstPoint, PointF secondPoint) {
        startMidpoint.set((firstPoint.x + secondPoint.x) / 2, (firstPoint.y + secondPoint.y) / 2);
        pinchStartDistance = distance(firstPoint, secondPoint);
        pinchStartScale = scaleOf(transform);
        startMatrix.set(transform);
    }

    /**
     * The lifted finger's velocity goes into prevVelocity, where a later ACTION_UP reads it to
     * detect the pinch-to-crop swipe.
     */
    public final void finishPinch(MotionEvent ev, int stayIndex, int liftIndex, int liftId) {
        secondaryPointer = null;
        currentPoint.set(ev.getX(stayIndex), ev.getY(stayIndex));
        secondPoint.set(ev.getX(liftIndex), ev.getY(liftIndex));
        computeVelocity(velocityTracker, liftId, prevVelocity);
        snapBack();
    }

    public final void computeVelocity(VelocityTracker velocityTracker, int pointerId, Velocity velocity) {
        // Units of 1000 give pixels per second, capped at maxFlingVelocity.
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        float velocityX = velocityTracker.getXVelocity(pointerId);
        float velocityY = velocityTracker.getYVelocity(pointerId);
        velocity.vector.set(velocityX, velocityY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();

        // Touches that hit no crop handle fall through to the pan and zoom handling below.
        if (cropProgress > 0.9) {
            // Crop handles get the touch first once the crop mode is fully shown
            CropOverlay overlay = cropOverlay;
            RectF bounds = bitmapRect;
            Matrix matrix = drawMatrix;
            int cropAction = event.getActionMasked();
            boolean handled;
            if (cropAction == MotionEvent.ACTION_DOWN) {
                overlay.pointerId = event.getPointerId(0);
                overlay.touchPoint.set(event.getX(0), event.getY(0));
                PointF touch = overlay.touchPoint;
                // The search starts at the squared touch radius, so only corners within it can
                // win; e.g. radius 40 gives 1600, and a corner 30 px across and 20 px down (1300)
                // is picked.
                float nearestDistance = overlay.touchRadius * overlay.touchRadius;
                // Screen positions are rebuilt from the overlay's corners through its view matrix
                // so the hit test sees where the handles are drawn now.
                CropOverlay.mapPoints(overlay.corners, overlay.viewMatrix, overlay.screenCorners);
                int nearestCorner = -1;
                for (int i = 0; i < 4; i++) {
                    PointF corner = overlay.screenCorners[i];
                    float dx = touch.x - corner.x;
                    float dy = touch.y - corner.y;
                    float cornerDistance = dy * dy + dx * dx;
                    if (cornerDistance < nearestDistance) {
                        nearestCorner = i;
                        nearestDistance = cornerDistance;
                    }
                }
                overlay.activeCorner = nearestCorner;
                overlay.activeEdge = -1;
                if (overlay.activeCorner != -1 || overlay.activeEdge != -1) {
                    // Keeps a parent container from taking over the drag once a handle is grabbed.
                    overlay.view.getParent().requestDisallowInterceptTouchEvent(true);
                    overlay.downPoint.set(overlay.touchPoint);
                    if (overlay.activeCorner != -1) {
                        overlay.dragStart.set(overlay.screenCorners[overlay.activeCorner]);
                    } else {
                        overlay.computeNormal(overlay.activeEdge, overlay.normal);
                        overlay.normalOffset = overlay.dot(overlay.normal, overlay.screenCorners[overlay.activeEdge]);
                    }
                }
                handled = overlay.activeEdge != -1 || overlay.activeCorner != -1;
            } else if (cropAction == MotionEvent.ACTION_UP) {
                // Releasing a handle clears the active corner and edge and redraws so the handle
                // loses its active look.
                if (overlay.activeEdge != -1 || overlay.activeCorner != -1) {
                    overlay.activeCorner = -1;
                    overlay.activeEdge = -1;
                    overlay.view.postInvalidateOnAnimation();
                    handled = true;
                } else {
                    handled = false;
                }
            } else {
                if (cropAction == MotionEvent.ACTION_MOVE) {
                    int pointerIndex = event.findPointerIndex(overlay.pointerId);
                    // The tracked pointer may be gone from this event, in which case nothing
                    // moves.
                    if (pointerIndex != -1) {
                        overlay.touchPoint.set(event.getX(pointerIndex), event.getY(pointerIndex));
                        int corner = overlay.activeCorner;
                        if (corner != -1) {
                            PointF[] points = overlay.screenCorners;
                            float oldX = points[corner].x;
                            float oldY = points[corner].y;
                            PointF target = new PointF();
                            // The handle keeps the finger's offset from it: e.g. dragStart 100,
                            // down 110 and touch 150 put the corner at 140.
                            target.x = overlay.touchPoint.x - overlay.downPoint.x + overlay.dragStart.x;
                            target.y = overlay.touchPoint.y - overlay.downPoint.y + overlay.dragStart.y;
                            RectF limits = new RectF();
                            // The target is clamped to the bitmap's on-screen bounds, so a corner
                            // cannot leave the image.
                            matrix.mapRect(limits, bounds);
                            if (target.x < limits.left) {
                                target.x = limits.left;
                            } else if (target.x > limits.right) {
                                target.x = limits.right;
                            }
                            if (target.y < limits.top) {
                                target.y = limits.top;
                            } else if (target.y > limits.bottom) {
                                target.y = limits.bottom;
                            }
                            overlay.screenCorners[overlay.activeCorner].set(target);

                            // The moved corner is kept only while the quad stays convex without nearly parallel neighbouring edges
                            PointF[] quad = overlay.screenCorners;
                            // The previous edge starts as the edge from corner 3 to corner 0, so
                            // the first turn checked is the one at corner 0.
                            double prevDx = quad[0].x - quad[3].x;
                            double prevDy = quad[0].y - quad[3].y;
                            double prevLength = prevDy * prevDy + prevDx * prevDx;
                            boolean convex = true;
                            int i = 0;
                            while (i < 4) {
                                PointF from = quad[i];
                                i++;
                                PointF to = quad[i % 4];
                                double dx = to.x - from.x;
                                double dy = to.y - from.y;
                                double length = dy * dy + dx * dx;
                                double cross = prevDx * dy + -prevDy * dx;
                                // Each turn needs a positive cross product, and its square must
                                // exceed 0.01 times both squared lengths, i.e. the sine of the
                                // angle between neighbouring edges must be above 0.1, about 5.7
                                // degrees from parallel.
                                if (cross <= 0.0 || cross * cross <= 0.010000000000000002 * length * prevLength) {
                                    convex = false;
                                    break;
                                }
                                prevDy = dy;
                                prevDx = dx;
                                prevLength = length;
                            }
                            if (!convex) {
                                new PointF(oldX, oldY);
                                // A rejected move puts the corner back where it was; an accepted
                                // one is unmapped into the overlay's own corner coordinates.
                                overlay.screenCorners[overlay.activeCorner].set(oldX, oldY);
                            } else {
                                CropOverlay.unmapPoint(target, overlay.viewMatrix, overlay.corners[overlay.activeCorner]);
                                overlay.view.postInvalidateOnAnimation();
                            }
                        } else if (overlay.activeEdge != -1) {
                            PointF touch = overlay.touchPoint;
                            PointF down = overlay.downPoint;
                            // shift is the finger's movement projected onto the edge normal, and
                            // offset is where the edge line should now lie along that normal.
                            float shift = overlay.dot(new PointF(touch.x - down.x, touch.y - down.y), overlay.normal);
                            float offset = overlay.normalOffset + shift;
                            PointF firstDirection = new PointF();
                            PointF secondDirection = new PointF();
                            int edge = overlay.activeEdge;
                            // The dragged edge runs from corner edge to corner next; each end
                            // slides along its neighbouring edge, from previous and from opposite.
                            int previous = (edge - 1 + 4) % 4;
                            int opposite = (edge + 2) % 4;
                            int next = (edge + 1) % 4;
                            PointF[] points = overlay.screenCorners;
                            PointF previousCorner = points[previous];
                            PointF edgeCorner = points[edge];
                            PointF oppositeCorner = points[opposite];
                            PointF nextCorner = points[next];
                            overlay.difference(previousCorner, edgeCorner, firstDirection);
                            overlay.difference(oppositeCorner, nextCorner, secondDirection);
                            float firstProjection = overlay.dot(overlay.normal, firstDirection);
                            float secondProjection = overlay.dot(overlay.normal, secondDirection);
                            RectF limits = new RectF();
                            overlay.viewMatrix.mapRect(limits, bounds);
                            // A neighbouring edge almost parallel to the dragged one (projection
                            // at most 0.1) is skipped, since dividing by that projection would
                            // throw the corner far away.
                            if (Math.abs(firstProjection) > 0.1f) {
                                // factor solves dot(normal, previousCorner + factor *
                                // firstDirection) = offset, then is kept between 1 and the extent
                                // maxExtent allows inside the limits.
                                float factor = (offset - overlay.dot(overlay.normal, previousCorner)) / firstProjection;
                                float maxFactor = overlay.maxExtent(previousCorner, firstDirection, limits);
                                if (factor < 1.0f) {
                                    factor = 1.0f;
                                } else if (factor > maxFactor) {
                                    factor = maxFactor;
                                }
                                edgeCorner.set(firstDirection.x * factor + previousCorner.x, factor * firstDirection.y + previousCorner.y);
                                CropOverlay.unmapPoint(edgeCorner, overlay.viewMatrix, overlay.corners[edge]);
                            }
                            if (Math.abs(secondProjection) > 0.1f) {
                                // The same line intersection for the other end, along the edge
                                // from the opposite corner.
                                float factor = (offset - overlay.dot(overlay.normal, oppositeCorner)) / secondProjection;
                                float maxFactor = overlay.maxExtent(oppositeCorner, secondDirection, limits);
                                if (factor < 1.0f) {
                                    factor = 1.0f;
                                } else if (factor > maxFactor) {
                                    factor = maxFactor;
                                }
                                nextCorner.set(secondDirection.x * factor + oppositeCorner.x, factor * secondDirection.y + oppositeCorner.y);
                                CropOverlay.unmapPoint(nextCorner, overlay.viewMatrix, overlay.corners[next]);
                            }
                            overlay.view.postInvalidateOnAnimation();
                        }
                    }
                }
                handled = overlay.activeEdge != -1 || overlay.activeCorner != -1;
            }
            if (handled) {
                return true;
            }
        }

        gestureDetector.onTouchEvent(event);
        // On the first ACTION_DOWN the tracker does not exist yet, so that event is added when the
        // tracker is obtained below.
        if (velocityTracker != null) {
            velocityTracker.addMovement(event);
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(event);
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }
                singleTapped = false;

                // The drag starts from a clamped transform, and a transform left unclamped by a
                // pinch is snapped back first.
                clampMatrix(transform);
                startMatrix.set(transform);
                if (!snapToBounds) {
                    snapBack();
                }
                // When not cropping and at minimum scale the parent may still intercept the
                // gesture.
                if (cropActive || Math.abs(scaleOf(transform) - minScale) > 0.01f) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                primaryPointer = event.getPointerId(0);

                currentPoint.set(event.getX(0), event.getY(0));
                previousPoint.set(currentPoint);

                return true;
            }
            case MotionEvent.ACTION_UP: {
                // Releases the last finger; the rest of this case chooses between a fling and the
                // end of a pinch.
                int liftIndex = event.findPointerIndex(primaryPointer);

                startMatrix.set(transform);

                currentPoint.set(event.getX(liftIndex), event.getY(liftIndex));
                previousPoint.set(currentPoint);
                int lastPointerId = primaryPointer;
                computeVelocity(velocityTracker, lastPointerId, velocity);
                if (!scroller.isFinished()) {
                    break;
                }
                // More than 300 ms after any pointer lift this is a plain drag ending, so it
                // flings within 10000 px of the lift point; a running fling or animation blocks
                // it.
                if (System.currentTimeMillis() - lastUpTime > 300) {
                    if (animator.isRunning()) {
                        break;
                    }
                    scroller.fling((int) currentPoint.x, (int) currentPoint.y,
                            (int) velocity.vector.x, (int) velocity.vector.y,
                            -10000, 10000, -10000, 10000);
                } else {
                    // A pinch just ended: a fast inward swipe along the pinch axis switches to crop mode
                    if (prevVelocity.magnitude() > 0) {
                        double prevSpeed = prevVelocity.magnitude();
                        double currentSpeed = velocity.magnitude();

                        PointF point2 = secondPoint;

                        double currentAngle = velocity.angle();
                        double prevAngle = prevVelocity.angle();

                        // Main axis points from the remaining finger toward where the lifted
                        // finger left.
                        double mainAxisAngle = new Velocity(point2.x - currentPoint.x, point2.y - currentPoint.y).angle();

                        // Both angles are brought into 0 to 2 pi relative to that axis.
                        double motionAngle1 = currentAngle - mainAxisAngle;
                        while (motionAngle1 < 0) {
                            motionAngle1 += Math.PI * 2;
                        }
                        motionAngle1 = motionAngle1 % (Math.PI * 2);

                        double motionAngle2 = prevAngle - mainAxisAngle;
                        while (motionAngle2 < 0) {
                            motionAngle2 += Math.PI * 2;
                        }
                        motionAngle2 = motionAngle2 % (Math.PI * 2);

                        // Speed along the axis of the lifted finger minus that of the remaining
                        // finger; it is negative when the fingers closed in on each other.
                        float horizontalVelocity1 = (float) (prevSpeed * Math.cos(motionAngle2) - currentSpeed * Math.cos(motionAngle1));

                        // Example: with minFlingVelocity 50 px/s the fingers must close faster
                        // than 200 px/s, the pinch must have started at minimum scale, cropping
                        // must be allowed and crop mode must be off.
                        if (allowCropping && horizontalVelocity1 < 0 && horizontalVelocity1 < -4 * minFlingVelocity && Math.abs(pinchStartScale - minScale) < 0.01 && !cropActive) {
                            enterCrop();
                            break;
                        }
                    }
                    // Any other pinch end clamps again and snaps back into bounds.
                    snapToBounds = true;
                    snapBack();
                }
                postInvalidateOnAnimation();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int primaryPointerIndex = event.findPointerIndex(primaryPointer);
                currentPoint.set(event.getX(primaryPointerIndex), event.getY(primaryPointerIndex));

                if (secondaryPointer != null) {
                    int secondaryPointerIndex = event.findPointerIndex(secondaryPointer);
                    secondPoint.set(event.getX(secondaryPointerIndex), event.getY(secondaryPointerIndex));

                    // While an animation runs pinch moves update only the finger positions.
                    if (animator.isRunning()) {
                        return true;
                    }

                    midpoint.set((currentPoint.x + secondPoint.x) / 2, (currentPoint.y + secondPoint.y) / 2);
                    float distance = distance(currentPoint, secondPoint);
                    float startScale = scaleOf(startMatrix);
                    // Scale is relative to the pinch start and clamped so the total stays within
                    // minScale and maxScale; e.g. start scale 6 with the spacing doubled asks 12,
                    // so scale becomes 10 / 6.
                    float scale = distance / pinchStartDistance;
                    float scaleTo = scale * startScale;
                    if (scaleTo > maxScale) {
                        scale = maxScale / startScale;
                    } else if (scaleTo < minScale) {
                        scale = minScale / startScale;
                    }
                    // The midpoint's drift is scaled too, e.g. a 20 px shift at scale 2 moves the
                    // image 40 px.
                    float translationX = (midpoint.x - startMidpoint.x) * scale;
                    float translationY = (midpoint.y - startMidpoint.y) * scale;

                    transform.set(startMatrix);
                    transform.postScale(scale, scale, midpoint.x, midpoint.y);
                    transform.postTranslate(translationX, translationY);
                    clampMatrix(transform);
                    // Zooming past 1.1 can already request the higher resolution level during the
                    // pinch.
                    updateMode();
                    postInvalidateOnAnimation();
                } else {
                    scrollBy(currentPoint, previousPoint);
                }
                return true;
            }
            // These end the gesture through the cleanup after the switch.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                break;
            case MotionEvent.ACTION_POINTER_DOWN: { // Second pointer down
                int pointerCount = event.getPointerCount();
                getParent().requestDisallowInterceptTouchEvent(true);
                int eventIndex = event.getActionIndex();
                // Only the first extra finger starts a pinch; further fingers are ignored.
                if (secondaryPointer == null) {
                    secondaryPointer = event.getPointerId(eventIndex);
                    int primaryPointerIndex = event.findPointerIndex(primaryPointer);
                    snapToBounds = false;
                    currentPoint.set(event.getX(primaryPointerIndex), event.getY(primaryPointerIndex));
                    secondPoint.set(event.getX(eventIndex), event.getY(eventIndex));

                    beginPinch(currentPoint, secondPoint);
                }
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP: { // A pointer other than the last one goes up
                int pointerCount = event.getPointerCount();
                int eventIndex = event.getActionIndex();
                int finishingId = event.getPointerId(eventIndex);

                // When the primary finger lifts, the first other pointer becomes primary, and
                // either the pinch ends or the drag restarts from that finger without a jump.
                if (primaryPointer != null && finishingId == primaryPointer) {
                    lastUpTime = System.currentTimeMillis();

                    int nextIndex = -1;

                    for (int i = 0; i < pointerCount; i++) {
                        if (i != eventIndex) {
                            nextIndex = i;
                            break;
                        }
                    }

                    primaryPointer = event.getPointerId(nextIndex);

                    if (secondaryPointer != null) {
                        finishPinch(event, nextIndex, eventIndex, finishingId);
                    } else {
                        if (!scroller.isFinished()) {
                            scroller.forceFinished(true);
                        }
                        currentPoint.set(event.getX(nextIndex), event.getY(nextIndex));
                        previousPoint.set(currentPoint);
                        startMatrix.set(transform);
                    }
                } else if (secondaryPointer != null && finishingId == secondaryPointer) {
                    lastUpTime = System.currentTimeMillis();
                    int primaryPointerIndex = event.findPointerIndex(primaryPointer);
                    finishPinch(event, primaryPointerIndex, eventIndex, finishingId);
                }
                return true;
            }
            default: {
                return true;
            }
        }
        // Reached after UP, CANCEL and OUTSIDE; clearing prevVelocity here keeps a finished pinch
        // from affecting the next gesture.
        primaryPointer = null;
        secondaryPointer = null;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        velocity.vector.set(0, 0);
        prevVelocity.vector.set(0, 0);
        return true;
    }

    public void setImageRotation(int rotation) {
        // The rotation is always stored; it is applied only when attached with a bitmap, which
        // recomputes baseMatrix and cropRect, clears zoom and pan and refits.
        this.imageRotation = rotation;

        if (getParent() == null || this.bitmap == null) {
            return;
        }

        Bitmap bitmap = this.bitmap.bitmap;
        Dimensions dimensions = new Dimensions(bitmap.getWidth(), bitmap.getHeight());
        RectF bounds = new RectF(0, 0, dimensions.width, dimensions.height);
        applyRotation(baseMatrix, baseOrientation, rotation, dimensions);
        baseMatrix.mapRect(cropRect, bounds);

        transform.reset();
        startMatrix.reset();
        updateFit();
    }

    /**
     * Corner order top-left, top-right, bottom-right, bottom-left, matching corners().
     */
    public static float[] rectToPoints(RectF rect) {
        return new float[]{
                rect.left, rect.top,
                rect.right, rect.top,
                rect.right, rect.bottom,
                rect.left, rect.bottom
        };
    }

    public final void updateFit() {
        // Outside crop mode the overlay's four corner values are mapped by setPolyToPoly onto a
        // rectangle of cropAspectRatio fitted into viewBounds, so the matrix can include
        // perspective.
        if (!cropActive) {
            float[] cropPoly = cropOverlay.cornerValues();
            RectF activeBounds = new RectF();
            fitAspect(cropAspectRatio, viewBounds, activeBounds);
            float[] boundPoly = rectToPoints(activeBounds);

            fitMatrix.reset();
            fitMatrix.setPolyToPoly(cropPoly, 0, boundPoly, 0, 4);
            imageRect.set(activeBounds);
            minScale = 1.0f;
            maxScale = 10.0f;
            // Exact float comparisons: an axis locks only when the fitted rect spans the bounds
            // exactly along it.
            lockX = activeBounds.width() == viewBounds.width();
            lockY = activeBounds.height() == viewBounds.height();
        } else {
            // In crop mode the whole cropRect is fitted with its own aspect into the inset content
            // area.
            RectF cropBounds = new RectF(cropRect);
            float[] cropPoly = rectToPoints(cropBounds);
            RectF contentBounds2 = new RectF(contentBounds);
            RectF fitBounds = new RectF();
            fitAspect(cropBounds.width() / cropBounds.height(), contentBounds2, fitBounds);
            float[] boundPoly = rectToPoints(fitBounds);

            fitMatrix.reset();
            fitMatrix.setPolyToPoly(cropPoly, 0, boundPoly, 0, 4);
            imageRect.set(fitBounds);

            minScale = 1.0f;
            maxScale = 10.0f;
            lockX = fitBounds.width() == contentBounds2.width();
            lockY = fitBounds.height() == contentBounds2.height();
        }
        postInvalidateOnAnimation();
    }

    public void enterCrop() {
        if (cropActive) {
            return;
        }
        // hasBuffer is cleared so the native overlay stops drawing once cropping starts.
        cropActive = true;
        cropTransition = true;
        hasBuffer = false;
        RectF oldRect = new RectF(cropRect);

        // contentBounds is refreshed from the current insets before fitting.
        insetInto(viewBounds, contentBounds);
        RectF contentBounds2 = new RectF(contentBounds);
        float width = oldRect.width();
        float height = oldRect.height();
        float newAspectRatio = width / height;
        RectF dst = new RectF();
        fitAspect(newAspectRatio, contentBounds2, dst);
        Matrix oldDrawTransform = new Matrix(drawMatrix);
        fitMatrix.reset();
        // CENTER keeps the aspect, so the whole crop rect sits centred inside dst.
        fitMatrix.setRectToRect(oldRect, dst, Matrix.ScaleToFit.CENTER);

        imageRect.set(dst);
        // The clip runs from the current visible area to the crop rect's new place while the
        // progress runs from progressStart to progressEnd.
        startRect.set(visibleRect);
        fitMatrix.mapRect(endRect, oldRect);
        progressStart = 0;
        progressEnd = 1;

        // The animation starts from the current drawMatrix and ends on fitMatrix; during it onDraw
        // uses baseMatrix followed by transform.
        animateMatrix(oldDrawTransform, fitMatrix, CROP_TRANSITION_DURATION);

        if (modeChangeListener != null) {
            modeChangeListener.onModeChanged(cropActive);
        }
    }

    public static void applyRotation(Matrix matrix, int baseOrientation, int rotation, Dimensions dimensions) {
        // Example: 270 degrees on a 3000x2000 bitmap sends (x, y) to (y, -x), and the shift by the
        // width brings y back to 0..3000, so the result spans 0..2000 by 0..3000.
        int degrees = (baseOrientation + rotation) % 360;
        matrix.reset();
        matrix.postRotate(degrees, 0, 0);
        if (degrees == 90) {
            matrix.postTranslate(dimensions.height, 0);
        } else if (degrees == 180) {
            matrix.postTranslate(dimensions.width, dimensions.height);
        } else if (degrees == 270) {
            matrix.postTranslate(0, dimensions.width);
        }
    }

    /**
     * Shift that puts a span's near edge on the clip edge: the start is checked first. Example:
     * span 100..900 in clip 0..1000 gives -100; span -50..900 gives 100; span -50..1050 gives 0.
     */
    public static float overflow(float start, float end, float clipStart, float clipEnd) {
        if (start > clipStart) {
            return clipStart - start;
        }
        if (end < clipEnd) {
            return clipEnd - end;
        }
        return 0;
    }


    /**
     * Does nothing while an animation runs. An image at least as large as the content area is
     * pulled against its edges; a smaller one is centred in viewBounds. A zero offset settles
     * directly, otherwise a 180 ms animation whose end callback settles.
     */
    public final void snapBack() {
        RectF rect = new RectF();
        if (!animator.isRunning()) {
            Matrix currentMatrix = transform;
            Matrix newMatrix = new Matrix(currentMatrix);
            newMatrix.mapRect(rect, imageRect);
            float offsetX;
            if (rect.width() >= contentBounds.width()) {
                offsetX = overflow(rect.left, rect.right, contentBounds.left, contentBounds.right);
            } else {
                offsetX = viewBounds.left - rect.left + (viewBounds.width() - rect.width()) / 2;
            }
            float offsetY;
            if (rect.height() >= contentBounds.height()) {
                offsetY = overflow(rect.top, rect.bottom, contentBounds.top, contentBounds.bottom);
            } else {
                offsetY = viewBounds.top - rect.top +  (viewBounds.height() - rect.height()) / 2;
            }
            if (offsetX != 0 || offsetY != 0) {
                newMatrix.postTranslate(offsetX, offsetY);
                animateMatrix(new Matrix(transform), newMatrix, 180);
            } else {
                settle();
            }
        }
    }

    public final void clampMatrix(Matrix matrix) {
        // The image's current on-screen rect decides how far the matrix must move.
        matrix.mapRect(clampRect, imageRect);

        if (snapToBounds) {
            if (clampRect.width() >= contentBounds.width()) {
                atLeftEdge = atLeftEdge || clampRect.left <= contentBounds.left;
                atRightEdge = atRightEdge || clampRect.right >= contentBounds.right;
            } else {
                atLeftEdge = false;
                atRightEdge = false;
            }
            if (clampRect.height() >= contentBounds.height()) {
                atTopEdge = atTopEdge || clampRect.top <= contentBounds.top;
                atBottomEdge = atBottomEdge || clampRect.bottom >= contentBounds.bottom;
            } else {
                atTopEdge = false;
                atBottomEdge = false;
            }

            float offsetX;
            // An axis is clamped to contentBounds only after both of its edges were reached; until
            // then it is kept at the fitted imageRect position.
            if (atLeftEdge && atRightEdge) {
                offsetX = overflow(clampRect.left, clampRect.right, contentBounds.left, contentBounds.right);
            } else {
                offsetX = overflow(clampRect.left, clampRect.right, imageRect.left, imageRect.right);
            }
            float offsetY;
            if (atTopEdge && atBottomEdge) {
                offsetY = overflow(clampRect.top, clampRect.bottom, contentBounds.top, contentBounds.bottom);
            } else {
                offsetY = overflow(clampRect.top, clampRect.bottom, imageRect.top, imageRect.bottom);
            }

            if (offsetX != 0 || offsetY != 0) {
                matrix.postTranslate(offsetX, offsetY);
            }
        } else if (lockX) {
            matrix.postTranslate(overflow(clampRect.left, clampRect.right, imageRect.left, imageRect.right), 0);
        } else if (lockY) {
            matrix.postTranslate(0, overflow(clampRect.top, clampRect.bottom, imageRect.top, imageRect.bottom));
        }
    }

    public final float scaleOf(Matrix matrix) {
        // Entry 0 of the 3x3 matrix (Matrix.MSCALE_X), which equals the zoom factor while the
        // matrix only scales and translates.
        matrix.getValues(matrixValues);
        return matrixValues[0];
    }

    /**
     * overlayBitmap is reused across frames and the last copied overlay stays on screen until a
     * new image replaces it; viewport is rebuilt on each size change.
     */
    public Paint overlayPaint;
    public Bitmap overlayBitmap = null;
    public RSBOX viewport = new RSBOX(0, 0, 0, 0);

    @Override
    public void onDraw(Canvas canvas) {
        // During the crop transition the animated transform stands in for fitMatrix, so it
        // follows baseMatrix directly here.
        if (cropTransition) {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(transform);
        } else {
            // postConcat applies later, so points pass through baseMatrix, then fitMatrix, then
            // transform; the clip is the transformed imageRect cut to the view.
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(fitMatrix);
            drawMatrix.postConcat(transform);

            transform.mapRect(visibleRect, imageRect);
            visibleRect.intersect(viewBounds);
        }

        if (bitmap != null) {
            canvas.save();
            canvas.clipRect(visibleRect);
            canvas.drawBitmap(bitmap.bitmap, drawMatrix, null);

            // The overlay is drawn only outside the crop transition while the page has a buffer;
            // registerSession first hands that buffer to the session if another view last did.
            if (drawOverlay && hasBuffer && !cropTransition) {
                registerSession();
                if (hasBuffer && session != null) {
                    // Starting from the fit of the crop into the view
                    Matrix overlayDrawMatrix = new Matrix(fitMatrix);

                    // Compensating the current crop
                    overlayDrawMatrix.preScale((float) cropRect.width() / pageSize.width, (float) cropRect.height() / pageSize.height);

                    // Applying the current view transformation
                    overlayDrawMatrix.postConcat(transform);

                    RSGUI gui = session.gui;
                    RSBOX overlayViewport = viewport;
                    float[] values = new float[9];
                    overlayDrawMatrix.getValues(values);
                    // The nine values are passed in Matrix's row-major order.
                    RSMATRIX3X3 overlayMatrix = new RSMATRIX3X3(values[0], values[1], values[2], values[3], values[4],
                            values[5], values[6], values[7], values[8]);
                    // A zero pointer means no overlay image this frame.
                    long imagePointer = rslibJNI.RSGUI_make_overlayimage(gui.swigCPtr, gui,
                            overlayViewport == null ? 0L : overlayViewport.swigCPtr, overlayViewport, overlayMatrix.swigCPtr, overlayMatrix);
                    RSIMAGE image;
                    if (imagePointer == 0L) {
                        image = null;
                    } else {
                        image = new RSIMAGE(imagePointer, true);
                    }
                    // The GUI's error flag is cleared each frame whether or not an image came
                    // back.
                    if (session.gui.hasError()) {
                        session.gui.clearError();
                    }

                    if (image != null) {
                        ByteBuffer overlayData = image.getData();
                        // ARGB_8888 uses 4 bytes per pixel, so the stride in bytes gives the row
                        // width in pixels, e.g. a stride of 4096 gives 1024.
                        int width = image.getStride() / 4;
                        int height = image.getHeight();

                        if (overlayBitmap != null) {
                            int bitmapPixels = overlayBitmap.getWidth() * overlayBitmap.getHeight();
                            int newPixels = width * height;
                            // An existing bitmap is reconfigured when the new pixel count fits,
                            // which avoids allocating each frame; a larger image gets a new
                            // bitmap.
                            if (newPixels <= bitmapPixels) {
                                overlayBitmap.reconfigure(width, height, Bitmap.Config.ARGB_8888);
                            } else {
                                overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            }
                        } else {
                            overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        }

                        overlayBitmap.copyPixelsFromBuffer(overlayData);

                        // The native image is deleted right after its pixels are copied out.
                        image.delete();
                    }
                }
                if (overlayBitmap != null) {
                    canvas.drawBitmap(overlayBitmap, 0, 0, overlayPaint);
                }
            }

            // The clip is dropped so the crop outline and handles can extend past the image.
            canvas.restore();

            // Crop outline and corner handles, faded in with the crop progress
            CropOverlay overlay = cropOverlay;
            float progress = cropProgress;
            // The overlay's view matrix follows the last drawn matrix, which the crop hit testing
            // and dragging use.
            overlay.viewMatrix.set(drawMatrix);
            CropOverlay.mapPoints(overlay.corners, drawMatrix, overlay.screenCorners);
            // Example: progress 1 gives alpha 255 and progress 0.5 gives 128; the handle fill gets
            // 30% of that.
            int alpha = (int) (progress * 255.0f + 0.5f);
            overlay.handlePaint.setAlpha(alpha);
            overlay.activeHandlePaint.setAlpha(alpha);
            overlay.edgePaint.setAlpha(alpha);
            overlay.handleFillPaint.setAlpha((int) (0.3f * progress * 255.0f + 0.5f));
            overlay.activeHandleFillPaint.setAlpha((int) (progress * 0.0f + 0.5f));
            for (int i = 0; i < 4; i++) {
                int next = (i + 1) % 4;
                PointF[] points = overlay.screenCorners;
                canvas.drawLine(points[i].x, points[i].y, points[next].x, points[next].y, overlay.edgePaint);
            }
            for (int i = 0; i < 4; i++) {
                // Each handle is filled first and then stroked, with the active corner using the
                // active paints.
                Paint paint = overlay.activeCorner == i ? overlay.activeHandlePaint : overlay.handlePaint;
                Paint fillPaint = overlay.activeCorner == i ? overlay.activeHandleFillPaint : overlay.handleFillPaint;
                PointF[] points = overlay.screenCorners;
                canvas.drawCircle(points[i].x, points[i].y, overlay.handleRadius, fillPaint);
                canvas.drawCircle(points[i].x, points[i].y, overlay.handleRadius, paint);
            }
        }
    }

    public int getBaseOrientation() {
        return baseOrientation;
    }

    public float getCropAspectRatio() {
        return cropAspectRatio;
    }

    public int getImageRotation() {
        return imageRotation;
    }

    private static final int CROP_TRANSITION_DURATION = 380;
    public boolean drawOverlay = true;

    public final void scrollBy(PointF currentPoint, PointF previousPoint) {
        // Panning pauses while an animation runs.
        if (animator.isRunning()) {
            return;
        }
        float scale = scaleOf(startMatrix);
        // The offset is the whole movement since previousPoint, applied to startMatrix rather than
        // added to the current transform.
        float dx = currentPoint.x - previousPoint.x;
        float dy = currentPoint.y - previousPoint.y;

        if (snapToBounds) {
            // With clamping on, an axis where the image is smaller than the view does not move,
            // e.g. a width of 800 at scale 1 in a 1000 px view.
            if (imageRect.width() * scale < viewBounds.width()) {
                dx = 0;
            }
            if (imageRect.height() * scale < viewBounds.height()) {
                dy = 0;
            }
        }

        transform.set(startMatrix);
        transform.postTranslate(dx, dy);
        clampMatrix(transform);
        postInvalidateOnAnimation();
    }

    public final void settle() {
        // Clamping is turned back on unless a pinch is active, and the gesture baselines are reset
        // so an ongoing drag or pinch continues from the settled transform.
        snapToBounds = secondaryPointer == null;
        clampMatrix(transform);

        if (primaryPointer != null && secondaryPointer != null) {
            beginPinch(currentPoint, secondPoint);
        } else if (primaryPointer != null) {
            previousPoint.set(currentPoint);
            startMatrix.set(transform);
        }
    }

    public CropOverlay.CropResult getCropPolygon() {
        PointF[] corners = cropOverlay.corners;
        // Arrays.copyOf copies only the array; its PointF objects are the overlay's own.
        corners = Arrays.copyOf(corners, corners.length);
        return new CropOverlay.CropResult(corners, new RectF(cropRect));
    }

    /**
     * Corner order top-left, top-right, bottom-right, bottom-left.
     */
    public static PointF[] corners(RectF rect) {
        return new PointF[] {
                new PointF(rect.left, rect.top),
                new PointF(rect.right, rect.top),
                new PointF(rect.right, rect.bottom),
                new PointF(rect.left, rect.bottom) };
    }

    public void refreshCropOverlay() {
        // Resets the overlay corners to the full cropRect and lays it out with that rect as both
        // old and new bounds.
        RectF rectCopy = new RectF();
        rectCopy.set(cropRect);
        PointF[] polygon = corners(rectCopy);
        RectF bounds = cropRect;

        for (int i = 0; i < cropOverlay.corners.length; i++) {
            cropOverlay.corners[i].set(polygon[i]);
        }
        cropOverlay.layout(bounds, bounds);
        postInvalidate();
    }

    public void setAccentColor(int color) {
        CropOverlay overlay = cropOverlay;
        overlay.handlePaint.setColor(color);
        overlay.handleFillPaint.setColor(color);
        overlay.edgePaint.setColor(color);
        // The active handle is 85% of each channel, rounded, e.g. red 200 becomes 170.
        overlay.activeHandlePaint.setColor(Color.argb(255, (int) (Color.red(color) * 0.85F + 0.5),
                (int) (Color.green(color) * 0.85F + 0.5), (int) (Color.blue(color) * 0.85F + 0.5)));
    }

    public final void registerSession() {
        // Runs only when another view, or none, was the last owner; the owner id is taken even
        // when no session is set.
        if (!activeOwner.equals(instanceId)) {
            activeOwner = instanceId;
            if (session != null) {
                RSFIELD field = session.detect.createField();
                RSFIELD result = session.detect.createField();
                result.setBuffer("buffer", page.buffer);
                field.setField("result", result);
                // The page buffer is passed as "buffer" inside a "result" field, and any error the
                // detect step reports is cleared.
                session.detect.apply(field);
                if (session.detect.hasError()) {
                    session.detect.clearError();
                }
            }
        }
    }

    public void setAllowCroppingMode(boolean allowCropping_) {
        allowCropping = allowCropping_;
    }

    public void bindPage(Page page_, CaptureSession captureSession_) {
        // The old bitmap is released before the new page is bound.
        resetState();

        page = page_;
        session = captureSession_;
        pendingCrop = page_.cropResult;

        int pageWidth = page_.region.getRight() - page_.region.getLeft();
        int pageHeight = page_.region.getBottom() - page_.region.getTop();

        pageSize = new Dimensions(pageWidth, pageHeight);
        cropAspectRatio = page_.cropAspectRatio;
        // Giving up ownership makes registerSession pass the new page's buffer to the session even
        // though this view registered before.
        if (activeOwner.equals(instanceId)) {
            activeOwner = "";
        }

        hasBuffer = page_.buffer != null;

        registerSession();

        // A listener already waiting is kept; it calls onSizeReady, which loads whatever page is
        // bound when the size arrives.
        if (pendingSizeListener == null) {
            setOnSizeAvailableListener(this::onSizeReady);
        }
    }

    public void setOnSingleClickListener(SingleClickListener listener) {
        singleClickListener = listener;
    }
}
