package io.gallero.licenseplate

import app.camera.CameraResult
import app.camera.FrameHandler
import app.licenseplate.LicensePlateFrameHandler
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

    private val frame = ByteArray(320 * 240 * 3 / 2)

    @After
    fun tesseractAgain() {
        FrameText.ocr = FrameText.tesseract
    }

    @Test
    fun readsGermanPlate() {
        FrameText.ocr = { _, _, _ -> "D\nka-ab 123e" }

        val result = NativeLicensePlateScanner("/tessdata").scanNv21(frame, 320, 240)

        assertEquals("de", result.countryCode)
        assertEquals("KA AB 123E", result.licensePlate)
        assertEquals("KAAB123E", result.rawString)
        assertTrue(result.validationSuccessful)
    }

    @Test
    fun tooLongPlateIsNotValidated() {
        FrameText.ocr = { _, _, _ -> "ABC DE 1234" }

        assertFalse(NativeLicensePlateScanner("/tessdata").scanNv21(frame, 320, 240).validationSuccessful)
    }

    @Test
    fun textWithoutPlateGivesNoResult() {
        FrameText.ocr = { _, _, _ -> "12345" }

        assertNull(NativeLicensePlateScanner("/tessdata").scanNv21(frame, 320, 240) as NativeLicensePlateScanResult?)
    }

    @Test
    fun frameHandlerReportsLicenceRefusal() {
        AppContextHolder.initialize(RuntimeEnvironment.getApplication())
        val handler = LicensePlateFrameHandler(StubLicensePlateScanner())
        val results = mutableListOf<CameraResult<*, *>>()
        handler.addResultHandler { results.add(it) }

        assertFalse(handler.processFrame(FrameHandler.Frame(frame, 320, 240, 0, null, null, 0, 0)))
        assertTrue(results.single() is CameraResult.Failure)
    }
}
