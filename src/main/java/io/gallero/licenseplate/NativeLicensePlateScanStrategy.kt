/*
 * Maps each scan strategy to the integer id that the native scanner configuration carries.
 */
package io.gallero.licenseplate

internal enum class NativeLicensePlateScanStrategy(val nativeId: Int) {
        LicensePlateClassic(0),

        LicensePlateML(1)
}
