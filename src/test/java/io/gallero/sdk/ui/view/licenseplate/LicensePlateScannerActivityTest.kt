/*
 * Opens the licence plate screen as a host app would. Without the feature, it ends with 501. With
 * a frame handler from ScreenFlows.grantFrames running GalleroLicensePlateScanner on frames of a
 * generated plate picture, the screen shows a confirmation dialog, and the test presses confirm.
 * The result, read back with extractResult, then carries the plate text and a country code. The
 * picture's path goes into gallero.camera.image, which tearDown clears after every test.
 */
package io.gallero.sdk.ui.view.licenseplate

import android.app.Activity
import android.view.View
import androidx.fragment.app.DialogFragment
import app.camera.CameraResult
import app.licenseplate.GalleroLicensePlateScanner
import app.licenseplate.LicensePlateFrameHandler
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.licenseplate.R
import io.gallero.sdk.ui.view.licenseplate.configuration.LicensePlateScannerConfiguration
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
import java.io.File

/**
 * The licence plate screen as a host app opens it, fed by the camera stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class LicensePlateScannerActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ScreenFlows.startHostApp()
    }

    @After
    fun tearDown() {
        System.clearProperty("gallero.camera.image")
    }

    private fun result(activity: Activity) =
        LicensePlateScannerActivity.extractResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent)

    @Test
    fun screenEndsWithLicenceRefused() {
        val intent = LicensePlateScannerActivity.newIntent(app, LicensePlateScannerConfiguration())
        // setup() starts the screen fully, and the refusal then ends it without any frame handler
        // from the test.
        val activity = Robolectric.buildActivity(LicensePlateScannerActivity::class.java, intent).setup().get()

        waitFor(10) { activity.isFinishing }

        val result = result(activity)
        assertEquals(501, result.resultCode)
        assertTrue(result.isLicenseInvalid)
        assertNull(result.result)
    }

    @Test
    fun behindTheGateThePlateReadIsConfirmedAndComesBack() {
        // Set before the activity is built, so the frames show this plate text.
        System.setProperty("gallero.camera.image", platePicture("KA AB 123").path)
        val intent = LicensePlateScannerActivity.newIntent(app, LicensePlateScannerConfiguration())
        // create() only, so the handler replaces the screen's own before frames arrive.
        val controller = Robolectric.buildActivity(LicensePlateScannerActivity::class.java, intent).create()
        val view = controller.get().findViewById<LicensePlateCameraView>(R.id.licensePlateCameraView)
        val camera = view.binding.galleroCameraView
        // The screen's frame handler with the feature granted: the licensed plate scanner, as the
        // SDK builds it then, reads each frame (whole) and hands the result to the screen.
        val scanner = GalleroLicensePlateScanner(GalleroSDK(app).getSdkComponent()!!.blobManager())
        // Each scan result goes to the view as CameraResult.Success; the view decides when to ask
        // for confirmation.
        ScreenFlows.grantFrames(camera, LicensePlateFrameHandler::class.java, view, { scanner.scan(it.frame, it.width, it.height, it.frameOrientation, null) }) { result -> view.handle(CameraResult.Success(result)) }
        val activity = controller.start().resume().visible().get()

        // the screen asks to confirm the plate it read
        var dialog: DialogFragment? = null
        // The lambda stores the fragment it finds in dialog and reports whether it found one, so
        // dialog is set once waitFor stops. The tag is the one the screen gives the confirmation
        // fragment.
        waitFor(60) { dialog = activity.supportFragmentManager.findFragmentByTag("LicensePlateConfirmationFragmentTAG") as DialogFragment?; dialog != null }
        // The first !! is the fragment and the second its Dialog. The confirm button lives in the
        // dialog's view, not the activity's.
        dialog!!.dialog!!.findViewById<View>(R.id.gallero_sdk_view_license_plate_confirm_button).performClick()
        // Confirming is what finishes the screen, so a short limit is enough after the click.
        waitFor(5) { activity.isFinishing }

        val result = result(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals("KA AB 123", result.result!!.licensePlate)
        // The configuration sets no country, so "de" comes from the scan result the screen
        // returns.
        assertEquals("de", result.result!!.countryCode)
    }

    /** A picture of a German plate's text in black on white. */
    private fun platePicture(plate: String): File =
        ScreenFlows.textPicture(Font(Font.SANS_SERIF, Font.BOLD, 56), 480, 120, 40, 120 / 2 + 20, 0, plate)
}
