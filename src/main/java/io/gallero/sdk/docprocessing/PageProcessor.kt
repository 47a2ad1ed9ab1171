/*
 * Edits a page's stored images for document detection, cropping with rotation, plain rotation,
 * filters with tunes, and filtered previews. ORIGINAL is the source image. UNFILTERED_DOCUMENT is
 * the cropped page without a filter, and DOCUMENT is the cropped page with filter and tunes.
 * Detection and cropping derive both from ORIGINAL, while filter changes rebuild DOCUMENT from
 * UNFILTERED_DOCUMENT, so a crop must be stored before filtering. Page metadata changes are
 * returned as copies of the Page.
 */
package io.gallero.sdk.docprocessing

import android.graphics.Bitmap
import android.graphics.PointF
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.exceptions.files.FileAccessException
import io.gallero.sdk.exceptions.imageprocessing.BitmapAccessException
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.process.CropOperation
import io.gallero.sdk.process.FilterOperation
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.process.ImageFilterType.NONE
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.process.Operation
import io.gallero.sdk.process.RotateOperation
import io.gallero.sdk.process.TuneOperation
import java.io.File
import kotlin.math.abs
import util.PolygonRotator
import imaging.BitmapScaler

/**
 * This class is open and keeps pageFileStorage protected so subclasses can supply their own
 * storage.
 */
