/*
 * Builds File objects for named directories under the app's files dir, its cache dir or any given
 * path. Every lookup goes through resolveDirectory, which makes missing directories with mkdirs,
 * parents included. isValidPath has a side effect: a path that is not yet a directory gets
 * created, and it counts as valid only when mkdirs succeeds, so a path naming an existing plain
 * file is invalid.
 */
package util

import android.content.Context
import java.io.File

/**
 * Locates (and creates) the SDK's directories: the app directory under the app's files dir, its
 * subdirectories, cache subdirectories, and a custom base path set with withSdkFilesDirectory.
 */
object CacheDirectories {

    /** The directory [name] under the app's files dir, created if missing. */
    @JvmStatic
    fun getAppDirectory(context: Context, name: String): File = resolveDirectory(context.filesDir.path, name)

    /** The directory [name] under [path], created if missing. */
    @JvmStatic
    fun getSubDirectory(path: String, name: String): File = resolveDirectory(path, name)

    /** The directory [name] under the app's cache dir, created if missing. */
    @JvmStatic
    fun getCacheDir(context: Context, name: String): File = resolveDirectory(context.cacheDir.path, name)

    /** The base directory of the SDK files: the same as [getAppDirectory]. */
    @JvmStatic
    fun getBaseDirectory(context: Context, name: String): File = getAppDirectory(context, name)

    /** True for a non-blank path that is (or can be made) a directory. */
    @JvmStatic
    fun isValidPath(path: String?): Boolean =
        !path.isNullOrBlank() && File(path).let { it.isDirectory || it.mkdirs() }

    /**
     * The File is returned whether or not it already existed; mkdirs is only tried when it is
     * missing.
     */
    @JvmStatic
    fun resolveDirectory(path: String?, name: String): File {
        // A null path makes File take name alone as the path, relative to the working directory.
        val directory = File(path, name)
        if (!directory.exists()) directory.mkdirs()
        return directory
    }
}
