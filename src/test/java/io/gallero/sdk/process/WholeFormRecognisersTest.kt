/*
 * Feeds a blank 320 x 240 NV21 frame to each whole-form recogniser and checks that each reports
 * nothing found in its own terms: no document, failed detection, unsuccessful recognition, nothing
 * found, or unrecognised orientation. The frame-handler tests wrap the medical-certificate,
 * health-card and cheque recognisers in their camera frame handlers and collect results through
 * the added handlers. Every frame is expected to be refused with a Failure result, because no
 * licence is granted through the SapManager.
 */
package io.gallero.sdk.process

import android.graphics.Bitmap
import android.graphics.Rect
import app.check.ImageCheckRecognizer
import io.gallero.check.model.CheckRecognizerStatus
import io.gallero.genericdocument.NativeGenericDocumentScanner
import io.gallero.genericdocument.entity.GenericDocumentScanResult
import io.gallero.hicscanner.HICRecognizer
import io.gallero.hicscanner.model.HealthInsuranceCardDetectionStatus
import io.gallero.mcscanner.MedicalCertificateRecognizer
import io.gallero.sdk.process.model.DocumentQualityResult
import io.gallero.textorientation.TextOrientationRecognizer
import io.gallero.textorientation.model.TextOrientation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import app.camera.CameraResult
import app.camera.FrameHandler
import app.check.CheckFrameHandler
import brariren.SapMedicalCertificateRecognizer
import healthinsurance.HealthInsuranceCardFrameHandler
import healthinsurance.SapHealthInsuranceCardScanner
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import di.sap.AppContextHolder
import io.gallero.sdk.LicenseException
import io.gallero.sdk.check.entity.CheckRecognizerResult

/** The recognisers whose native core has only a plain stand-in: they run and find nothing. */
@RunWith(RobolectricTestRunner::class)
class WholeFormRecognisersTest {

    /**
     * NV21 holds a full-size luma plane plus interleaved chroma at half that size, so 320 x 240
     * takes 320 x 240 x 3 / 2 = 115200 bytes, all zero here.
     */
    private val frame = ByteArray(320 * 240 * 3 / 2)
    /**
     * The finder rectangle, from (10, 10) to (300, 200), lies inside the 320 x 240 frame.
     */
    private val finder = Rect(10, 10, 300, 200)

    @Test
    fun reportNothingFound() {
        assertEquals(DocumentQualityResult.NO_DOCUMENT, DefaultDocumentQualityAnalyzer().apply { setAnalyzerImageSizeLimit(1000) }.analyze(frame, 320, 240, 0))
        // The cheque recogniser the SDK builds when cheques are granted.
        assertEquals(CheckRecognizerStatus.FAIL_DETECTION, ImageCheckRecognizer(ImageProcessor(ImageProcessor.Type.BASE)).recognize(frame, 320, 240, 0, finder, true)!!.status)
        assertEquals(HealthInsuranceCardDetectionStatus.FAILED_DETECTION, HICRecognizer("/tessdata").recognizeInArea(frame, 320, 240, finder, 0).status)
        assertFalse(MedicalCertificateRecognizer("/tessdata").recognizeNv21Area(frame, 320, 240, 0, true, true, true, finder).recognitionSuccessful)
        val document = NativeGenericDocumentScanner("/tessdata", true).scanNv21(frame, 320, 240, 0, finder, true)
        assertEquals(GenericDocumentScanResult.RecognitionStatus.ErrorNothingFound, document.status)
        assertNull(document.document)
        // A newly created ARGB bitmap has all pixels zero, so it is fully transparent with no
        // text.
        val page = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        assertEquals(TextOrientation.TEXT_ORIENTATION_NOTRECOGNIZED, TextOrientationRecognizer("/tessdata").recognizeBitmap(page, 0.5f))
    }

    @Test
    fun medicalCertificateAndHealthCardFrameHandlersReportLicenceRefusal() {
        // The context holder must be initialised before it hands out the SapManager.
        AppContextHolder.initialize(RuntimeEnvironment.getApplication())
        val sapManager = AppContextHolder.getSapManager()
        val results = mutableListOf<CameraResult<*, *>>()
        // This is the FrameHandler from the brariren package, not the app.camera one whose Frame
        // type is used below.
        val certificates = brariren.FrameHandler(SapMedicalCertificateRecognizer(sapManager)).apply { addHandler { results.add(it) } }
        val cards = HealthInsuranceCardFrameHandler(SapHealthInsuranceCardScanner(sapManager)).apply {
            addResultHandler(object : HealthInsuranceCardFrameHandler.ResultHandler {
                override fun handle(result: CameraResult<HealthInsuranceCardRecognitionResult?, LicenseException>) = results.add(result)
            })
        }

        val preview = FrameHandler.Frame(frame, 320, 240, 0, finder, null, 0, 0)
        // processFrame returns false for both handlers, and each sends its result to the list.
        assertFalse(certificates.processFrame(preview))
        assertFalse(cards.processFrame(preview))
        // Only these two handlers add to the list, so two failures mean both reported and neither
        // succeeded.
        assertEquals(2, results.count { it is CameraResult.Failure })
    }

    @Test
    fun chequeFrameHandlerReportsLicenceRefusal() {
        AppContextHolder.initialize(RuntimeEnvironment.getApplication())
        val handler = CheckFrameHandler(ImageCheckRecognizer(ImageProcessor(ImageProcessor.Type.BASE)))
        val results = mutableListOf<CameraResult<CheckRecognizerResult, LicenseException>>()
        handler.addHandler { results.add(it) }

        assertFalse(handler.processFrame(FrameHandler.Frame(frame, 320, 240, 0, finder, null, 0, 0)))
        // Exactly one result arrives, and it is a Failure.
        assertTrue(results.single() is CameraResult.Failure)
    }
}
