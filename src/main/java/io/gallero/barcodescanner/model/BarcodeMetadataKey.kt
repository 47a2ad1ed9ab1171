/*
 * Declares a single key, used in BarcodeItem metadata maps for UPC/EAN extensions.
 */
package io.gallero.barcodescanner.model

/**
 * Keys of the extra data the core scanner reports with a barcode.
 */
enum class BarcodeMetadataKey {
    UpcEanExtension
}
