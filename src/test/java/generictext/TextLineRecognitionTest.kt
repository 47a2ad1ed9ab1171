package generictext

import android.graphics.Rect
import app.camera.CameraResult
import app.camera.FrameHandler
import di.sap.AppContextHolder
import io.gallero.sdk.LicenseException
import io.gallero.sdk.ui.camera.IGalleroCameraView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import recogshadows.FrameText
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class TextLineRecognitionTest {

    private val frame = ByteArray(320 * 240 * 3 / 2)

    /** The recogniser the SDK uses when text line recognition is granted, set up for meter numbers. */
    private fun meterRecognizer() = GenericTextRecognizerImpl().apply {
        setTextCleaner(object : GenericTextRecognizer.TextCleaner {
            override fun process(rawText: String) = rawText.replace("-", "")
        })
        setLanguageAndValidator("en", object : GenericTextRecognizer.TextValidator {
            override fun validate(text: String) = Regex("[0-9]{6}").matches(text)
        })
    }

    @After
    fun tesseractAgain() {
        FrameText.ocr = FrameText.tesseract
    }

    @Test
    fun cleansAndValidatesTextLine() {
        FrameText.ocr = { _, _, _ -> "123-456\nsecond line" }

        val result = meterRecognizer().recognize(frame, 320, 240, 0, Rect(10, 20, 310, 80))!!

        assertEquals("123456", result.rawText)
        assertTrue(result.validationSuccessful)
    }

    @Test
    fun textNotMatchingThePatternIsNotValidated() {
        FrameText.ocr = { _, _, _ -> "12 34" }

        assertFalse(meterRecognizer().recognize(frame, 320, 240, 0, null)!!.validationSuccessful)
    }

    @Test
    fun frameWithoutTextGivesNoResult() {
        FrameText.ocr = { _, _, _ -> " " }

        assertNull(meterRecognizer().recognize(frame, 320, 240, 0, null))
    }

    @Test
    fun frameHandlerReportsLicenceRefusal() {
        AppContextHolder.initialize(RuntimeEnvironment.getApplication())
        val attached = mutableListOf<Any?>()
        val cameraView = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IGalleroCameraView::class.java)) { _, method, args ->
            if (method.name == "addFrameHandler") attached.add(args[0])
            null
        } as IGalleroCameraView
        val handler = GenericTextFrameHandler.create(cameraView, meterRecognizer())
        val results = mutableListOf<CameraResult<GenericTextRecognitionResult, LicenseException>>()
        handler.addResultHandler(object : GenericTextFrameHandler.ResultHandler {
            override fun handle(result: CameraResult<GenericTextRecognitionResult, LicenseException>) = results.add(result)
        })

        assertFalse(handler.processFrame(FrameHandler.Frame(frame, 320, 240, 0, null, null, 0, 0)))
        assertSame(handler, attached.single())
        assertTrue(results.single() is CameraResult.Failure)
    }
}
