/*
 * Tests licence plate scanning with FrameText.ocr replaced by lambdas that return fixed text. This
 * way the scanner's parsing and validation are checked on known input, and the frame's pixels
 * don't matter. tesseractAgain restores the real OCR after each test. The last test runs a frame
 * handler over the stub scanner and checks the refusal it reports.
 */
package io.gallero.licenseplate

import app.camera.CameraResult
import app.camera.FrameHandler
import androidx.preference.PreferenceManager
import app.blob.BlobFactory
import app.blob.BlobManager
import app.licenseplate.GalleroLicensePlateScanner
import app.licenseplate.LicensePlateFrameHandler
import config.ocr.PreferenceStore
import io.gallero.sdk.persistence.BlobStoreStrategy
import app.licenseplate.StubLicensePlateScanner
import di.sap.AppContextHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import recogshadows.FrameText

@RunWith(RobolectricTestRunner::class)
class LicensePlateScanningTest {

    /**
     * The byte size of a 320×240 YUV 4:2:0 frame (115200 bytes), all zero; only its dimensions are
     * passed along.
     */
    private val frame = ByteArray(320 * 240 * 3 / 2)

    /** The scanner the SDK builds when licence plate scanning is granted, over the app's blob store. */
    private fun scanner(): GalleroLicensePlateScanner {
        // A new scanner is built on every call, over the default preferences of the test
        // application.
        val app = RuntimeEnvironment.getApplication()
        val preferences = PreferenceManager.getDefaultSharedPreferences(app)
        val blobStore = BlobStoreStrategy(app, preferences)
        return GalleroLicensePlateScanner(BlobManager(blobStore, app.assets, BlobFactory(blobStore, PreferenceStore(preferences), app.assets)))
    }

    /**
     * Restores the real OCR, so a test that leaves a lambda set can't affect the tests after it.
     */
    @After
    fun tesseractAgain() {
        FrameText.ocr = FrameText.tesseract
    }

    @Test
    fun readsGermanPlate() {
        // Two lines of text: a "D" line and the plate text, in lower case. The test expects
        // country "de", the plate upper-cased with its spaces kept, and the raw string with the
        // spaces removed.
        FrameText.ocr = { _, _, _ -> "D\nka-ab 123e" }

        val result = scanner().scan(frame, 320, 240, 0, null)!!

        assertEquals("de", result.countryCode)
        assertEquals("KA AB 123E", result.licensePlate)
        assertEquals("KAAB123E", result.rawString)
        assertTrue(result.validationSuccessful)
    }

    @Test
    fun tooLongPlateIsNotValidated() {
        // A plate is still found here, so scan is non-null, but it fails validation.
        FrameText.ocr = { _, _, _ -> "ABC DE 1234" }

        assertFalse(scanner().scan(frame, 320, 240, 0, null)!!.validationSuccessful)
    }

    @Test
    fun textWithoutPlateGivesNoResult() {
        // Text with only digits yields no plate at all, so scan returns null.
        FrameText.ocr = { _, _, _ -> "12345" }

        assertNull(scanner().scan(frame, 320, 240, 0, null))
    }

    @Test
    fun frameHandlerReportsLicenceRefusal() {
        // The context holder is initialized with the application before the handler is built.
        AppContextHolder.initialize(RuntimeEnvironment.getApplication())
        val handler = LicensePlateFrameHandler(StubLicensePlateScanner())
        val results = mutableListOf<CameraResult<*, *>>()
        handler.addResultHandler { results.add(it) }

        // The frame is not processed, and exactly one result is reported through the added
        // handler: a Failure.
        assertFalse(handler.processFrame(FrameHandler.Frame(frame, 320, 240, 0, null, null, 0, 0)))
        assertTrue(results.single() is CameraResult.Failure)
    }
}
