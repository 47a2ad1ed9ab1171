/*
 * Converts between the SDK ScanStrategy and its JSON enum one to one, so x.toJson().toSdk()
 * returns x; both whens are exhaustive expressions, so a new case on either side fails to compile
 * until it is mapped here.
 */
package io.gallero.sdk.ui.view.licenseplate.configuration.json

import app.licenseplate.ScanStrategy

fun ScanStrategy.toJson() : JsonLicensePlateScanStrategy {
    return when(this) {
        ScanStrategy.LicensePlateClassic -> JsonLicensePlateScanStrategy.CLASSIC
        ScanStrategy.LicensePlateML -> JsonLicensePlateScanStrategy.ML_BASED
    }
}

fun JsonLicensePlateScanStrategy.toSdk() : ScanStrategy {
    return when(this) {
        JsonLicensePlateScanStrategy.CLASSIC -> ScanStrategy.LicensePlateClassic
        JsonLicensePlateScanStrategy.ML_BASED -> ScanStrategy.LicensePlateML
    }
}
