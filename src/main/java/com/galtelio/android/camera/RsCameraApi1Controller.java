/*
 * Drives the back camera through the legacy android.hardware.Camera API to meet the
 * CameraController contract. openCamera sets requestedState to 6 and posts CameraOpenTask to a
 * HandlerThread. stopCameraThread sets it to 0, releases the camera and joins that thread. Each
 * side re-reads requestedState under this object's monitor, and busy keeps the two from
 * overlapping. Preview frames arrive in a pool of reused byte arrays: deliverFrame wraps one for
 * native code and hands it to a CaptureCallback fragment or an ImageListener, and
 * FrameBuffer.close queues it again once all wrappers are closed. Capture mode 1 takes pictures
 * one after another through pictureCallback.
 */
package com.galtelio.android.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.Keep;

import com.galtelio.android.multicapture.CaptureCallback;
import com.galtelio.android.multicapture.CaptureFragment;
import com.galtelio.android.ui.ImageListener;
import com.galtelio.librecosys.RSIMAGEYUV;
import com.galtelio.librecosys.rslibJNI;

import sdk.core.base.camera.CameraController;
import sdk.core.base.result.CaptureResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera API 1 controller.
 */
@SuppressWarnings("deprecation")
public class RsCameraApi1Controller extends CameraController {

    /**
     * Pairs a preview array with its size and the camera it is queued to. refCount counts open
     * native wrappers, and the array goes back to the camera only when that count reaches zero.
     */
    public static class FrameBuffer {
        public final byte[] data;
        public final int width;
        public final int height;
        public final Camera camera;
        public final BufferCount bufferCount;
        public int refCount = 0;

        public FrameBuffer(byte[] data, int width, int height, Camera camera, BufferCount bufferCount) {
            this.data = data;
            this.width = width;
            this.height = height;
            this.camera = camera;
            this.bufferCount = bufferCount;
        }

        /**
         * Decrements the reference count of a buffer and adds it back to the
         * camera if no references remain. JNI call.
         */
        @Keep
        public synchronized void close() {
            // deliverFrame raises the count once per wrapper, so closing the single wrapper of a
            // frame takes it from 1 to 0 and queues the array again.
            refCount--;
            if (refCount == 0 && camera != null && bufferCount != null) {
                try {
                    camera.addCallbackBuffer(data);
                } catch (RuntimeException exception) {
                    // The camera has been released, so the buffer is not queued again.
                    return;
                }
                // One more array is queued with the camera again.
                synchronized (bufferCount) {
                    bufferCount.count++;
                }
            }
        }
    }

    /**
     * Count of arrays queued with the camera; every writer in this document locks on the instance.
     */
    public static class BufferCount {
        public int count = 0;
    }

    /**
     * 6 after openCamera and 0 after stopCameraThread; every read and write here holds this
     * object's monitor.
     */
    public int requestedState = 0;
    public Camera camera = null;
    public SurfaceTexture surfaceTexture = null;
    /**
     * True while an open task or a stop is running; it is set and read under this object's
     * monitor.
     */
    public boolean busy = false;

    public HandlerThread cameraThread = null;
    public Handler handler = null;

    public boolean previewEnabled = true;
    public Size desiredSize;
    public Size previewSize;
    public Size pictureSize;

