/*
 * Bundles extra barcode recognition settings into one immutable value with a default for each, so
 * callers pass only what they change and derive variants with copy.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import quarovel.BarcodeScannerAdditionalConfig
import quarovel.CodeDensity
import quarovel.Gs1Handling
import quarovel.MsiPlesseyChecksumAlgorithm
import java.util.EnumSet

/**
 * Being a data class, equals and hashCode compare all eight properties.
 */
data class BarcodeScannerAdditionalConfiguration(
    val minimumTextLength: Int = 0,
    val maximumTextLength: Int = 0,
    val minimum1DQuietZoneSize: Int = 10,
    val gs1HandlingMode: Gs1Handling = Gs1Handling.PARSE,
    val msiPlesseyChecksumAlgorithms: EnumSet<MsiPlesseyChecksumAlgorithm> = BarcodeScannerAdditionalConfig.defaultMsiPlesseyChecksumAlgorithms,
    val stripCheckDigits: Boolean = false,
    val lowPowerMode: Boolean = false,
    val codeDensity: CodeDensity = CodeDensity.LOW
)
