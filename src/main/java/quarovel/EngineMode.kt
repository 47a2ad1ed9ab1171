/*
 * Maps each of this package's engine choices to its matching core BarcodeScanner engine mode.
 */
package quarovel

import io.gallero.barcodescanner.BarcodeScanner

enum class EngineMode(
    val coreEngineMode: BarcodeScanner.EngineMode,
) {
    LegacyFast(BarcodeScanner.EngineMode.LEGACY_FAST),
    NextGen(BarcodeScanner.EngineMode.NEXT_GEN);
}
