/*
 * Reports free and total bytes of the file system holding a path, each through a new StatFs built
 * per call.
 */
package util

import android.os.Environment
import android.os.StatFs

/** Free bytes on the file system holding [path] (the data directory when the path is empty). */
fun getAvailableInternalMemorySize(path: String): Long = statFs(path).availableBytes

/** Total bytes of the file system holding [path] (the data directory when the path is empty). */
fun getTotalInternalMemorySize(path: String): Long = statFs(path).totalBytes

/**
 * ifEmpty replaces only the empty string; a blank path reaches StatFs unchanged.
 */
private fun statFs(path: String) = StatFs(path.ifEmpty { Environment.getDataDirectory().path })
