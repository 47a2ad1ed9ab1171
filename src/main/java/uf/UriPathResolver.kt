/*
 * Maps a URI to a file-system path. File URIs and scheme-less URIs give their path, and content
 * URIs ask their provider for the data column.
 */
package uf

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.IOException

/**
 * Finds the file path behind a file or content URI.
 */
object UriPathResolver {

    /**
     * The path of a file URI, or the file a content URI's provider names in its data column; null
     * when there is none.
     */
    @JvmStatic
    fun resolvePath(context: Context, uri: Uri): String? = when (uri.scheme) {
        null, ContentResolver.SCHEME_FILE -> uri.path
        // Only the data column is requested, so column 0 holds it. A null cursor or an empty one
        // gives null, and use closes the cursor.
        ContentResolver.SCHEME_CONTENT -> context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }
        else -> null
    }

    @JvmStatic
    fun getPath(context: Context, uri: Uri): String =
        resolvePath(context, uri) ?: throw IOException("No file path for $uri")
}
