// Stand-in for the licence core's error callback (part of the closed native licence manager).
package io.gallero.sap

/** Told each time the licence refuses a feature: the licence status code, the feature code, why. */
interface SDKLicenseErrorHandler {
    fun handle(licenseStatusCode: Int, featureCode: Int, errorMessage: String)
}
