package app.barcode

import quarovel.BarcodeFormatMapper
import quarovel.BarcodeScannerConfig2
import io.gallero.barcodescanner.model.BarcodeScannerConfig

fun BarcodeScannerConfig2.toScannerConfig(): BarcodeScannerConfig {
    return BarcodeScannerConfig(
        barcodeFormats.map { BarcodeFormatMapper.toScannerFormat(it) },
        engineMode.coreEngineMode,
        additionalConfig.maxCount,
        additionalConfig.minLength,
        additionalConfig.maxLength,
        additionalConfig.resultType.value,
        additionalConfig.checksumAlgorithms.map { it.value }.reduce { acc, value -> acc or value },
        additionalConfig.fastMode,
        additionalConfig.trimSpaces,
        additionalConfig.orientationMode.value
    )
}
