package app.common.core.capture;

import sdk.core.base.camera.CameraController;

/** A source of camera frames for a capture view. */
public interface CaptureSource {

    /** Takes the frames of a camera as its capture listener. */
    interface Callback extends CameraController.CaptureListener {
    }
}
