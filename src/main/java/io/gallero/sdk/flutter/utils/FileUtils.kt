/*
 * Turns an image reference into a Bitmap, either through the content resolver for a content URI or
 * by decoding a file path. Each helper returns null instead of throwing when loading fails.
 */
package io.gallero.sdk.flutter.utils

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore

import java.io.File
import java.io.IOException

internal fun getBitmapFromContentUri(contentResolver: ContentResolver, data: Uri): Bitmap? {
    var bitmap: Bitmap? = null
    bitmap = try {
        MediaStore.Images.Media.getBitmap(
            contentResolver,
            data
        )
    } catch (e: IOException) {
        // On an IOException the still-null bitmap is returned, so callers get null.
        return bitmap
    }

    return bitmap
}

internal fun getBitmapFromFileUri(data: File): Bitmap? {
    var bitmap: Bitmap? = null
    bitmap = try {
        val options = BitmapFactory.Options()
        // Asks the decoder for four bytes per pixel with alpha.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        BitmapFactory.decodeFile(data.path, options)
    } catch (e: Throwable) {
        // Any Throwable, including errors raised while decoding, yields null, as does a file that
        // decodeFile cannot read.
        return bitmap
    }

    return bitmap
}
