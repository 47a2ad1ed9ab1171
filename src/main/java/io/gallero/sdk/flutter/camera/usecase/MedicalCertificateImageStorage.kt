/*
 * Resolves where medical certificate images are stored and empties that folder. The folder goes
 * under a custom path from default shared preferences when CacheDirectories accepts that path, and
 * otherwise under a base directory obtained for "gallero-sdk".
 */
package io.gallero.sdk.flutter.camera.usecase

import android.content.Context
import android.preference.PreferenceManager
import util.CacheDirectories
import logging.AppLogger
import java.io.File

class MedicalCertificateImageStorage(val application: Context) {
    private val sdkMcImagesFolderName = "medical_certificates_images"

    fun cleanupMedicalCertificateImagesDirectory() {
        try {
            // Only entries directly inside the folder are deleted. If listFiles returns null,
            // forEach throws, and the exception is caught and logged.
            getMedicalCertificateImagesDirectory().listFiles().forEach { it.delete() }
        } catch (e: Exception) {
            AppLogger.logger.logException(e)
        }
    }

    fun getMedicalCertificateImagesDirectory(): File {
        val customPath = PreferenceManager.getDefaultSharedPreferences(application).getString("CUSTOM_SDK_FILES_PATH", "")
        return if (CacheDirectories.isValidPath(customPath)) {
            CacheDirectories.resolveDirectory(customPath, sdkMcImagesFolderName)
        } else {
            val tempStorageDir = CacheDirectories.getBaseDirectory(application, "gallero-sdk")
            return CacheDirectories.resolveDirectory(tempStorageDir.path, sdkMcImagesFolderName)
        }
    }
}
