/*
 * Both the storage and customSdkFilesPath read the path from the default shared preferences on
 * every call.
 */
package io.gallero.sdk.persistence

import android.app.Application
import android.preference.PreferenceManager
import util.CacheDirectories
import java.io.File

/**
 * Page storage under the custom SDK files directory (the CUSTOM_SDK_FILES_PATH preference).
 */
internal class CustomPageStorage(
    private val application: Application,
    pageStorageSettings: PageStorageSettings
) : PageStorageBase(pageStorageSettings) {

    private val pagesFolderName = "snapping_pages"

    override fun getPagesDirectory(): File = CacheDirectories.resolveDirectory(customSdkFilesPath(application), pagesFolderName)
}

/**
 * The empty default makes a missing key yield an empty string, so the !! holds.
 */
internal fun customSdkFilesPath(application: Application): String =
    PreferenceManager.getDefaultSharedPreferences(application).getString("CUSTOM_SDK_FILES_PATH", "")!!
