/*
 * Keeps the batch list of accepted barcodes in a StateFlow and decides which recognised or tapped
 * barcodes join it. Scanning-session results and selections from the polygon layer both go through
 * processBarcodes, which applies the barcode filter and then adds items with default details, or
 * adds raw items and swaps in decoded ones from a background flow. Clearing, deleting and manual
 * deselection record barcodes in an exclusion list that later automatic selections skip. The view
 * drives the details flag and the button actions, and results leave through Router navigation
 * events.
 */
package io.gallero.sdk.ui.view.barcode.batch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.barcode.BarcodeFilter
import app.barcode.BarcodeFilter2
import quarovel.BarcodeFormattedDataDecoder
import quarovel.BarcodeItem2
import quarovel.BarcodeItemDetails
import io.gallero.sdk.barcode.ui.BarcodePolygonsView
import io.gallero.sdk.ui.coroutines.IDispatchersProvider
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import io.gallero.sdk.ui.view.barcode.BarcodeScanningSession
import io.gallero.sdk.ui.view.barcode.BatchBarcodeNavEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.AppLogger
import quarovel.BarcodeItem2 as BarcodeItem

internal class BatchBarcodeListViewModel(
    private val dataMapper: BarcodeFormattedDataDecoder?,
    barcodeScanningSession: BarcodeScanningSession,
    private val dispatchersProvider: IDispatchersProvider
) : ViewModel(), IBatchBarcodeListView.ViewModel, Router by RouterImpl() {

    /**
     * Set from the sheet callbacks; while true, processBarcodes drops every batch.
     */
    private var detailsOpened = false
    private var selectionLayerEnabled = false

    /**
     * Matches by format and text through containsBarcodeItem, so a listed barcode is highlighted
     * whether it is raw or decoded.
     */
    override val highlightDelegate: BarcodePolygonsView.BarcodeHighlightDelegate =
        object : BarcodePolygonsView.BarcodeHighlightDelegate {
            override fun shouldHighlight(barcodeItem: BarcodeItem2): Boolean {
                return barcodes.value.containsBarcodeItem(barcodeItem)
            }
        }

    override val barcodes: MutableStateFlow<List<BarcodeItem2>> = MutableStateFlow(emptyList())
    /**
     * Grows on clear, delete and manual deselection; it is read only in onBarcodeSelected for
     * automatic selections, not for scanning-session results.
     */
    private var excludedAutoSelectionBarcodes: List<BarcodeItem2> = emptyList()
    private var barcodeFilter: BarcodeFilter2 = BarcodeFilter()

    init {
        // map runs processBarcodes on the io dispatcher. An exception is logged by catch, and that
        // also ends the collection for the rest of the view model's life.
        barcodeScanningSession.observeBarcodeScanningResults()
            .filter { it.barcodeItems.isNotEmpty() }
            .map { result -> processBarcodes(result.barcodeItems, true) }
            .catch { throwable -> AppLogger.logger.logException(throwable) }
            .flowOn(dispatchersProvider.io)
            .launchIn(viewModelScope)
    }

    internal suspend fun processBarcodes(
        recognizedItems: List<BarcodeItem2>,
        automaticSelection: Boolean
    ) {
        /*
         * Automatic results are ignored while the polygon selection layer is enabled,
         * and nothing is processed while the details are opened.
         */
        if (automaticSelection && selectionLayerEnabled || detailsOpened) {
            return
        }
        // Each item is checked against the list as it stood before this batch, not against earlier
        // items of the same batch.
        val filteredBarcodes = recognizedItems.filter {
            barcodeFilter.canAdd(it, barcodes.value)
        }
        if (filteredBarcodes.isEmpty()) {
            return
        }
        val mapper = dataMapper
        if (mapper == null) {
            processBarcodesWithDefaultMapper(filteredBarcodes)
        } else {
            processBarcodesWithMapper(filteredBarcodes, mapper)
        }
        // With a mapper this is sent right after the raw items are added, before decoding has
        // finished.
        navigate(BatchBarcodeNavEvent.NewBarcodesProcessed)
    }

    private fun processBarcodesWithDefaultMapper(barcodes: List<BarcodeItem2>) {
        // Details are built from the format name as title and the raw text as subtitle. The list
        // is updated once per barcode, so a collector can see the intermediate lists.
        barcodes.forEach { barcode ->
            val detailsToAdd = BarcodeItemDetails(
                title = barcode.barcodeFormat.name,
                subtitle = barcode.text
            )
            val item = BarcodeItem2(barcode, detailsToAdd)
            this.barcodes.update { it.plus(item) }
        }
    }

    private fun processBarcodesWithMapper(
        barcodes: List<BarcodeItem2>,
        mapper: BarcodeFormattedDataDecoder
    ) {
        // Add the raw items first, they are replaced by the decoded ones below
        this.barcodes.update { it + barcodes }
        // Launched without waiting, so this method returns before any decoding is done.
        flow {
            barcodes.forEach { barcode ->
                val item = BarcodeItem2(barcode, mapper.decodeFormattedData(barcode))
                // replace the raw item with the decoded one if it is still listed
                // The decode runs on the background dispatcher, so the item may have been deleted
                // or cleared meanwhile; a deleted raw item is never re-added.
                this@BatchBarcodeListViewModel.barcodes.update { value ->
                    if (value.contains(barcode)) value.replace(barcode, item) else value
                }
            }
            // If decoding throws, catch logs it and the remaining barcodes of the batch stay raw
            // in the list.
            emit(Unit)
        }.buffer(capacity = 1)
            .catch { throwable ->
                AppLogger.logger.logException(throwable)
            }.flowOn(dispatchersProvider.background)
            .launchIn(viewModelScope)
    }

    /**
     * Replaces every element equal to old by equals, e.g. [a, b, a].replace(a, x) gives [x, b, x].
     */
    internal fun <E> Iterable<E>.replace(
        old: E,
        newValue: E
    ) = map {
        if (it == old) newValue else it
    }

    override fun clearClick() {
        // exclude previously scanned barcodes from auto selection
        barcodes.value.forEach { scanned ->
            if (!excludedAutoSelectionBarcodes.containsBarcodeItem(scanned)) {
                excludedAutoSelectionBarcodes = excludedAutoSelectionBarcodes.plus(scanned)
            }
        }

        barcodes.value = emptyList()
    }

    override fun deleteScannedBarcode(barcodeItem: BarcodeItem2) {
        // exclude removed barcode from auto selection
        if (!excludedAutoSelectionBarcodes.containsBarcodeItem(barcodeItem)) {
            excludedAutoSelectionBarcodes = excludedAutoSelectionBarcodes.plus(barcodeItem)
        }

        // minus drops only the first element equal to barcodeItem by equals.
        barcodes.update { it.minus(barcodeItem) }
    }

    override fun detailsClosed() {
        detailsOpened = false
    }

    override fun detailsOpened() {
        detailsOpened = true
    }

    override fun onBarcodeSelected(
        selected: List<BarcodeItem2>,
        automatic: Boolean
    ) {
        // Barcodes already in the list that appear in the selection again. For a manual tap this
        // toggles them off, e.g. list [A] with selection [A, B] removes and excludes A and
        // processes B.
        val removedFromHighlight = barcodes.value.filter { highlighted ->
            selected.containsBarcodeItem(highlighted)
        }
        val newSelected = selected.filter { barcode ->
            !barcodes.value.containsBarcodeItem(barcode)
        }

        if (removedFromHighlight.isNotEmpty() && !automatic) {
            // if a barcode was selected and manually deselected later
            // we do not allow auto selection anymore
            removedFromHighlight.forEach { barcode ->
                if (!excludedAutoSelectionBarcodes.containsBarcodeItem(barcode)) {
                    excludedAutoSelectionBarcodes = excludedAutoSelectionBarcodes.plus(barcode)
                }
            }
            // minus with a collection drops every list element contained in removedFromHighlight.
            barcodes.update { it.minus(removedFromHighlight) }
        }

        if (newSelected.isNotEmpty()) {
            // newly selected barcodes which are not in the list yet
            val toProcess = newSelected.filter { barcode ->
                if (automatic) {
                    // skip barcodes excluded from auto selection
                    !excludedAutoSelectionBarcodes.containsBarcodeItem(barcode)
                } else {
                    true
                }
            }
            viewModelScope.launch {
                // Passed as non-automatic so the selection-layer check is skipped; detailsOpened
                // still blocks the batch, and an empty toProcess ends at the empty-filter check.
                processBarcodes(toProcess, false)
            }
        }

    }

    override fun onFinishCurrentState() {
        // Ending the current state sends the same finish event as the submit button.
        submitButtonClick()
    }

    override fun setBarcodeFilter(barcodeFilter: BarcodeFilter2) {
        // Applies only to later processBarcodes calls; items already listed are not checked again.
        this.barcodeFilter = barcodeFilter
    }

    override fun setSelectionLayerEnabled(selectionLayerEnabled: Boolean) {
        this.selectionLayerEnabled = selectionLayerEnabled
    }

    override fun submitButtonClick() {
        viewModelScope.launch {
            // Sends a snapshot of the list at this moment, which can still hold raw items that are
            // not yet decoded.
            navigate(BatchBarcodeNavEvent.BarcodesScanFinished(barcodes.value))
        }
    }

}

/**
 * Compares only format and text, ignoring decoded details, so a raw item and its decoded version
 * match.
 */
internal fun List<BarcodeItem>.containsBarcodeItem(barcode: BarcodeItem): Boolean =
    any { barcode.barcodeFormat == it.barcodeFormat && barcode.text == it.text }
