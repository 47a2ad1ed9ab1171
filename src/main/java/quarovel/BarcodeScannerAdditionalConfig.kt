/*
 * Immutable scanner tuning options with defaults. The companion exposes the GS1, MSI Plessey and
 * code density defaults as named values.
 */
package quarovel

import java.util.EnumSet

data class BarcodeScannerAdditionalConfig(
    val minimumTextLength: Int = 0,
    val maximumTextLength: Int = 0,
    val minimum1DQuietZoneSize: Int = 10,
    val gs1Handling: Gs1Handling = defaultGs1Handling,
    val msiPlesseyChecksumAlgorithms: EnumSet<MsiPlesseyChecksumAlgorithm> = defaultMsiPlesseyChecksumAlgorithms,
    val stripCheckDigits: Boolean = false,
    val lowPowerMode: Boolean = false,
    val codeDensity: CodeDensity = defaultCodeDensity,
) {
    companion object {
        val defaultGs1Handling: Gs1Handling = Gs1Handling.PARSE
        /**
         * Every config built with the default shares this one mutable EnumSet instance.
         */
        val defaultMsiPlesseyChecksumAlgorithms: EnumSet<MsiPlesseyChecksumAlgorithm> = EnumSet.of(MsiPlesseyChecksumAlgorithm.Mod10)
        val defaultCodeDensity: CodeDensity = CodeDensity.LOW
    }
}
