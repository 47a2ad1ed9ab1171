/*
 * R dimension ids exposed as static fields through @JvmField for Java callers of the preview.
 */
package resources

/**
 * Dimension ids of the Camera 1 preview (focus box and finder corners).
 */
object Dimens {
    @JvmField
    val focusStrokeWidth: Int = R.dimen.focus_stroke_width
    @JvmField
    val frameCornerLength: Int = R.dimen.frame_corner_length
    @JvmField
    val frameCornerWidth: Int = R.dimen.frame_corner_width
}
