/*
 * Names each guidance text that the guidance-strings getIterator reports as present.
 */
package io.gallero.sdk.ui.view.mc.configuration.json

enum class MedicalCertificateUserGuidanceStringsParameter {
    StartScanning,
    Scanning,
    EnergySaving,
    Capturing,
    Processing,
    Paused
}
