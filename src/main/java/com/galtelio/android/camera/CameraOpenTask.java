/*
 * Opens the first back-facing camera on the controller's camera thread. It chooses preview and
 * picture sizes and an fps range, applies each setting, queues four NV21 callback buffers and
 * starts the preview. It works directly on the controller's public fields and coordinates with
 * stopCameraThread through the controller's monitor: busy keeps an open and a stop from
 * overlapping. requestedState (6 after openCamera, 0 after stopCameraThread) is checked before the
 * open and again after setup. If a stop arrived in between, the task starts a new thread running
 * CameraStopTask, because the stop joins the camera thread and cannot run on it. Failures go to
 * errorListener with codes 0, 1 or 3.
 */
package com.galtelio.android.camera;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import sdk.core.base.camera.CameraController;

import java.util.ArrayList;
import java.util.List;

public class CameraOpenTask implements Runnable {
    /**
     * Shared controller whose fields this task fills in; every lock below is taken on it.
     */
    public final RsCameraApi1Controller owner;

    public CameraOpenTask(RsCameraApi1Controller owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        synchronized (owner) {
            // A stop that came in while this task was queued holds busy or has cleared the
            // request; it releases and quits this thread, so the camera is not opened behind it.
            if (owner.busy || owner.requestedState != 6) return;
            owner.busy = true;
        }
        Thread stopThread = null;
        try {
            RsCameraApi1Controller.setControllerBusy(this.owner, true);
            // A camera is already open, so nothing is reopened; the finally block still clears
            // busy and starts a stop if one was requested.
            if (owner.camera != null) return;

            // Use the first back-facing camera.
            int numberOfCameras = Camera.getNumberOfCameras();
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Boxed so that null can mean no back-facing camera was found.
            Integer back = null;
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    back = i;
                    break;
                }
            }
            if (back == null) {
                if (owner.errorListener != null) {
                    owner.errorListener.onError(0,
                            "No back-facing camera found.");
                }
                return;
            }

            owner.camera = Camera.open(back);

            owner.surfaceTexture = new SurfaceTexture(37698, false);

            Camera.CameraInfo cam = new Camera.CameraInfo();
            Camera.getCameraInfo(back, cam);

            // Kept for getOrientation; it stays -1 until a camera has been opened.
            owner.orientation = cam.orientation;

            Camera.Parameters params = owner.camera.getParameters();
            // May be null; the fps setting below is skipped in that case.
            CameraController.FpsRange fps = RsCameraApi1Controller.selectFpsRange(owner, params);

            // Preview is matched against desiredSize and picture gets a null target; either result
            // may be null, which is checked next.
            owner.previewSize = CameraController.pickSize(
                    RsCameraApi1Controller.toSizeArray(params.getSupportedPreviewSizes()), owner.desiredSize);
            owner.pictureSize = CameraController.pickSize(
                    RsCameraApi1Controller.toSizeArray(params.getSupportedPictureSizes()), null);
            owner.flashModes = params.getSupportedFlashModes();

            if (owner.previewSize == null || owner.pictureSize == null) {
                // Releasing nulls camera, so a later open does not hit the early return for an
                // already open camera.
                owner.releaseCamera();
                if (owner.errorListener != null) {
                    owner.errorListener.onError(1,
                            "No preview/picture size found.");
                }
                return;
            }

            int width = owner.previewSize.width;
            int height = owner.previewSize.height;
            int pictureWidth = owner.pictureSize.width;
            int pictureHeight = owner.pictureSize.height;

            // Each setting is read, changed and written in its own round, so a value the device
            // rejects (setParameters throws RuntimeException) loses only that setting.
            try {
                Camera.Parameters parameters = owner.camera.getParameters();
                applyPreviewSize(this, parameters);
                owner.camera.setParameters(parameters);
            } catch (RuntimeException exception) {
                exception.printStackTrace();
            }

            if(fps != null) {
                try {
                    Camera.Parameters parameters = owner.camera.getParameters();
                    parameters.setPreviewFpsRange(fps.min, fps.max);
                    owner.camera.setParameters(parameters);
                } catch (RuntimeException exception) {
                    exception.printStackTrace();
                }
            }

            try {
                Camera.Parameters parameters = owner.camera.getParameters();
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                owner.camera.setParameters(parameters);
            } catch (RuntimeException exception) {
                exception.printStackTrace();
            }

            try {
                Camera.Parameters parameters = owner.camera.getParameters();
                parameters.setPreviewFormat(ImageFormat.NV21);
                owner.camera.setParameters(parameters);
            } catch (RuntimeException exception) {
                exception.printStackTrace();
            }

            try {
                Camera.Parameters parameters = owner.camera.getParameters();
                parameters.setZoom(0);
                owner.camera.setParameters(parameters);
            } catch (RuntimeException exception) {
                exception.printStackTrace();
            }

