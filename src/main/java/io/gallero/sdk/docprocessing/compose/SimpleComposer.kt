/*
 * Builds a PDF for a new document from pages, URIs or a bitmap. It uses one PdfRenderer, created
 * on first use and kept for later calls. composeDocument refuses documents whose size is above
 * zero; renderDocument then begins a render, adds the pages and ends it. Without encryption, the
 * renderer writes straight to the document file and receives image paths. With encryption, images
 * are decoded into bitmaps, and fileIOProcessor writes the rendered result to the file.
 */
package io.gallero.sdk.docprocessing.compose

import android.graphics.Bitmap
import android.net.Uri
import app.document.Document
import io.gallero.pdf.PdfRenderer
import io.gallero.pdf.model.PdfConfig
import io.gallero.sdk.exceptions.imageprocessing.BitmapAccessException
import io.gallero.sdk.persistence.DocumentStoreStrategy
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.fileio.FileIOProcessor
import java.io.File
import java.io.IOException

class SimpleComposer(
    private val documentStoreStrategy: DocumentStoreStrategy,
    private val pageFileStorage: PageFileStorage,
    private val fileIOProcessor: FileIOProcessor
) : Composer {
    /**
     * Created by composeDocument, then reused for every later document.
     */
    private var renderer: PdfRenderer? = null

    fun getPageFile(page: Page): File {
        val documentFile = File(pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.DOCUMENT).path)
        val originalFile = File(pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.ORIGINAL).path)
        return if (documentFile.exists()) documentFile else originalFile
    }

    fun addBitmapPage(bitmap: Bitmap) {
        renderer?.addPageBitmap(bitmap, 0)
        // The bitmap is recycled right after it is added, including a BitmapInput's bitmap, so
        // callers must not use it afterwards.
        bitmap.recycle()
    }

    fun addFilePage(file: File, useEncryption: Boolean) {
        // Missing files are skipped, so the PDF ends up with fewer pages.
        if (file.exists()) {
            if (useEncryption) {
                val bitmap = fileIOProcessor.readImage(file)
                    ?: throw BitmapAccessException("Cannot decode an image for PDF page.")
                addBitmapPage(bitmap)
            } else {
                renderer?.addPageImagePath(file.path)
            }
        }
    }

    fun addUriPage(uri: Uri, inputEncrypted: Boolean) {
        // Only the URI's path is used, so it is treated as a local file.
        addFilePage(File(uri.path), inputEncrypted)
    }

    fun renderPage(page: Page) {
        val pageFile = getPageFile(page)
        // Stored pages follow the processor's encryption setting, while URI input follows its own
        // inputEncrypted flag.
        addFilePage(pageFile, fileIOProcessor.useEncryption)
    }

    fun renderDocument(document: Document, input: PdfRendererInput) {
        val dstFile = documentStoreStrategy.getDocumentFile(document.id, document.name)
        if (fileIOProcessor.useEncryption) {
            renderer?.beginRender(input.pdfConfig ?: PdfConfig.defaultConfig())
        } else {
            renderer?.beginRender(dstFile.absolutePath, input.pdfConfig ?: PdfConfig.defaultConfig())
        }

        when (input) {
            is PagesInput -> input.pages.forEach { renderPage(it) }
            is BitmapInput -> addBitmapPage(input.bitmap)
            is UrisInput -> input.uris.forEach { addUriPage(it, input.inputEncrypted) }
        }

        val result = renderer?.endRender()
        // With encryption off, the result is not written here, because the renderer already
        // received the output path.
        if (fileIOProcessor.useEncryption && result != null) {
            fileIOProcessor.write(result, dstFile)
        }
    }

    override fun composeDocument(document: Document, input: PdfRendererInput) {
        if (document.size > 0) throw IOException("Document already exists")
        if (renderer == null) renderer = PdfRenderer()
        return renderDocument(document, input)
    }
}
