/*
 * Path helper: /docs/scan.pdf becomes /docs/scan, while other names, including ones ending in
 * .PDF, stay unchanged.
 */
package app.util

import java.io.File

object FileUtils {
    /**
     * The output base the Tesseract PDF renderer takes: the path without its ".pdf" extension,
     * which the renderer appends itself.
     */
    @JvmStatic
    fun getPdfOutputPath(pdfFile: File): String = pdfFile.path.removeSuffix(".pdf")
}
