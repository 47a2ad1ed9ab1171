/*
 * Writes a preview bitmap as a quality-100 JPEG under a random UUID name in the barcode images
 * directory. It then emits the file's path, and this work runs only when the flow is collected.
 */
package io.gallero.sdk.ui.view.interactor

import android.graphics.Bitmap
import io.gallero.sdk.persistence.BarcodeFileStorage
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flow
import java.io.File
import java.util.UUID

class SaveBarcodePreviewFrameUseCase(
    private val barcodeFileStorage: BarcodeFileStorage,
    private val imageFileIOProcessor: ImageFileIOProcessor
) {

    fun savePreviewFrame(previewFrame: Bitmap): Flow<String> = flow<String> {
        // A fresh UUID per call keeps each saved frame from overwriting earlier ones.
        val imageFile = File("${barcodeFileStorage.barcodeImagesDirectory.path}/${UUID.randomUUID()}.jpg")
        imageFileIOProcessor.writeImage(previewFrame, Bitmap.CompressFormat.JPEG, 100, imageFile)
        emit(imageFile.path)
    }.buffer(1)
}
