/*
 * Builds a page from raw encoded image bytes in the call, following the same steps as the
 * URI-based handler, except that BitmapFactory decodes the bytes and no orientation correction is
 * applied. The decoded bitmap is stored with a scale from the original size limit. When detection
 * is off, it gets a downscaled document copy, and the page is returned as a JSON string on the
 * main thread.
 */
package io.gallero.sdk.flutter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageStorageProcessor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.createPageWithImageBytes(
    call: MethodCall,
    result: MethodChannel.Result,
    plugin: PageProcessorPlugin
) = try {
    // An absent argument becomes an empty array, which BitmapFactory cannot decode, so that case
    // ends at the null check below.
    val originalImageBytes = call.argument<ByteArray>("originalImageBytes") ?: ByteArray(0)
    val shouldDetectDocument = call.argument<Boolean>("shouldDetectDocument") ?: false
    val originalImageSizeLimit = call.argument<HashMap<String, Any>>("originalImageSizeLimit")?.run {
        toPageProcessorSizeConfig(plugin.gson)
    } ?: PageStorageProcessor.Configuration.Size()
    val documentImageSizeLimit = call.argument<HashMap<String, Any>>("documentImageSizeLimit")?.run {
        toPageProcessorSizeConfig(plugin.gson)
    } ?: PageStorageProcessor.Configuration.Size()


    // decodeByteArray returns null for bytes it cannot decode, and the bitmap!! below then throws
    // NullPointerException, which the catch returns as a channel error named after that class.
    val bitmap = BitmapFactory.decodeByteArray(
        originalImageBytes,
        0,
        originalImageBytes.size,
        BitmapFactory.Options()
    )

    val configuration = PageStorageProcessor.Configuration(
        createDocument = shouldDetectDocument,
        documentImageSizeLimit = documentImageSizeLimit,
        imageScale = plugin.calculateDownscaleRatio(
            originalImageSizeLimit,
            bitmap!!
        )
    )
    val page = plugin.pageFileStorage.add(bitmap, configuration)

    if (!shouldDetectDocument) {
        // If getImage yields null, the whole block is skipped and the page is returned without a
        // document image.
        plugin.pageFileStorage.getImage(
            pageId = page.pageId,
            type = PageFileStorage.PageFileType.ORIGINAL
        )?.run {
            val scale = plugin.calculateDownscaleRatio(documentImageSizeLimit, this)
            // Only downscale; images already within the limit are stored as they are
            if (scale < 1.0f) {
                val matrix = Matrix().apply { postScale(scale, scale) }
                Bitmap.createBitmap(this, 0, 0, this.width, this.height, matrix, false)!!
            } else this
        }?.let { scaledBitmap ->
            plugin.pageFileStorage.setImageForId(
                image = scaledBitmap,
                existingPageId = page.pageId,
                type = PageFileStorage.PageFileType.DOCUMENT
            )
        }
    }

    // The JSON is built from the page object that add returned, and insertPageUris gets that
    // object before it is serialized into the reply.
    val jsonPage = page.toJson(plugin.gson)
    insertPageUris(plugin.galleroSDK, this, page.pageId, jsonPage)

    withContext(Dispatchers.Main) {
        result.success(jsonPage.toString())
    }
} catch (throwable: Throwable) {
    withContext(Dispatchers.Main) {
        result.error(throwable::class.java.simpleName, throwable.message, null)
    }
}
