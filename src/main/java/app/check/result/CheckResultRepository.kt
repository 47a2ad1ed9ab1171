/*
 * Fronts a ResultStorage for cheque results. addResult stores a result and returns a wrapper
 * holding only its id and class. The other calls take that id back to read the result, take it out
 * or drop it, and each one goes straight to the storage.
 */
package app.check.result

import io.gallero.sdk.check.entity.CheckRecognizerResult
import io.gallero.sdk.ui.result.ResultRepository
import io.gallero.sdk.ui.result.ResultStorage
import io.gallero.sdk.ui.result.ResultWrapper
import java.util.UUID

/**
 * Hands out cheque results by id: each added result gets a new random id under which the storage keeps it.
 */
class CheckResultRepository(private val storage: ResultStorage<CheckRecognizerResult>) : ResultRepository<CheckRecognizerResult> {

    override fun addResult(result: CheckRecognizerResult): ResultWrapper<CheckRecognizerResult> {
        // Every call draws a fresh random id, so adding the same result twice stores it under two
        // ids rather than replacing the first.
        val resultId = UUID.randomUUID().toString()
        storage.putResult(resultId, result)
        return ResultWrapper(resultId, CheckRecognizerResult::class.java)
    }

    override fun getResult(resultId: String): CheckRecognizerResult = storage.getResult(resultId)

    override fun getResultAndErase(resultId: String): CheckRecognizerResult {
        // Reads before removing, so an unknown id makes the storage's getResult fail and nothing
        // is removed.
        val result = storage.getResult(resultId)
        storage.removeResult(resultId)
        return result
    }

    override fun removeResult(resultId: String) {
        storage.removeResult(resultId)
    }

    override fun getAcceptedType(): Class<CheckRecognizerResult> = CheckRecognizerResult::class.java

    override fun clear() {
        storage.clear()
    }
}
