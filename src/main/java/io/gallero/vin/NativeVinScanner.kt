/*
 * Wraps a native VIN recognizer addressed by a Long handle that the NativeDisposable base works
 * with. The ctor, dtor and configureNative overrides hand it native creation, release and
 * configuration. The config field is the shared state: configureNative and setConfiguration both
 * send it to jniSetConfiguration. scanNv21 passes one NV21 frame through runDisposing to native
 * code.
 */
package io.gallero.vin

import android.graphics.Rect
import disposable.NativeDisposable

class NativeVinScanner() : NativeDisposable() {

    private external fun nativeCtor(): Long
    override fun ctor(): Long = nativeCtor()

    override external fun dtor(recognizerPtr: Long)

    @JvmField
    var config : NativeVinScannerConfig =
        NativeVinScannerConfig(
            DEFAULT_MINIMUM_REQUIRED_FRAME_COUNT,
            DEFAULT_MAXIMUM_ACCUMULATED_FRAME_COUNT,
            DEFAULT_OCR_RESOLUTION_LIMIT
        )

    private external fun jniSetConfiguration(recognizerPtr: Long, config: NativeVinScannerConfig)
    private external fun jniScanNv21(recognizerPtr: Long, nv21: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect?): NativeVinScanResult

    override fun configureNative(recognizerPtr: Long) {
        jniSetConfiguration(recognizerPtr, config)
    }

    fun setConfiguration(config: NativeVinScannerConfig) {
        // The config is stored before it is applied, so any later configureNative call sends these
        // same values.
        this.config = config
        return runDisposing { recognizer -> jniSetConfiguration(recognizer, config) }
    }

    /**
     * The orientation parameter should be used in order to fit the orientation of context
     * (e.g. the orientation of the finder or a bounding rectangle).
     */
    fun scanNv21(nv21: ByteArray,
                 width: Int,
                 height: Int,
                 orientation: Int = 0,
                 finderRect: Rect? = null,
    ): NativeVinScanResult = runDisposing {
            recognizer -> jniScanNv21(recognizer, nv21, width, height, orientation, finderRect)
    }

    companion object {
        const val DEFAULT_MINIMUM_REQUIRED_FRAME_COUNT = 2
        const val DEFAULT_MAXIMUM_ACCUMULATED_FRAME_COUNT = 3
        const val DEFAULT_OCR_RESOLUTION_LIMIT = 0
    }
}
