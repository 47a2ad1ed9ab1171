/*
 * Keeps scan results in a ResultStorage under random UUID keys, returning a wrapper with the key
 * and type; other calls pass through to the storage.
 */
package app.result

import app.scan.ScanResult
import io.gallero.sdk.ui.result.ResultRepository
import io.gallero.sdk.ui.result.ResultStorage
import io.gallero.sdk.ui.result.ResultWrapper
import java.util.UUID

class DefaultResultRepository(
    val storage: ResultStorage<ScanResult>
) : ResultRepository<ScanResult> {

    override fun addResult(result: ScanResult): ResultWrapper<ScanResult> {
        // Random UUIDs keep new keys from colliding with stored ones.
        val resultId = UUID.randomUUID().toString()
        storage.putResult(resultId, result)
        return ResultWrapper(resultId, ScanResult::class.java)
    }

    override fun getResult(resultId: String): ScanResult? {
        return storage.getResult(resultId)
    }

    override fun getResultAndErase(resultId: String): ScanResult? {
        // The read comes before the removal, so the result is returned once and then erased.
        val result = getResult(resultId)
        removeResult(resultId)
        return result
    }

    override fun clear() {
        storage.clear()
    }

    override fun getAcceptedType(): Class<ScanResult> = ScanResult::class.java

    override fun removeResult(resultId: String) {
        storage.removeResult(resultId)
    }
}
