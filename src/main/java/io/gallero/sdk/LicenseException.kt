/*
 * Error thrown for license failures; a null message gets a default text.
 */
package io.gallero.sdk

class LicenseException(
        val errorMessage: String?
) : Error(errorMessage ?: "License is not valid or feature not available")
