package io.gallero.sdk.persistence

import android.app.Application
import util.CacheDirectories
import java.io.File

internal class InternalDraftPageStorage(
    application: Application,
    pageStorageSettings: PageStorageSettings
) : DraftPageStorage(application, pageStorageSettings) {

    /**
     * Draft pages sit in their own subfolder of the shared "gallero-sdk" app directory, apart from
     * the main pages folder.
     */
    override fun getPagesDirectory(): File {
        val directory = CacheDirectories.getAppDirectory(application, "gallero-sdk")
        return CacheDirectories.getSubDirectory(directory.path, draftSdkPagesFolderName)
    }
}
