/*
 * Finalizes each given draft page in turn through the storage processor, then emits a single Unit
 * as a completion signal.
 */
package io.gallero.sdk.ui.view.interactor

import io.gallero.sdk.persistence.DraftPageStorageProcessor
import io.gallero.sdk.persistence.Page
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.take

class FinalizePagesUseCase(
    private val draftPageStorageProcessor: DraftPageStorageProcessor
) {

    fun finalizePages(pages: List<Page>) =
        flow {
            pages.forEach {
                draftPageStorageProcessor.finalizeDraftPage(it)
            }
            // Reached only after every page finishes; an empty list emits at once, and an
            // exception from any page ends the flow.
            emit(Unit)
        }.take(1)
}
