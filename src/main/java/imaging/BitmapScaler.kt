/*
 * Shrinks bitmaps to fit a box by one common factor; it never enlarges a bitmap.
 */
package imaging

import android.graphics.Bitmap
import kotlin.math.min

/**
 * Scales bitmaps down to fit a size, keeping the aspect ratio.
 */
object BitmapScaler {

    /** The bitmap scaled to fit into [maxWidth] x [maxHeight]; the same bitmap when it fits already. */
    @JvmStatic
    fun scale(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        // The smaller ratio wins: 4000×3000 into 1000×1000 gives min(0.25, 0.333) = 0.25, so the
        // result is 1000×750.
        val ratio = min(maxWidth.toDouble() / bitmap.width, maxHeight.toDouble() / bitmap.height)
        if (ratio >= 1.0) return bitmap
        // Each side is kept at least 1 px, because createScaledBitmap rejects zero sizes, which a
        // very thin bitmap could otherwise round to.
        return Bitmap.createScaledBitmap(bitmap, (bitmap.width * ratio).toInt().coerceAtLeast(1),
            (bitmap.height * ratio).toInt().coerceAtLeast(1), true)
    }
}

/** @see BitmapScaler.scale */
fun Bitmap.scaleToFitSize(maxWidth: Int, maxHeight: Int): Bitmap = BitmapScaler.scale(this, maxWidth, maxHeight)
