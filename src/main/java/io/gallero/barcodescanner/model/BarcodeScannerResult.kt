package io.gallero.barcodescanner.model

/**
 * Result of one recognition call of the core scanner.
 */
class BarcodeScannerResult(
    val success: Boolean,
    val detectedBarcodes: List<BarcodeItem>
)
