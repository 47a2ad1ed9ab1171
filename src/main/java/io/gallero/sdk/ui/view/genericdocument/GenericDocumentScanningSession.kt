package io.gallero.sdk.ui.view.genericdocument

import io.gallero.genericdocument.entity.GenericDocument
import io.gallero.genericdocument.entity.GenericDocumentLibrary
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import genericdocument.GenericDocumentRecognizer
import genericdocument.GenericDocumentRecognitionResult as GenericDocumentResult

/**
 * Helpers and entities to control any document scanning process
 */
class GenericDocumentScanningSession(private val genericDocumentRecognizer: GenericDocumentRecognizer) {

    companion object {
        // Some Magic-Numbers
        const val HIGH_CONFIDENCE_VALUE = 0.9
        const val MODERATE_CONFIDENCE_VALUE = 0.5
        const val ZERO_CONFIDENCE_VALUE = 0.0
    }

    private val documentsState: MutableMap<GenericDocument.Type, GenericDocument> = mutableMapOf()
    private val stateSubject = MutableStateFlow(DocumentRecognitionState(
        averageConfidence = ZERO_CONFIDENCE_VALUE,
        step = DocumentRecognitionStep.NOT_READY,
        documents = emptyMap()
    ))
    private val scanReady = MutableStateFlow(false)
    private val scanPaused = MutableStateFlow(false)
    private var currentPack: DocumentRecognitionPack? = null


    private fun allSidesScanned(pack: DocumentRecognitionPack): Boolean =
        documentsState.keys.containsAll(pack.allTypes.map { it.type })

    /**
     * Calculates and returns the weighted average confidence of the given [documentsState].
     *  Returns:
     *
     *   - `0.0` If [documentsState] is empty,
     *   - `1.0` If the sum of the confidence weights is zero,
     *   - the weighted average confidence of elements in the [documentsState] otherwise
     */
    private fun averageConfidence(): Double {

        // Empty state gives 0.0 here, which also keeps the division below from running on no
        // entries.
        if (documentsState.isEmpty()) {
            return ZERO_CONFIDENCE_VALUE
        }

        val weightedSum =
            documentsState
                .map { (it.value.confidence * it.value.confidenceWeight) }.sum()
        val weightSum = documentsState.map { it.value.confidenceWeight }.sum().toDouble()
        // Zero total weight counts as full confidence, e.g. two documents with weight 0 give 1.0
        // rather than a division by zero.
        return if (weightSum == 0.0) {
            1.0
        } else {
            // Example: confidences 0.8 and 1.0 with weights 1 and 3 give (0.8 + 3.0) / 4 = 0.95.
            weightedSum / weightSum
        }
    }

    private fun calculateStep(): DocumentRecognitionStep {
        return if (currentPack != null) {
            val pack = currentPack!!

            if (allSidesScanned(pack)) {
                // With every side present but average confidence at or below 0.9, scanning returns
                // to the front step.
                if (isHighAverageConfidence()) {
                    DocumentRecognitionStep.ALL_DONE
                } else {
                    DocumentRecognitionStep.SCANNING_FRONT
                }
            } else when (pack) {
                is DocumentRecognitionPack.TwoSidedPack -> {
                    processTwoSided(pack)
                }
                is DocumentRecognitionPack.OneSidedPack -> {
                    DocumentRecognitionStep.SCANNING_FRONT
                }
            }
        } else {
            DocumentRecognitionStep.INITIAL
        }
    }

    private fun isHighAverageConfidence(): Boolean {
        val averageConfidenceValue = averageConfidence()
        // Strictly greater than, so an average of exactly 0.9 is not high.
        return averageConfidenceValue > HIGH_CONFIDENCE_VALUE
    }

    private fun processTwoSided(pack: DocumentRecognitionPack.TwoSidedPack): DocumentRecognitionStep {
        // The front side is checked first, so when only one side is present its own step is
        // chosen; a pack with both sides is handled earlier by allSidesScanned.
        return if (documentsState.containsKey(pack.frontType.type)) {
            if (isHighAverageConfidence()) {
                DocumentRecognitionStep.FRONT_DONE
            } else {
                DocumentRecognitionStep.SCANNING_FRONT
            }
        } else if (documentsState.containsKey(pack.backType.type)) {
            if (isHighAverageConfidence()) {
                DocumentRecognitionStep.BACK_DONE
            } else {
                DocumentRecognitionStep.SCANNING_BACK
            }
        } else {
            DocumentRecognitionStep.INITIAL
        }
    }

    private fun updateState() {
        stateSubject.value = DocumentRecognitionState(
            averageConfidence = averageConfidence(),
            step = calculateStep(),
            documents = documentsState.toMap()
        )
    }

    /**
     * Clears scanning session, so you can start from the beginning
     */
    fun clear() {
        // The recognizer is cleared along with local state, so stale results from the earlier
        // session do not carry over.
        genericDocumentRecognizer.clear()
        documentsState.clear()
        // Resetting the pack lets the next push pick any pack again, and the step returns to
        // INITIAL.
        currentPack = null
        updateState()
    }

    /**
     *  Returns all [GenericDocument]s, that are recognized in the current [GenericDocumentScanningSession]
     */
    fun getAllDocuments(): Set<GenericDocument> = documentsState.values.toSet()

    /**
     * Observe document recognition results for the current [GenericDocumentScanningSession]
     */
    fun observeDocumentRecognitionResults(): Flow<DocumentRecognitionState> = stateSubject

    /**
     * Observe current state of scan readiness, which can be used to prepare for new incoming [GenericDocumentResult]
     */
    fun observeScanReadyState(): StateFlow<Boolean> = scanReady

    /**
     * Observe current state of scan pause, that can be triggered, when document recognizer should be paused.
     */
    fun observeScanningPausedState(): StateFlow<Boolean> = scanPaused

    /**
     * Push new document recognition result for document recognition session.
     * An already recognized document of the same type will be overwritten by this one.
     */
    fun pushNewDocumentRecognitionResult(result: GenericDocumentResult): Unit =
        result
            .document
            ?.let { document ->
                val documentType = document.type
                // A document type found in no known pack is ignored without touching the state, so
                // no update is emitted.
                val suitablePack = DocumentRecognitionPacks.packs.firstOrNull { it.contains(documentType) } ?: return
                // Once a pack is chosen, documents from any other pack are dropped until clear()
                // resets currentPack.
                if (currentPack != null && suitablePack != currentPack){
                    return
                }

                currentPack = suitablePack
                GenericDocumentLibrary.wrapperFromGenericDocument(document)
                // A second document of the same type replaces the first; the map holds at most one
                // per type.
                documentsState[documentType] = document
                return updateState()
            } ?: updateState()

    fun pushScanReadyState(ready: Boolean) {
        scanReady.value = ready
    }

    fun pushScanningPausedState(paused: Boolean) {
        scanPaused.value = paused
    }
}