open class PageProcessor(
    protected val pageFileStorage: PageFileStorage,
    private val contourDetector: ContourDetector,
    private val imageProcessor: ImageProcessor
) {

    @Throws(FileAccessException::class, BitmapAccessException::class)
    fun detectDocument(page: Page): Page {
        val originalUri = pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.ORIGINAL)
        if (!File(originalUri.path!!).exists()) {
            throw FileAccessException("Original image does not exists for this page.")
        }

        val originalBitmap = pageFileStorage.getImage(
            page.pageId, PageFileStorage.PageFileType.ORIGINAL
        ) ?: return page

        val result = contourDetector.detect(originalBitmap) ?: return page

        val croppedBitmap =
            cropApplyFiltersTunesFromPage(imageProcessor, originalBitmap, result.polygonF, page)

        // Scaling is skipped when either limit dimension is Int.MAX_VALUE. A null crop result
        // throws in both branches.
        val scaledCroppedBitmap = if (page.documentImageSizeLimit.height != Int.MAX_VALUE &&
            page.documentImageSizeLimit.width != Int.MAX_VALUE && croppedBitmap != null
        ) {
            BitmapScaler.scale(
                croppedBitmap,
                page.documentImageSizeLimit.width,
                page.documentImageSizeLimit.height
            )
        } else {
            croppedBitmap
        } ?: throw BitmapAccessException("Unable to scale image")

        // No filters or tunes
        val unfilteredDocument = if (page.filter == NONE && page.tunes.isEmpty()) {
            // With no filter and no tunes, the filtered crop already equals a plain crop, so one
            // bitmap is stored as both images instead of cropping twice.
            scaledCroppedBitmap
        } else {
            // Otherwise a crop-only version is rebuilt from ORIGINAL, so later filter changes
            // start from an image with no filter in it.
            scaleToLimit(
                imageProcessor.processBitmap(
                    originalBitmap, listOf(CropOperation(result.polygonF))
                ) ?: throw BitmapAccessException("Unable to crop image"),
                page.documentImageSizeLimit
            )
        }

        pageFileStorage.setImageForId(
            scaledCroppedBitmap, page.pageId, PageFileStorage.PageFileType.DOCUMENT,
        )

        pageFileStorage.setImageForId(
            unfilteredDocument,
            page.pageId,
            PageFileStorage.PageFileType.UNFILTERED_DOCUMENT
        )
        // Existing previews were made from the old unfiltered image, so they are dropped.
        pageFileStorage.removeFilteredPreviewImages(page.pageId)

        originalBitmap.recycle()
        scaledCroppedBitmap.recycle()
        unfilteredDocument.recycle()
        croppedBitmap?.recycle()

        return page.copy(
            polygon = result.polygonF,
            detectionStatus = result.status
        )
    }

    @Throws(FileAccessException::class, BitmapAccessException::class)
    fun generateFilteredPreview(page: Page, filter: ImageFilterType): Bitmap {
        return generateFilteredPreview(page, filter, page.tunes, page.filterOrder)
    }

    /**
     * Crops with the given polygon and turns by times quarter turns. UNFILTERED_DOCUMENT gets crop
     * then rotation, and DOCUMENT gets crop, filter and tunes, then rotation; both are scaled to
     * the limit. ORIGINAL gets the rotation alone. The returned polygon is rotated by the same
     * angle as ORIGINAL. The return inside the let blocks exits the function, so reaching the
     * final throw means ORIGINAL could not be loaded or the crop failed.
     */
    fun cropAndRotate(page: Page, times: Int, polygon: List<PointF>): Page {
        val originalUri = pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.ORIGINAL)
        if (!File(originalUri.path!!).exists()) {
            throw FileAccessException("Original image does not exists for this page.")
        }

        val rotationDegreesCCW = times.toRotationDegrees()
        pageFileStorage.getImage(page.pageId, PageFileStorage.PageFileType.ORIGINAL)?.let {
            imageProcessor.processBitmap(
                it,
                listOf(
                    CropOperation(polygon),
                    RotateOperation(rotationDegreesCCW)
                )
            )?.let { croppedBitmap ->
                val scaledCroppedBitmap = scaleToLimit(croppedBitmap, page.documentImageSizeLimit)
                pageFileStorage.setImageForId(
                    scaledCroppedBitmap,
                    page.pageId,
                    PageFileStorage.PageFileType.UNFILTERED_DOCUMENT
                )
                scaledCroppedBitmap.recycle()

                val filteredCroppedBitmap = cropApplyFiltersTunesFromPage(
                    imageProcessor, it, polygon, page, rotationDegreesCCW
                ) ?: throw BitmapAccessException("Unable to filter")

                val scaledFilteredCroppedBitmap =
                    scaleToLimit(filteredCroppedBitmap, page.documentImageSizeLimit)
                pageFileStorage.setImageForId(
                    scaledFilteredCroppedBitmap,
                    page.pageId,
                    PageFileStorage.PageFileType.DOCUMENT
                )
                scaledFilteredCroppedBitmap.recycle()

                // Apply the rotation to ORIGINAL. Crop/rotate has been successfully applied to the
                // images above, so we can throw here in case of error.
                applyRotation(
                    it,
                    rotationDegreesCCW,
                    page.pageId,
                    PageFileStorage.PageFileType.ORIGINAL,
                    imageProcessor
                )

                it.recycle()
                pageFileStorage.removeFilteredPreviewImages(page.pageId)

                return page.copy(
                    polygon = if (polygon.isNotEmpty()) PolygonRotator.rotate(
                        polygon,
                        rotationDegreesCCW
                    ) else polygon
                )
            }
        }

        throw BitmapAccessException("Unable to crop and rotate")
    }

    /**
     * Places the filter among the tunes: the first filterOrder tunes run before it and the rest
     * after. With tunes [A, B, C] and filterOrder 1 the list is [A, filter, B, C]. filterOrder 0
     * puts the filter first and 3 puts it last. filterOrder must lie in 0..tunes.size, because
     * take and takeLast throw on a negative count.
     */
    private fun getOperationsForFilterAndTunes(
        filterOrder: Int = 0,
        filter: ImageFilterType = NONE,
        tunes: List<TuneOperation> = emptyList()
    ): List<Operation> {
        val filterTuneOperations = mutableListOf<Operation>()
        filterTuneOperations.addAll(tunes.take(filterOrder))
        filterTuneOperations.add(FilterOperation(filter))
        filterTuneOperations.addAll(tunes.takeLast(tunes.size - filterOrder))
        return filterTuneOperations
    }

    /**
     * Each turn counts as -90 degrees, and a negative total is brought into range by subtracting
     * its remainder from 360. For example, times 1 gives -90, which becomes 270; times 3 gives
     * -270, which becomes 90; times -2 gives 180 unchanged.
     */
    private fun Int.toRotationDegrees(): Int {
        return (-1 * this * 90).run {
            return if (this < 0) {
                360 - abs(this) % 360
            } else {
                this % 360
            }
        }
    }

    @Throws(BitmapAccessException::class)
    private fun applyRotation(
        sourceBitmap: Bitmap,
        rotationDegrees: Int,
        pageId: String,
        fileType: PageFileStorage.PageFileType,
        imageProcessor: ImageProcessor
    ) {
        val rotatedOriginalBitmap = imageProcessor.processBitmap(
            sourceBitmap, listOf(RotateOperation(rotationDegrees))
        ) ?: throw BitmapAccessException("Unable to rotate")
        pageFileStorage.setImageForId(rotatedOriginalBitmap, pageId, fileType)
        rotatedOriginalBitmap.recycle()
    }

    /**
     * Returns the input bitmap itself when either limit dimension is Int.MAX_VALUE; otherwise
     * returns BitmapScaler's result for the limit's width and height.
     */
    private fun scaleToLimit(bitmap: Bitmap, imageSizeLimit: Page.Size): Bitmap {
        return if (imageSizeLimit.height != Int.MAX_VALUE &&
            imageSizeLimit.width != Int.MAX_VALUE
        ) {
            BitmapScaler.scale(
                bitmap,
                imageSizeLimit.width,
                imageSizeLimit.height
            )
        } else {
            bitmap
        }
    }

    /**
     * Builds one operation list — crop, then filter and tunes in filter order, then a rotation
     * when the angle is non-zero — and runs it in a single processBitmap call. A null result is
     * passed back to the caller.
     */
    private fun cropApplyFiltersTunesFromPage(
        imageProcessor: ImageProcessor,
        originalBitmap: Bitmap,
        polygon: List<PointF>,
        page: Page,
        rotationDegrees: Int = 0
    ): Bitmap? {
        val operations = mutableListOf<Operation>(CropOperation(polygon))
        operations.addAll(
            getOperationsForFilterAndTunes(page.filterOrder, page.filter, page.tunes)
        )
        // Rotation follows the crop, so the polygon is applied in ORIGINAL's unrotated
        // coordinates.
        if (rotationDegrees != 0) {
            operations.add(RotateOperation(rotationDegrees))
        }
        return imageProcessor.processBitmap(originalBitmap, operations)
    }

    /**
     * Keeps the page's tunes and filter order and swaps only the filter.
     */
    fun applyFilter(page: Page, filter: ImageFilterType): Page =
        applyFilterTunes(page, filter, page.tunes, page.filterOrder)

    /**
     * Rebuilds DOCUMENT from UNFILTERED_DOCUMENT, so the crop is not redone and earlier filters
     * never stack. A missing unfiltered file throws FileAccessException. An unreadable bitmap or
     * failed processing throws BitmapAccessException.
     */
    fun applyFilterTunes(
        page: Page,
        filter: ImageFilterType,
        tunes: List<TuneOperation>,
        filterOrder: Int
    ): Page {
        val unfilteredUri =
            pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.UNFILTERED_DOCUMENT)
        if (!File(unfilteredUri.path!!).exists()) {
            throw FileAccessException("Unfiltered document image does not exists for this page.")
        }

        val unfilteredBitmap = pageFileStorage.getImage(
            page.pageId, PageFileStorage.PageFileType.UNFILTERED_DOCUMENT,
        ) ?: throw BitmapAccessException("Unable to apply filter and tunes")
        val filterTuneOperations =
            getOperationsForFilterAndTunes(filterOrder, filter, tunes)

        val filteredBitmap =
            imageProcessor.processBitmap(unfilteredBitmap, filterTuneOperations)
                ?: throw BitmapAccessException("Unable to apply filter and tunes")

        pageFileStorage.setImageForId(
            filteredBitmap, page.pageId, PageFileStorage.PageFileType.DOCUMENT
        )
        filteredBitmap.recycle()
        return page.copy(
            filter = filter
        )
    }

    @Throws(FileAccessException::class, BitmapAccessException::class)
    fun generateFilteredPreview(
        page: Page, filter: ImageFilterType, tunes: List<TuneOperation>, filterOrder: Int
    ): Bitmap {
        val unfilteredUri =
            pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.UNFILTERED_DOCUMENT)
        if (!File(unfilteredUri.path!!).exists()) {
            throw FileAccessException("Unfiltered document image does not exists for this page.")
        }

        val unfilteredBitmap = pageFileStorage.getImage(
            page.pageId, PageFileStorage.PageFileType.UNFILTERED_DOCUMENT,
        ) ?: throw BitmapAccessException("Unable to generate filtered preview")

        val filterTuneOperations = getOperationsForFilterAndTunes(filterOrder, filter, tunes)
        val filteredBitmap =
            imageProcessor.processBitmap(unfilteredBitmap, filterTuneOperations)
                ?: throw BitmapAccessException("Unable to generate filtered preview")

        val previewBitmap = pageFileStorage.generateAndSetFilteredPreviewForId(
            filteredBitmap, page.pageId, filter
        )

        unfilteredBitmap.recycle()
        filteredBitmap.recycle()
        return previewBitmap
    }

    @Throws(FileAccessException::class, BitmapAccessException::class)
    fun rotate(page: Page, times: Int): Page {
        val originalUri = pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.ORIGINAL)
        if (!File(originalUri.path!!).exists()) {
            throw FileAccessException("Original image does not exists for this page.")
        }

        val rotationDegreesCCW = times.toRotationDegrees()
        pageFileStorage.getImage(
            page.pageId,
            PageFileStorage.PageFileType.ORIGINAL
        )?.let {
            applyRotation(
                it,
                rotationDegreesCCW,
                page.pageId,
                PageFileStorage.PageFileType.ORIGINAL,
                imageProcessor
            )
            it.recycle()
        }

        val documentUri = pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.DOCUMENT)
        // The derived images may not exist yet, for example before detection, so each one is
        // rotated only when its file is present.
        if (File(documentUri.path!!).exists()) {
            pageFileStorage.getImage(
                page.pageId,
                PageFileStorage.PageFileType.DOCUMENT
            )?.let { documentBitmap ->
                applyRotation(
                    documentBitmap,
                    rotationDegreesCCW,
                    page.pageId,
                    PageFileStorage.PageFileType.DOCUMENT,
                    imageProcessor
                )
                documentBitmap.recycle()
            }
        }

        val unfilteredUri =
            pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.UNFILTERED_DOCUMENT)
        if (File(unfilteredUri.path!!).exists()) {
            pageFileStorage.getImage(
                page.pageId,
                PageFileStorage.PageFileType.UNFILTERED_DOCUMENT
            )?.let { documentBitmap ->
                applyRotation(
                    documentBitmap,
                    rotationDegreesCCW,
                    page.pageId,
                    PageFileStorage.PageFileType.UNFILTERED_DOCUMENT,
                    imageProcessor
                )
                documentBitmap.recycle()
            }
        }

        pageFileStorage.removeFilteredPreviewImages(page.pageId)
        return page.copy(
            polygon = if (page.polygon.isNotEmpty()) PolygonRotator.rotate(
                page.polygon,
                rotationDegreesCCW
            ) else page.polygon
        )
    }
}
