/*
 * Entry names are lower case so they equal the strings Dart sends exactly.
 */
package io.gallero.sdk.flutter.camera

/**
 * The detector a camera platform view runs, as Dart names it in
 * `scannerConfiguration.detectorType`.
 */
@Suppress("EnumEntryName")
enum class DetectorType {
    mrz,
    document,
    ehic,
    payform,
    barcode,
    mc
}
