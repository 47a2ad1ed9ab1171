package app.di.factory

import app.document.DocumentDraft
import io.gallero.sdk.docprocessing.DocumentProcessingResult
import io.gallero.sdk.docprocessing.DocumentProcessor
import java.io.File

// Returns the draft's document and pages as they are, without composing a file.
class NullDocumentProcessor : DocumentProcessor {
    /**
     * Any registered monitor is never called; the File("/") is a placeholder, not a composed
     * output file.
     */
    override fun processDocument(documentDraft: DocumentDraft): DocumentProcessingResult {
        return DocumentProcessingResult(documentDraft.document, documentDraft.pages, File("/"))
    }
}
