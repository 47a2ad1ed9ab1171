package io.gallero.sdk.ui.camera

import android.hardware.Camera
import android.os.Looper
import androidx.activity.ComponentActivity
import app.camera.CameraView2
import app.camera.FrameHandler
import app.camera.PictureCallback
import di.sap.AppContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class GalleroCameraContainerViewTest {

    private fun containerInActivity(type: GalleroCameraContainerView.CameraType): GalleroCameraContainerView {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val container = GalleroCameraContainerView(activity, Robolectric.buildAttributeSet().build())
        container.cameraType = type
        activity.setContentView(container)
        return container
    }

    private fun waitFor(seconds: Long = 10, done: () -> Boolean) {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds)
        while (!done() && System.nanoTime() < end) {
            // delayed posts (the Camera 1 open callback waits 300 ms) need the clock to move
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun cameraXContainerOpensOnResumeAndHandsFramesOn() {
        val container = containerInActivity(GalleroCameraContainerView.CameraType.CAMERA_X)
        var opened = false
        container.setCameraOpenCallback { opened = true }
        val frames = CopyOnWriteArrayList<FrameHandler.Frame>()
        container.addFrameHandler(object : FrameHandler() {
            override fun handleFrame(previewFrame: Frame): Boolean = frames.add(previewFrame)
        })

        container.onResume()
        waitFor { opened && frames.isNotEmpty() }

        assertTrue(opened)
        assertEquals(640, frames.first().width)
        assertTrue(container.galleroCameraView is GalleroCameraXView)
    }

    @Test
    fun switchingToTheCamera1ViewReplacesTheCameraXViewAndRefusesPicturesWithoutLicence() {
        AppContextHolder.initialize(RuntimeEnvironment.getApplication())
        // the device has one back camera (Robolectric's Camera 1 shadow)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        val container = containerInActivity(GalleroCameraContainerView.CameraType.CAMERA_X)
        container.cameraType = GalleroCameraContainerView.CameraType.CWAC_CAMERA
        val pictures = CopyOnWriteArrayList<ByteArray>()
        container.addPictureCallback(PictureCallback { image, _, _, _ -> pictures.add(image) })
        var opened = false
        container.setCameraOpenCallback { opened = true }

        container.onResume()
        waitFor { opened }
        container.takePicture(false)
        waitFor(2) { pictures.isNotEmpty() }

        assertEquals(1, (0 until container.childCount).count { container.getChildAt(it) is CameraView2 })
        assertEquals(0, (0 until container.childCount).count { container.getChildAt(it) is GalleroCameraXView })
        // the camera opens, but the licence gate keeps the preview and the capture off
        assertTrue(opened)
        assertTrue(pictures.isEmpty())
        assertTrue(!container.isFlashEnabled())
    }

    @Test
    fun theCamera1ViewOpensWithAnExternalLifecycleOwner() {
        AppContextHolder.initialize(RuntimeEnvironment.getApplication())
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val container = GalleroCameraContainerView(activity, Robolectric.buildAttributeSet().build())
        container.setLifecycleOwner(activity)
        container.cameraType = GalleroCameraContainerView.CameraType.CWAC_CAMERA
        var opened = false
        container.setCameraOpenCallback { opened = true }
        activity.setContentView(container)

        waitFor { opened }

        assertTrue(opened)
    }
}
