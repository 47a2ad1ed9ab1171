/*
 * Deletes the stored data of one or several draft pages through the cleaner and signals completion
 * with one Unit when collected.
 */
package io.gallero.sdk.ui.view.interactor

import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.cleanup.Cleaner
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.take

class RemoveDraftPageUseCase(
    private val cleaner: Cleaner
) {

    /**
     * Wraps the page in a one-element list so both methods make the same cleaner call.
     */
    fun removeDraftPage(page: Page) =
        flow {
            cleaner.cleanUpDraftPagesData(listOf(page))
            emit(Unit)
        }.take(1)

    fun removeDraftPages(pages: List<Page>) =
        flow {
            cleaner.cleanUpDraftPagesData(pages)
            emit(Unit)
        }.take(1)
}
