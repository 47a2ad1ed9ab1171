/*
 * Stands in for the native image processor behind io.gallero.sdk.core.processor.ImageProcessor
 * (and ImageProcessorConfiguration's model set-up): a Robolectric shadow that reads the operations
 * JSON written by io.gallero.sdk.process.ImageProcessor and runs crop, rotate, resize, filter and
 * tune operations with the plain pixel code of [Pixels].
 */
package nativecore

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.gallero.sdk.core.processor.ImageProcessor
import io.gallero.sdk.core.processor.ImageProcessorConfiguration
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.process.ImageProcessor.FilterTuneType.Companion as Tune
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.abs
import kotlin.math.max

@Implements(ImageProcessor::class)
class ShadowImageProcessor {

    @Implementation
    fun ctor(): Long = handles.incrementAndGet()

    @Implementation
    fun dtor(ptr: Long) {
    }

    @Implementation
    fun processImage(ptr: Long, bitmap: Bitmap, operations: String): Bitmap =
        process(Pixels.of(bitmap), operations).toBitmap()

    @Implementation
    fun processJpeg(ptr: Long, jpeg: ByteArray, operations: String): Bitmap {
        val bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
            ?: throw IllegalArgumentException("Not a decodable image")
        return process(Pixels.of(bitmap), operations).toBitmap()
    }

    @Implementation
    fun processNv21(ptr: Long, nv21: ByteArray, width: Int, height: Int, operations: String): Bitmap =
        process(Pixels.ofNv21(nv21, width, height), operations).toBitmap()

