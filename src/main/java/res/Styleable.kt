/*
 * R.styleable ids exposed as static fields through @JvmField. The IntArray is the attribute set
 * passed to obtainStyledAttributes, and each Int is the index of one attribute in the TypedArray
 * it returns, so each index must be used with that same array.
 */
package res

/**
 * Styleable ids of [io.gallero.sdk.ui.EditPolygonImageView].
 */
object Styleable {
    @JvmField
    val EditPolygonImageView: IntArray = R.styleable.EditPolygonImageView
    @JvmField
    val edgeColor: Int = R.styleable.EditPolygonImageView_edgeColor
    @JvmField
    val anchorPointsColor: Int = R.styleable.EditPolygonImageView_anchorPointsColor
    @JvmField
    val edgeColorOnLine: Int = R.styleable.EditPolygonImageView_edgeColorOnLine
    @JvmField
    val cornerDrawable: Int = R.styleable.EditPolygonImageView_cornerDrawable
    @JvmField
    val edgeDrawable: Int = R.styleable.EditPolygonImageView_edgeDrawable
    @JvmField
    val magneticLineThreshold: Int = R.styleable.EditPolygonImageView_magneticLineThreshold
    @JvmField
    val edgeWidth: Int = R.styleable.EditPolygonImageView_edgeWidth
    @JvmField
    val handleSize: Int = R.styleable.EditPolygonImageView_handleSize
}
