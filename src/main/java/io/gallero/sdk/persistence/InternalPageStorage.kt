package io.gallero.sdk.persistence

import android.app.Application
import util.CacheDirectories
import java.io.File

internal class InternalPageStorage(
    private val application: Application,
    pageStorageSettings: PageStorageSettings
) : PageStorageBase(pageStorageSettings) {

    private val pagesFolderName = "snapping_pages"

    /**
     * Main pages live in the "snapping_pages" subfolder of the same "gallero-sdk" app directory
     * that draft storage uses.
     */
    override fun getPagesDirectory(): File {
        val directory = CacheDirectories.getAppDirectory(application, "gallero-sdk")
        return CacheDirectories.getSubDirectory(directory.path, pagesFolderName)
    }
}
