/*
 * Decodes captured image bytes into a bitmap and rotates it when an orientation is given. It then
 * stores the result as a quality-100 JPEG under a random name in the barcode images directory and
 * emits the path.
 */
package io.gallero.sdk.ui.view.interactor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import io.gallero.sdk.persistence.BarcodeFileStorage
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flow
import java.io.File
import java.util.UUID

class SaveBarcodeTakenPictureUseCase(
    private val barcodeFileStorage: BarcodeFileStorage,
    private val imageFileIOProcessor: ImageFileIOProcessor
) {

    fun saveTakenPicture(image: ByteArray, imageOrientation: Int = 0): Flow<String> = flow<String> {
        val imageFile = File("${barcodeFileStorage.barcodeImagesDirectory.path}/${UUID.randomUUID()}.jpg")

        var bitmap = BitmapFactory.decodeByteArray(image, 0, image.size, BitmapFactory.Options())
        // Zero skips rotation. For 90, the new bitmap is the original turned by 90 degrees, with
        // width and height swapped.
        if (imageOrientation != 0) {
            val matrix = Matrix()
            matrix.postRotate(imageOrientation.toFloat())

            bitmap =
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
        }
        imageFileIOProcessor.writeImage(bitmap, Bitmap.CompressFormat.JPEG, 100, imageFile)
        emit(imageFile.path)
    }.buffer(1)
}
