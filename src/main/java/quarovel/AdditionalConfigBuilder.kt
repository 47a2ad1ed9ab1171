/*
 * Holds an immutable BarcodeScannerAdditionalConfig and, on each setter, replaces it with a
 * data-class copy that changes one field. Each setter returns the builder so calls chain, and
 * getConfig returns the latest copy. Fields without a setter, such as lowPowerMode and
 * codeDensity, keep the constructor config's values.
 */
package quarovel

import java.util.EnumSet

class AdditionalConfigBuilder(
    private var config: BarcodeScannerAdditionalConfig,
) {

    fun setGs1Handling(handling: Gs1Handling) = apply {
        config = config.copy(gs1Handling = handling)
    }

    fun setMaximumTextLength(maximumTextLength: Int) = apply {
        config = config.copy(maximumTextLength = maximumTextLength)
    }

    fun setMinimum1DQuietZoneSize(minimum1DQuietZoneSize: Int) = apply {
        config = config.copy(minimum1DQuietZoneSize = minimum1DQuietZoneSize)
    }

    fun setMinimumTextLength(minimumTextLength: Int) = apply {
        config = config.copy(minimumTextLength = minimumTextLength)
    }

    /**
     * The set is stored by reference, so if the caller mutates it later, the built config changes
     * too.
     */
    fun setMsiPlesseyChecksumAlgorithms(msiPlesseyChecksumAlgorithms: EnumSet<MsiPlesseyChecksumAlgorithm>) = apply {
        config = config.copy(msiPlesseyChecksumAlgorithms = msiPlesseyChecksumAlgorithms)
    }

    fun setStripCheckDigits(stripCheckDigits: Boolean) = apply {
        config = config.copy(stripCheckDigits = stripCheckDigits)
    }

    fun getConfig() = config
}
