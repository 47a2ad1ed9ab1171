package app.barcode

import android.graphics.Bitmap
import android.graphics.Rect
import org.robolectric.RuntimeEnvironment
import app.camera.CameraResult
import app.camera.FrameHandler
import com.google.zxing.BarcodeFormat as ZxingFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import di.sap.AppContextHolder
import io.gallero.barcodescanner.BarcodeScanner
import io.gallero.barcodescanner.model.BarcodeType
import io.gallero.sdk.LicenseException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import quarovel.BarcodeFormat
import quarovel.BarcodeScanResult
import quarovel.BarcodeScannerConfig

@RunWith(RobolectricTestRunner::class)
class BarcodeScanningTest {

    /** The core scanner as BarcodeFrameScanner builds it when the Barcode feature is granted. */
    private fun coreScanner(config: BarcodeScannerConfig = BarcodeScannerConfig()) = BarcodeScanner(config.toScannerConfig())

    private fun encode(text: String, format: ZxingFormat, width: Int, height: Int): BitMatrix =
        MultiFormatWriter().encode(text, format, width, height)

    private fun bitmapOf(matrix: BitMatrix): Bitmap {
        val pixels = IntArray(matrix.width * matrix.height) { i ->
            if (matrix[i % matrix.width, i / matrix.width]) 0xff000000.toInt() else 0xffffffff.toInt()
        }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }

    /** An NV21 frame: the grey Y plane, then neutral chroma. */
    private fun nv21Of(matrix: BitMatrix): ByteArray {
        val size = matrix.width * matrix.height
        return ByteArray(size + size / 2) { i ->
            if (i >= size) 128.toByte() else if (matrix[i % matrix.width, i / matrix.width]) 0 else 255.toByte()
        }
    }

    @Test
    fun decodesQrCodeFromBitmap() {
        val result = coreScanner().recognizeBitmapImage(bitmapOf(encode("https://gallero.example/42", ZxingFormat.QR_CODE, 300, 300)), 0)

        assertTrue(result.success)
        val item = result.detectedBarcodes.single()
        assertEquals("https://gallero.example/42", item.rawString)
        assertEquals(BarcodeType.QR_CODE, item.type)
        assertTrue(item.pointsList.size >= 3)
    }

    @Test
    fun decodesRotatedEan13InFinderAreaOfNv21Frame() {
        // The frame holds the code turned by 90 degrees; the camera reports orientation 90 and the
        // finder rect in the upright view (frame height wide).
        val upright = encode("4006381333931", ZxingFormat.EAN_13, 400, 160)
        val turned = BitMatrix(upright.height, upright.width).apply {
            for (y in 0 until upright.height) for (x in 0 until upright.width) if (upright[x, y]) set(upright.height - 1 - y, x)
        }
        val frame = BitMatrix(turned.width + 40, turned.height + 40).apply {
            for (y in 0 until turned.height) for (x in 0 until turned.width) if (turned[x, y]) set(x + 20, y + 20)
        }

        val result = coreScanner().recognizeInAreaRect(
            nv21Of(frame), Rect(10, 10, frame.height - 10, frame.width - 10), frame.width, frame.height, 90, true
        )

        assertEquals("4006381333931", result.detectedBarcodes.single().rawString)
        assertEquals(BarcodeType.EAN_13, result.detectedBarcodes.single().type)
    }

    @Test
    fun findsNothingOutsideTheConfiguredFormats() {
        val qrOnlyNotAllowed = coreScanner(BarcodeScannerConfig(barcodeFormats = listOf(BarcodeFormat.EAN_13)))

        val result = qrOnlyNotAllowed.recognizeBitmapImage(bitmapOf(encode("hello", ZxingFormat.QR_CODE, 200, 200)), 0)

        assertFalse(result.success)
        assertTrue(result.detectedBarcodes.isEmpty())
    }

    @Test
    fun frameHandlerReportsLicenceRefusal() {
        AppContextHolder.initialize(RuntimeEnvironment.getApplication())
        val handler = BarcodeFrameHandler(UnlicensedBarcodeScanner(AppContextHolder.getSapManager()))
        val results = mutableListOf<CameraResult<BarcodeScanResult, LicenseException>>()
        handler.addListener(object : BarcodeFrameHandler.BarcodeListener {
            override fun handle(result: CameraResult<BarcodeScanResult, LicenseException>): Boolean = results.add(result)
        })

        val consumed = handler.processFrame(FrameHandler.Frame(ByteArray(6), 2, 2, 0, null, null, 0, 0))

        assertFalse(consumed)
        assertTrue(results.single() is CameraResult.Failure)
    }
}
