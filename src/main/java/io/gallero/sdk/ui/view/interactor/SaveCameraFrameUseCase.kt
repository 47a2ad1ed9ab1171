/*
 * Turns a raw NV21 camera frame into an in-memory JPEG and adds it to draft page storage as a new
 * page, then emits that Page. The configuration always requests a document, marks the source as a
 * camera frame, and passes on the caller's orientation, scale, aspect ratios, rect of interest and
 * size limit.
 */
package io.gallero.sdk.ui.view.interactor

import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.YuvImage
import io.gallero.sdk.AspectRatio
import io.gallero.sdk.persistence.DraftPageFileStorage
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageImageSource
import io.gallero.sdk.persistence.PageStorageProcessor.Configuration
import io.gallero.sdk.persistence.PageStorageProcessor.Configuration.Companion.DEFAULT
import io.gallero.sdk.persistence.PageStorageProcessor.Configuration.Size
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flow
import java.io.ByteArrayOutputStream

class SaveCameraFrameUseCase(private val draftPageFileStorage: DraftPageFileStorage) {
    /**
     * Compresses the whole frame, from the origin to width by height, at quality 100. use closes
     * the stream after its bytes are copied out.
     */
    private fun convertNV21ToJPEG(nv21Image: ByteArray, imageWidth: Int, imageHeight: Int): ByteArray {
        val output = ByteArrayOutputStream()
        return output.use {
            val yuvImage = YuvImage(nv21Image, ImageFormat.NV21, imageWidth, imageHeight, null)
            yuvImage.compressToJpeg(
                Rect(0, 0, imageWidth, imageHeight),
                JPEG_QUALITY_VALUE, output
            )
            it.toByteArray()
        }
    }

    /**
     * Every optional parameter defaults to a freshly built DEFAULT configuration's value, so
     * callers override only what they need.
     */
    fun saveCameraFrame(
        nv21Image: ByteArray,
        imageWidth: Int,
        imageHeight: Int,
        imageOrientation: Int,
        imageScale: Float = DEFAULT().imageScale,
        requiredAspectRatios: List<AspectRatio> = DEFAULT().requiredAspectRatios,
        rectOfInterest: RectF = DEFAULT().rectOfInterest,
        documentImageSizeLimit: Size = DEFAULT().documentImageSizeLimit
    ): Flow<Page> = flow {
        val jpegImage =
            convertNV21ToJPEG(
                nv21Image = nv21Image,
                imageWidth = imageWidth,
                imageHeight = imageHeight
            )

        val configuration = Configuration(
            createDocument = true,
            documentImageSizeLimit = documentImageSizeLimit,
            imageScale = imageScale,
            imageOrientation = imageOrientation,
            requiredAspectRatios = requiredAspectRatios,
            rectOfInterest = rectOfInterest,
            pageImageSource = PageImageSource.CAMERA_FRAME
        )
        // On OutOfMemoryError the page is added once more
        val page = try {
            draftPageFileStorage.add(
                image = jpegImage,
                configuration = configuration
            )
        } catch (error: OutOfMemoryError) {
            // The retry reuses the same JPEG bytes and configuration. A second OutOfMemoryError is
            // not caught, so it ends the flow with that error.
            draftPageFileStorage.add(
                image = jpegImage,
                configuration = configuration
            )
        }
        // Exactly one Page is emitted per call. With buffer(1), storage work runs in its own
        // coroutine ahead of the collector.
        emit(page)
    }.buffer(1)

    private companion object {
        const val JPEG_QUALITY_VALUE = 100
    }
}
