/*
 * Writes a preview bitmap as a JPEG at quality 100 into the barcode images directory under a
 * random UUID file name. It returns a cold flow that emits that file's path once.
 */
package io.gallero.sdk.flutter.camera.usecase

import android.graphics.Bitmap
import io.gallero.sdk.persistence.BarcodeFileStorage
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.take
import java.io.File
import java.util.UUID

/**
 *
 * An abstraction over the actual implementation for Saving a preview frame to the files storage.
 */
class SaveBarcodePreviewFrameUseCase(
    private val barcodeFileStorage: BarcodeFileStorage,
    private val imageFileIOProcessor: ImageFileIOProcessor
) {

    /**
     * Nothing is written until the flow is collected, and each collection writes a new file;
     * take(1) ends the flow after the single path.
     */
    fun savePreviewFrame(previewFrame: Bitmap) = flow {
        val previewFrameFile = File("${barcodeFileStorage.barcodeImagesDirectory.path}/${UUID.randomUUID()}.jpg")
        imageFileIOProcessor.writeImage(previewFrame, Bitmap.CompressFormat.JPEG, 100, previewFrameFile)
        emit(previewFrameFile.path)
    }.take(1)
}
