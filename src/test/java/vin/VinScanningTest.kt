/*
 * Tests the VIN path from a camera frame to a VinScanResult. NativeVinFrameScanner hands the frame
 * bytes to FrameText.ocr, picks a 17-character VIN out of the text it gets back, and checks the
 * VIN's check digit. Most tests replace FrameText.ocr with a lambda that returns fixed text, so
 * the frame's pixels do not matter. Only the first test renders real text for tesseract. The last
 * test goes through GalleroSDK with no licence key and expects the refusal to reach both the
 * scanner's caller and the frame handler's result handlers.
 */
package vin

import app.camera.CameraResult
import app.camera.FrameHandler
import activity.AppComponent
import io.gallero.sdk.GalleroSDK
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
class VinScanningTest {

    /**
     * 320 * 240 * 3 / 2 = 115200 bytes: a full grey plane plus chroma half its size, as in a 4:2:0
     * frame. It is left all zero because the stubbed OCR ignores it.
     */
    private val frame = ByteArray(320 * 240 * 3 / 2)

    @After
    fun tesseractAgain() {
        // FrameText.ocr is shared static state. Without this reset, a lambda set by one test would
        // answer for every later test in the run.
        FrameText.ocr = FrameText.tesseract
    }

    /** A camera frame showing [text] in black on white: the grey plane, then neutral chroma. */
    private fun frameShowing(text: String, width: Int, height: Int): ByteArray {
        // A TYPE_BYTE_GRAY raster holds one byte per pixel, so its data buffer is exactly the
        // width * height grey plane.
        val image = BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY)
        image.createGraphics().apply {
            color = Color.WHITE
            fillRect(0, 0, width, height)
            color = Color.BLACK
            setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
            font = Font(Font.MONOSPACED, Font.BOLD, 40)
            drawString(text, 30, height / 2 + 15)
            dispose()
        }
        val grey = (image.raster.dataBuffer as DataBufferByte).data
        // 128 is the neutral chroma value. For 560 x 120 this gives 67200 grey bytes followed by
        // 33600 chroma bytes.
        return grey + ByteArray(width * height / 2) { 128.toByte() }
    }

    @Test
    fun readsVinFromCameraFrame() {
        // The frame is read by tesseract, as every frame is unless a reader is set.
        val result = NativeVinFrameScanner().recognize(frameShowing("1M8GDM9AXKP042788", 560, 120), 560, 120, 0, null)!!

        assertEquals("1M8GDM9AXKP042788", result.rawText)
        assertTrue(result.validationSuccessful)
    }

    @Test
    fun readsVinWithCheckDigit() {
        // The VIN is split by a space and preceded by a word. The assertion below shows the
        // scanner joins the halves and drops the extra word.
        FrameText.ocr = { _, _, _ -> "VIN 1M8GDM9A XKP042788" }

        // The scanner the SDK uses when text line recognition is granted.
        val result = NativeVinFrameScanner().recognize(frame, 320, 240, 0, null)!!

        assertEquals("1M8GDM9AXKP042788", result.rawText)
        assertTrue(result.validationSuccessful)
    }

    @Test
    fun wrongCheckDigitIsNotValidated() {
        // The same VIN with its ninth character, the check digit, changed from X to 1. A result is
        // still returned, but it is not validated.
        FrameText.ocr = { _, _, _ -> "1M8GDM9A1KP042788" }

        assertFalse(NativeVinFrameScanner().recognize(frame, 320, 240, 0, null)!!.validationSuccessful)
    }

    @Test
    fun textWithoutVinGivesNoResult() {
        // The text holds no 17-character candidate, so recognize returns null rather than an
        // unvalidated result.
        FrameText.ocr = { _, _, _ -> "NO VEHICLE NUMBER HERE" }

        assertNull(NativeVinFrameScanner().recognize(frame, 320, 240, 0, null))
    }

    @Test
    fun fromTheStartTheScannerAndFrameHandlerShowTheLicenceRefusal() {
        // Clearing the component makes GalleroSDK build a fresh one, with no licence key set.
        GalleroSDK.sdkComponent = null
        val activity = Robolectric.buildActivity(AppComponent::class.java).create().get()
        val vinFrame = frameShowing("1M8GDM9AXKP042788", 560, 120)
        // The VIN scanner the SDK hands out without the text line feature
        val scanner = GalleroSDK(activity).getSdkComponent()!!.vinScanner()
        val handler = VinScannerFrameHandler(scanner)
        val results = mutableListOf<CameraResult<VinScanResult, LicenseException>>()
        handler.addResultHandler(object : VinScannerFrameHandler.ResultHandler {
            override fun handle(result: CameraResult<VinScanResult, LicenseException>) = results.add(result)
        })

        // Without the licence, the scanner gives no result even for a frame that shows a readable
        // VIN.
        assertNull(scanner.recognize(vinFrame, 560, 120, 0, null))
        // processFrame reports false for the refused frame, and the refusal goes to the handlers
        // as a Failure instead.
        assertFalse(handler.processFrame(FrameHandler.Frame(vinFrame, 560, 120, 0, null, null, 0, 0)))
        // single() also checks that exactly one result was delivered for the one frame.
        assertEquals("No license key is set.", (results.single() as CameraResult.Failure).error.message)
    }
}
