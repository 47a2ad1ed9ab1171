/*
 * In-memory ResultStorage backed by a ConcurrentHashMap, which rejects null ids and null results.
 * Results live only as long as this object.
 */
package app.check.result

import io.gallero.sdk.check.entity.CheckRecognizerResult
import io.gallero.sdk.ui.result.ResultStorage
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps cheque results in memory by result id until they are removed or cleared.
 */
class CheckResultStorage : ResultStorage<CheckRecognizerResult> {
    private val results = ConcurrentHashMap<String, CheckRecognizerResult>()

    override fun getResult(resultId: String): CheckRecognizerResult =
        results[resultId] ?: throw NoSuchElementException("No result with id $resultId")

    override fun putResult(resultId: String, result: CheckRecognizerResult) {
        // Putting under an existing id replaces the earlier result.
        results[resultId] = result
    }

    override fun removeResult(resultId: String) {
        // Removing an unknown id does nothing.
        results.remove(resultId)
    }

    override fun getAcceptedType(): Class<CheckRecognizerResult> = CheckRecognizerResult::class.java

    override fun clear() {
        results.clear()
    }
}
