/*
 * Mirrors a document scanning session into observable state for a list screen and turns user
 * actions into session calls. Recognition results from the session flow are copied into documents
 * and averageConfidence. Opening or closing the details view pauses or resumes scanning and
 * toggles detailsOpened. Submitting stores each session document in the result repository and
 * emits a finished navigation event carrying the returned wrappers through the delegated router.
 */
package io.gallero.sdk.ui.view.genericdocument.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.gallero.genericdocument.entity.GenericDocument
import io.gallero.sdk.ui.result.ResultRepository
import io.gallero.sdk.ui.result.ResultWrapper
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import io.gallero.sdk.ui.view.genericdocument.DocumentRecognitionState
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentNavigationEvent
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentScanningSession
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import logging.AppLogger

class GenericDocumentFieldListViewModel(
    private val scanningSession: GenericDocumentScanningSession,
    private val resultRepository: ResultRepository<Any>,
) : ViewModel(), IGenericDocumentFieldListView.ViewModel, Router {

    private val routerImpl = RouterImpl()
    /**
     * navEvents is read from routerImpl on each access, so navigate and its observers share the
     * one RouterImpl instance.
     */
    override val navEvents get() = routerImpl.navEvents

    override val documents = MutableStateFlow(emptyList<GenericDocument>())
    override val averageConfidence = MutableStateFlow(0.0)
    override val detailsOpened = MutableStateFlow(false)

    init {
        // Collection runs in viewModelScope and stops when the view model is cleared; after an
        // error is logged in catch, the flow has ended and later results are not applied.
        scanningSession.observeDocumentRecognitionResults()
            .onEach {
                processRecognitionResult(it)
            }.catch {
                AppLogger.logger.logException(it)
            }.launchIn(viewModelScope)
    }

    private fun processRecognitionResult(state: DocumentRecognitionState) {
        averageConfidence.value = state.averageConfidence
        // Only the map's values are kept, in the map's iteration order; the keys are dropped.
        documents.value = state.documents.values.toList()
    }

    override fun clearClick() {
        scanningSession.clear()
    }

    override fun detailsClosed() {
        // The paused state and the detailsOpened flag change together.
        scanningSession.pushScanningPausedState(false)
        detailsOpened.value = false
    }

    override fun detailsOpened() {
        scanningSession.pushScanningPausedState(true)
        detailsOpened.value = true
    }

    override suspend fun <T : Event> navigate(event: T) {
        routerImpl.navigate(event)
    }

    override fun submitButtonClick() {
        // Results are added to the repository before navigation is launched, so the event carries
        // wrappers that are already stored.
        val resultWrappers = scanningSession.getAllDocuments().map { document ->
            resultRepository.addResult(document) as ResultWrapper<GenericDocument>
        }
        viewModelScope.launch {
            navigate(GenericDocumentNavigationEvent.DocumentScanningFinished(resultWrappers))
        }
    }
}
