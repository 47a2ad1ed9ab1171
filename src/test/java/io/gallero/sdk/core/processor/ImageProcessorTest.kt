/*
 * Rotates a 3 x 2 bitmap with a one-step JSON operation list and checks that width and height swap
 * and where a marked corner lands. It then round-trips the result through PNG.
 */
package io.gallero.sdk.core.processor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class ImageProcessorTest {

    @Test
    fun nativeRotateReachesTheCoreAndTurnsThePixelsCounterClockwise() {
        val bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        bitmap.setPixel(0, 0, Color.RED)

        val rotated = ImageProcessor().processBitmap(bitmap, """[{"degrees":90,"operation":"ROTATE"}]""")

        assertEquals(2, rotated.width)
        assertEquals(3, rotated.height)
        // A counter-clockwise turn moves (x, y) to (y, 3 - 1 - x), so the red (0, 0) goes to (0,
        // 2), the bottom-left corner.
        assertEquals(Color.RED, rotated.getPixel(0, 2))
        assertEquals(Color.WHITE, rotated.getPixel(0, 0))
        // PNG is lossless, so the red pixel must survive encoding and decoding in the same place.
        val out = ByteArrayOutputStream()
        rotated.compress(Bitmap.CompressFormat.PNG, 100, out)
        val back = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size())
        assertEquals(Color.RED, back.getPixel(0, 2))
    }
}
