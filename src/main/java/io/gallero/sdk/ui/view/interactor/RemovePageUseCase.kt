package io.gallero.sdk.ui.view.interactor

import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.cleanup.Cleaner
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flow

class RemovePageUseCase(private val cleaner: Cleaner) {

    /**
     * Deletes the given page/s from the storage.
     * @param page [Page] to be removed.
     */
    fun removePage(page: Page): Flow<Unit> = flow<Unit> {
        // Wraps the single page so both methods share one cleanup path.
        cleaner.cleanUpPagesData(listOf(page))
        emit(Unit)
    }.buffer(1)

    /**
     * Cleanup runs only when the flow is collected; an empty list still emits once.
     */
    fun removePages(pages: List<Page>): Flow<Unit> = flow<Unit> {
        cleaner.cleanUpPagesData(pages)
        emit(Unit)
    }.buffer(1)
}
