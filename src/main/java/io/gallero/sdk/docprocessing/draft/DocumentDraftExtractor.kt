/*
 * Takes one page document and returns the list of document drafts to compose.
 */
package io.gallero.sdk.docprocessing.draft

import app.document.DocumentDraft
import app.document.PageDocument

/**
 * Splits a page document into the drafts of the documents to compose.
 */
interface DocumentDraftExtractor {
    fun extract(pageDocument: PageDocument): List<DocumentDraft>
}
