// Stands in for the CWAC camera library's CameraHost (commonsware camera library, not served by
// any registry reached here): what the Camera 1 view asks of its host.
package camerahost;

import android.hardware.Camera;

public interface CameraHost extends Camera.AutoFocusCallback {

    enum StreamingFeature { STILL_ONLY, PREVIEW_CALLBACK }

    Camera.Size getPictureSize(PictureTransaction xact, Camera.Parameters parameters);

    Camera.Size getPreviewSize(int displayOrientation, int viewportWidth, int viewportHeight, Camera.Parameters parameters);

    boolean useFrontFacingCamera();

    boolean useFillInPreview();

    StreamingFeature getStreamingFeature();

    Camera.ShutterCallback provideShutterCallback();

    Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters);

    void onPictureTaken(PictureTransaction xact, byte[] image, int imageOrientation);

    int getCameraId();
}
