/*
 * Reads the custom path from the preferences passed in, not the default shared preferences, and
 * recomputes blobsDirectory on every use; getLocalFileFor only builds paths and creates nothing.
 */
package io.gallero.sdk.persistence

import android.app.Application
import android.content.SharedPreferences
import app.blob.BlobType
import util.CacheDirectories
import java.io.File

/**
 * Where the SDK's blobs (OCR data, models) are kept on the device: "blobs" of the SDK files
 * directory (the custom one when CUSTOM_SDK_FILES_PATH is set).
 */
class BlobStoreStrategy(private val application: Application, private val preferences: SharedPreferences) {

    private val blobsDirectory: File
        get() {
            val customPath = preferences.getString("CUSTOM_SDK_FILES_PATH", "")
            // The !! relies on isValidPath returning false for null; only a valid path becomes the
            // base.
            val base = if (CacheDirectories.isValidPath(customPath)) File(customPath!!)
            else CacheDirectories.getAppDirectory(application, "gallero-sdk")
            return File(base, "blobs")
        }

    /** The local file (or folder) of the blob type. */
    fun getLocalFileFor(blobType: BlobType): File = File(blobsDirectory, blobType.filename)

    /** The folder of the OCR language data (*.traineddata). */
    val ocrDataDirectory: File
        get() = getLocalFileFor(BlobType.OCR_BLOBS)
}
