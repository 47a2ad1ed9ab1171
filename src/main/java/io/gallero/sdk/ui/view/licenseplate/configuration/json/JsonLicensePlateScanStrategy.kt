package io.gallero.sdk.ui.view.licenseplate.configuration.json

/**
 * JSON counterpart of [app.licenseplate.ScanStrategy]. Converted with `toJson()` and `toSdk()`.
 */
enum class JsonLicensePlateScanStrategy {
    /**
     * Constant names are part of the JSON form; renaming one changes what toJson writes and what
     * parsing accepts.
     */
    CLASSIC, ML_BASED
}
