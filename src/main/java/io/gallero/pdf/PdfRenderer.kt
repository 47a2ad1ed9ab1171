/*
 * Wraps a native PDF renderer through the handle that runDisposing supplies, forwarding each
 * public call to a private external function of the same name. It takes the same page inputs as
 * the OCR renderer: raw NV21 bytes with a size, JPEG bytes, an image path or a Bitmap. Its add
 * calls return nothing, and of these methods only endRender returns the output bytes.
 */
package io.gallero.pdf

import android.graphics.Bitmap
import disposable.NativeDisposable
import io.gallero.pdf.model.PdfConfig

class PdfRenderer : NativeDisposable() {
    override external fun ctor(): Long

    override external fun dtor(nativeImplPtr: Long)

    private external fun beginRender(nativeImplPtr: Long, pdfFilePath: String?, pdfConfig: PdfConfig?)

    fun beginRender(pdfFilePath: String, pdfConfig: PdfConfig) {
        return runDisposing {
            beginRender(it, pdfFilePath, pdfConfig)
        }
    }

    /**
     * Passes null as the file path to the native beginRender.
     */
    fun beginRender(pdfConfig: PdfConfig) {
        return runDisposing {
            beginRender(it, null, pdfConfig)
        }
    }

    private external fun addPage(nativeImplPtr: Long, nv21: ByteArray?, width: Int, height: Int, orientation: Int)

    fun addPage(nv21: ByteArray?, width: Int, height: Int, orientation: Int) {
        return runDisposing {
            addPage(it, nv21, width, height, orientation)
        }
    }


    private external fun addPageJPEG(nativeImplPtr: Long, jpeg: ByteArray?, orientation: Int)

    fun addPageJPEG(jpeg: ByteArray?, orientation: Int) {
        return runDisposing {
            addPageJPEG(it, jpeg, orientation)
        }
    }

    private external fun addPageImagePath(nativeImplPtr: Long, imagePath: String?)

    fun addPageImagePath(imagePath: String) {
        return runDisposing {
            addPageImagePath(it, imagePath)
        }
    }

    private external fun addPageBitmap(nativeImplPtr: Long, bitmap: Bitmap?, orientation: Int)

    fun addPageBitmap(bitmap: Bitmap?, orientation: Int) {
        return runDisposing {
            addPageBitmap(it, bitmap, orientation)
        }
    }

    private external fun endRender(nativeImplPtr: Long): ByteArray

    /**
     * The external function is declared to return non-null bytes, and this wrapper widens the type
     * to nullable.
     */
    fun endRender(): ByteArray? {
        return runDisposing {
            endRender(it)
        }
    }
}
