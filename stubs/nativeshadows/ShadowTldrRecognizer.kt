// Stands in for the native half of io.gallero.ocr.TldrRecognizer (the SDK's closed OCR engine,
// whose library can't be loaded on a JVM): a Robolectric shadow of its natives
// (robolectric.properties) that reads the text with Tesseract (PageRecognizer).
package nativeshadows

import android.graphics.Bitmap
import io.gallero.ocr.TldrRecognizer
import io.gallero.ocr.model.OcrPage
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.awt.image.BufferedImage

@Implements(TldrRecognizer::class)
class ShadowTldrRecognizer {

    @Implementation
    fun ctor(): Long = System.identityHashCode(this).toLong() or 1L

    @Implementation
    fun dtor(nativeImplPtr: Long) = Unit

    @Implementation
    fun recognize(nativeImplPtr: Long, nv21: ByteArray, width: Int, height: Int, orientation: Int): OcrPage =
        read(PageImages.fromNv21(nv21, width, height), orientation)

    @Implementation
    fun recognizeBGR(nativeImplPtr: Long, bitmapBGR: ByteArray, width: Int, height: Int, orientation: Int): OcrPage {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        for (i in 0 until width * height) {
            val b = bitmapBGR[3 * i].toInt() and 0xff
            val g = bitmapBGR[3 * i + 1].toInt() and 0xff
            val r = bitmapBGR[3 * i + 2].toInt() and 0xff
            image.setRGB(i % width, i / width, (r shl 16) or (g shl 8) or b)
        }
        return read(image, orientation)
    }

    @Implementation
    fun recognizeBitmap(nativeImplPtr: Long, bitmap: Bitmap, orientation: Int): OcrPage =
        read(PageImages.fromBitmap(bitmap), orientation)

    @Implementation
    fun recognizeInAreaJPEG(nativeImplPtr: Long, jpeg: ByteArray, orientation: Int, areaLeft: Int, areaTop: Int, areaWidth: Int, areaHeight: Int): OcrPage =
        read(PageImages.fromEncoded(jpeg).getSubimage(areaLeft, areaTop, areaWidth, areaHeight), orientation)

    @Implementation
    fun recognizeInAreaNV21(nativeImplPtr: Long, nv21: ByteArray, width: Int, height: Int, orientation: Int, areaLeft: Int, areaTop: Int, areaWidth: Int, areaHeight: Int): OcrPage =
        read(PageImages.fromNv21(nv21, width, height).getSubimage(areaLeft, areaTop, areaWidth, areaHeight), orientation)

    @Implementation
    fun recognizeJPEG(nativeImplPtr: Long, jpeg: ByteArray, orientation: Int): OcrPage =
        read(PageImages.fromEncoded(jpeg), orientation)

    private fun read(image: BufferedImage, orientation: Int) = PageRecognizer.recognize(PageImages.rotate(image, orientation))
}
