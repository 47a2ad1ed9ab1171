/*
 * Keeps a "composer" subfolder under the app cache directory, and clear deletes that folder with
 * everything in it.
 */
package io.gallero.sdk.docprocessing.compose

import android.content.Context
import java.io.File

class InternalComposerCache(private val context: Context) : ComposerCache {

    companion object {
        const val DIR_NAME = "composer"
    }

    /**
     * The folder is only resolved here, never created.
     */
    override fun getCacheDir(): File = context.cacheDir.resolve(DIR_NAME)

    override fun clear() {
        getCacheDir().deleteRecursively()
    }
}
