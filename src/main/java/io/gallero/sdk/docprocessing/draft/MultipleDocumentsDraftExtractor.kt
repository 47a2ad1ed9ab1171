/*
 * Makes one single-page draft for each page, in page order; each draft gets its own random UUID
 * and the current time.
 */
package io.gallero.sdk.docprocessing.draft

import android.content.SharedPreferences
import app.document.Document
import app.document.DocumentDraft
import app.document.PageDocument
import java.util.UUID

/**
 * Each page of the page document becomes a PDF document of its own, numbered from 1.
 */
class MultipleDocumentsDraftExtractor(preferences: SharedPreferences) : DocumentDraftExtractor {

    override fun extract(pageDocument: PageDocument): List<DocumentDraft> {
        val name = pageDocument.documentName ?: "document"
        // Names count from 1: a document named Scan with three pages gives Scan_1.pdf, Scan_2.pdf
        // and Scan_3.pdf. A document with no pages gives an empty list.
        return pageDocument.pages.mapIndexed { index, page ->
            val document = Document(
                id = UUID.randomUUID().toString(),
                name = "${name}_${index + 1}.pdf",
                date = System.currentTimeMillis(),
                pagesCount = 1
            )
            DocumentDraft(document, listOf(page))
        }
    }
}
