/*
 * Resolves, at construction, which view id serves as the finder for a camera view, falling back to
 * the finder_overlay id.
 */
package io.gallero.sdk.ui.camera.util

import android.content.Context
import android.util.AttributeSet
import res.R

/**
 * Reads the finder view id from the camera view's layout attributes (`finder_view_id`); without
 * it the finder is the view with the id `finder_overlay`.
 */
class FinderViewAttributeHandlerImpl(context: Context, attrs: AttributeSet?) {

    val finderViewId: Int

    /**
     * The TypedArray is recycled in finally so it is released even when reading the attribute
     * throws.
     */
    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.GalleroCameraView)
        try {
            finderViewId = a.getResourceId(R.styleable.GalleroCameraView_finder_view_id, R.id.finder_overlay)
        } finally {
            a.recycle()
        }
    }
}
