/*
 * Turns a captured image, given as a Bitmap or as encoded bytes, into a stored page. Each page
 * gets its own random-UUID directory from a PageStorage, and that directory receives the possibly
 * rotated and scaled original, its preview and, when requested, a contour-cropped document image
 * with its previews. A Configuration value carries the per-call choices, while PageStorageSettings
 * fixes the format, quality and preview size of every write, all of which pass through
 * saveBitmapTo to the ImageFileIOProcessor. The shared contour detector has its aspect ratios and
 * region of interest reset on each document build, before detection. Other helpers delete page
 * directories and build standalone previews.
 */
package io.gallero.sdk.persistence

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF

import io.gallero.sdk.AspectRatio
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.DetectionStatus
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor
import io.gallero.sdk.process.CropOperation
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.process.Operation
import io.gallero.sdk.util.log.Logger

import java.io.File
import java.io.IOException
import java.io.Serializable
import java.util.UUID

import util.AppComponent

import imaging.scaleToFitSize

import logging.AppLogger

open class PageStorageProcessor(
        private val contourDetector: ContourDetector,
        val pageStorage: PageStorage,
        private val pageStorageSettings: PageStorageSettings,
        private val imageProcessor: ImageProcessor,
        private val imageFileIOProcessor: ImageFileIOProcessor
) {

    /**
     * Shared application logger; IOExceptions caught in this class are reported here rather than
     * rethrown.
     */
    val logger: Logger = AppLogger.logger

    /**
     * Per-call options for building a page. imageOrientation is in degrees and only positive
     * values rotate, an imageScale of 1.0 skips scaling, and the default rectOfInterest spans 0 to
     * 1 on both axes.
     */
    data class Configuration(
        val createPreview: Boolean = true,
        val createDocument: Boolean = false,
        val documentImageSizeLimit: Size = Size(),
        val imageScale: Float = 1.0f,
        val imageOrientation: Int = 0,
        val requiredAspectRatios: List<AspectRatio> = ArrayList(),
        val rectOfInterest: RectF = RectF(0.0f, 0.0f, 1.0f, 1.0f),
        val pageImageSource: PageImageSource = PageImageSource.UNDEFINED
    ) {
        companion object {
            /**
             * Gives the same value as the no-argument constructor and can be called from Java as a
             * static method.
             */
            @JvmStatic
            fun DEFAULT(): Configuration = Configuration()
        }

        /**
         * Int.MAX_VALUE in a dimension means no limit there; buildPage rescales the document image
         * only when both width and height differ from it.
         */
        data class Size(val width:Int = Int.MAX_VALUE, val height: Int = Int.MAX_VALUE) : Serializable
    }

    /**
     * Deletes the whole pages directory, and a missing path is a no-op. A failed recursive delete
     * becomes an IOException that is caught at once, so callers only get a log entry.
     */
    internal fun eraseAllPagesData() {
        try {
            val pageStorageRootDir = pageStorage.getPagesDirectory()
            if (pageStorageRootDir.exists() && pageStorageRootDir.isDirectory) {
                if (!pageStorageRootDir.deleteRecursively()) {
                    throw IOException("Couldn't delete")
                }
            }
        } catch(e: IOException) {
            logger.logException(e)
        }
    }

    /**
     * Works like eraseAllPagesData for the directory of one page id; when deleteRecursively
     * returns false, some files may already be gone.
     */
    internal fun erasePageData(page: Page) {
        try {
            val pageDir = pageStorage.getPageDir(page.pageId)
            if (pageDir.exists() && pageDir.isDirectory) {
                if (!pageDir.deleteRecursively()) {
                    throw IOException("Couldn't delete")
                }
            }
        } catch(e: IOException) {
            logger.logException(e)
        }
    }

    /**
     * Save Bitmap to file.
     * Image quality and format is taken from [pageStorageSettings] property
     */
    internal fun saveBitmapTo(file: File, bitmap: Bitmap) {
        try {
            // The when is exhaustive over CameraImageFormat, so adding an enum value requires a
            // branch here.
            val format = when (pageStorageSettings.imageFormat) {
                CameraImageFormat.JPG -> Bitmap.CompressFormat.JPEG
                CameraImageFormat.PNG -> Bitmap.CompressFormat.PNG
            }
            // Write failures are only logged, so buildPage carries on and still returns a page
            // whose files may be missing.
            imageFileIOProcessor.writeImage(bitmap, format, pageStorageSettings.imageQuality, file)
        } catch(e: IOException) {
            logger.logException(e)
        }
    }

    /**
     * The caller owns srcImage: every intermediate bitmap is recycled only when it is not
     * srcImage. IOException is thrown only when the page directory cannot be created, because
     * later write errors are logged.
     */
    private fun buildPage(srcImage: Bitmap, configuration: Configuration, destinationPageStorage: PageStorage): Page {
        // A fresh random UUID names both the page and its directory, so separate builds never
        // share files.
        val pageUUID = UUID.randomUUID().toString()

        val pageDir = destinationPageStorage.getPageDir(pageUUID)

        // An existing directory is reused; if mkdirs fails for a new one, the build aborts before
        // anything is written.
        if (!pageDir.exists() && !pageDir.mkdirs()) {
            throw IOException("Couldn't create dir")
        }

        /**
         * If orientation and/or scale image with matrix
         */
        val image = if (configuration.imageOrientation > 0 || configuration.imageScale != 1.0f) {
            // Rotation is set about the centre and scale is post-applied. createBitmap sizes the
            // result to the transformed bounds, so 90 degrees on 4000x3000 with scale 0.5 gives
            // 1500x2000.
            val matrix = Matrix()
            if (configuration.imageOrientation > 0) {
                matrix.setRotate(configuration.imageOrientation.toFloat(), srcImage.width / 2.0f, srcImage.height / 2.0f)
            }
            if (configuration.imageScale != 1.0f) {
                matrix.postScale(configuration.imageScale, configuration.imageScale)
            }
            Bitmap.createBitmap(srcImage, 0, 0, srcImage.width, srcImage.height, matrix, false)
        } else {
            srcImage
        }

        /**
         * Save original image
         */
        saveBitmapTo(destinationPageStorage.getOriginalImage(pageUUID), image)

        /**
         * Save preview image for original
         */
        if (configuration.createPreview) {
            // The longer side is scaled to previewTargetMax with the aspect ratio kept: 4000x3000
            // with 1000 gives a ratio of 0.25 and a 1000x750 preview, while a 500x400 image is
            // enlarged by 2.0 to 1000x800.
            val previewImageWidthRatio = pageStorageSettings.previewTargetMax.toDouble() / Math.max(image.height, image.width)
            val previewImage = Bitmap.createScaledBitmap(image,
                    (image.width * previewImageWidthRatio).toInt(), (image.height * previewImageWidthRatio).toInt(), false)
            val previewFile = destinationPageStorage.getOriginalImagePreview(pageUUID)
            saveBitmapTo(previewFile, previewImage)
            // Only the preview is freed here, because image is still needed for detection and
            // cropping below.
            if (previewImage !== srcImage) previewImage.recycle()
        }

        /**
         * Detection document and create cropped document image if requested
         */
        var polygon: List<PointF> = AppComponent.defaultPolygon()
        var documentImage = image
        // Without createDocument, the returned page keeps the default polygon and
        // ERROR_NOTHING_DETECTED.
        var detectionStatus: DetectionStatus = DetectionStatus.ERROR_NOTHING_DETECTED

        if (configuration.createDocument) {

            // The detector is shared, so its aspect ratios and region of interest are set before
            // each detect; otherwise settings from an earlier build would carry over.
            with(contourDetector) {
                setRequiredAspectRatios(configuration.requiredAspectRatios)
                setRectOfInterest(configuration.rectOfInterest)
            }

            val detectionResult = contourDetector.detect(image)
            // A null result counts as nothing detected.
            detectionStatus = detectionResult?.status ?: DetectionStatus.ERROR_NOTHING_DETECTED

            // Take the detected polygon unless nothing was detected or the image was too dark or too noisy
            if (detectionStatus != DetectionStatus.ERROR_NOTHING_DETECTED
                && detectionStatus != DetectionStatus.ERROR_TOO_DARK
                && detectionStatus != DetectionStatus.ERROR_TOO_NOISY) {
                // A null polygon becomes an empty list, which skips the crop below.
                polygon = detectionResult?.polygonF ?: listOf()
            }

            val cropOperation: Operation = CropOperation(polygon)

            // The crop runs only for a non-empty polygon that differs from the default one. If the
            // processor returns null, the build ends with a bare Page(), and the original and its
            // preview are already on disk by then.
            if (polygon.isNotEmpty() && polygon != AppComponent.defaultPolygon()) {
                documentImage = imageProcessor.processBitmap(image, listOf(cropOperation)) ?: return Page()
            }
            // Keeps the pre-scaling bitmap so it can be recycled separately if scaleToFitSize
            // hands back a new one.
            val croppedImage = documentImage

            // Both limits must be set: a width of 1200 with the height left at Int.MAX_VALUE
            // leaves the image unscaled.
            if (configuration.documentImageSizeLimit.height != Int.MAX_VALUE
                && configuration.documentImageSizeLimit.width != Int.MAX_VALUE) {
                documentImage = documentImage.scaleToFitSize(configuration.documentImageSizeLimit.width,
                        configuration.documentImageSizeLimit.height)
            }

            /**
             * Save document image
             */
            saveBitmapTo(destinationPageStorage.getDocumentImage(pageUUID), documentImage)

            /**
             * Save unfiltered document image
             */
            saveBitmapTo(destinationPageStorage.getUnfilteredDocumentImage(pageUUID), documentImage)

            /**
             * Save preview image for filtered/unfiltered document
             */
            if (configuration.createPreview) {
                // Uses the same longer-side scaling as the original preview. One bitmap is written
                // to both the document and the unfiltered-document preview paths, just as one
                // documentImage was saved twice above.
                val previewImageWidthRatio = pageStorageSettings.previewTargetMax.toDouble() / Math.max(documentImage.height, documentImage.width)
                val previewImage = Bitmap.createScaledBitmap(
                    documentImage,
                    (documentImage.width * previewImageWidthRatio).toInt(), (documentImage.height * previewImageWidthRatio).toInt(), false)
                var previewFile = destinationPageStorage.getDocumentImagePreview(pageUUID)
                val unfilteredPreviewFile = destinationPageStorage.getUnfilteredDocumentImagePreview(pageUUID)

                saveBitmapTo(previewFile, previewImage)
                saveBitmapTo(unfilteredPreviewFile, previewImage)

                if (previewImage !== srcImage) previewImage.recycle()
            }

            // The srcImage checks keep the caller's bitmap usable. documentImage, croppedImage and
            // image may all point to the same bitmap when no crop or scaling took place.
            if (documentImage !== srcImage) documentImage.recycle()
            if (croppedImage !== srcImage) croppedImage.recycle()
            if (image !== srcImage) image.recycle()
        }

        // The page records the configured size limit even when it was not applied, along with the
        // polygon, the detection status and the image source.
        return Page(pageUUID, polygon, detectionStatus, documentImageSizeLimit = Page.Size(configuration.documentImageSizeLimit.width,
                configuration.documentImageSizeLimit.height), pageImageSource =  configuration.pageImageSource)
    }

    /**
     * Creates Page from image Bitmap via [srcImage]
     * Saves computed page data to paths specified in [pageStorage] property
     *
     * @throws IOException
     *
     * @return New page
     */
    internal fun createPage(srcImage: Bitmap, configuration: Configuration): Page {
        // Page files go to this processor's own pageStorage, and srcImage stays unrecycled for the
        // caller.
        return buildPage(srcImage, configuration, pageStorage)
    }

    /**
     * Creates Page from image byte array via [srcImage]
     * Saves computed page data to paths specified in [pageStorage] property
     *
     * @throws IOException
     *
     * @return New page
     */
    internal fun createPage(srcImage: ByteArray, configuration: Configuration): Page {
        val options = BitmapFactory.Options()
        // decodeByteArray returns null for undecodable data, which is reported as an IOException.
        val srcImageBitmap = BitmapFactory.decodeByteArray(srcImage, 0, srcImage.size, options)
                ?: throw IOException("Couldn't decode image")
        val page = buildPage(srcImageBitmap, configuration, pageStorage)
        // The decoded bitmap belongs only to this call, so it is freed once buildPage has written
        // everything.
        srcImageBitmap.recycle()
        return page
    }

    /**
     * Decodes the bytes and writes a preview whose longer side equals previewTargetMax; the
     * returned bitmap belongs to the caller. Undecodable data throws IOException, while write
     * errors are only logged.
     */
    internal fun createPreviewTo(previewFile: File, image: ByteArray): Bitmap {
        val bitmap = BitmapFactory.decodeByteArray(image, 0, image.size)
                ?: throw IOException("Couldn't decode image")
        val previewImageWidthRatio = pageStorageSettings.previewTargetMax.toDouble() / Math.max(bitmap.height, bitmap.width)
        val previewImage = Bitmap.createScaledBitmap(
                bitmap,
                (bitmap.width * previewImageWidthRatio).toInt(),
                (bitmap.height * previewImageWidthRatio).toInt(),
                false)
        saveBitmapTo(previewFile, previewImage)
        return previewImage
    }

    /**
     * Bitmap version of the method above. When the longer side already equals previewTargetMax,
     * createScaledBitmap may return the input bitmap itself.
     */
    internal fun createPreviewTo(previewFile: File, bitmap: Bitmap): Bitmap {
        val previewImageWidthRatio = pageStorageSettings.previewTargetMax.toDouble() / Math.max(bitmap.height, bitmap.width)
        val previewImage = Bitmap.createScaledBitmap(
                bitmap,
                (bitmap.width * previewImageWidthRatio).toInt(),
                (bitmap.height * previewImageWidthRatio).toInt(),
                false)
        saveBitmapTo(previewFile, previewImage)
        return previewImage
    }

    /**
     * Save byte array image to file.
     * Image quality and format is taken from [pageStorageSettings] property
     */
    internal fun saveByteArrayTo(file: File, image: ByteArray) {
        // The bytes are decoded and re-encoded with the settings' format and quality rather than
        // copied, so a PNG input is stored as JPEG under the default settings.
        val options = BitmapFactory.Options()
        // An undecodable array gives a null bitmap, which is logged and not saved.
        val bitmap = BitmapFactory.decodeByteArray(image, 0, image.size, options)
        if (bitmap == null) {
            logger.logException(IOException("Couldn't decode image"))
            return
        }
        saveBitmapTo(file, bitmap)
    }
}
