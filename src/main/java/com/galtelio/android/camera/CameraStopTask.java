/*
 * Calls stopCameraThread on the open task's controller, so the stop runs outside the camera
 * thread.
 */
package com.galtelio.android.camera;

public class CameraStopTask implements Runnable {
    public final CameraOpenTask openTask;

    public CameraStopTask(CameraOpenTask openTask) {
        this.openTask = openTask;
    }

    @Override
    public void run() {
        this.openTask.owner.stopCameraThread();
    }
}
