package app.mrz

import activity.AppComponent
import android.graphics.Rect
import app.camera.CameraResult
import app.camera.FrameHandler
import io.gallero.sdk.GalleroSDK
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import recogshadows.FrameText
import java.awt.Color
import java.awt.Font
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.awt.image.DataBufferByte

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

    /** A camera frame (NV21) showing [lines] in black on white in a monospace font, and its size. */
    private fun frameShowing(lines: List<String>): Triple<ByteArray, Int, Int> {
        val font = Font("DejaVu Sans Mono", Font.PLAIN, 32)
        val probe = BufferedImage(1, 1, BufferedImage.TYPE_BYTE_GRAY).createGraphics()
        val width = (probe.getFontMetrics(font).stringWidth(lines[0]) + 80) / 2 * 2
        val height = (lines.size * 52 + 80) / 2 * 2
        val image = BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY)
        image.createGraphics().apply {
            color = Color.WHITE
            fillRect(0, 0, width, height)
            color = Color.BLACK
            setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
            this.font = font
            lines.forEachIndexed { i, line -> drawString(line, 40, 72 + 52 * i) }
            dispose()
        }
        val grey = (image.raster.dataBuffer as DataBufferByte).data
        return Triple(grey + ByteArray(width * height / 2) { 128.toByte() }, width, height)
    }

    @Test
    fun readsPrintedPassportZoneWithTesseract() {
        // The frame is read by tesseract, as every frame is unless a reader is set.
        val (nv21, width, height) = frameShowing(td3.lines().map { it.replace(" ", "") })

        val result = MRZRecognizerScanner().recognize(nv21, width, height, 0)!!

        assertTrue(result.recognitionSuccessful)
        val mrz = MRZ(result.document!!)
        assertEquals("ERIKSSON", mrz.surname!!.value.text)
        assertEquals("ANNA MARIA", mrz.givenNames!!.value.text)
        assertEquals("UTO", mrz.nationality!!.value.text)
        assertEquals("L898902C3", mrz.documentNumber!!.value.text)
        assertEquals("120415", mrz.expiryDate!!.value.text)
        assertTrue(mrz.checkDigitDocumentNumber!!.isValid)
        assertTrue(mrz.checkDigitGeneral!!.isValid)
    }

    @Test
    fun wrongCheckDigitInPrintedZoneIsReported() {
        val (nv21, width, height) = frameShowing(td3.lines().map { it.replace(" ", "").replace("L898902C36", "L898902C37") })

        val result = MRZRecognizerScanner().recognize(nv21, width, height, 0)!!

        assertFalse(result.recognitionSuccessful)
        val mrz = MRZ(result.document!!)
        assertEquals("L898902C3", mrz.documentNumber!!.value.text)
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
    fun fromTheStartTheScannerAndFrameHandlerShowTheLicenceRefusal() {
        GalleroSDK.sdkComponent = null
        val activity = Robolectric.buildActivity(AppComponent::class.java).create().get()
        val (nv21, width, height) = frameShowing(td3.lines().map { it.replace(" ", "") })
        // The MRZ scanner the SDK hands out without the MRZ feature
        val scanner = GalleroSDK(activity).getSdkComponent()!!.mrzScanner()
        val handler = MRZFrameHandler(scanner)
        val results = mutableListOf<CameraResult<MRZGenericDocument, LicenseException>>()
        handler.addHandler(object : MRZFrameHandler.FrameResultListener {
            override fun handle(result: CameraResult<MRZGenericDocument, LicenseException>) = results.add(result)
        })

        assertNull(scanner.recognize(nv21, width, height, 0))
        assertFalse(handler.processFrame(FrameHandler.Frame(nv21, width, height, 0, null, null, 0, 0)))
        assertEquals("No license key is set.", (results.single() as CameraResult.Failure).error.message)
    }
}
