/*
 * Callers check resultCode or the two flags first, because result is null for every code other
 * than RESULT_OK.
 */
package io.gallero.sdk.ui

/**
 * Typed result of a ready-made screen. [resultCode] is RESULT_OK (-1), RESULT_CANCELED (0),
 * RESULT_LICENSE_INVALID (501) or RESULT_SDK_NOT_INITIALIZED (502); [result] is set only with RESULT_OK.
 */
interface GalleroActivityResult<T> {
    val resultCode: Int
    val result: T?
    val isLicenseInvalid: Boolean
    val sdkIsNotInitialized: Boolean
}
