package io.gallero.sdk.ui.view.barcode.batch

import quarovel.BarcodeItem

/**
 * Two items count as the same barcode when both id and text match; title and details are not
 * compared.
 */
internal fun List<BarcodeItem>.containsBarcodeItem(barcode: BarcodeItem): Boolean =
    any { barcode.id == it.id && barcode.text == it.text }
