/*
 * Gives the controller's result listener one typed method, so a method reference can implement it.
 */
package com.galtelio.android.ui;

import sdk.core.base.camera.CameraController;
import sdk.core.base.result.CaptureResult;

/** Takes the frames and pictures of a camera controller. */
public interface ImageListener extends CameraController.ResultListener {
    void onResult(CaptureResult result);
}
