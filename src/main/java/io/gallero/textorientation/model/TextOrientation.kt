/*
 * Maps integer orientation codes from native recognition to enum values. Negative codes mark a
 * failed or low-confidence result, and the others are rotation degrees. Lookup uses a SparseArray
 * that is filled once from every constant.
 */
package io.gallero.textorientation.model

import android.util.SparseArray

enum class TextOrientation(val code: Int) {
    TEXT_ORIENTATION_NOTRECOGNIZED(-2),
    TEXT_ORIENTATION_LOWCONFIDENCE(-1),
    TEXT_ORIENTATION_NORMAL(0),
    TEXT_ORIENTATION_ROTATED90(90),
    TEXT_ORIENTATION_ROTATED180(180),
    TEXT_ORIENTATION_ROTATED270(270);

    companion object {
        private val byCodeMap = SparseArray<TextOrientation>().also { arr ->
            TextOrientation.values().forEach { orientation ->
                arr.put(orientation.code, orientation)
            }
        }

        @JvmStatic
        fun getByCode(code: Int): TextOrientation {
            // A code outside the six, such as 45, returns null from the SparseArray and throws.
            return byCodeMap[code] ?: throw IllegalStateException("No TextOrientation type for code: " + code)
        }
    }
}
