/*
 * Composer input made of file URIs. inputEncrypted makes SimpleComposer read each file as a bitmap
 * through the file processor instead of passing its path.
 */
package io.gallero.sdk.docprocessing.compose

import android.net.Uri
import io.gallero.pdf.model.PdfConfig

data class UrisInput(
    val uris: List<Uri>,
    val inputEncrypted: Boolean = false,
    override val pdfConfig: PdfConfig? = null
) : PdfRendererInput() {
    override val size: Int
        get() = uris.size
}
