/*
 * Maps the scanner model's metadata key to the matching BarcodeExtension.
 */
package quarovel

import io.gallero.barcodescanner.model.BarcodeMetadataKey

fun BarcodeMetadataKey.toMetadataKey() = when (this) {
    BarcodeMetadataKey.UpcEanExtension -> BarcodeExtension.UpcEanExtension
}
