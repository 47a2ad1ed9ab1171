/*
 * The two constants stand for versions 2.0 and 2.1, with the lower one first.
 */
package io.gallero.barcodescanner.model.swissqr

/**
 * Versions of the Swiss QR bill standard.
 */
enum class SwissQRVersion {
    V2_0,
    V2_1
}