    public int captureMode = 0;
    public int orientation = -1;
    public boolean torchOn = false;
    public List<String> flashModes = null;
    public final Camera.ShutterCallback shutterCallback = () -> { };
    /**
     * Runs after each still capture. In mode 1 it takes the next picture at once, so the mode
     * shoots continuously; the JPEG goes to the ImageListener only when no capture listener is
     * set.
     */
    public final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override public void onPictureTaken(byte[] data, Camera camera) {
            // takePicture stops the preview, so it is restarted before the next capture.
            camera.startPreview();
            if( captureMode == 1 ) {
                takePictureTask.run();
                if( captureListener == null && resultListener != null && data != null ) {
                    CaptureResult result = new CaptureResult();
                    result.jpegData = data;
                    result.type = "highres";
                    ((ImageListener) resultListener).onResult(result);
                }
            }
        }
    };
    /**
     * Passed to setJpegQuality when the camera is opened.
     */
    public int jpegQuality = 90;

    public ErrorListener errorListener = null;
    /**
     * Filled by CameraOpenTask; deliverFrame finds a frame's buffer by array identity.
     */
    public ArrayList<FrameBuffer> frameBuffers = new ArrayList<>();
    public BufferCount bufferCount = new BufferCount();
    public int previewWidth = 0;
    public int previewHeight = 0;

    /**
     * Preview frame callback receives images.
     */
    public final Camera.PreviewCallback previewCallback = this::deliverFrame;

    /**
     * Each frame arrives in one queued array, so the queued count drops first. A delivered frame
     * stays out of the queue until its wrapper closes, while a frame with no listener is queued
     * again at once.
     */
    private void deliverFrame(byte[] data, Camera camera) {
        synchronized (bufferCount) { bufferCount.count--; }
        for (FrameBuffer buffer : frameBuffers) {
            if (buffer.data != data) continue;

            RSIMAGEYUV wrapper;
            synchronized (buffer) {
                // The count is raised under the buffer's lock before the wrapper exists, so a
                // concurrent close cannot queue the array while it is still in use. The buffer
                // itself is handed to native code so that code can call close.
                buffer.refCount++;
                wrapper = new RSIMAGEYUV(
                        rslibJNI.new_RSIMAGEYUV__SWIG_0(buffer.width, buffer.height, buffer.data, buffer), true);
            }

            CaptureListener captureListener = this.captureListener;
            ResultListener resultListener = this.resultListener;
            boolean deliver = false;
            // A capture listener takes priority over a result listener; the fragment's image is
            // replaced before its frameLock is released.
            if (captureListener != null) {
                CaptureCallback callback = (CaptureCallback) captureListener;
                CaptureFragment.replaceYuvImage(callback.fragment, wrapper);
                callback.fragment.frameLock.release();
                deliver = true;
            } else if (resultListener != null) {
                CaptureResult result = new CaptureResult();
                result.image = wrapper;
                result.type = resultType;
                ((ImageListener) resultListener).onResult(result);
                deliver = true;
            }
            // With no listener the array is returned straight away and the count restored.
            if (!deliver) {
                camera.addCallbackBuffer(buffer.data);
                synchronized (bufferCount) { bufferCount.count++; }
            }
            break;
        }
        int bufferCount = this.bufferCount.count;
    }

    public final Runnable takePictureTask = this::takePicture;

    public final Runnable openCameraTask = new CameraOpenTask(this);

    /**
     * A null list from the camera becomes an empty array before pickFpsRange chooses.
     */
    public static FpsRange selectFpsRange(RsCameraApi1Controller controller, Camera.Parameters params) {
        List<int[]> ranges = params.getSupportedPreviewFpsRange();
        FpsRange[] available = new FpsRange[ranges != null
                ? ranges.size() : 0];
        for( int i = 0, size = ranges != null
                ? ranges.size() : 0; i < size; i++ ) {
            int[] range = ranges.get(i);
            available[i] = new FpsRange(range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                    range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
        }
        return CameraController.pickFpsRange(available);
    }

    /**
     * A null list gives an empty array; sizes are copied in the camera's order.
     */
    public static Size[] toSizeArray(List<Camera.Size> sizes) {
        Size[] available = new Size[sizes != null ? sizes.size() : 0];
        for (int i = 0, size = sizes != null ? sizes.size() : 0; i < size; i++) {
            Camera.Size size2 = sizes.get(i);
            available[i] = new Size(size2.width, size2.height);
        }
        return available;
    }

    public static void setControllerBusy(RsCameraApi1Controller controller, boolean busy) {
        synchronized (controller) {
            controller.busy = busy;
        }
    }

    /**
     * Runs on the camera thread through the handler; with no open camera it does nothing.
     */
    private void takePicture() {
        try {
            if (camera != null) {
                camera.takePicture(shutterCallback, null, pictureCallback);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            if (errorListener != null) {
                errorListener.onError(3, "Could not take picture.");
            }
        }
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public boolean hasTorch() {
        // False until an open task has read the flash modes.
        return (flashModes != null
                && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH));
    }

    @Override
    public boolean isTorchOn() {
        return torchOn;
    }

    @Override
    public void stopCamera() {
        // stopCameraThread joins the camera thread and blocks, so it runs on a new thread.
        Thread asyncThread = new Thread() {
            @Override
            public void run() {
                stopCameraThread();
            }
        };
        asyncThread.start();
    }

    @Override
    public void startCamera() {
        openCamera();
    }

    @Override
    public boolean setCaptureMode(int captureMode) {
        // Only 0 and 1 are accepted. Switching to 1 posts a picture if a camera thread exists, and
        // switching to 0 ends the loop because pictureCallback checks captureMode.
        if (captureMode != 1 && captureMode != 0) {
            return false;
        } else if (this.captureMode == captureMode) {
            return true;
        } else {
            this.captureMode = captureMode;
            if(captureMode == 1) {
                Handler handler = this.handler;
                if (handler != null) {
                    handler.post(takePictureTask);
                }
            }
            return true;
        }
    }

    @Override
    public void setTorch(boolean enable) {
        if (!hasTorch()) {
            return;
        } else {
            // The flag is recorded even when no camera is open.
            torchOn = enable;
            Camera camera = this.camera;
            if (camera != null) {
                try {
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setFlashMode(enable
                            ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                    this.camera.setParameters(parameters);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    @Override
    public void openCamera() {
        // The request is stored before the busy check, so a stop that is running sees it at its
        // end and reopens the camera.
        synchronized(this) {
            requestedState = 6;
        }
        if (isBusy()) {
            return;
        }
        previewEnabled = true;

        // A live camera thread is reused.
        if (cameraThread != null && cameraThread.isAlive()) {
            // camera thread is already running
        } else {
            cameraThread = new HandlerThread("camera_thread");
            cameraThread.start();
            handler = new Handler(cameraThread.getLooper());
        }
        // The same CameraOpenTask instance is posted on every open.
        handler.post(openCameraTask);
    }

    /**
     * Stops the preview and releases the camera and its surface texture.
     */
    public final void releaseCamera() {
        // Nulling camera and surfaceTexture lets the next open task proceed past its check for an
        // already open camera.
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final synchronized void setBusy(boolean busy) {
        this.busy = busy;
    }

    public final synchronized boolean isBusy() {
        return this.busy;
    }

    /**
     * Stops/closes the camera and shuts down the camera thread, then reopens
     * the camera if an open was requested in the meantime.
     */
    public void stopCameraThread() {
        // The request is cleared before the busy check, so an open task that is running sees it in
        // its finally block and starts a stop.
        synchronized(this) {
            requestedState = 0;
        }
        if (isBusy() || cameraThread == null) {
            return;
        }
        setBusy(true);

        releaseCamera();

        if (cameraThread != null) {
            // quitSafely ends the looper once messages already due have run, and join waits for
            // it, so this must not run on the camera thread.
            cameraThread.quitSafely();
            try {
                cameraThread.join();
                cameraThread = null;
                handler = null;
            } catch (InterruptedException exception) {
                exception.printStackTrace();
            }
        }

        setBusy(false);

        isBusy();
        int requestedState;
        synchronized(this) {
            requestedState = this.requestedState;
        }
        // An openCamera call made during the stop returned early because busy was set, so the
        // camera is reopened here.
        if (requestedState != 0) {
            openCamera();
        }
    }
}
