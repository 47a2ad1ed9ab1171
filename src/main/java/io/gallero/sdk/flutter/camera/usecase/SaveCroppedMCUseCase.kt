/*
 * Saves a bitmap as a quality 100 JPEG in the medical certificate images directory under a random
 * UUID name, emitting the path once when the flow is collected.
 */
package io.gallero.sdk.flutter.camera.usecase

import android.graphics.Bitmap
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.take
import java.io.File
import java.util.UUID

class SaveCroppedMCUseCase(
    private val mcImageStorage: MedicalCertificateImageStorage,
    private val imageFileIOProcessor: ImageFileIOProcessor
) {
    fun savePreviewFrame(previewFrame: Bitmap) = flow {
        // The directory is resolved again on each collection, so a changed custom path preference
        // applies to the next save.
        val previewFrameFile =
            File("${mcImageStorage.getMedicalCertificateImagesDirectory().path}/${UUID.randomUUID()}.jpg")
        imageFileIOProcessor.writeImage(previewFrame, Bitmap.CompressFormat.JPEG, 100, previewFrameFile)
        emit(previewFrameFile.path)
    }.take(1)
}
