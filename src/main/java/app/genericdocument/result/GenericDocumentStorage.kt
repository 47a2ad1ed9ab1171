/*
 * In-memory ResultStorage of documents backed by a ConcurrentHashMap, which rejects null ids and
 * null documents.
 */
package app.genericdocument.result

import io.gallero.genericdocument.entity.GenericDocument
import io.gallero.sdk.ui.result.ResultStorage
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps recognized documents in memory by result id until they are removed or cleared.
 */
class GenericDocumentStorage : ResultStorage<GenericDocument> {
    private val results = ConcurrentHashMap<String, GenericDocument>()

    override fun getResult(resultId: String): GenericDocument =
        results[resultId] ?: throw NoSuchElementException("No result with id $resultId")

    override fun putResult(resultId: String, result: GenericDocument) {
        // An existing id is overwritten by the new document.
        results[resultId] = result
    }

    override fun removeResult(resultId: String) {
        // Removing an id that is not there does nothing.
        results.remove(resultId)
    }

    override fun getAcceptedType(): Class<GenericDocument> = GenericDocument::class.java

    override fun clear() {
        results.clear()
    }
}
