/*
 * Deletes stored document, thumbnail and page data by handing each request to one of three
 * injected stores. It holds no state of its own, so the calls may come in any order.
 */
package io.gallero.sdk.persistence.cleanup

import app.document.Document
import io.gallero.sdk.persistence.DocumentStoreStrategy
import io.gallero.sdk.persistence.DraftPageStorageProcessor
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageStorageProcessor

/**
 * Class for cleaning up the application data: documents, pages and draft pages
 */
class Cleaner(
    private val documentStore: DocumentStoreStrategy,
    private val pageStorage: PageStorageProcessor,
    private val draftPageStorage: DraftPageStorageProcessor
) {

    fun cleanUpDocumentData(document: Document) {
        documentStore.eraseDocument(document.id, document.name)
    }

    fun cleanUpDocumentThumbnail(document: Document) {
        documentStore.eraseDocumentThumbnail(document.id)
    }

    fun cleanUpDraftPagesData(pages: List<Page>) {
        // An empty list erases nothing. If one erase throws, forEach stops there and the later
        // pages keep their data.
        pages.forEach {
            draftPageStorage.erasePageData(it)
        }
    }

    fun cleanUpPagesData(pages: List<Page>) {
        pages.forEach {
            pageStorage.erasePageData(it)
        }
    }

    fun cleanUpAllDraftPagesData() {
        draftPageStorage.eraseAllPagesData()
    }
}
