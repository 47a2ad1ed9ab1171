/*
 * Chooses one of two extractors for each page document by its combined flag, so callers only see
 * one extractor. The chosen extractor's drafts are returned unchanged.
 */
package io.gallero.sdk.docprocessing.draft

import app.document.DocumentDraft
import app.document.PageDocument

/**
 * Hands a combined page document ([PageDocument.isCombined]) to [combined], any other to [multiple].
 */
class CompositeDraftExtractor(
    private val combined: DocumentDraftExtractor,
    private val multiple: DocumentDraftExtractor
) : DocumentDraftExtractor {

    override fun extract(pageDocument: PageDocument): List<DocumentDraft> =
        if (pageDocument.isCombined) combined.extract(pageDocument) else multiple.extract(pageDocument)
}
