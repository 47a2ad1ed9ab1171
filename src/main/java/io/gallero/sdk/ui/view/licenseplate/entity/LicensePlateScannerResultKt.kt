/*
 * Maps the scanner library's LicensePlateScanResult onto LicensePlateScannerResult, copying its
 * four values one to one.
 */
@file:JvmName("LicensePlateScannerResultKt")

package io.gallero.sdk.ui.view.licenseplate.entity

import app.licenseplate.LicensePlateScanResult

fun LicensePlateScanResult.toRtuResult(): LicensePlateScannerResult {
    return LicensePlateScannerResult(rawString, countryCode, licensePlate, confidenceValue)
}