    companion object {
        private val handles = AtomicLong()

        /** Applies the operations of the JSON array in order. */
        fun process(image: Pixels, operations: String): Pixels =
            JsonParser.parseString(operations).asJsonArray.fold(image) { pixels, element ->
                val op = element.asJsonObject
                when (op.get("operation").asString) {
                    "CROP" -> pixels.cropPerspective(op.getAsJsonArray("polygon").map { p ->
                        p.asJsonArray.let { floatArrayOf(it[0].asFloat, it[1].asFloat) }
                    })
                    "ROTATE" -> pixels.rotate(op.get("degrees").asInt)
                    "RESIZE" -> pixels.resize(op.get("maxSize").asInt)
                    "FILTER" -> filter(pixels, ImageFilterType.getByCode(op.get("filterType").asInt))
                    "TUNE" -> tune(pixels, op)
                    else -> throw IllegalArgumentException("Unknown operation ${op.get("operation")}")
                }
            }

        fun filter(image: Pixels, type: ImageFilterType): Pixels = when (type) {
            ImageFilterType.NONE -> image
            ImageFilterType.GRAYSCALE, ImageFilterType.PURE_GRAYSCALE -> image.mapRgb { r, g, b ->
                val l = (r * 299 + g * 587 + b * 114) / 1000
                Pixels.rgb(l.toDouble(), l.toDouble(), l.toDouble())
            }
            ImageFilterType.COLOR_ENHANCED -> saturate(contrast(image, 1.2), 1.3)
            ImageFilterType.EDGE_HIGHLIGHT -> contrast(filter(image, ImageFilterType.GRAYSCALE), 1.5)
            ImageFilterType.COLOR_DOCUMENT, ImageFilterType.BACKGROUND_CLEAN -> {
                // paper (brighter than the Otsu threshold) turns white, ink keeps its colour
                val threshold = Pixels.otsu(image.luma()).first
                image.mapRgb { r, g, b ->
                    if ((r * 299 + g * 587 + b * 114) / 1000 > threshold) 0xFFFFFF
                    else Pixels.rgb(r.toDouble(), g.toDouble(), b.toDouble())
                }
            }
            else -> {
                // all binarisations: black below Otsu's threshold, white above
                val threshold = Pixels.otsu(image.luma()).first
                image.mapRgb { r, g, b -> if ((r * 299 + g * 587 + b * 114) / 1000 > threshold) 0xFFFFFF else 0 }
            }
        }

        private fun contrast(image: Pixels, factor: Double) = image.mapRgb { r, g, b ->
            Pixels.rgb((r - 128) * factor + 128, (g - 128) * factor + 128, (b - 128) * factor + 128)
        }

        private fun saturate(image: Pixels, factor: Double) = image.mapRgb { r, g, b ->
            val l = (r * 299 + g * 587 + b * 114) / 1000.0
            Pixels.rgb(l + (r - l) * factor, l + (g - l) * factor, l + (b - l) * factor)
        }

        private fun brightness(image: Pixels, offset: Double) = image.mapRgb { r, g, b ->
            Pixels.rgb(r + offset, g + offset, b + offset)
        }

        /** Tunes take a value in -1..1 (ImageFilterTuneType); the code (ImageProcessor.FilterTuneType) picks the kind. */
        private fun tune(image: Pixels, op: JsonObject): Pixels {
            val value = op.get("numValue").asDouble
            return when (op.get("tuneType").asInt) {
                Tune.IMAGE_TUNE_BRIGHTNESS -> brightness(image, value * 255)
                Tune.IMAGE_TUNE_CONTRAST, Tune.IMAGE_TUNE_SPECIAL_CONTRAST,
                Tune.IMAGE_TUNE_CONTRAST_ZERO_BASED -> contrast(image, 1 + value)
                Tune.IMAGE_TUNE_SATURATION, Tune.IMAGE_TUNE_VIBRANCE,
                Tune.IMAGE_TUNE_COMBINED_SATURATION_ZERO_BASED -> saturate(image, 1 + value)
                Tune.IMAGE_TUNE_BLACK_POINT, Tune.IMAGE_TUNE_BLACK_POINT_ZERO_BASED -> levels(image, value * 128, 255.0)
                Tune.IMAGE_TUNE_WHITE_POINT, Tune.IMAGE_TUNE_WHITE_POINT_ZERO_BASED -> levels(image, 0.0, 255 - value * 128)
                Tune.IMAGE_TUNE_COMBINED_WHITE_BLACK_POINT -> levels(image, value * 64, 255 - value * 64)
                Tune.IMAGE_TUNE_TEMPERATURE -> image.mapRgb { r, g, b -> Pixels.rgb(r + value * 40, g.toDouble(), b - value * 40) }
                Tune.IMAGE_TUNE_TINT -> image.mapRgb { r, g, b -> Pixels.rgb(r.toDouble(), g + value * 40, b.toDouble()) }
                Tune.IMAGE_TUNE_SHADOW -> image.mapRgb { r, g, b ->
                    fun s(c: Int) = c + value * 64 * (255 - c) / 255 * (if (c < 128) 1.0 else 0.0)
                    Pixels.rgb(s(r), s(g), s(b))
                }
                Tune.IMAGE_TUNE_HIGHLIGHTS -> image.mapRgb { r, g, b ->
                    fun s(c: Int) = c + value * 64 * c / 255 * (if (c >= 128) 1.0 else 0.0)
                    Pixels.rgb(s(r), s(g), s(b))
                }
                else -> image.mapRgb { r, g, b -> // saturation balance: shift the weaker/stronger channels
                    val l = (r * 299 + g * 587 + b * 114) / 1000.0
                    fun s(c: Int) = if (abs(c - l) < 32) c.toDouble() else l + (c - l) * (1 + value / 2)
                    Pixels.rgb(s(r), s(g), s(b))
                }
            }
        }

        private fun levels(image: Pixels, black: Double, white: Double): Pixels {
            val range = max(1.0, white - black)
            return image.mapRgb { r, g, b -> Pixels.rgb((r - black) * 255 / range, (g - black) * 255 / range, (b - black) * 255 / range) }
        }
    }
}

/** Stands in for the native ML model set-up: there is no model, the pixel filters need none. */
@Implements(ImageProcessorConfiguration::class)
class ShadowImageProcessorConfiguration {
    @Implementation
    fun initModel() {
    }
}
