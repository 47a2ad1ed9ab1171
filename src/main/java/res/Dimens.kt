/*
 * Exposes R dimension ids through @JvmField as plain static fields, so Java reads Dimens.edgeWidth
 * without going through INSTANCE.
 */
package res

/**
 * Dimension ids of the polygon views.
 */
object Dimens {
    @JvmField
    val magneticLineThreshold: Int = R.dimen.edit_polygon_magnetic_line_threshold
    @JvmField
    val edgeWidth: Int = R.dimen.edit_polygon_edge_width
    @JvmField
    val handleSize: Int = R.dimen.edit_polygon_handle_size
    @JvmField
    val defaultCornerRadius: Int = R.dimen.polygon_corner_radius
    @JvmField
    val defaultStrokeWidth: Int = R.dimen.polygon_stroke_width
}
