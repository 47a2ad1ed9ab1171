/*
 * Turns drawables into standalone ARGB_8888 bitmaps and tells whether a bitmap can still be drawn.
 */
package bitmaps

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/**
 * Bitmap helpers.
 */
object BitmapUtils {

    /**
     * Renders the drawable at its intrinsic size (1 x 1 when it has none) into a new mutable
     * bitmap.
     */
    @JvmStatic
    fun toBitmap(drawable: Drawable): Bitmap {
        // Drawables without an intrinsic size, such as a ColorDrawable, report -1 and come out as
        // 1 x 1.
        val width = drawable.intrinsicWidth.coerceAtLeast(1)
        val height = drawable.intrinsicHeight.coerceAtLeast(1)
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            // Copied at the bitmap's own pixel size, not the intrinsic size, and the copy is
            // mutable while the source stays untouched.
            return drawable.bitmap.copy(Bitmap.Config.ARGB_8888, true)
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Changes the drawable's own bounds as a side effect.
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }

    /** True for a bitmap that exists, is not recycled and has pixels. */
    @JvmStatic
    fun isValid(bitmap: Bitmap?): Boolean =
        bitmap != null && !bitmap.isRecycled && bitmap.width > 0 && bitmap.height > 0
}
