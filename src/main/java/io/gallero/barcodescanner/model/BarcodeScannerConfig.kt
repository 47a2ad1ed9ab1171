package io.gallero.barcodescanner.model

import io.gallero.barcodescanner.BarcodeScanner

/**
 * Settings of the core scanner, as [BarcodeScanner] hands them to the native side.
 */
data class BarcodeScannerConfig(
    val barcodeFormats: List<BarcodeType>,
    val coreEngineMode: BarcodeScanner.EngineMode,
    val minimumTextLength: Int,
    val maximumTextLength: Int,
    val minimum1DQuietZoneSize: Int,
    val gs1Handling: Int,
    val msiPlesseyChecksumAlgorithms: Int,
    val stripCheckDigits: Boolean,
    val lowPowerMode: Boolean,
    val codeDensity: Int
)
