/*
 * Writes a single-page document as one JPEG file at the path the store strategy gives for the
 * document's id and name. composeDocument rejects any input whose size is not 1 and then branches
 * on the input type. A stored page's image is copied, a URI's file is copied, and a bitmap is
 * compressed at quality 100. Any existing file at the destination is overwritten.
 */
package io.gallero.sdk.docprocessing.compose

import android.graphics.Bitmap
import app.document.Document
import io.gallero.sdk.persistence.DocumentStoreStrategy
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.util.log.Logger
import logging.AppLogger
import java.io.File
import java.io.FileOutputStream

class JpegComposer(
    private val documentStoreStrategy: DocumentStoreStrategy,
    private val pageFileStorage: PageFileStorage
) : Composer {

    private val logger: Logger = AppLogger.logger

    fun copyPageToDocument(document: Document, page: Page) {
        val documentFile = File(pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.DOCUMENT).path)
        val originalFile = File(pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.ORIGINAL).path)

        // Prefers the processed DOCUMENT image and otherwise uses ORIGINAL without checking that
        // it exists. If neither file is present, copyTo throws.
        val sourceFile = if (documentFile.exists()) documentFile else originalFile
        val dstFile = documentStoreStrategy.getDocumentFile(document.id, document.name)

        sourceFile.copyTo(dstFile, overwrite = true)
    }

    fun writeBitmapToDocument(document: Document, bitmap: Bitmap) {
        val dstFile = documentStoreStrategy.getDocumentFile(document.id, document.name)
        FileOutputStream(dstFile).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
    }

    override fun composeDocument(document: Document, input: PdfRendererInput) {
        if (input.size != 1) {
            throw IllegalArgumentException("Composer can only take 1 page")
        }

        when (input) {
            is PagesInput -> copyPageToDocument(document, input.pages[0])
            is UrisInput -> {
                val dstFile = documentStoreStrategy.getDocumentFile(document.id, document.name)
                val uriPath = input.uris[0].path
                // A URI with no path is skipped, and no file is written.
                uriPath?.let { File(it).copyTo(dstFile, overwrite = true) }
            }
            is BitmapInput -> writeBitmapToDocument(document, input.bitmap)
        }
    }
}
