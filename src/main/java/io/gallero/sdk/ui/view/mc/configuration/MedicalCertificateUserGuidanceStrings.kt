/*
 * Holds the four hint texts; any left null falls back to a string resource.
 */
package io.gallero.sdk.ui.view.mc.configuration

import java.io.Serializable

class MedicalCertificateUserGuidanceStrings(
    val startScanning: String? = null,
    val scanning: String? = null,
    val capturing: String? = null,
    val processing: String? = null
) : Serializable