            try {
                Camera.Parameters parameters = owner.camera.getParameters();
                applyPictureSettings(parameters);
                owner.camera.setParameters(parameters);
            } catch (RuntimeException exception) {
                exception.printStackTrace();
            }

            // Camera.Area coordinates span -1000 to 1000 across the field of view, so this
            // rectangle is the centre half in each direction, with weight 1.
            Rect focusRect = new Rect(-500, -500, 500, 500);
            Camera.Area meteringArea = new Camera.Area(focusRect, 1);
            List<Camera.Area> areas = new ArrayList<>();
            areas.add(meteringArea);

            try {
                Camera.Parameters parameters = owner.camera.getParameters();
                parameters.setMeteringAreas(areas);
                owner.camera.setParameters(parameters);
            } catch (RuntimeException exception) {
                exception.printStackTrace();
            }

            try {
                Camera.Parameters parameters = owner.camera.getParameters();
                parameters.setFocusAreas(areas);
                owner.camera.setParameters(parameters);
            } catch (RuntimeException exception) {
                exception.printStackTrace();
            }

            owner.previewWidth = width;
            owner.previewHeight = height;

            // Drops buffers from an earlier open, which belong to a camera that has since been
            // released.
            owner.frameBuffers.clear();
            int numBuffers = 4;
            for (int i = 0; i < numBuffers; i++) {
                RsCameraApi1Controller.FrameBuffer frameBuffer;
                try {
                    // NV21 frames take 12 bits per pixel.
                    byte[] data = new byte[owner.previewWidth * owner.previewHeight * 3 / 2];
                    // Each buffer keeps the camera and the shared counter so FrameBuffer.close can
                    // queue it again on its own.
                    frameBuffer = new RsCameraApi1Controller.FrameBuffer(
                            data, owner.previewWidth, owner.previewHeight, owner.camera, owner.bufferCount);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    frameBuffer = null;
                }
                if (frameBuffer != null) {
                    owner.frameBuffers.add(frameBuffer);
                }
            }

            // With setPreviewCallbackWithBuffer, frames are written only into arrays queued here,
            // so these four arrays are the whole pool.
            for (RsCameraApi1Controller.FrameBuffer buffer : owner.frameBuffers) {
                owner.camera.addCallbackBuffer(buffer.data);
            }
            int bufferTotal = owner.frameBuffers.size();
            // Starts the queued count at the pool size; deliverFrame lowers it for each frame and
            // close or the undelivered path raises it.
            synchronized (owner.bufferCount) {
                if (bufferTotal >= 0) {
                    owner.bufferCount.count = bufferTotal;
                }
            }

            owner.surfaceTexture.setDefaultBufferSize(owner.previewWidth, owner.previewHeight);
            // The callback and texture are attached before startPreview is called below.
            owner.camera.setPreviewCallbackWithBuffer(owner.previewCallback);
            owner.camera.setPreviewTexture(owner.surfaceTexture);

            int requestedState;
            // Re-read under the lock, because openCamera and stopCameraThread write it from other
            // threads while setup runs.
            synchronized (owner) {
                requestedState = owner.requestedState;
            }

            // A close was requested while the camera was opening.
            if (requestedState != 6) {
                stopThread = new Thread(new CameraStopTask(this));
            } else {
                if (owner.previewEnabled) {
                    owner.camera.startPreview();
                    // In mode 1 the first picture is posted here; pictureCallback then keeps the
                    // loop going.
                    if (owner.captureMode == 1) {
                        owner.handler.post(owner.takePictureTask);
                    }
                }
                owner.camera.enableShutterSound(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (owner.errorListener != null) {
                owner.errorListener.onError(3, e.getMessage());
            }
        } finally {
            synchronized (owner) {
                RsCameraApi1Controller.setControllerBusy(this.owner, false);
                // A stop that came in after the request was read above found busy set and
                // returned, so it is carried out here.
                if (stopThread == null && owner.requestedState != 6) {
                    stopThread = new Thread(new CameraStopTask(this));
                }
            }
            // Started after the monitor is left; the stop takes that monitor and joins this
            // thread, so it must not run here.
            if (stopThread != null) {
                stopThread.start();
            }
        }
    }

    /**
     * Needs pictureSize to be non-null, which the size check earlier in run guarantees.
     */
    private void applyPictureSettings(Camera.Parameters parameters) {
        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.setJpegQuality(owner.jpegQuality);
        parameters.setPictureSize(owner.pictureSize.width, owner.pictureSize.height);
    }

    /**
     * Needs owner.previewSize to be non-null.
     */
    public static void applyPreviewSize(CameraOpenTask task, Camera.Parameters parameters) {
        parameters.setPreviewSize(task.owner.previewSize.width, task.owner.previewSize.height);
    }
}
