package com.galtelio.android.camera;

import static org.junit.Assert.assertNull;

import android.os.Handler;
import android.os.HandlerThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdk.core.base.camera.CameraController;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class RsCameraApi1ControllerTest {

    @Test
    public void aStopWhileTheOpenTaskIsQueuedLeavesTheCameraReleased() throws Exception {
        ImageFileCamera.install();
        RsCameraApi1Controller controller = new RsCameraApi1Controller();
        controller.desiredSize = new CameraController.Size(640, 480);
        // The camera thread is still busy with earlier work, so the open task waits in its queue.
        HandlerThread thread = new HandlerThread("camera_thread");
        thread.start();
        controller.cameraThread = thread;
        controller.handler = new Handler(thread.getLooper());
        CountDownLatch earlierWork = new CountDownLatch(1);
        controller.handler.post(() -> {
            try {
                earlierWork.await();
            } catch (InterruptedException ignored) {
            }
        });

        controller.openCamera();
        Thread stop = new Thread(controller::stopCameraThread);
        stop.start();
        while (!controller.isBusy()) {
            Thread.sleep(1);
        }
        earlierWork.countDown();
        stop.join();

        // the queued open task ran before the stop's join returned, and did not open the camera
        assertNull(controller.previewSize);
        assertNull(controller.camera);
    }
}
