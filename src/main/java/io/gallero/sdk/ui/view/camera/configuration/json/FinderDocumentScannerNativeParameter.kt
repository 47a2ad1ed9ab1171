package io.gallero.sdk.ui.view.camera.configuration.json

/**
 * The sealed class to pass native parameters for the document scanner
 */
sealed class FinderDocumentScannerNativeParameter {

    /**
     * Customize snapping delay after the rectangle has been detected and focus has been aligned.
     */
    class DelayAfterFocusCompleteMs(val value: Long) : FinderDocumentScannerNativeParameter()

    /**
     * Draws potential polygon(s) shadows if flag is set to true
     *
     * Potential polygons are polygons that are not suitable or not related to the detected rect
     *
     */
    class DrawPolygonShadows(val value: Boolean) : FinderDocumentScannerNativeParameter()

    /**
     * The custom value (Boolean) for shutter sound enabling.
     */
    class ShutterSoundEnabled(val value: Boolean) : FinderDocumentScannerNativeParameter()

    /**
     * Forces using always maximum snapping frame size of camera's frames.
     * If you set this property to true, the scanner always tries to adapt to the maximum
     * frame size the camera can provide.
     */
    class ForceMaxSnappingSize(val value: Boolean) : FinderDocumentScannerNativeParameter()

    /**
     * The value for handling the hardware snap button
     */
    class HardwareSnapButton(val value: Int) : FinderDocumentScannerNativeParameter()
}
