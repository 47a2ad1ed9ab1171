/*
 * Wraps each scanner setting in its own subclass with a non-null value, so a when over the sealed
 * type can be exhaustive.
 */
package io.gallero.sdk.ui.view.camera.configuration.json

internal sealed class DocumentScannerNativeParam {
    class DelayAfterFocusCompleteMs(val value: Long) : DocumentScannerNativeParam()
    class DrawPolygonShadows(val value: Boolean) : DocumentScannerNativeParam()
    class ShutterSoundEnabled(val value: Boolean)  : DocumentScannerNativeParam()
    class ForceMaxSnappingSize(val value: Boolean) : DocumentScannerNativeParam()
    class HardwareSnapButton(val value: Int) : DocumentScannerNativeParam()
}
