package app.licenseplate

/**
 * Selects how the native scanner finds plates; GalleroLicensePlateScanner maps each value to a
 * native strategy.
 */
enum class ScanStrategy {
    LicensePlateClassic, LicensePlateML;
}
