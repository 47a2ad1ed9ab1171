/*
 * Tests GalleroCameraXView on its own in a Robolectric activity. Frames the view hands to
 * registered FrameHandlers are gathered into thread-safe lists while the main looper is pumped.
 * The tests check frame size and NV21 length, QR decoding through the barcode core, and the finder
 * rect mapped onto frames when a square FinderOverlayView covers the view. They also check that,
 * without a licence, a picture request ends in the TakePictureCallback and no picture data.
 */
package io.gallero.sdk.ui.camera

import android.os.Looper
import androidx.activity.ComponentActivity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import app.barcode.toScannerConfig
import app.camera.FrameHandler
import app.camera.PictureCallback
import app.camera.TakePictureCallback
import di.sap.AppContextHolder
import io.gallero.barcodescanner.BarcodeScanner
import io.gallero.sdk.AspectRatio
import quarovel.BarcodeScannerConfig
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class GalleroCameraXViewTest {

    private fun cameraViewInActivity(): GalleroCameraXView {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val view = GalleroCameraXView(activity)
        activity.setContentView(view)
        return view
    }

    /** Runs the main looper until [done] holds (the camera's threads work meanwhile). */
    private fun waitFor(done: () -> Boolean) {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
        while (!done() && System.nanoTime() < end) {
            // idle() runs only what is already due and never advances the looper clock, so delayed
            // posts stay pending.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun openedCameraDeliversFramesOfTheImageFileToRegisteredFrameHandlers() {
        val view = cameraViewInActivity()
        var opened = false
        view.setCameraOpenCallback { opened = true }
        // The list is filled from the camera's threads while the test thread reads it, hence a
        // copy-on-write list.
        val frames = CopyOnWriteArrayList<FrameHandler.Frame>()
        view.addFrameHandler(object : FrameHandler() {
            override fun handleFrame(previewFrame: Frame): Boolean = frames.add(previewFrame)
        })

        // Waiting for two frames rather than one shows the camera keeps streaming after the first
        // frame.
        waitFor { opened && frames.size >= 2 }

        assertTrue(opened)
        assertTrue(frames.size >= 2)
        // the shipped test image is 640 x 480; NV21 holds 1.5 bytes a pixel
        val frame = frames.first()
        assertEquals(640, frame.width)
        assertEquals(480, frame.height)
        // For 640 x 480 this is 460800 bytes: a 307200-byte Y plane plus 153600 bytes of
        // interleaved chroma at quarter resolution.
        assertEquals(640 * 480 * 3 / 2, frame.frame.size)
    }

    @Test
    fun cameraFramesOfABarcodeImageDecodeInTheLicensedBarcodeCore() {
        // behind the licence gate: the core scanner as the SDK builds it when Barcode is granted
        val scanner = BarcodeScanner(BarcodeScannerConfig().toScannerConfig())
        val view = cameraViewInActivity()
        val decoded = CopyOnWriteArrayList<String>()
        view.addFrameHandler(object : FrameHandler() {
            override fun handleFrame(previewFrame: Frame): Boolean {
                // Every frame is decoded in full, and each detected code's rawString is appended,
                // so the list can hold the same text many times.
                scanner.recognizeNv21(previewFrame.frame, previewFrame.width, previewFrame.height, previewFrame.frameOrientation, true)
                    .detectedBarcodes.forEach { decoded.add(it.rawString) }
                return true
            }
        })

        waitFor { decoded.isNotEmpty() }

        // the shipped test image shows this QR code
        assertEquals("https://gallero.example/camera", decoded.first())
    }

    @Test
    fun framesAreCroppedToTheShownFinder() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val container = FrameLayout(activity)
        val view = GalleroCameraXView(activity)
        // The overlay carries the finder id and a 1:1 ratio, and it shares the FrameLayout with
        // the camera view, both filling it.
        val finder = FinderOverlayView(activity, null).apply {
            id = res.R.id.finder_overlay
            setRequiredAspectRatios(listOf(AspectRatio(1.0, 1.0)))
        }
        container.addView(view, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        container.addView(finder, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        activity.setContentView(container)
        val frames = CopyOnWriteArrayList<FrameHandler.Frame>()
        view.addFrameHandler(object : FrameHandler() {
            override fun handleFrame(previewFrame: Frame): Boolean = frames.add(previewFrame)
        })

        // Frames without a finderRect are passed over; the last frame that has one is the one
        // checked.
        waitFor { frames.any { it.finderRect != null } }

        // the square finder, mapped from the view onto the 640 x 480 frame, stays square and inside
        val rect = frames.last { it.finderRect != null }.finderRect
        assertNotNull(rect)
        // Up to 3 px of difference is allowed for rounding when the view's square is scaled onto
        // the frame.
        assertTrue("$rect", Math.abs(rect!!.width() - rect.height()) <= 3)
        assertTrue("$rect", rect.left >= 0 && rect.top >= 0 && rect.right <= 640 && rect.bottom <= 480)
        // The width must be at least 100 and below 480, the frame's shorter side.
        assertTrue("$rect", rect.width() in 100 until 480)
    }

    @Test
    fun takingAPictureIsRefusedWithoutLicence() {
        AppContextHolder.initialize(RuntimeEnvironment.getApplication())
        val view = cameraViewInActivity()
        var opened = false
        view.setCameraOpenCallback { opened = true }
        val pictures = CopyOnWriteArrayList<ByteArray>()
        view.addPictureCallback(PictureCallback { image, _, _, _ -> pictures.add(image) })
        var refused = false
        view.addTakePictureCallback(TakePictureCallback { refused = true })
        // The picture is requested only after the camera has opened.
        waitFor { opened }

        view.takePicture(false)
        // The TakePictureCallback firing while the pictures list stays empty is what marks the
        // refusal.
        waitFor { refused }

        assertTrue(refused)
        assertTrue(pictures.isEmpty())
    }
}
