/*
 * Implements LicensePlateScanner without recognition: scan always returns null and cleanQueue does
 * nothing, while the setters only record their values. Its length defaults are 0 and 0, unlike the
 * 2 and 3 in GalleroLicensePlateScanner.
 */
package app.licenseplate

import android.graphics.Rect

internal class StubLicensePlateScanner : LicensePlateScanner {
    private var minPlateLength = 0
    private var maxPlateLength = 0
    private var validationEnabled = true
    private var scanStrategy: ScanStrategy = ScanStrategy.LicensePlateML

    override fun scan(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect?
    ): LicensePlateScanResult? {
        return null
    }

    override fun setScanStrategy(value: ScanStrategy) {
        scanStrategy = value
    }

    override fun setValidationEnabled(value: Boolean) {
        validationEnabled = value
    }

    override fun setMinPlateLength(value: Int) {
        minPlateLength = value
    }

    override fun setMaxPlateLength(value: Int) {
        maxPlateLength = value
    }

    override fun cleanQueue() {}
}
