/*
 * Builds a BarcodeScannerConfig by swapping the held immutable config for a modified copy on each
 * chained setter; getConfig returns the latest. configure seeds a nested AdditionalConfigBuilder
 * with the current additional config, so lambda settings add to earlier ones instead of resetting
 * them.
 */
package quarovel

class BarcodeScannerConfigBuilder(
    private var config: BarcodeScannerConfig,
) {
    fun configure(builderFunc: AdditionalConfigBuilder.() -> Unit) = apply {
        val builder = AdditionalConfigBuilder(config.additionalConfig)
        // The lambda runs with the builder as receiver, e.g. configure { setStripCheckDigits(true)
        // } changes only that flag.
        builder.apply(builderFunc)
        setAdditionalConfig(builder.getConfig())
    }

    fun setAcceptedDocumentFormats(acceptedDocumentFormats: List<DocumentFormat>) = apply {
        config = config.copy(acceptedDocumentFormats = acceptedDocumentFormats)
    }

    fun setAdditionalConfig(additionalConfig: BarcodeScannerAdditionalConfig) = apply {
        config = config.copy(additionalConfig = additionalConfig)
    }

    fun setBarcodeFormats(barcodeFormats: List<BarcodeFormat>) = apply {
        config = config.copy(barcodeFormats = barcodeFormats)
    }

    fun setEngineMode(engineMode: EngineMode) =
        this.apply {
            config = config.copy(engineMode = engineMode)
        }

    fun setSaveCameraPreviewFrame(saveCameraPreviewFrame: Boolean) = apply {
        config = config.copy(saveCameraPreviewFrame = saveCameraPreviewFrame)
    }

    fun getConfig() = config
}
