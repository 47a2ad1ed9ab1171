/*
 * Declares reading bitmaps from a File or a Uri and writing them in a chosen compression format,
 * with options defaulting to null.
 */
package io.gallero.sdk.persistence.fileio

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import java.io.File

interface ImageFileIOProcessor {

    fun readImage(source: File, options: BitmapFactory.Options? = null): Bitmap?

    fun writeImage(bitmap: Bitmap, compressFormat: Bitmap.CompressFormat, quality: Int, destination: File)

    fun readImage(sourceUri: Uri, options: BitmapFactory.Options? = null): Bitmap?
}
