package app.mrz

import android.graphics.Rect
import app.camera.CameraResult
import app.camera.FrameHandler
import di.sap.AppContextHolder
import io.gallero.genericdocument.entity.MRZ
import io.gallero.mrzscanner.model.MRZGenericDocument
import io.gallero.sdk.LicenseException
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
class MrzRecognitionTest {

    private val frame = ByteArray(640 * 480 * 3 / 2)

    /** The ICAO 9303 specimen passport's zone, as OCR gives it (with a stray space). */
    private val td3 = """
        P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<
        L898902C36UTO7408122F1204159ZE184226B<<<<< 10
    """.trimIndent()

    @After
    fun tesseractAgain() {
        FrameText.ocr = FrameText.tesseract
    }

    @Test
    fun readsPassportZoneWithCheckDigits() {
        var seen = 0 to 0
        FrameText.ocr = { _, w, h -> seen = w to h; "Passport\n$td3" }

        // The recogniser the SDK uses when MRZ recognition is granted; the finder is upright.
        val result = MRZRecognizerScanner().recognizeInFinder(frame, 640, 480, 90, Rect(40, 100, 440, 300), true)!!

        assertEquals(200 to 400, seen)
        assertTrue(result.recognitionSuccessful)
        assertEquals(MRZGenericDocument.MRZDocumentType.Passport, result.documentType)
        val mrz = MRZ(result.document!!)
        assertEquals("ERIKSSON", mrz.surname!!.value.text)
        assertEquals("ANNA MARIA", mrz.givenNames!!.value.text)
        assertEquals("L898902C3", mrz.documentNumber!!.value.text)
        assertEquals("740812", mrz.birthDate!!.value.text)
        assertTrue(mrz.expiryDate!!.isValid)
        assertTrue(mrz.checkDigitGeneral!!.isValid)
    }

    @Test
    fun wrongCheckDigitMarksFieldInvalid() {
        FrameText.ocr = { _, _, _ -> td3.replace("L898902C36", "L898902C37") }

        val result = MRZRecognizerScanner().recognize(frame, 640, 480, 0)!!

        assertFalse(result.recognitionSuccessful)
        val mrz = MRZ(result.document!!)
        assertFalse(mrz.checkDigitDocumentNumber!!.isValid)
        assertFalse(mrz.checkDigitGeneral!!.isValid)
        assertTrue(mrz.checkDigitBirthDate!!.isValid)
    }

    @Test
    fun readsIdCardZone() {
        FrameText.ocr = { _, _, _ ->
            "I<UTOD231458907<<<<<<<<<<<<<<<\n7408122F1204159UTO<<<<<<<<<<<6\nERIKSSON<<ANNA<MARIA<<<<<<<<<<"
        }

        val result = MRZRecognizerScanner().recognize(frame, 640, 480, 0)!!

        assertTrue(result.recognitionSuccessful)
        assertEquals(MRZGenericDocument.MRZDocumentType.IDCard, result.documentType)
        assertEquals("D23145890", MRZ(result.document!!).documentNumber!!.value.text)
    }

    @Test
    fun frameWithoutZoneGivesNoDocument() {
        FrameText.ocr = { _, _, _ -> "REPUBLIC OF UTOPIA\nPASSPORT" }

        val result = MRZRecognizerScanner().recognize(frame, 640, 480, 0)!!

        assertFalse(result.recognitionSuccessful)
        assertNull(result.document)
    }

    @Test
    fun frameHandlerReportsLicenceRefusal() {
        AppContextHolder.initialize(RuntimeEnvironment.getApplication())
        val handler = MRZFrameHandler(MRZRecognizerScanner())
        val results = mutableListOf<CameraResult<MRZGenericDocument, LicenseException>>()
        handler.addHandler(object : MRZFrameHandler.FrameResultListener {
            override fun handle(result: CameraResult<MRZGenericDocument, LicenseException>) = results.add(result)
        })

        assertFalse(handler.processFrame(FrameHandler.Frame(frame, 640, 480, 0, null, null, 0, 0)))
        assertTrue(results.single() is CameraResult.Failure)
    }
}
