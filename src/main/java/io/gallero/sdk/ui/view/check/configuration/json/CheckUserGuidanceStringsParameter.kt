/*
 * Names the five fields of JsonCheckUserGuidanceStrings, in field order, for its iterator
 * property.
 */
package io.gallero.sdk.ui.view.check.configuration.json

internal enum class CheckUserGuidanceStringsParameter {
    StartScanning,
    Scanning,
    EnergySaving,
    Capturing,
    Processing,
}
