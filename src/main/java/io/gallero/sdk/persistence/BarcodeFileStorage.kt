/*
 * barcodeImagesDirectory is recomputed on every read, so a changed CUSTOM_SDK_FILES_PATH
 * preference takes effect at once.
 */
package io.gallero.sdk.persistence

import android.app.Application
import util.CacheDirectories
import java.io.File

/**
 * Where the images of scanned barcodes are kept: under the custom SDK files directory when one is
 * set, else under the app's "gallero-sdk" directory.
 */
class BarcodeFileStorage(private val application: Application) {

    private val barcodeImagesFolderName = "barcode_images"

    val barcodeImagesDirectory: File
        get() {
            val customPath = customSdkFilesPath(application)
            // Any path that isValidPath rejects falls back to the barcode folder under the app's
            // gallero-sdk directory.
            return if (CacheDirectories.isValidPath(customPath)) {
                CacheDirectories.resolveDirectory(customPath, barcodeImagesFolderName)
            } else {
                CacheDirectories.getSubDirectory(CacheDirectories.getAppDirectory(application, "gallero-sdk").path, barcodeImagesFolderName)
            }
        }
}
