/*
 * Starts the host activity under Robolectric, which initialises the SDK, and reads the single
 * licence message that start logs. It then asks GalleroSDK, built on that activity, for its
 * licence status and its parts. The blob test instead calls GalleroSDKInitializer on the
 * application and polls the files directory, because the task it launches runs off the test
 * thread.
 */
package io.gallero.sdk

import activity.AppComponent
import android.preference.PreferenceManager
import app.genericdocument.StubGenericDocumentRecognizer
import app.listener.LicenseStatus
import host.FlutterHostExample
import io.gallero.sdk.core.contourdetector.ContourDetector
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.io.File

/**
 * The host app's start initialises the scanner SDK; the licence stays invalid with or without a
 * key and the SDK hands out its parts, the unlicensed ones where a gate chooses. The blob task
 * that initialize launches fetches the listed blobs and skips the ones that fail.
 */
@RunWith(RobolectricTestRunner::class)
class GalleroSDKInitializerTest {

    private fun startHostApp(): AppComponent {
        // Clears the static component so that creating the activity builds a new one instead of
        // finding one left by an earlier test.
        GalleroSDK.sdkComponent = null
        return Robolectric.buildActivity(AppComponent::class.java).create().get()
    }

    /**
     * single() fails the test unless the start logged exactly one message under this tag.
     */
    private fun licenceLog(): String = ShadowLog.getLogsForTag("AppComponent").single().msg

    @Test
    fun hostStartInitialisesTheSdkWithoutALicence() {
        val activity = startHostApp()
        assertTrue(GalleroSDKInitializer.isInitialized)
        // Passing the log as the assertion message shows the actual text when the prefix does not
        // match.
        assertTrue(licenceLog(), licenceLog().startsWith("Gallero SDK licence: StatusFailureNotSet, valid: false, No license key"))

        val sdk = GalleroSDK(activity)
        assertFalse(sdk.getLicenseStatus().isValid)
        assertNotNull(sdk.getPageFileStorage())
        assertNotNull(sdk.getPageProcessor())
        assertTrue(sdk.getSdkComponent()!!.genericDocumentRecognizer() is StubGenericDocumentRecognizer)
    }

    @Test
    fun hostStartWithAKeyInTheManifestIsRefused() {
        // Set before startHostApp, because that call creates the activity, and creating it
        // initialises the SDK.
        FlutterHostExample.setLicenseKeyMetaData("made-up-key")
        val activity = startHostApp()

        assertTrue(licenceLog(), licenceLog().startsWith("Gallero SDK licence: StatusFailureCorrupted, valid: false"))
        assertEquals(LicenseStatus.StatusFailureCorrupted, GalleroSDK(activity).getLicenseStatus().status)
    }

    @Test
    fun blobTaskFetchesTheListedBlobsAndSkipsTheOneThatFails() {
        val app = RuntimeEnvironment.getApplication()
        // The OCR blobs' asset folder, set to the one folder the app's assets hold
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("GALLERO_SDK_OCR_BLOBS_PATH", "galtelio_android").commit()
        val blobs = File(app.filesDir, "gallero-sdk/blobs")
        // A stale file in the blob folder; it disappears when the task runs, and that is the
        // signal the test waits for.
        val oldModel = File(blobs, "DocumentDetectorModel.tflite").apply { parentFile!!.mkdirs(); writeText("old") }
        GalleroSDK.sdkComponent = null

        GalleroSDKInitializer().withLogging(true).withOcrLanguageBlobs(true)
            .withContourDetectorType(ContourDetector.Type.EDGE_BASED).initialize(app)
        val end = System.currentTimeMillis() + 20_000
        // Polls every 20 ms for up to 20 seconds; on timeout the loop just ends and the assertion
        // below fails.
        while (oldModel.exists() && System.currentTimeMillis() < end) Thread.sleep(20)

        assertFalse(oldModel.exists())
        val fetched = File(blobs, "tessdata/rsdetectpar.dump")
        // The fetched blob must match the asset under the configured folder byte for byte.
        assertArrayEquals(app.assets.open("galtelio_android/rsdetectpar.dump").use { it.readBytes() }, fetched.readBytes())
        // the PDF font is not among the assets: its blob is skipped and logged
        assertFalse(File(blobs, "pdf.ttf").exists())
        assertTrue(ShadowLog.getLogsForTag("PrepareBlobsTask").any { it.msg.contains("Could not fetch blob") && it.msg.endsWith("remote path: pdf.ttf") })
    }
}
