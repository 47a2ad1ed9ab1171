/*
 * Wraps a ResultStorage of recognized documents. addResult issues the id that callers later pass
 * to read, take out or drop the document, and each call goes straight to the storage.
 */
package app.genericdocument.result

import io.gallero.genericdocument.entity.GenericDocument
import io.gallero.sdk.ui.result.ResultRepository
import io.gallero.sdk.ui.result.ResultStorage
import io.gallero.sdk.ui.result.ResultWrapper
import java.util.UUID

/**
 * Hands out recognized documents by id: each added result gets a new random id under which the storage keeps it.
 */
class GenericDocumentRepository(private val storage: ResultStorage<GenericDocument>) : ResultRepository<GenericDocument> {

    override fun addResult(result: GenericDocument): ResultWrapper<GenericDocument> {
        // Each call draws a fresh random id, so the same document added twice is kept under two
        // ids.
        val resultId = UUID.randomUUID().toString()
        storage.putResult(resultId, result)
        return ResultWrapper(resultId, GenericDocument::class.java)
    }

    override fun getResult(resultId: String): GenericDocument = storage.getResult(resultId)

    override fun getResultAndErase(resultId: String): GenericDocument {
        // The read comes first, so an unknown id makes getResult fail and leaves the storage
        // unchanged.
        val result = storage.getResult(resultId)
        storage.removeResult(resultId)
        return result
    }

    override fun removeResult(resultId: String) {
        storage.removeResult(resultId)
    }

    override fun getAcceptedType(): Class<GenericDocument> = GenericDocument::class.java

    override fun clear() {
        storage.clear()
    }
}
