// Stand-in for the SDK's licence manager, a closed native core that can't be had. It checks no
// key: it refuses every key, so the licence is never valid and no feature is granted. Each refused
// feature is reported to the licence error handler, as the code around it expects.
package io.gallero.sap

import android.content.Context
import app.listener.LicenseStatus
import app.listener.SdkFeature
import app.listener.SdkLicenseInfo

class SapManager {

    private var errorHandler: SDKLicenseErrorHandler? = null

    /** Never valid: not set without a key, corrupted (unverifiable here) with one. */
    var licenseStatus: SdkLicenseInfo = notSet
        private set

    fun initialize(context: Context, licenseKey: String?) {
        licenseStatus = if (licenseKey.isNullOrEmpty()) notSet else SdkLicenseInfo(
            LicenseStatus.StatusFailureCorrupted, null,
            "The license key of ${context.packageName} can't be verified: no feature is granted."
        )
    }

    fun setLicenseErrorHandler(handler: SDKLicenseErrorHandler?) {
        errorHandler = handler
    }

    /** Always false; the refusal goes to the licence error handler. */
    fun isFeatureEnabled(feature: SdkFeature): Boolean {
        errorHandler?.handle(licenseStatus.status.code, feature.code, licenseStatus.licenseStatusMessage ?: "")
        return false
    }

    private companion object {
        val notSet = SdkLicenseInfo(LicenseStatus.StatusFailureNotSet, null, "No license key is set.")
    }
}
