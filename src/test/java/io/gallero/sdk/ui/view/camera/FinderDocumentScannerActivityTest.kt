/*
 * The configuration here is built with setters, not JSON: open applies the given block to a fresh
 * FinderDocumentScannerConfiguration before making the intent. One test checks that the cancel
 * title and toolbar colour reach the layout, and that frames refused by the licence end the screen
 * with 501. The other turns auto-snapping off and snaps one picture through the view model. It
 * then expects RESULT_OK with a single page whose document image is stored. Unlike the multi-page
 * scanner, this result holds one page rather than a list.
 */
package io.gallero.sdk.ui.view.camera

import android.Manifest
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import app.camera.CaptureInfo
import io.gallero.sdk.persistence.PageFileStorage.PageFileType
import io.gallero.sdk.ui.view.ScreenFlows
import io.gallero.sdk.ui.view.camera.configuration.FinderDocumentScannerConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The finder document scanner screen opened as a host opens it: its intent from a configuration,
 * the SDK started by the host, the camera stand-in streaming frames.
 */
@RunWith(RobolectricTestRunner::class)
class FinderDocumentScannerActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * The block runs with the configuration as its receiver, so tests call its setters directly.
     */
    private fun open(configure: FinderDocumentScannerConfiguration.() -> Unit) = Robolectric.buildActivity(
        FinderDocumentScannerActivity::class.java,
        FinderDocumentScannerActivity.newIntent(app, FinderDocumentScannerConfiguration().apply(configure))
    ).setup().get()

    @Test
    fun opensWithItsConfigurationAndEndsWith501WhenTheLicenceRefusesTheFrames() {
        ScreenFlows.startSdk()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = open {
            setCancelButtonTitle("Close")
            setTopBarBackgroundColor(0xFF112233.toInt())
            // Auto-snapping is set explicitly, so the camera's frames reach the contour detector.
            setAutoSnappingEnabled(true)
        }
        val binding = activity.findViewById<FinderDocumentScannerCameraView>(io.gallero.sdk.ui.docdetector.R.id.cameraView).binding
        // The cancel button sits inside its own view with its own binding, hence the nested
        // access.
        assertEquals("Close", binding.cancel.binding.cancelBtn.text.toString())
        assertEquals(0xFF112233.toInt(), (binding.cameraTopToolbar.background as ColorDrawable).color)

        // auto-snapping is on: the stand-in camera's frames go to the contour detector, which the licence refuses
        ScreenFlows.await { activity.isFinishing.takeIf { it } }
        val result = FinderDocumentScannerActivity.extractResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        assertEquals(501, result.resultCode)
        assertTrue(result.isLicenseInvalid)
    }

    @Test
    fun behindTheGateReturnsOnePageWithItsImage() {
        val ui = ScreenFlows.startSdk()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // no auto-snapping: no frame reaches the detector, the picture comes from the shutter
        val activity = open { setAutoSnappingEnabled(false) }
        // One picture is enough: this screen finishes after the first page, with no save click.
        activity.cameraViewModel.pageSnapped(ScreenFlows.photo(), CaptureInfo(0, false))

        ScreenFlows.await { activity.isFinishing.takeIf { it } }
        val result = FinderDocumentScannerActivity.extractResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertFalse(result.isLicenseInvalid)
        // result is a single page here, not a list.
        val page = result.result!!
        // Checks only that a document image exists with a positive width.
        assertTrue(ui.pageFileStorage().getImage(page.pageId, PageFileType.DOCUMENT)!!.width > 0)
    }
}
