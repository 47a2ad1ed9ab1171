package app.medicalcert.result

import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult
import io.gallero.sdk.ui.result.ResultStorage
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps medical certificate results in memory by result id until they are removed or cleared.
 */
class MedicalCertStorage : ResultStorage<MedicalCertificateRecognizerResult> {
    /**
     * Concurrent map from result id to certificate result; it rejects null ids and null results,
     * and entries last as long as this storage.
     */
    private val results = ConcurrentHashMap<String, MedicalCertificateRecognizerResult>()

    override fun getResult(resultId: String): MedicalCertificateRecognizerResult =
        results[resultId] ?: throw NoSuchElementException("No result with id $resultId")

    override fun putResult(resultId: String, result: MedicalCertificateRecognizerResult) {
        // A second put under the same id replaces the first result.
        results[resultId] = result
    }

    override fun removeResult(resultId: String) {
        // Removing an absent id does nothing.
        results.remove(resultId)
    }

    override fun getAcceptedType(): Class<MedicalCertificateRecognizerResult> = MedicalCertificateRecognizerResult::class.java

    override fun clear() {
        results.clear()
    }
}
