/*
 * Holds a license status with an optional expiry date and message, and counts it valid only for
 * StatusOkay or StatusTrial.
 */
package app.listener

import java.util.Date

data class SdkLicenseInfo(val status: LicenseStatus, val expirationDate: Date?, val licenseStatusMessage: String?) {
    val isValid : Boolean get() =  (status == LicenseStatus.StatusOkay || status == LicenseStatus.StatusTrial)
}
