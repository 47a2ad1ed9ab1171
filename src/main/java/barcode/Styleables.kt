/*
 * Re-exports styleable ids under short names; @JvmField makes each one a plain static field, so
 * Java reads them without getters.
 */
package barcode

/**
 * Styleable ids of [io.gallero.sdk.barcode.ui.BarcodePolygonsStaticView].
 */
object Styleables {
    /**
     * This is the attribute array passed to obtainStyledAttributes; the ints below index the
     * TypedArray that call returns.
     */
    @JvmField
    val BarcodePolygonsStaticView: IntArray = R.styleable.BarcodePolygonsStaticView
    @JvmField
    val fillColor: Int = R.styleable.BarcodePolygonsStaticView_fillColor
    @JvmField
    val strokeColor: Int = R.styleable.BarcodePolygonsStaticView_strokeColor
    @JvmField
    val cornerRadius: Int = R.styleable.BarcodePolygonsStaticView_cornerRadius
    @JvmField
    val fillDeclinedColor: Int = R.styleable.BarcodePolygonsStaticView_fillDeclinedColor
    @JvmField
    val strokeDeclinedColor: Int = R.styleable.BarcodePolygonsStaticView_strokeDeclinedColor
    @JvmField
    val strokeWidth: Int = R.styleable.BarcodePolygonsStaticView_strokeWidth
    @JvmField
    val shouldDrawShadows: Int = R.styleable.BarcodePolygonsStaticView_shouldDrawShadows
}
