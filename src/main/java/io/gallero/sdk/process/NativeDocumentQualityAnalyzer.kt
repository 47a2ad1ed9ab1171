/*
 * Wraps a native document quality analyzer whose instance handle is managed by NativeDisposable.
 * ctor creates the native instance and sets its image size limit. Each public analyze method runs
 * its native call through runDisposing, which supplies the instance pointer. NV21, BGR and JPEG
 * byte arrays and Bitmaps are accepted; each call passes an orientation and returns a
 * DocumentQualityResult.
 */
package io.gallero.sdk.process

import android.graphics.Bitmap

import androidx.annotation.RestrictTo
import androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP

import disposable.NativeDisposable

import io.gallero.sdk.process.model.DocumentQualityResult

class NativeDocumentQualityAnalyzer : NativeDisposable() {
    private external fun ctorNative(): Long
    override external fun dtor(coreInstancePtr: Long)
    @RestrictTo(LIBRARY_GROUP)
    private external fun analyzeNv21(coreInstancePtr: Long, nv21: ByteArray, width: Int, height: Int, orientation: Int) : DocumentQualityResult
    @RestrictTo(LIBRARY_GROUP)
    private external fun analyzeBGR(coreInstancePtr: Long, nv21: ByteArray, width: Int, height: Int, orientation: Int) : DocumentQualityResult
    @RestrictTo(LIBRARY_GROUP)
    private external fun analyzeJPEG(coreInstancePtr: Long, jpeg: ByteArray, width: Int, height: Int, orientation: Int) : DocumentQualityResult
    @RestrictTo(LIBRARY_GROUP)
    private external fun analyzeBitmap(coreInstancePtr: Long, bitmap: Bitmap, orientation: Int) : DocumentQualityResult
    @RestrictTo(LIBRARY_GROUP)
    private external fun setAnalyzerImageSizeLimit(coreInstancePtr: Long, imageSizeLimit: Int)

    /**
     * Limits the size of the larger side of the image that will be used to detect the quality & difference.
     */
    var analyzerImageSizeLimit: Int = 2500
        set(value) {
            // The new limit is sent to the native instance through runDisposing before the Kotlin
            // field is updated.
            runDisposing {
                setAnalyzerImageSizeLimit(it, value)
            }
            field = value
        }
    override fun ctor(): Long {
        val nativeInstancePtr = ctorNative()
        // Applies the current limit (2500 unless changed) to each newly created native instance,
        // so a limit is in force from the first analysis.
        setAnalyzerImageSizeLimit(nativeInstancePtr, analyzerImageSizeLimit)
        return nativeInstancePtr
    }
    @RestrictTo(LIBRARY_GROUP)
    fun analyze(nv21: ByteArray, width: Int, height: Int, orientation: Int): DocumentQualityResult =
        runDisposing {
            // Width and height are passed explicitly because raw NV21 bytes carry no dimensions.
            analyzeNv21(it, nv21, width, height, orientation)
        }
    @RestrictTo(LIBRARY_GROUP)
    fun analyzeInBGR(bgr: ByteArray, width: Int, height: Int, orientation: Int): DocumentQualityResult =
        runDisposing {
            // Like NV21, a raw BGR buffer has no header, so width and height must describe the
            // byte array.
            analyzeBGR(it, bgr, width, height, orientation)
        }

    /**
     * Analyze quality of document in a bitmap image
     *
     * @param orientation The orientation of the image.
     * @return [DocumentQualityResult] Image metrics result.
     */
    @RestrictTo(LIBRARY_GROUP)
    fun analyzeInBitmap(bitmap: Bitmap, orientation: Int): DocumentQualityResult =
        runDisposing {
            analyzeBitmap(it, bitmap, orientation)
        }

    @RestrictTo(LIBRARY_GROUP)
    fun analyzeInJPEG(jpeg: ByteArray, width: Int, height: Int, orientation: Int): DocumentQualityResult =
        runDisposing {
            analyzeJPEG(it, jpeg, width, height, orientation)
        }
}
