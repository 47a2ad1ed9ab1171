/*
 * The pages directory is resolved again on every call from the preference, in the draft folder
 * named by DraftPageStorage.
 */
package io.gallero.sdk.persistence

import android.app.Application
import util.CacheDirectories
import java.io.File

/**
 * Draft page storage under the custom SDK files directory (the CUSTOM_SDK_FILES_PATH preference).
 */
internal class CustomDraftPageStorage(
    application: Application,
    pageStorageSettings: PageStorageSettings
) : DraftPageStorage(application, pageStorageSettings) {

    override fun getPagesDirectory(): File = CacheDirectories.resolveDirectory(customSdkFilesPath(application), draftSdkPagesFolderName)
}
