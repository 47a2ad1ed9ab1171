/*
 * Wraps a native text recognizer whose lifetime is managed by NativeDisposable: NV21 camera frames
 * go in through scanNv21, and each call returns a NativeTextRecognitionResult. Each native call
 * gets the recognizer handle as the lambda argument of runDisposing. The configuration is also
 * kept in a Kotlin field, so that configureNative can push the same value to a handle the base
 * class supplies.
 */
package io.gallero.generictext

import android.graphics.Rect
import disposable.NativeDisposable

class NativeGenericTextRecognizer : NativeDisposable() {
    external override fun dtor(recognizerPtr: Long)
    private external fun jniCleanRecognitionQueue(recognizerPtr: Long)
    private external fun jniSetConfiguration(recognizerPtr: Long, config: NativeGenericTextRecognizerConfig)
    /**
     * The rectangle may be null, which scanNv21 passes by default along with orientation 0.
     */
    private external fun jniScanNv21(recognizerPtr: Long, nv21: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect?): NativeTextRecognitionResult

    private external fun nativeCtor(): Long

    override fun ctor(): Long = nativeCtor()

    fun cleanRecognitionQueue() =
        runDisposing {
            jniCleanRecognitionQueue(it)
        }

    /**
     * Starts from the companion defaults (2, 3 and 0) with substring matching off and every
     * optional field left null.
     */
    private var config : NativeGenericTextRecognizerConfig = NativeGenericTextRecognizerConfig(
        minimumNumberOfRequiredFramesWithEqualRecognitionResult = DEFAULT_MINIMUM_REQUIRED_FRAME_COUNT,
        maximumNumberOfAccumulatedFrames = DEFAULT_MAXIMUM_ACCUMULATED_FRAME_COUNT,
        ocrResolutionLimit = DEFAULT_OCR_RESOLUTION_LIMIT,
        matchSubstringForPattern = false
    )

    override fun configureNative(nativeHandle: Long) {
        jniSetConfiguration(nativeHandle, config)
    }

    fun setConfiguration(config: NativeGenericTextRecognizerConfig) {
        // Stored before the native call, so that configureNative later applies this value rather
        // than the defaults.
        this.config = config
        runDisposing {
            jniSetConfiguration(it, config)
        }
    }

    fun scanNv21(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int = 0,
        finderRect: Rect? = null
    ) =
        runDisposing {
            jniScanNv21(
                recognizerPtr = it,
                nv21 = nv21,
                width = width,
                height = height,
                orientation = orientation,
                finderRect = finderRect
            )
        }

    companion object {
        const val DEFAULT_MINIMUM_REQUIRED_FRAME_COUNT: Int = 2

        const val DEFAULT_MAXIMUM_ACCUMULATED_FRAME_COUNT: Int = 3

        const val DEFAULT_OCR_RESOLUTION_LIMIT: Int = 0
    }
}
