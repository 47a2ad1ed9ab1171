/*
 * Gives the composers a scratch directory and a way to empty it.
 */
package io.gallero.sdk.docprocessing.compose

import java.io.File

/**
 * Scratch directory of the composers.
 */
interface ComposerCache {
    fun getCacheDir(): File
    fun clear()
}
