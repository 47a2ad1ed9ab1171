/*
 * Decodes encoded image bytes into a bitmap, rotates it when an orientation is given, and writes
 * it as a quality 100 JPEG under a random UUID name in the barcode images directory. The returned
 * flow emits that path once per collection.
 */
package io.gallero.sdk.flutter.camera.usecase

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import io.gallero.sdk.persistence.BarcodeFileStorage
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.take
import java.io.File
import java.util.UUID

/**
 *
 * An abstraction over the actual implementation for Saving a taken picture to the files storage.
 */
class SaveBarcodeTakenPictureUseCase(
    private val barcodeFileStorage: BarcodeFileStorage,
    private val imageFileIOProcessor: ImageFileIOProcessor
) {

    fun saveTakenPicture(image: ByteArray, imageOrientation: Int = 0) = flow {
        val previewFrameFile = File("${barcodeFileStorage.barcodeImagesDirectory.path}/${UUID.randomUUID()}.jpg")

        val bitmapFactoryOptions = BitmapFactory.Options()
        // If the bytes cannot be decoded, decodeByteArray returns null and the flow fails with an
        // exception when the bitmap is first used.
        var takenBitmap = BitmapFactory.decodeByteArray(image, 0, image.size, bitmapFactoryOptions)

        if (imageOrientation != 0) {
            val matrix = Matrix()
            matrix.postRotate(imageOrientation.toFloat())

            // Builds a rotated copy of the whole bitmap, with filtering off. For example, 90
            // degrees turns a 4000x3000 bitmap into 3000x4000.
            takenBitmap = Bitmap.createBitmap(
                takenBitmap,
                0,
                0,
                takenBitmap.width,
                takenBitmap.height,
                matrix,
                false
            )
        }

        imageFileIOProcessor.writeImage(takenBitmap, Bitmap.CompressFormat.JPEG, 100, previewFrameFile)
        emit(previewFrameFile.path)
    }.take(1)
}
