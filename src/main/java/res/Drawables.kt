/*
 * R drawable ids exposed as static fields through @JvmField for Java callers.
 */
package res

/**
 * Drawable ids of the polygon views.
 */
object Drawables {
    @JvmField
    val defaultCornerDrawable: Int = R.drawable.gallero_edit_polygon_corner
    @JvmField
    val defaultEdgeDrawable: Int = R.drawable.gallero_edit_polygon_edge
}
