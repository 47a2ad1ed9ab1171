/*
 * Context extensions that turn theme attributes into resource ids or colors and convert sizes
 * between dp and pixels using the display metrics.
 */
package io.gallero.sdk.ui.utils

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import kotlin.math.roundToInt

@SuppressLint("Recycle")
fun Context.getResourceId(@AttrRes resId: Int): Int {
    val typedValue = obtainStyledAttributes(intArrayOf(resId))
    // Returns 0 when the attribute is absent or is not a resource reference, and the finally block
    // recycles the array even if the read throws.
    return try { typedValue.getResourceId(0, 0) } finally { typedValue.recycle() }
}

fun Context.getCompatColor(@AttrRes colorAttr: Int): Int {
    val colorRes = obtainStyledAttributes(intArrayOf(colorAttr)).let {
        try { it.getResourceId(0, 0) } finally { it.recycle() }
    }
    // If the attribute did not resolve, colorRes is 0, and getColor then throws instead of
    // returning a color.
    return ContextCompat.getColor(this, colorRes)
}

/**
 * Multiplies by the density and rounds, so at density 1.5, 10 dp gives 15 px and 3 dp gives 4.5,
 * which rounds to 5.
 */
fun Context.dpToPx(dp: Int): Int { return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).roundToInt() }

/**
 * Divides by the display density. At density 2.0, 64 px becomes 32.
 */
fun Context.pxToDp(px: Int): Int { return (px.toFloat() / resources.displayMetrics.density).roundToInt() }
