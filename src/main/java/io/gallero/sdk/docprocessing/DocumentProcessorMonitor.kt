/*
 * After a document is processed, copies the composed file's size and the thumbnail file's path
 * onto that same Document object, changing it in place. A missing file gives a size of 0.
 */
package io.gallero.sdk.docprocessing

import app.document.Document
import io.gallero.sdk.persistence.DocumentStoreStrategy

class DocumentProcessorMonitor(
    private val documentStoreStrategy: DocumentStoreStrategy
) : ProcessorMonitor<Document> {

    override fun onProcessed(objectToProcess: Document) {
        val documentId = objectToProcess.id
        val documentUri = documentStoreStrategy.getDocumentFile(documentId, objectToProcess.name)
        val thumbnailUri = documentStoreStrategy.getThumbnailFile(documentId)

        objectToProcess.size = documentUri.length()
        objectToProcess.thumbnailUri = thumbnailUri.path
    }
}
