/*
 * Runs ImageProcessor on a 4 x 4 bitmap of grey 90 with one light pixel of 230 at (0, 0). The base
 * processor refuses sensitive binarization with an initialisation exception. The ML-based one
 * binarizes, and it applies a list of operations in order.
 */
package io.gallero.sdk.process

import android.graphics.Bitmap
import android.graphics.Color
import io.gallero.sdk.exceptions.imageprocessing.ImageProcessorInitialisationException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageProcessorTest {

    private val grey = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.rgb(90, 90, 90))
        setPixel(0, 0, Color.rgb(230, 230, 230))
    }

    @Test(expected = ImageProcessorInitialisationException::class)
    fun sensitiveBinarizationIsRefusedByTheBaseProcessor() {
        ImageProcessor(ImageProcessor.Type.BASE).processBitmap(grey, FilterOperation(ImageFilterType.SENSITIVE_BINARIZATION))
    }

    @Test
    fun theMlProcessorBinarizesAndTunesRunInOrder() {
        val processor = ImageProcessor(ImageProcessor.Type.ML_BASED)

        val binarized = processor.processBitmap(grey, FilterOperation(ImageFilterType.SENSITIVE_BINARIZATION))
        // The light pixel turns white and the grey ones turn black.
        assertEquals(Color.WHITE, binarized.getPixel(0, 0))
        assertEquals(Color.BLACK, binarized.getPixel(1, 1))

        // operations run in list order: brighten, then halve
        val tuned = processor.processBitmap(grey, listOf(TuneOperation(ImageFilterTuneType.BRIGHTNESS, 0.2f), ResizeOperation(2)))
        assertEquals(2, tuned.width)
        // Brightness 0.2 adds 0.2 x 255 = 51 to each channel, so 90 becomes 141. The resize by 2
        // then halves the width from 4 pixels to 2.
        assertEquals(90 + 51, Color.red(tuned.getPixel(1, 1)))
    }
}
