/*
 * Contract for turning a document draft into a processing result.
 */
package io.gallero.sdk.docprocessing

import app.document.DocumentDraft

interface DocumentProcessor {
    fun processDocument(documentDraft: DocumentDraft): DocumentProcessingResult
}
