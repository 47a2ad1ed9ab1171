/*
 * Wraps a single bitmap as composer input, so its size is always 1.
 */
package io.gallero.sdk.docprocessing.compose

import android.graphics.Bitmap
import io.gallero.pdf.model.PdfConfig

data class BitmapInput(
    val bitmap: Bitmap,
    override val pdfConfig: PdfConfig? = null
) : PdfRendererInput() {
    override val size: Int = 1
}
