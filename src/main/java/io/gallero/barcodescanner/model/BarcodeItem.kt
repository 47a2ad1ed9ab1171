package io.gallero.barcodescanner.model

import android.graphics.Bitmap
import android.graphics.PointF

/**
 * One barcode found by the core scanner: its text and bytes, its corner points in image pixels,
 * its type, the document parsed from it (if any) and extra data such as a UPC/EAN extension.
 */
class BarcodeItem(
    val rawString: String,
    val rawBytes: ByteArray,
    val pointsList: List<PointF>,
    val type: BarcodeType,
    val formattedResult: BarCodeFormattedResult?,
    val image: Bitmap?,
    val metadata: Map<BarcodeMetadataKey, String>
)
