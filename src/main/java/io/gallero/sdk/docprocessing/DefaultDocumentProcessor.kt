/*
 * Turns a document draft into a composed document file. A composer picked for the document writes
 * the file, the monitor then updates the document from that file, and the result bundles the
 * document, its pages and the file. Both steps resolve paths through the same store strategy.
 */
package io.gallero.sdk.docprocessing

import app.document.Document
import app.document.DocumentDraft
import io.gallero.pdf.model.PdfConfig
import io.gallero.sdk.docprocessing.compose.Composer
import io.gallero.sdk.docprocessing.compose.ComposerFactory
import io.gallero.sdk.docprocessing.compose.PagesInput
import io.gallero.sdk.persistence.DocumentStoreStrategy
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.util.log.Logger
import logging.AppLogger

class DefaultDocumentProcessor(
    val documentStoreStrategy: DocumentStoreStrategy,
    val composerFactory: ComposerFactory,
    val documentProcessorMonitor: ProcessorMonitor<Document>
) : DocumentProcessor {
    private val logger: Logger = AppLogger.logger

    private fun composeDocument(document: Document, pages: List<Page>, config: PdfConfig) {
        // The directory is created before the composer runs so the composer has somewhere to
        // write.
        documentStoreStrategy.ensureDocumentDirectory(document.id)

        val composer: Composer = composerFactory.composerForDocument(document)
        logger.logInformation("Processing", "(${document.name}) Using composer: ${composer.javaClass.simpleName}")
        return composer.composeDocument(document, PagesInput(pages, config))
    }

    override fun processDocument(documentDraft: DocumentDraft): DocumentProcessingResult {
        val document: Document = documentDraft.document
        composeDocument(document, documentDraft.pages, documentDraft.pdfConfig)
        // This must run after composing because it reads the finished file's size.
        documentProcessorMonitor.onProcessed(document)
        return DocumentProcessingResult(
            document,
            documentDraft.pages,
            documentStoreStrategy.getDocumentFile(document.id, document.name)
        )
    }
}
