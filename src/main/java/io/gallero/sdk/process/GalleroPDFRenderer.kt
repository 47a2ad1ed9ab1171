/*
 * Turns either a list of image URIs or a list of stored pages into a PDF file, and returns null
 * without doing any work when the PDF creation feature is disabled. On the image path,
 * content-scheme images are copied into a private cache folder and merged back into input order
 * with the file-scheme images. The result goes to the composer, and the copies are deleted before
 * the store is asked for the finished file. On the page path, the pages are wrapped in a page
 * document and drafts are extracted from it; the first draft is processed with the given config
 * and its thumbnail is dropped.
 */
package io.gallero.sdk.process

import android.content.Context
import android.net.Uri
import app.listener.SdkFeature
import io.gallero.pdf.model.PdfConfig
import io.gallero.sap.SapManager
import io.gallero.sdk.docprocessing.DocumentProcessor
import io.gallero.sdk.docprocessing.compose.SimpleComposer
import io.gallero.sdk.docprocessing.compose.UrisInput
import io.gallero.sdk.docprocessing.draft.DocumentDraftExtractor
import io.gallero.sdk.persistence.DocumentStoreStrategy
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.cleanup.Cleaner
import io.gallero.sdk.persistence.fileio.FileIOProcessor
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID
import util.CacheDirectories
import uf.UriPathResolver
import app.document.Document
import app.document.DocumentDraft
import app.document.PageDocument

class GalleroPDFRenderer(
    private val context: Context,
    private val fileIOProcessor: FileIOProcessor,
    private val documentDraftExtractor: DocumentDraftExtractor,
    private val documentStoreStrategy: DocumentStoreStrategy,
    private val documentProcessor: DocumentProcessor,
    private val simpleComposer: SimpleComposer,
    private val cleaner: Cleaner,
    private val sapManager: SapManager
) : PDFRenderer {

    /**
     * Copies each content-scheme URI into a new, randomly named .jpg in the cache folder, keeping
     * input order and skipping other schemes. Throws IOException when either stream can't be
     * opened.
     */
    private fun getFilesFromContentUri(imageFileUris: List<Uri>): List<File> {
        return imageFileUris.filter {
            it.scheme?.startsWith("content") == true
        }.map { contentUri ->
            context.contentResolver.openInputStream(contentUri)?.use { inputStream ->
                val tempImageFile = File(
                    CacheDirectories.getCacheDir(context, CACHE_DIR),
                    "${UUID.randomUUID()}.jpg"
                )
                // The output stream creates the file, so it is not created beforehand.
                fileIOProcessor.openFileOutputStream(tempImageFile)?.let { outStream ->
                    saveStreamToFile(outStream, inputStream)
                } ?: throw IOException("Can't create output stream for temporary image file ${tempImageFile.path}")
                tempImageFile
            } ?: throw IOException("Can't get input stream from content uri ${contentUri.path}")
        }
    }

    /**
     * Reads the whole input into memory, writes it in one call and closes the output stream; the
     * input stream is closed by the caller's use block.
     */
    private fun saveStreamToFile(
        outputStream: OutputStream,
        inputStream: InputStream
    ) {
        outputStream.use {
            val buffer =
                inputStream.readBytes()
            outputStream.write(buffer)
        }
    }

    override fun renderDocumentFromImages(
        imageFileUris: List<Uri>,
        sourceFilesEncrypted: Boolean,
        pdfConfig: PdfConfig
    ): File? {
        if (!sapManager.isFeatureEnabled(SdkFeature.PDFCreation)) return null

        val contentFiles = getFilesFromContentUri(imageFileUris)
        val contentToFileUris = contentFiles.map { Uri.fromFile(it) }
        val contentFileUriIterator = contentToFileUris.iterator()
        // Keeps only content and file URIs and replaces each content URI with the next temp copy.
        // Both lists follow input order, so [content A, file B, content C] becomes [copyA, B,
        // copyC]. Other schemes are dropped and are not counted in pagesCount.
        val inputImageUris = imageFileUris.filter {
            it.scheme?.startsWith("content") == true || it.scheme?.startsWith("file") == true
        }.map { if (it.scheme?.startsWith("content") == true) contentFileUriIterator.next() else it }
        
        val document = Document().apply {
            id =  "${UUID.randomUUID()}.pdf"
            name = id
            pagesCount = inputImageUris.size
        }

        // Each URI is resolved to a filesystem path and rebuilt as a file URI before composing.
        simpleComposer.composeDocument(
            document,
            UrisInput(inputImageUris.map { image -> Uri.fromFile(File(UriPathResolver.getPath(context, image))) }, sourceFilesEncrypted, pdfConfig)
        )
        for (file in contentFiles) {
            file.delete()
        }

        return documentStoreStrategy.getDocumentFile(document.id, document.name)
    }

    override fun renderDocumentFromPages(pages: List<Page>, pdfConfig: PdfConfig): File? {
        if (!sapManager.isFeatureEnabled(SdkFeature.PDFCreation)) return null

        val pageDocument = PageDocument(pages.toList()).apply {
            documentName = UUID.randomUUID().toString()
        }

        // Only the first draft is used; an empty list throws IndexOutOfBoundsException.
        val documentDrafts = documentDraftExtractor.extract(pageDocument)
        val documentDraft: DocumentDraft = documentDrafts[0]
        documentDraft.pdfConfig = pdfConfig
        // Thumbnail cleanup runs only on a non-null result; a null result is returned as null.
        return documentProcessor.processDocument(documentDraft)?.also {
            cleaner.cleanUpDocumentThumbnail(it.document)
        }?.documentFile
    }

    companion object {
        private const val CACHE_DIR: String = "galleroPdfRenderer"
    }
}
