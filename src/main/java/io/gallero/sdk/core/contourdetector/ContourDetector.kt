/*
 * Wraps a native contour detector behind a Long handle: ctor creates it for the chosen Type, dtor
 * frees it, and configureNative replays the stored Config onto a handle. Setters record each value
 * in config before pushing it to the native side inside runDisposing, and every public call is
 * synchronized on the instance. Encoded bytes and files are decoded to ARGB_8888 bitmaps before
 * native detection.
 */
package io.gallero.sdk.core.contourdetector

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import disposable.NativeDisposable
import io.gallero.sdk.AspectRatio
import java.io.IOException

class ContourDetector(private val contourDetectorType: Type) : NativeDisposable() {

    /**
     * Mirror of the native settings; the default rectOfInterest spans 0 to 1 on both axes, and no
     * aspect ratios are required.
     */
    internal data class Config(
        val acceptedSizeScore: Double = 80.0,
        val acceptedAngleScore: Double = 75.0,
        val requiredAspectRatios: List<PageAspectRatio> = listOf(),
        val rectOfInterest: RectF = RectF(0f, 0f, 1f, 1f)
    )

    /**
     * Replaced with copies rather than mutated in place; applyConfig reads it to bring a handle up
     * to the stored settings.
     */
    private var config = Config()

    // External native implementation functions:

    private external fun ctor(useMLBased: Boolean): Long
    internal external fun detect(ctorPtr: Long, bitmap: Bitmap): DetectionResult

    private external fun detectNV21(ctorPtr: Long, nv21: ByteArray, width: Int, height: Int) : DetectionResult
    private external fun setAcceptedSizeScore(ctorPtr: Long, sizeScore: Double)
    private external fun setAcceptedAngleScore(ctorPtr: Long, angleScore: Double)
    private external fun resetPolygonHistory(ctorPtr: Long)
    private external fun setRectOfInterest(ctorPtr: Long, roiLeft: Double, roiTop: Double, roiWidth: Double, roiHeight: Double)
    private external fun setRequiredAspectRatios(ctorPtr: Long, ratios: List<PageAspectRatio>)
    external override fun dtor(ctorPtr: Long)

    override fun configureNative(ctorPtr: Long) {
        applyConfig(ctorPtr)
    }

    override fun ctor(): Long {
        val nativePtr = ctor(when (contourDetectorType) {
            Type.ML_BASED -> true
            Type.EDGE_BASED -> false
        })
        // A zero handle means native creation failed, and check throws IllegalStateException
        // instead of returning it.
        check(nativePtr != 0L) { "Failed to create native resources." }
        return nativePtr
    }

    @Synchronized
    fun detect(nv21: ByteArray, width: Int, height: Int) = runDisposing {
        detectNV21(it, nv21, width, height)
    }

    @Synchronized
    fun resetPolygonHistory() = runDisposing {
        this.resetPolygonHistory(it)
    }

    @Synchronized
    fun setAcceptedAngleScore(angleScore: Double) {
        // Storing before the native call keeps config current, so a later applyConfig passes this
        // score rather than the earlier one.
        config = config.copy(acceptedAngleScore = angleScore)
        runDisposing {
            setAcceptedAngleScore(it, angleScore)
        }
    }

    @Synchronized
    fun setAcceptedSizeScore(sizeScore: Double) {
        config = config.copy(acceptedSizeScore = sizeScore)
        runDisposing {
            setAcceptedSizeScore(it, sizeScore)
        }
    }

    @Synchronized
    fun setRectOfInterest(rectOfInterest: RectF) {
        config = config.copy(rectOfInterest = rectOfInterest)
        runDisposing {
            // The native side takes origin plus size, not corners: RectF(0.1, 0.2, 0.9, 0.8)
            // becomes 0.1, 0.2, 0.8, 0.6.
            setRectOfInterest(it, rectOfInterest.left.toDouble(), rectOfInterest.top.toDouble(), rectOfInterest.width().toDouble(), rectOfInterest.height().toDouble())
        }
    }

    @Synchronized
    fun setRequiredAspectRatios(requiredPageAspectRatios: List<AspectRatio>) {
        // Each AspectRatio is copied into a PageAspectRatio with the same width and height, once
        // for config and once for the native call.
        config = config.copy(requiredAspectRatios = requiredPageAspectRatios.map { ratio -> PageAspectRatio(ratio.width, ratio.height) })
        runDisposing {
            setRequiredAspectRatios(it, requiredPageAspectRatios.map { ratio -> PageAspectRatio(ratio.width, ratio.height) })
        }
    }

    @Synchronized
    fun detect(data: ByteArray): DetectionResult = runDisposing {
        val bitmap = createBitmapFromEncodedData(data)
        val result = detect(it, bitmap)
        // The bitmap was decoded here, so it is recycled once detection returns; detect(bitmap)
        // leaves the caller's bitmap alone.
        bitmap.recycle()
        return@runDisposing result
    }

    @Synchronized
    fun detect(fileName: String): DetectionResult = runDisposing {
        val bitmap = createBitmapFromEncodedFile(fileName)
        val result = detect(it, bitmap)
        bitmap.recycle()
        return@runDisposing result
    }

    @Synchronized
    fun detect(bitmap: Bitmap) = runDisposing {
        detect(it, bitmap)
    }

    enum class Type {
        EDGE_BASED,
        ML_BASED,
    }

    /**
     * Pushes every Config field to the given handle, in the order size score, angle score, aspect
     * ratios, rect of interest.
     */
    private fun applyConfig(ptr: Long) {
        setAcceptedSizeScore(ptr, config.acceptedSizeScore)
        setAcceptedAngleScore(ptr, config.acceptedAngleScore)
        setRequiredAspectRatios(ptr, config.requiredAspectRatios)
        setRectOfInterest(
                ptr,
                config.rectOfInterest.left.toDouble(),
                config.rectOfInterest.top.toDouble(),
                config.rectOfInterest.width().toDouble(),
                config.rectOfInterest.height().toDouble()
        )
    }

    companion object {
        /**
         * Create a bitmap from the specified encoded data.
         * @param data bytearray containing the bitmap data
         * *
         * @return the resulting bitmap
         */
        @JvmStatic
        fun createBitmapFromEncodedData(data: ByteArray): Bitmap {

            val options = BitmapFactory.Options()
            options.inDither = false
            // Dithering is off and ARGB_8888 is requested, so decoded pixels come in 32-bit form
            // for the native detector.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888
            return BitmapFactory.decodeByteArray(data, 0, data.size, options)
        }

        /**
         * Create a bitmap from the specified encoded file.
         * @param fileName name of the file to decode
         * *
         * @return the resulting bitmap
         */
        @JvmStatic
        fun createBitmapFromEncodedFile(fileName: String): Bitmap {
            val options = BitmapFactory.Options()
            options.inDither = false
            options.inPreferredConfig = Bitmap.Config.ARGB_8888
            // decodeFile yields null when the file is missing or can't be decoded, and that null
            // is turned into an IOException.
            return BitmapFactory.decodeFile(fileName, options) ?: throw IOException("Can't open Bitmap")
        }
    }
}
