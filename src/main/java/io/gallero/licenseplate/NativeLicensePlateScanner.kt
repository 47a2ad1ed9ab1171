/*
 * Wraps a native license-plate recognizer built from a tessdata path and sends frames and settings
 * to it over JNI. Each public call goes through runDisposing, whose lambda receives the pointer
 * that is passed to the external functions.
 */
package io.gallero.licenseplate

import android.graphics.Rect

import disposable.NativeDisposable

internal class NativeLicensePlateScanner(
        private val tessDataPath: String
) : NativeDisposable() {

    companion object {
        const val DEFAULT_MINIMUM_REQUIRED_FRAME_COUNT = 2
        const val DEFAULT_MAXIMUM_ACCUMULATED_FRAME_COUNT = 3
    }

    /**
     * Starts by requiring two equal frames, accumulating at most three, with the ML strategy.
     */
    private var config = NativeLicensePlateScannerConfig(
            minimumNumberOfRequiredFramesWithEqualScanResult = DEFAULT_MINIMUM_REQUIRED_FRAME_COUNT,
            maximumNumberOfAccumulatedFrames = DEFAULT_MAXIMUM_ACCUMULATED_FRAME_COUNT,
            scannerStrategy = NativeLicensePlateScanStrategy.LicensePlateML.nativeId
    )

    fun setConfiguration(config: NativeLicensePlateScannerConfig) {
        this.config = config
        // The field is assigned first, so configureNative later reapplies these values rather than
        // the defaults.
        runDisposing { jniSetConfiguration(it, config) }
    }

    private external fun ctor(tessDataPath: String): Long

    private external fun jniSetConfiguration(recognizerPtr: Long, config: NativeLicensePlateScannerConfig)

    private external fun jniScanNv21(recognizerPtr: Long, nv21: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect?): NativeLicensePlateScanResult

    private external fun jniCleanRecognitionQueue(recognizerPtr: Long)

    external override fun dtor(recognizerPtr: Long)

    override fun ctor() = ctor(tessDataPath)

    /**
     * Orientation defaults to 0, and a null finderRect is forwarded unchanged to native code.
     */
    fun scanNv21(nv21: ByteArray, width: Int, height: Int, orientation: Int = 0, finderRect: Rect? = null): NativeLicensePlateScanResult {
        return runDisposing { jniScanNv21(it, nv21, width, height, orientation, finderRect) }
    }

    fun cleanRecognitionQueue() {
        return runDisposing { jniCleanRecognitionQueue(it) }
    }

    /**
     * Hands the stored config to the given pointer.
     */
    override fun configureNative(ptr: Long) {
        jniSetConfiguration(ptr, config)
    }
}
