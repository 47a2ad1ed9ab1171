/*
 * Defines the contract between a batch barcode list view and its view model, which the view
 * receives, exposing scanned barcodes and taking selection, deletion, filter and button actions.
 */
package io.gallero.sdk.ui.view.barcode.batch

import app.barcode.BarcodeFilter2
import quarovel.BarcodeItem2 as BarcodeItem
import kotlinx.coroutines.flow.MutableStateFlow
import io.gallero.sdk.barcode.ui.BarcodePolygonsView

interface IBatchBarcodeListView {

    fun attachViewModel(viewModel: ViewModel)

    interface ViewModel {

        fun deleteScannedBarcode(barcode: BarcodeItem)

        // Typed as a MutableStateFlow, so any holder of the view model can both observe the
        // current list and replace it.
        val barcodes : MutableStateFlow<List<BarcodeItem>>

        val highlightDelegate: BarcodePolygonsView.BarcodeHighlightDelegate

        fun onFinishCurrentState()

        fun onBarcodeSelected(barcodes: List<BarcodeItem>, selected: Boolean)

        fun setSelectionLayerEnabled(boolean: Boolean)

        fun clearClick()

        fun detailsOpened()

        fun detailsClosed()

        fun submitButtonClick()

        fun setBarcodeFilter(barcodeFilter: BarcodeFilter2)
    }
}
