/*
 * Opens the MRZ screen as a host app would. Without the feature, it ends with 501. With a frame
 * handler from ScreenFlows.grantFrames running MRZRecognizerScanner on frames of a generated
 * picture, it finishes with RESULT_OK and a document whose typed fields match the pictured zone.
 * The picture's path goes into gallero.camera.image, cleared in tearDown after each test.
 * td3Picture sizes the picture to the measured width of its text.
 */
package io.gallero.sdk.ui.view.mrz

import android.app.Activity
import app.camera.CameraResult
import app.mrz.MRZFrameHandler
import app.mrz.MRZRecognizerScanner
import io.gallero.genericdocument.entity.MRZ
import io.gallero.sdk.ui.mrz.R
import io.gallero.sdk.ui.view.mrz.configuration.MRZScannerConfiguration
import io.gallero.sdk.ui.view.ScreenFlows
import io.gallero.sdk.ui.view.ScreenFlows.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.File

/**
 * The MRZ screen as a host app opens it (newIntent with its configuration), fed by the camera
 * stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class MRZScannerActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ScreenFlows.startHostApp()
    }

    @After
    fun tearDown() {
        System.clearProperty("gallero.camera.image")
    }

    /** Runs the main looper until [done] holds (the camera's threads work meanwhile). */

    private fun result(activity: Activity) =
        MRZScannerActivity.extractResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent)

    @Test
    fun screenEndsWithLicenceRefused() {
        val intent = MRZScannerActivity.newIntent(app, MRZScannerConfiguration())
        // setup() runs the full start, and waitFor keeps it going until the refusal finishes the
        // screen.
        val activity = Robolectric.buildActivity(MRZScannerActivity::class.java, intent).setup().get()

        waitFor(10) { activity.isFinishing }

        val result = result(activity)
        assertEquals(501, result.resultCode)
        assertTrue(result.isLicenseInvalid)
        assertNull(result.result)
    }

    @Test
    fun behindTheGateTheFieldsOfATd3PictureComeBack() {
        System.setProperty("gallero.camera.image", td3Picture().path)
        // The JSON turns off the success beep only; other fields keep their defaults.
        val intent = MRZScannerActivity.newIntent(app, MRZScannerConfiguration.fromJson("""{"successBeepEnabled": false}"""))
        // create() only, so the handler is installed before start and resume.
        val controller = Robolectric.buildActivity(MRZScannerActivity::class.java, intent).create()
        val view = controller.get().findViewById<MRZCameraView>(R.id.mrzCameraView)
        val camera = view.cameraBinding.galleroCameraView
        // The screen's frame handler with the MRZ feature granted: the licensed recogniser, as the
        // SDK builds it then, reads each frame and hands the result to the screen.
        val scanner = MRZRecognizerScanner()
        // Each recognized document reaches the view as CameraResult.Success; the screen finishes
        // itself after accepting one.
        ScreenFlows.grantFrames(camera, MRZFrameHandler::class.java, view, { scanner.recognize(it.frame, it.width, it.height, it.frameOrientation) }) { document -> view.handle(CameraResult.Success(document)) }
        val activity = controller.start().resume().visible().get()

        waitFor(60) { activity.isFinishing }

        val result = result(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // MRZ wraps the generic document in the result to give typed access to its fields.
        val mrz = MRZ(result.result!!.document!!)
        assertEquals("ERIKSSON", mrz.surname!!.value.text)
        assertEquals("ANNA MARIA", mrz.givenNames!!.value.text)
        assertEquals("L898902C3", mrz.documentNumber!!.value.text)
        assertEquals("740812", mrz.birthDate!!.value.text)
        // The general check digit drawn in the picture must validate, not just be read.
        assertTrue(mrz.checkDigitGeneral!!.isValid)
    }

    /** A picture of the ICAO 9303 specimen passport's zone (TD3), black on white, monospace. */
    private fun td3Picture(): File {
        val lines = listOf("P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<", "L898902C36UTO7408122F1204159ZE184226B<<<<<10")
        // A monospace font keeps the filler characters evenly spaced across the line.
        val font = Font("DejaVu Sans Mono", Font.PLAIN, 32)
        // A 1 by 1 image exists only to get a Graphics for measuring text.
        val probe = BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics()
        // The first line's width plus 80 pixels, rounded down to an even number: a 1001-pixel line
        // gives 1081, then 540 * 2 = 1080.
        val width = (probe.getFontMetrics(font).stringWidth(lines[0]) + 80) / 2 * 2
        // 52 pixels per line plus 80 pixels: two lines give 184, which is already even.
        val height = (lines.size * 52 + 80) / 2 * 2
        // 52 here matches the per-line step used for the height.
        return ScreenFlows.textPicture(font, width, height, 40, 72, 52, *lines.toTypedArray())
    }
}
