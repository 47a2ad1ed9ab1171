/*
 * Provides helpers for a Flutter bridge: JSON payloads for the license status and for a page's
 * image URIs, and decoding of an imported image URI into a Bitmap. insertPageUris runs four
 * storage lookups at once on the caller's scope and waits for all of them before writing the
 * results into the given JSON. prepareImageForImport picks a decoder by URI scheme. Only the file
 * branch can correct rotation through fixOrientation, which reads the EXIF tag from the file path.
 */
package io.gallero.sdk.flutter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.util.Base64
import com.google.gson.JsonObject
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.persistence.PageFileStorage
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import uf.UriPathResolver

/** Converts EXIF orientation code to the degrees value. */
private fun exifToDegrees(exifOrientation: Int): Int = when (exifOrientation) {
    // Only the three rotate codes map to clockwise degrees. Normal, undefined and the flip or
    // transpose codes all give 0, so mirroring is never undone.
    ExifInterface.ORIENTATION_ROTATE_90 -> 90
    ExifInterface.ORIENTATION_ROTATE_180 -> 180
    ExifInterface.ORIENTATION_ROTATE_270 -> 270
    else -> 0
}

/** Populates [json] object with the image file URI's of a page. */
private suspend fun fillPageJsonWithUris(
    json: JsonObject,
    originalImageFileUri: Uri,
    documentImageFileUri: Uri,
    originalPreviewImageFileUri: Uri,
    documentPreviewImageFileUri: Uri
) {
    json.addProperty("originalImageFileUri", originalImageFileUri.toString())
    json.addProperty("documentImageFileUri", documentImageFileUri.toString())
    json.addProperty("originalPreviewImageFileUri", originalPreviewImageFileUri.toString())
    json.addProperty("documentPreviewImageFileUri", documentPreviewImageFileUri.toString())
}

/**
 * The status is sent as its enum name. expirationDate is added only when it is non-null, and is
 * formatted in UTC with milliseconds and no zone suffix.
 */
fun GalleroSDK.getLicenseStatusJson() = JsonObject().also { json ->
    val licenseStatus = getLicenseStatus()
    json.addProperty("isLicenseValid", licenseStatus.isValid)
    json.addProperty("status", licenseStatus.status.name)
    licenseStatus.expirationDate?.time?.let {
        json.addProperty("expirationDate", SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH)
                .apply { timeZone = TimeZone.getTimeZone("UTC") }
                .format(it))
    }
    json.addProperty("message", licenseStatus.licenseStatusMessage)
}

/**
 * The json object is changed in place, and Gson's addProperty replaces any existing value under
 * the same key. If one lookup fails, its await rethrows and no URI is written.
 */
suspend fun insertPageUris(
    sdk: GalleroSDK,
    scope: CoroutineScope,
    pageId: String,
    json: JsonObject
) {
    val pageFileStorage = sdk.getPageFileStorage()

    // Asynchronously eval each image file URI by different image types:
    val originalImageFileUri = scope.async {
        pageFileStorage.getImageURI(pageId, PageFileStorage.PageFileType.ORIGINAL)
    }
    val documentImageFileUri = scope.async {
        pageFileStorage.getImageURI(pageId, PageFileStorage.PageFileType.DOCUMENT)
    }
    val originalPreviewImageFileUri = scope.async {
        pageFileStorage.getPreviewImageURI(pageId, PageFileStorage.PageFileType.ORIGINAL)
    }
    val documentPreviewImageFileUri = scope.async {
        pageFileStorage.getPreviewImageURI(pageId, PageFileStorage.PageFileType.DOCUMENT)
    }

    fillPageJsonWithUris(
        json,
        originalImageFileUri.await(),
        documentImageFileUri.await(),
        originalPreviewImageFileUri.await(),
        documentPreviewImageFileUri.await()
    )
}

@Throws(IOException::class)
fun prepareImageForImport(imageUri: Uri, context: Context, fixOrientation: Boolean = true) : Bitmap {
    val bitmap = when(imageUri.scheme) {
        "content" -> {
            context.contentResolver.openInputStream(imageUri).use { stream ->
                BitmapFactory.decodeStream(stream)
            }
        }
        "data" -> {
            val uri = imageUri.toString()
            // Keeps the text after the first "base64," marker. A data URI without that marker has
            // no element at index 1, so this line throws an index exception rather than an
            // IOException.
            val b64Content = uri.split("base64,")[1]
            val rawImage = Base64.decode(b64Content, Base64.NO_WRAP)
            BitmapFactory.decodeByteArray(rawImage, 0, rawImage.size)
        }
        "file" -> {
            // A path resolved through the content system is preferred, and the raw URI path is the
            // fallback.
            val imagePath: String = UriPathResolver.resolvePath(context, imageUri) ?: imageUri.path ?: throw IOException("Cant read image: unknown type of the path")
            var bitmap = BitmapFactory.decodeFile(imagePath, null) ?:
            throw IOException("Could not load bitmap by given image file URI: $imageUri")
            if (fixOrientation) bitmap = fixOrientation(bitmap, imagePath)
            bitmap
        } else -> throw IOException("Cant read image: unknown type of the path")
    }
    return bitmap
}

private fun fixOrientation(bitmap: Bitmap, imagePath: String) : Bitmap {
    val exif = ExifInterface(imagePath)
    val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
    val angle = exifToDegrees(orientation)
    var resultBitmap = bitmap

    val matrix = Matrix()
    // Undefined (0) leaves the input untouched. Every other code, normal included, is copied
    // through the matrix; for example, ROTATE_90 gives a 90-degree turn, which swaps width and
    // height.
    if (orientation != ExifInterface.ORIENTATION_UNDEFINED) {
        matrix.preRotate(angle.toFloat())
        resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
    }

    return resultBitmap
}
