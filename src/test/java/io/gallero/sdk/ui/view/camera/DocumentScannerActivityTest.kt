/*
 * Each test starts the SDK through ScreenFlows and builds the intent with newIntent from a JSON
 * configuration. It then reads the outcome with extractResult from the result code and intent that
 * Robolectric recorded when the activity finished. Three outcomes are covered: the licence
 * refusing frames (501), a missing SDK start (502), and a normal finish carrying the snapped
 * pages. Tests that reach the camera grant the CAMERA permission to the application first.
 */
package io.gallero.sdk.ui.view.camera

import android.Manifest
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import app.camera.CaptureInfo
import io.gallero.sdk.persistence.PageFileStorage.PageFileType
import io.gallero.sdk.ui.view.ScreenFlows
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfiguration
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
 * The document scanner screen opened as a host opens it: its intent from a configuration, the
 * SDK started by the host (or not), the camera stand-in streaming frames.
 */
@RunWith(RobolectricTestRunner::class)
class DocumentScannerActivityTest {

    /**
     * Used to build intents and to grant permissions through its Robolectric shadow.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Kept apart from open so a test can drive only part of the lifecycle, as the 502 case does
     * with create() alone.
     */
    private fun build(json: String) = Robolectric.buildActivity(
        DocumentScannerActivity::class.java,
        DocumentScannerActivity.newIntent(app, DocumentScannerConfiguration.fromJson(json))
    )

    /**
     * setup() takes the activity through to resumed and visible, so the camera view and its layout
     * exist when the test reads them.
     */
    private fun open(json: String) = build(json).setup().get()

    @Test
    fun opensWithItsConfigurationAndEndsWith501WhenTheLicenceRefusesTheFrames() {
        ScreenFlows.startSdk()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = open("""{"cancelButtonTitle": "Close", "topBarBackgroundColor": "#FF112233", "multiPageButtonTitle": "Several"}""")
        // binding exposes the camera view's inflated layout, so texts and colours from the JSON
        // can be read straight off its views.
        val binding = activity.findViewById<DocumentScannerCameraView>(io.gallero.sdk.ui.docdetector.R.id.cameraView).binding
        assertEquals("Close", binding.cancelBtn.text.toString())
        assertEquals("Several", binding.multiPageText.text.toString())
        // The ARGB hex string from the JSON becomes the toolbar's ColorDrawable, for example
        // #FF112233 gives 0xFF112233.
        assertEquals(0xFF112233.toInt(), (binding.cameraTopToolbar.background as ColorDrawable).color)

        // auto-snapping is on: the stand-in camera's frames go to the contour detector, which the licence refuses
        ScreenFlows.await { activity.isFinishing.takeIf { it } }
        // extractResult rebuilds the typed result from the code and intent; a 501 is reported with
        // isLicenseInvalid set.
        val result = DocumentScannerActivity.extractResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        assertEquals(501, result.resultCode)
        assertTrue(result.isLicenseInvalid)
    }

    @Test
    fun endsWith502WithoutTheSdkStart() {
        ScreenFlows.startSdk()
        // Forgetting the start right after making it leaves the screen facing an SDK it sees as
        // not started.
        ScreenFlows.forgetSdkStart()
        // a screen that finishes in onCreate is not started (as on a device)
        val activity = build("{}").create().get()
        assertTrue(activity.isFinishing)
        val result = DocumentScannerActivity.extractResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        // 502 goes with sdkIsNotInitialized, which is different from the licence's 501.
        assertEquals(502, result.resultCode)
        assertTrue(result.sdkIsNotInitialized)
    }

    @Test
    fun behindTheGateReturnsTheSnappedPagesWithTheirImages() {
        val ui = ScreenFlows.startSdk()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // no auto-snapping and no guidance: no frame reaches the detector, the pictures come from the shutter
        val activity = open("""{"autoSnappingEnabled": false, "multiPageEnabled": true, "flashEnabled": false}""")
        // The view model is driven directly, in place of the shutter button.
        val viewModel = activity.cameraViewModel
        // Each snap is awaited until the count rises, so the second picture is handled only after
        // the first is stored.
        viewModel.pageSnapped(ScreenFlows.photo(), CaptureInfo(0, false))
        ScreenFlows.await { viewModel.snappedPagesCount.value.takeIf { it == 1 } }
        viewModel.pageSnapped(ScreenFlows.photo(), CaptureInfo(0, false))
        ScreenFlows.await { viewModel.snappedPagesCount.value.takeIf { it == 2 } }
        // In multi-page mode only the save click ends the screen with the collected pages.
        viewModel.onSavePagesClicked()

        ScreenFlows.await { activity.isFinishing.takeIf { it } }
        val result = DocumentScannerActivity.extractResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertFalse(result.isLicenseInvalid)
        assertEquals(2, result.result!!.size)
        assertTrue(result.settings.multiPageEnabled)
        for (page in result.result!!) {
            // Each page's document image is read back from the SDK's page storage, and its width
            // must be within 8 pixels of 340.
            val document = ui.pageFileStorage().getImage(page.pageId, PageFileType.DOCUMENT)!!
            assertEquals(340.0, document.width.toDouble(), 8.0)
        }
    }
}
