/*
 * Turns a whole page document into one draft. The draft's document gets a random UUID, the current
 * time and the page count, and it holds every page in order.
 */
package io.gallero.sdk.docprocessing.draft

import android.content.SharedPreferences
import app.document.Document
import app.document.DocumentDraft
import app.document.PageDocument
import io.gallero.sdk.persistence.DocumentStoreStrategy
import java.util.UUID

/**
 * All pages of the page document go into one PDF document, named after the page document.
 */
class CombinedDocumentDraftExtractor(
    private val documentStoreStrategy: DocumentStoreStrategy,
    preferences: SharedPreferences
) : DocumentDraftExtractor {

    override fun extract(pageDocument: PageDocument): List<DocumentDraft> {
        // The name is the page document's name plus .pdf, so Invoice gives Invoice.pdf; a page
        // document with no name gives document.pdf.
        val document = Document(
            id = UUID.randomUUID().toString(),
            name = "${pageDocument.documentName ?: "document"}.pdf",
            date = System.currentTimeMillis(),
            pagesCount = pageDocument.pageCount
        )
        // Called for the new id before the draft is returned.
        documentStoreStrategy.ensureDocumentDirectory(document.id)
        return listOf(DocumentDraft(document, pageDocument.pages))
    }
}
