/*
 * Wraps a native PDF renderer whose page-adding calls also return OCR results. Each public method
 * passes the handle that runDisposing supplies to a private external function of the same name,
 * and the native code does all the work. Pages come in four forms: raw image bytes with
 * dimensions, JPEG bytes, an image file path or a Bitmap. Each add call returns an OcrPage, and
 * endRender returns the output as bytes.
 */
package io.gallero.ocr.pdf

import android.graphics.Bitmap
import disposable.NativeDisposable
import io.gallero.ocr.model.OcrPage
import io.gallero.pdf.model.PdfConfig

class TldrPdfRenderer : NativeDisposable() {
    /**
     * The native constructor returns the handle that later calls receive as nativeImplPtr.
     */
    override external fun ctor(): Long

    override external fun dtor(nativeImplPtr: Long)

    private external fun beginRender(nativeImplPtr: Long, pdfFilePath: String?, pdfConfig: PdfConfig?)

    fun beginRender(pdfFilePath: String, pdfConfig: PdfConfig) {
        return runDisposing {
            beginRender(
                    it,
                    pdfFilePath,
                    pdfConfig)
        }
    }

    /**
     * Works like the other overload but passes null as the file path.
     */
    fun beginRender(pdfConfig: PdfConfig) {
        return runDisposing {
            beginRender(
                    it,
                    null,
                    pdfConfig)
        }
    }

    private external fun addPage(nativeImplPtr: Long, nv21: ByteArray?, width: Int, height: Int, orientation: Int): OcrPage

    /**
     * The image bytes and rotationInDegrees go unchanged into the native nv21 and orientation
     * parameters.
     */
    fun addPage(i420imageData: ByteArray?, width: Int, height: Int, rotationInDegrees: Int): OcrPage {
        return runDisposing {
            addPage(
                    it,
                    i420imageData,
                    width,
                    height,
                    rotationInDegrees)
        }
    }


    private external fun addPageJPEG(nativeImplPtr: Long, jpeg: ByteArray?, orientation: Int): OcrPage

    fun addPageJPEG(jpegData: ByteArray?, rotationInDegrees: Int): OcrPage {
        return runDisposing {
            addPageJPEG(
                    it,
                    jpegData,
                    rotationInDegrees)
        }
    }

    private external fun addPageImagePath(nativeImplPtr: Long, imagePath: String?): OcrPage

    fun addPageImagePath(imagePath: String): OcrPage {
        return runDisposing {
            addPageImagePath(
                    it,
                    imagePath)
        }
    }

    private external fun addPageBitmap(nativeImplPtr: Long, bitmap: Bitmap?, orientation: Int): OcrPage

    fun addPageBitmap(bitmap: Bitmap?, rotationInDegrees: Int): OcrPage {
        return runDisposing {
            addPageBitmap(
                    it,
                    bitmap,
                    rotationInDegrees)
        }
    }

    private external fun endRender(nativeImplPtr: Long): ByteArray

    fun endRender(): ByteArray? {
        return runDisposing { endRender(it) }
    }
}
