/*
 * Files live in one fixed folder under the app's internal files directory, named by a random UUID
 * plus the given extension, so separate calls practically never share a name.
 */
package io.gallero.sdk.flutter.utils

import android.content.Context
import java.io.File
import java.util.UUID

/**
 * The plugin's own storage: files it hands to Dart (PDF, TIFF) that are not SDK pages.
 */
object StorageUtils {

    private const val PLUGIN_STORAGE_DIRECTORY = "gallero-sdk-plugin-storage"

    private fun pluginStorageDirectory(context: Context): File =
        File(context.filesDir, PLUGIN_STORAGE_DIRECTORY)

    /**
     * A new file with a random name and [extension] in the plugin storage, or null when the
     * directory cannot be made.
     */
    fun generateRandomPluginStorageFile(extension: String, context: Context): File? {
        val directory = pluginStorageDirectory(context)
        // mkdirs runs only when the directory is missing; if it fails, for example because a plain
        // file sits at that path, the result is null.
        if (!directory.isDirectory && !directory.mkdirs()) {
            return null
        }
        return File(directory, "${UUID.randomUUID()}.$extension")
    }

    /** Deletes everything in the plugin storage. */
    fun cleanupPluginStorageDirectory(context: Context) {
        // This removes the folder itself too; the next generateRandomPluginStorageFile call
        // recreates it.
        pluginStorageDirectory(context).deleteRecursively()
    }
}
