// Stands in for the CWAC camera library's CameraView (commonsware camera library, not served by
// any registry reached here): a view that opens an android.hardware.Camera on resume, shows its
// preview on a SurfaceView child, hands preview frames to a preview callback with reusable buffers,
// focuses, zooms, switches the flash and takes pictures for its CameraHost. Under Robolectric the
// camera is Robolectric's Camera shadow.
package cameraview;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import camerahost.CameraHost;
import camerahost.PictureTransaction;

/**
 * Opens the host's camera in onResume, but only when no camera is open and a host is set. It then
 * sets the display orientation from the locked value, or else from the screen rotation and which
 * way the camera faces. onStart then picks the preview size (the default one, or else the host's)
 * and starts the preview on the SurfaceView child. An open camera is needed for focus, zoom,
 * buffers and callbacks, each of which does nothing without one. takePicture throws unless the
 * preview is running. Taking a picture clears inPreview, hands the JPEG and the orientation read
 * at the call to the host, then restarts the preview. onPause stops the preview, detaches the
 * callback and releases the camera.
 */
public class BaseCameraView extends FrameLayout implements Camera.AutoFocusCallback {
    private CameraHost cameraHost;
    private Camera camera;
    private int cameraId = -1;
    private Camera.Parameters cameraParameters;
    private Camera.Size previewSize;
    private Camera.Size defaultPreviewSize;
    private Camera.Size defaultPictureSize;
    private int displayOrientation = 0;
    private boolean inPreview = false;
    private int lockedOrientation = -1;
    private final SurfaceView surfaceView;

    /** A zoom step request; runs on start() and then calls onComplete. */
    public class ZoomTransaction {
        private final int level;
        private Runnable onComplete;

        ZoomTransaction(int level) {
            this.level = level;
        }

        public Runnable getOnComplete() { return onComplete; }

        public void setOnComplete(Runnable onComplete) { this.onComplete = onComplete; }

        public void start() {
            if (camera == null) return;
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.isZoomSupported()) {
                parameters.setZoom(Math.max(0, Math.min(level, parameters.getMaxZoom())));
                camera.setParameters(parameters);
                cameraParameters = parameters;
            }
            if (onComplete != null) onComplete.run();
        }
    }

    public BaseCameraView(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CameraHost getCameraHost() { return cameraHost; }

    public void setCameraHost(CameraHost host) { this.cameraHost = host; }

    public Camera.Parameters getCameraParameters() { return cameraParameters; }

    public void setCameraParameters(Camera.Parameters parameters) {
        setCameraParametersSync(parameters);
    }

    public synchronized void setCameraParametersSync(Camera.Parameters parameters) {
        if (camera != null && parameters != null) {
            camera.setParameters(parameters);
            cameraParameters = camera.getParameters();
        }
    }

    public int getDisplayOrientation() { return displayOrientation; }

    public Camera.Size getPreviewSize() { return previewSize; }

    public void setDefaultPreviewSize(Camera.Size size) { defaultPreviewSize = size; }

    public void setDefaultPictureSize(Camera.Size size) { defaultPictureSize = size; }

    public String getFlashMode() {
        return cameraParameters == null ? null : cameraParameters.getFlashMode();
    }

    public void setFlashMode(String mode) {
        if (cameraParameters != null) {
            cameraParameters.setFlashMode(mode);
            setCameraParametersSync(cameraParameters);
        }
    }

    /** Opens the host's camera and starts the preview (as onResume does). */
    public void openCamera() {
        onResume();
    }

    /** Stops the preview and releases the camera (as onPause does). */
    public void closeCamera() {
        onPause();
    }

    public void onResume() {
        if (camera != null || cameraHost == null) return;
        cameraId = cameraHost.getCameraId();
        camera = Camera.open(cameraId);
        cameraParameters = camera.getParameters();
        displayOrientation = computeDisplayOrientation();
        camera.setDisplayOrientation(displayOrientation);
        onCameraOpened(camera);
        onStart();
    }

    /** Picks the preview size, applies the host's preview parameters and starts the preview. */
    public void onStart() {
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = defaultPreviewSize != null ? defaultPreviewSize
                : cameraHost.getPreviewSize(displayOrientation, getWidth(), getHeight(), parameters);
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
            previewSize = size;
        }
        if (defaultPictureSize != null) parameters.setPictureSize(defaultPictureSize.width, defaultPictureSize.height);
        camera.setParameters(cameraHost.adjustPreviewParameters(parameters));
        cameraParameters = camera.getParameters();
        startPreview();
    }

    public void onPause() {
        if (camera == null) return;
        stopPreview();
        camera.setPreviewCallbackWithBuffer(null);
        camera.release();
        camera = null;
        cameraParameters = null;
    }

    protected void onCameraOpened(Camera camera) {
    }

    public void startPreview() {
        if (camera == null || inPreview) return;
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (java.io.IOException | RuntimeException ignored) {
            // no surface yet: the preview still streams its frames
        }
        camera.startPreview();
        inPreview = true;
    }

    public void stopPreview() {
        if (camera == null || !inPreview) return;
        camera.stopPreview();
        inPreview = false;
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        setPreviewCallbackSync(callback);
    }

    public synchronized void setPreviewCallbackSync(Camera.PreviewCallback callback) {
        if (camera != null) camera.setPreviewCallbackWithBuffer(callback);
    }

    public void addCallbackBuffer(byte[] buffer) {
        if (camera != null) camera.addCallbackBuffer(buffer);
    }

    public void recycleFrameBuffer(byte[] buffer) {
        addCallbackBuffer(buffer);
    }

    public ZoomTransaction zoomTo(int level) {
        return new ZoomTransaction(level);
    }

    public boolean isAutoFocusAllowed() {
        return camera != null && inPreview;
    }

    public void autoFocus() {
        onAutoFocusStart();
    }

    /** Starts an auto-focus round; the result comes to onAutoFocus. */
    public void onAutoFocusStart() {
        if (camera != null && inPreview) camera.autoFocus(this);
    }

    public void onFocusCancel() {
        if (camera != null) camera.cancelAutoFocus();
    }

    public void continuousFocus() {
        if (cameraParameters != null && cameraParameters.getSupportedFocusModes() != null
                && cameraParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            setCameraParametersSync(cameraParameters);
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (cameraHost != null) cameraHost.onAutoFocus(success, camera);
    }

    public void lockToPortrait(boolean lock) {
        lockedOrientation = lock ? 90 : -1;
    }

    public void lockToLandscape(boolean lock) {
        lockedOrientation = lock ? 0 : -1;
    }

    public void unlockOrientation() {
        lockedOrientation = -1;
    }

    /** Takes a picture as the transaction says; the JPEG goes to the host's onPictureTaken. */
    public void takePicture(PictureTransaction xact) {
        if (camera == null || !inPreview) throw new IllegalStateException("Preview is not ready");
        onTransaction(xact);
    }

    protected void onTransaction(final PictureTransaction xact) {
        if (xact.flashMode != null && cameraParameters != null) {
            cameraParameters.setFlashMode(xact.flashMode);
            setCameraParametersSync(cameraParameters);
        }
        final int orientation = displayOrientation;
        inPreview = false;
        camera.takePicture(xact.notifyShutter ? cameraHost.provideShutterCallback() : null, null,
                (data, cam) -> {
                    cameraHost.onPictureTaken(xact, data, orientation);
                    startPreview();
                });
    }

    private int computeDisplayOrientation() {
        if (lockedOrientation >= 0) return lockedOrientation;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default: break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
