// Stands in for the CWAC camera library's BaseCameraHost: default host behaviour (camera chosen by
// facing, largest picture size, preview size closest to the view, parameters passed through).
package camerahost;

import android.content.Context;
import android.hardware.Camera;

public class BaseCameraHost implements CameraHost {
    protected final Context context;

    public BaseCameraHost(Context context) {
        this.context = context;
    }

    @Override
    public Camera.Size getPictureSize(PictureTransaction xact, Camera.Parameters parameters) {
        Camera.Size best = null;
        for (Camera.Size size : parameters.getSupportedPictureSizes()) {
            if (best == null || size.width * size.height > best.width * best.height) best = size;
        }
        return best;
    }

    @Override
    public Camera.Size getPreviewSize(int displayOrientation, int viewportWidth, int viewportHeight, Camera.Parameters parameters) {
        Camera.Size best = null;
        long wanted = (long) viewportWidth * viewportHeight;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (best == null || Math.abs((long) size.width * size.height - wanted) < Math.abs((long) best.width * best.height - wanted)) best = size;
        }
        return best;
    }

    @Override
    public boolean useFrontFacingCamera() {
        return false;
    }

    @Override
    public boolean useFillInPreview() {
        return false;
    }

    @Override
    public StreamingFeature getStreamingFeature() {
        return StreamingFeature.PREVIEW_CALLBACK;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }

    @Override
    public Camera.ShutterCallback provideShutterCallback() {
        return null;
    }

    @Override
    public Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters) {
        return parameters;
    }

    @Override
    public void onPictureTaken(PictureTransaction xact, byte[] image, int imageOrientation) {
    }

    @Override
    public int getCameraId() {
        int wanted = useFrontFacingCamera() ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == wanted) return id;
        }
        return 0;
    }
}
