/*
 * Copies the quarovel scanner config field by field into the gallero BarcodeScannerConfig,
 * converting formats and enum-like values to their raw forms.
 */
package app.barcode

import quarovel.BarcodeScannerConfig as BarcodeScannerConfig2
import quarovel.toBarcodeType
import io.gallero.barcodescanner.model.BarcodeScannerConfig

fun BarcodeScannerConfig2.toScannerConfig(): BarcodeScannerConfig {
    return BarcodeScannerConfig(
        barcodeFormats.map { it.toBarcodeType() },
        engineMode.coreEngineMode,
        additionalConfig.minimumTextLength,
        additionalConfig.maximumTextLength,
        additionalConfig.minimum1DQuietZoneSize,
        additionalConfig.gs1Handling.value,
        additionalConfig.msiPlesseyChecksumAlgorithms.map { it.value }.fold(0) { acc, value -> acc or value },
        additionalConfig.stripCheckDigits,
        additionalConfig.lowPowerMode,
        additionalConfig.codeDensity.value
    )
}
