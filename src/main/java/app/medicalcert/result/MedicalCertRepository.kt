/*
 * Wraps a ResultStorage of medical certificate results. addResult hands out the id under which
 * callers later read, take out or drop the result, and the repository adds nothing to the
 * storage's own behaviour.
 */
package app.medicalcert.result

import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult
import io.gallero.sdk.ui.result.ResultRepository
import io.gallero.sdk.ui.result.ResultStorage
import io.gallero.sdk.ui.result.ResultWrapper
import java.util.UUID

/**
 * Hands out medical certificate results by id: each added result gets a new random id under which the storage keeps it.
 */
class MedicalCertRepository(private val storage: ResultStorage<MedicalCertificateRecognizerResult>) : ResultRepository<MedicalCertificateRecognizerResult> {

    override fun addResult(result: MedicalCertificateRecognizerResult): ResultWrapper<MedicalCertificateRecognizerResult> {
        // A fresh random id per call means re-adding a result stores a second entry instead of
        // replacing the first.
        val resultId = UUID.randomUUID().toString()
        storage.putResult(resultId, result)
        return ResultWrapper(resultId, MedicalCertificateRecognizerResult::class.java)
    }

    override fun getResult(resultId: String): MedicalCertificateRecognizerResult = storage.getResult(resultId)

    override fun getResultAndErase(resultId: String): MedicalCertificateRecognizerResult {
        // The result is fetched before removal, so an unknown id fails in getResult and nothing is
        // removed.
        val result = storage.getResult(resultId)
        storage.removeResult(resultId)
        return result
    }

    /**
     * Only drops the entry; the result itself is not returned.
     */
    override fun removeResult(resultId: String) {
        storage.removeResult(resultId)
    }

    override fun getAcceptedType(): Class<MedicalCertificateRecognizerResult> = MedicalCertificateRecognizerResult::class.java

    override fun clear() {
        storage.clear()
    }
}
