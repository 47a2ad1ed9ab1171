package io.gallero.sdk.process

import android.graphics.Bitmap
import android.graphics.PointF

import androidx.annotation.RestrictTo
import androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP

import com.google.gson.GsonBuilder

import io.gallero.sdk.core.processor.ImageProcessorConfiguration
import io.gallero.sdk.exceptions.imageprocessing.ImageProcessorInitialisationException
import io.gallero.sdk.process.adapter.ImageFilterTuneTypeAdapter
import io.gallero.sdk.process.adapter.ImageFilterTypeAdapter
import io.gallero.sdk.process.adapter.PointFAdapter

import logging.AppLogger

/**
 * Class that defines image processing toolbox.
 *
 * Image proccessor has two types of implementation: with ML and without.
 * If you want to use any machine learning based processing operation (e.g. sensitive binarization),
 * set "ImageProcessor.Type.ML_BASED" using GalleroSDKInitializer().
 * In other case use "ImageProcessor.Type.BASE"
 *
 * -> Image processor works only with package "io.gallero.sdk.process.Operation"
 * Contains overloads, see
 * -> processBitmap
 * -> processJpeg
 * -> processNv21
 *
 * The native processor is created on first use and released by dispose() */

class ImageProcessor @RestrictTo(LIBRARY_GROUP) constructor (
    val type: Type
) {

    /**
     * Created lazily inside processWithCore and set back to null by dispose(), so a later call
     * after dispose() builds a fresh core processor. Every read and write happens under lock.
     */
    private var coreProcessor: io.gallero.sdk.core.processor.ImageProcessor? = null
    /**
     * Guards coreProcessor so that two threads cannot each create a core processor, and so
     * dispose() cannot clear it in the middle of a processing call.
     */
    private val lock = Any()

    @RestrictTo(LIBRARY_GROUP)
    enum class Type {
        BASE, ML_BASED
    }

    /** This class keeps kinds in bitmap tuning */
    @RestrictTo(LIBRARY_GROUP)
    sealed class FilterTuneType {
        companion object {
            /** Image tune tht controls overall image brightness */
            const val IMAGE_TUNE_BRIGHTNESS = 0
            /** Image tune that controls the contrast of the image */
            const val IMAGE_TUNE_CONTRAST = 1
            /** A lower saturation balance offset */
            const val IMAGE_TUNE_SATURATION_BALANCE_LOWER_OFFSET = 2
            /** A upper saturation balance offset */
            const val IMAGE_TUNE_SATURATION_BALANCE_UPPER_OFFSET = 3
            /** Image tune change image vibrancy */
            const val IMAGE_TUNE_VIBRANCE = 4
            /** Image tune changes a black point */
            const val IMAGE_TUNE_BLACK_POINT = 5
            /** Image tune changes a white point */
            const val IMAGE_TUNE_WHITE_POINT = 6
            /** Image tune changes a saturation */
            const val IMAGE_TUNE_SATURATION = 7
            /** Image tune changes a tint */
            const val IMAGE_TUNE_TINT = 8
            /** Image tune changes a temperature of the image */
            const val IMAGE_TUNE_TEMPERATURE = 9
            /** Image tune that controls the shadow side of the image */
            const val IMAGE_TUNE_SHADOW = 10
            /** Image tune that controls the highlights side of the image */
            const val IMAGE_TUNE_HIGHLIGHTS = 11
            /** Special contrast to balance working with a channels while not over or under exposure */
            const val IMAGE_TUNE_SPECIAL_CONTRAST = 12
            /**  Image tune changes a white point with pivot point == 0 */
            const val IMAGE_TUNE_WHITE_POINT_ZERO_BASED = 13
            /**  Image tune changes a black point with pivot point == 0 */
            const val IMAGE_TUNE_BLACK_POINT_ZERO_BASED = 14
            /**  Image tune that controls the contrast of the image with pivot point == 0 */
            const val IMAGE_TUNE_CONTRAST_ZERO_BASED = 15
            /** Image tune that controls combined tuning for white point and black point*/
            const val IMAGE_TUNE_COMBINED_WHITE_BLACK_POINT = 16
            /** Image tune that controls combined tuning for positive and negative saturation with pivot point == 0*/
            const val IMAGE_TUNE_COMBINED_SATURATION_ZERO_BASED = 17
        }
    }

    /**
     * ML configuration is initialized once, at construction, and only for ML_BASED. A BASE
     * instance never triggers it, which is why SENSITIVE_BINARIZATION is rejected for BASE.
     */
    init {
        if (type == Type.ML_BASED) {
            // Set up the configuration for ML based processing
            ImageProcessorConfiguration.initialize()
        }
    }

    /**
     * Operations are passed to the core processor as a JSON string. These adapters decide how
     * PointF and the filter enums are written, so any change here changes what the core receives.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapter(PointF::class.java, PointFAdapter())
        .registerTypeAdapter(ImageFilterTuneType::class.java, ImageFilterTuneTypeAdapter())
        .registerTypeAdapter(ImageFilterType::class.java, ImageFilterTypeAdapter())
        .create()

    /** Process input bitmap and return modified */
    fun processBitmap(image: Bitmap, operations: List<Operation>): Bitmap {
        return processWithCore(operations) { processor, processingOperations ->
            processor.processBitmap(image, gson.toJson(processingOperations))
        }
    }

    /** Process input jpeg bytes and return modified bitmap */
    fun processJpeg(jpeg: ByteArray, operations: List<Operation>): Bitmap {
        return processWithCore(operations) { processor, processingOperations ->
            processor.processJpegBytes(jpeg, gson.toJson(processingOperations))
        }
    }

    /** Process input nv21 bytes and return modified bitmap */
    fun processNv21(nv21: ByteArray, width: Int, height: Int, operations: List<Operation>): Bitmap {
        return processWithCore(operations) { processor, processingOperations ->
            processor.processNv21Bytes(nv21, width, height, gson.toJson(processingOperations))
        }
    }

    /** Process input bitmap and return modified */
    fun processBitmap(image: Bitmap, operation: Operation): Bitmap =
        processBitmap(image, listOf(operation))

    /** Process input jpeg bytes and return modified bitmap */
    fun processJpeg(jpeg: ByteArray, operation: Operation): Bitmap =
        processJpeg(jpeg, listOf(operation))

    /** Process input nv21 bytes and return modified bitmap */
    fun processNv21(nv21: ByteArray, width: Int, height: Int, operation: Operation): Bitmap =
        processNv21(nv21, width, height, listOf(operation))

    /**
     * Process input bitmap and return modified.
     * Same as processBitmap(image, operations).
     */
    fun process(image: Bitmap, operations: List<Operation>): Bitmap {
        return processBitmap(image, operations)
    }

    /**
     * Returns false for ML_BASED, where every filter is allowed. For BASE it is true only when
     * some FilterOperation uses SENSITIVE_BINARIZATION. An empty list gives false.
     */
    private fun containsMlOnlyFilter(operations: List<Operation>): Boolean {
        if (type == Type.ML_BASED) {
            return false
        }

        return operations.any { operation ->
            operation is FilterOperation && operation.filterType == ImageFilterType.SENSITIVE_BINARIZATION
        }
    }

    /**
     * Every processing overload goes through here. The core processor is created before the
     * operations are checked, so even a rejected call leaves an instance in coreProcessor.
     */
    private fun processWithCore(
        operations: List<Operation>,
        process: (processor: io.gallero.sdk.core.processor.ImageProcessor, operations: List<Operation>) -> Bitmap,
    ): Bitmap {
        // The whole native call runs under the lock, so calls on one ImageProcessor run one at a
        // time and dispose() waits until the current call has finished.
        synchronized(lock) {
            val processor = coreProcessor ?: io.gallero.sdk.core.processor.ImageProcessor().apply { coreProcessor = this }

            // The check runs before any pixels are touched, so an unsupported filter fails the
            // whole list and no partial result is returned. The message is logged first, then
            // thrown.
            if (containsMlOnlyFilter(operations)) {
                AppLogger.logger.logDebug("ImageProcessor", "${ImageFilterType.SENSITIVE_BINARIZATION.name} filter available only with ML_BASED image processor. Set the GalleroSDK GalleroSDKInitializer.imageProcessorType to ML_BASED to enable it")
                throw ImageProcessorInitialisationException("${ImageFilterType.SENSITIVE_BINARIZATION.name} filter available only with ML_BASED image processor. Set the GalleroSDK GalleroSDKInitializer.imageProcessorType to ML_BASED to enable it")
            }

            return process(processor, operations)
        }
    }

    @RestrictTo(LIBRARY_GROUP)
    fun dispose() {
        synchronized(lock) {
            // Only drops the reference. The next processing call will create a new core processor.
            coreProcessor = null
        }
    }
}
