/*
 * Stores a captured image as a draft page and returns the stored page as a cold Flow, so nothing
 * is saved until the Flow is collected. The capture metadata and the caller's limits are turned
 * into one storage configuration. The storage add call gets one retry after an OutOfMemoryError.
 */
package io.gallero.sdk.ui.view.interactor

import android.graphics.RectF
import io.gallero.sdk.AspectRatio
import io.gallero.sdk.persistence.DraftPageFileStorage
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageImageSource
import io.gallero.sdk.persistence.PageStorageProcessor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.take
import app.camera.CaptureInfo

class SaveTakenPictureUseCase(private val draftPageFileStorage: DraftPageFileStorage) {

    fun saveTakenPicture(
        image: ByteArray, captureInfo: CaptureInfo, imageScale: Float,
        requiredAspectRatios: List<AspectRatio> = PageStorageProcessor.Configuration.DEFAULT().requiredAspectRatios,
        rectOfInterest: RectF = PageStorageProcessor.Configuration.DEFAULT().rectOfInterest,
        documentImageSizeLimit: PageStorageProcessor.Configuration.Size
    ): Flow<Page> = flow {
        // Automatic captures are tagged AUTOSNAPPING and all others MANUAL_SNAP.
        val imageSource = if (captureInfo.isCapturedAutomatically) {
            PageImageSource.AUTOSNAPPING
        } else {
            PageImageSource.MANUAL_SNAP
        }
        val configuration = PageStorageProcessor.Configuration(
            createDocument = true,
            documentImageSizeLimit = documentImageSizeLimit,
            imageScale = imageScale,
            imageOrientation = captureInfo.imageOrientation,
            requiredAspectRatios = requiredAspectRatios,
            rectOfInterest = rectOfInterest,
            pageImageSource = imageSource
        )
        // If the retry also throws OutOfMemoryError, the error reaches the collector and nothing
        // is emitted.
        val savedPage = try {
            draftPageFileStorage.add(image, configuration)
        } catch(e: OutOfMemoryError){
            //try again
            draftPageFileStorage.add(image, configuration)
        }
        // Exactly one page is emitted per collection, so take(1) ends the Flow right after it.
        emit(savedPage)
    }.take(1)
}
