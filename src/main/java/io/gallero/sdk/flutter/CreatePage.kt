/*
 * Handles a method-channel request to build a page from an image URI. The image is loaded with its
 * orientation fixed and stored through pageFileStorage with a scale derived from the original size
 * limit, and the page is returned as JSON. When document detection is off, the stored original is
 * copied into the page's document slot, and it is shrunk first if it exceeds the document size
 * limit. Any throwable along the way is sent back as a channel error instead of a result.
 */
package io.gallero.sdk.flutter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageStorageProcessor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.createPage(
    call: MethodCall,
    result: MethodChannel.Result,
    plugin: PageProcessorPlugin,
    context: Context
) = try {
    val originalImageFileUri = call.argument<String>("originalImageFileUri") ?: ""
    val shouldDetectDocument = call.argument<Boolean>("shouldDetectDocument") ?: false
    // A missing limit map falls back to a default Size configuration instead of failing.
    val originalImageSizeLimit = call.argument<HashMap<String, Any>>("originalImageSizeLimit")?.run {
        toPageProcessorSizeConfig(plugin.gson)
    } ?: PageStorageProcessor.Configuration.Size()
    val documentImageSizeLimit = call.argument<HashMap<String, Any>>("documentImageSizeLimit")?.run {
        toPageProcessorSizeConfig(plugin.gson)
    } ?: PageStorageProcessor.Configuration.Size()

    val bitmap = prepareImageForImport(
        imageUri = Uri.parse(originalImageFileUri),
        context = context,
        fixOrientation = true
    )

    val configuration = PageStorageProcessor.Configuration(
        createDocument = shouldDetectDocument,
        documentImageSizeLimit = documentImageSizeLimit,
        imageScale = plugin.calculateDownscaleRatio(
            originalImageSizeLimit,
            bitmap
        )
    )
    val page = plugin.pageFileStorage.add(bitmap, configuration)

    // With detection on, add gets createDocument = true and produces the document image itself;
    // otherwise the document image is built here from the stored original.
    if (!shouldDetectDocument) {
        plugin.pageFileStorage.getImage(
            pageId = page.pageId,
            type = PageFileStorage.PageFileType.ORIGINAL
        )?.run {
            val scale = plugin.calculateDownscaleRatio(documentImageSizeLimit, this)
            // Only downscale; images already within the limit are stored as they are
            if (scale < 1.0f) {
                val width = this.width
                val height = this.height
                // For example, a scale of 0.5 on a 4000 by 3000 original gives a 2000 by 1500
                // bitmap, and passing false to createBitmap turns off filtering.
                val matrix = Matrix().apply { postScale(scale, scale) }
                Bitmap.createBitmap(this, 0, 0, width, height, matrix, false)!!
            } else this
        }?.let { scaledBitmap ->
            plugin.pageFileStorage.setImageForId(
                image = scaledBitmap,
                existingPageId = page.pageId,
                type = PageFileStorage.PageFileType.DOCUMENT
            )
        }
    }

    val jsonPage = page.toJson(plugin.gson)
    insertPageUris(plugin.galleroSDK, this, page.pageId, jsonPage)

    // Flutter requires Result methods to be called on the platform main thread, so the reply
    // switches to the main dispatcher.
    withContext(Dispatchers.Main) {
        result.success(jsonPage.toString())
    }
} catch (throwable: Throwable) {
    withContext(Dispatchers.Main) {
        result.error(throwable::class.java.simpleName, throwable.message, null)
    }
}
