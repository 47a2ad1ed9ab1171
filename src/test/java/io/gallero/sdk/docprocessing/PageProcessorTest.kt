package io.gallero.sdk.docprocessing

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.DetectionStatus
import io.gallero.sdk.exceptions.files.FileAccessException
import io.gallero.sdk.persistence.InternalPageStorage
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageFileStorage.PageFileType
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.persistence.PageStorageSettings
import io.gallero.sdk.persistence.fileio.DefaultFileIOProcessor
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.process.ImageProcessor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/**
 * The page jobs as the SDK's module builds them once the features are granted: page file storage
 * and page processor over the native contour detector and image processor.
 */
@RunWith(RobolectricTestRunner::class)
class PageProcessorTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val settings = PageStorageSettings.Builder().imageFormat(io.gallero.sdk.persistence.CameraImageFormat.PNG).build()
    private val pageStorage = InternalPageStorage(app, settings)
    private val fileIO = DefaultFileIOProcessor(app)
    private val detector = ContourDetector(ContourDetector.Type.EDGE_BASED)
    private val imageProcessor = ImageProcessor(ImageProcessor.Type.BASE)
    private val pageFileStorage = PageFileStorage(PageStorageProcessor(detector, pageStorage, settings, imageProcessor, fileIO), pageStorage, fileIO)
    private val pageProcessor = PageProcessor(pageFileStorage, detector, imageProcessor)

    /** A 400x300 photo: white paper from (30,20) to (370,280) with a black mark near its top-left corner, on a dark desk. */
    private fun photo(paper: Boolean = true): ByteArray {
        val image = BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until 300) for (x in 0 until 400) {
            val onPaper = paper && x in 30 until 370 && y in 20 until 280
            val mark = onPaper && x in 50 until 90 && y in 40 until 70
            image.setRGB(x, y, if (mark) 0x000000 else if (onPaper) 0xF0F0F0 else 0x3C3C46)
        }
        return ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
    }

    private fun document(pageId: String): Bitmap = pageFileStorage.getImage(pageId, PageFileType.DOCUMENT)!!

    @Test
    fun addedJpegPageIsDetectedCroppedRotatedFilteredAndRemoved() {
        val pageId = pageFileStorage.add(photo())
        assertTrue(pageId in pageFileStorage.getStoredPages())
        assertEquals(400, pageFileStorage.getImage(pageId, PageFileType.ORIGINAL)!!.width)

        val detected = pageProcessor.detectDocument(Page(pageId))
        assertEquals(DetectionStatus.OK, detected.detectionStatus)
        assertEquals(30f / 400, detected.polygon[0].x, 0.02f)
        assertEquals(280f / 300, detected.polygon[2].y, 0.02f)
        val cropped = document(pageId)
        assertEquals(340.0, cropped.width.toDouble(), 8.0)
        assertEquals(260.0, cropped.height.toDouble(), 8.0)
        assertTrue(Color.red(cropped.getPixel(40, 25)) < 60) // the mark, now near the crop's corner

        // one clockwise quarter turn: the document stands upright, the mark goes to the top-right
        val rotated = pageProcessor.cropAndRotate(detected, 1, detected.polygon)
        val turned = document(pageId)
        assertEquals(cropped.height.toDouble(), turned.width.toDouble(), 2.0)
        assertTrue(Color.red(turned.getPixel(turned.width - 25, 40)) < 60)
        assertEquals(300, pageFileStorage.getImage(pageId, PageFileType.ORIGINAL)!!.width)
        assertEquals(1f - 280f / 300, rotated.polygon[0].x, 0.02f)

        val filtered = pageProcessor.applyFilter(rotated, ImageFilterType.BINARIZED)
        assertEquals(ImageFilterType.BINARIZED, filtered.filter)
        val binarized = document(pageId)
        val colours = (0 until binarized.height step 7).flatMap { y -> (0 until binarized.width step 7).map { binarized.getPixel(it, y) } }.toSet()
        assertEquals(setOf(Color.BLACK, Color.WHITE), colours)

        assertTrue(pageFileStorage.remove(pageId))
        assertFalse(pageId in pageFileStorage.getStoredPages())
        assertFalse(pageStorage.getPageDir(pageId).exists())
    }

    @Test
    fun aPhotoWithoutPaperIsReportedAsNothingDetectedAndKeepsTheWholeImage() {
        val page = pageFileStorage.add(photo(paper = false), PageStorageProcessor.Configuration(createDocument = true))

        assertEquals(DetectionStatus.ERROR_NOTHING_DETECTED, page.detectionStatus)
        assertEquals(400, document(page.pageId).width)
    }

    @Test
    fun smallOrCroppedOffDocumentsAreFlaggedButKeepTheirPolygon() {
        val page = pageFileStorage.add(photo(), PageStorageProcessor.Configuration(createDocument = true))
        assertEquals(DetectionStatus.OK, page.detectionStatus)

        detector.setAcceptedSizeScore(95.0)
        val small = pageProcessor.detectDocument(Page(page.pageId))
        assertEquals(DetectionStatus.OK_BUT_TOO_SMALL, small.detectionStatus)
        assertEquals(4, small.polygon.size)

        detector.setAcceptedSizeScore(0.0)
        detector.setRequiredAspectRatios(listOf(io.gallero.sdk.AspectRatio(1.0, 1.0)))
        assertEquals(DetectionStatus.OK_BUT_BAD_ASPECT_RATIO, pageProcessor.detectDocument(Page(page.pageId)).detectionStatus)
    }

    @Test(expected = FileAccessException::class)
    fun filteringAPageThatWasNeverCroppedFails() {
        val pageId = pageFileStorage.add(photo())
        pageProcessor.applyFilter(Page(pageId), ImageFilterType.GRAYSCALE)
    }

    @Test(expected = FileAccessException::class)
    fun detectingAnUnknownPageFails() {
        pageProcessor.detectDocument(Page("no-such-page"))
    }
}
