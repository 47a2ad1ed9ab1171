/*
 * One recognized character with its confidence and bounding rectangle.
 */
package io.gallero.generictext

import android.graphics.Rect

data class NativeTextCharacterBox(
    val char: Char,
    val confidenceValue: Double,
    val rect: Rect,
)
