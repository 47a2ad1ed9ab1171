/*
 * Contract linking a field list view to its view model: the view receives it through
 * attachViewModel, observes its StateFlows and reports user actions.
 */
package io.gallero.sdk.ui.view.genericdocument.list

import kotlinx.coroutines.flow.StateFlow
import io.gallero.genericdocument.entity.GenericDocument

interface IGenericDocumentFieldListView {
    fun attachViewModel(viewModel: ViewModel)

    interface ViewModel {
        fun detailsOpened()
        fun detailsClosed()
        fun clearClick()
        fun submitButtonClick()
        val documents: StateFlow<List<GenericDocument>>
        val averageConfidence: StateFlow<Double>
        val detailsOpened: StateFlow<Boolean>
    }
}
