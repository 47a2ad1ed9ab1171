/*
 * Exposes Android's ExifInterface to Flutter over the "native_exif" method channel. A caller first
 * sends "initPath" with a file path and gets back an integer handle, then passes that handle as
 * "id" to read or write tags, and "close" drops it. Handles come from a counter that only grows,
 * so one plugin instance never hands out the same id twice, and each ExifInterface stays in memory
 * until it is closed. Writes go through applyAttributes, which treats GPS latitude and longitude
 * apart from plain tags, and are then saved back to the file with saveAttributes.
 */
package exif

import androidx.exifinterface.media.ExifInterface
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import kotlin.math.abs

class ExifPlugin : FlutterPlugin, MethodCallHandler {

    /**
     * Set in onAttachedToEngine, so onDetachedFromEngine only works after an attach.
     */
    private lateinit var channel : MethodChannel

    private var nextId = 0
    /**
     * Open ExifInterface objects keyed by the handle given to Dart; every other method looks its
     * target up here.
     */
    private val exifById = mutableMapOf<Int, ExifInterface>()

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "native_exif")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "initPath" -> {
                // Unlike the other methods, the whole argument value is the path itself, not an
                // entry in an argument map.
                val path = call.arguments as String
                val exif = ExifInterface(path)
                // Post-increment: the first file opened gets id 0, the next 1, and so on.
                val id = nextId++
                exifById[id] = exif
                result.success(id)
            }
            "getAttributes" -> {
                val id = call.argument<Int>("id")
                if (id == null) {
                    result.error("BAD_ARGUMENTS", "Bad arguments were given to this method.", null)
                    return
                }

                val exif = exifById[id]
                if (exif == null) {
                    result.error("NOT_FOUND", "Exif with given id was not found in memory", null)
                    return
                }

                // GPS latitude and longitude are absent from this list because they are added
                // below from latLong as numbers, not as raw EXIF strings.
                val tags = listOf(
                    ExifInterface.TAG_ARTIST, ExifInterface.TAG_APERTURE_VALUE, ExifInterface.TAG_CUSTOM_RENDERED,
                        ExifInterface.TAG_DATETIME, ExifInterface.TAG_DATETIME_DIGITIZED, ExifInterface.TAG_DATETIME_ORIGINAL,
                        ExifInterface.TAG_DIGITAL_ZOOM_RATIO, ExifInterface.TAG_EXPOSURE_TIME, ExifInterface.TAG_EXPOSURE_PROGRAM,
                        ExifInterface.TAG_F_NUMBER, ExifInterface.TAG_FLASH, ExifInterface.TAG_FOCAL_LENGTH,
                        ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF, ExifInterface.TAG_GPS_DATESTAMP,
                        ExifInterface.TAG_GPS_LATITUDE_REF, ExifInterface.TAG_GPS_LONGITUDE_REF,
                        ExifInterface.TAG_GPS_PROCESSING_METHOD, ExifInterface.TAG_GPS_TIMESTAMP,
                        ExifInterface.TAG_IMAGE_LENGTH, ExifInterface.TAG_IMAGE_UNIQUE_ID, ExifInterface.TAG_IMAGE_WIDTH,
                        ExifInterface.TAG_ISO_SPEED_RATINGS, ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL,
                        ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_SOFTWARE, ExifInterface.TAG_SUBSEC_TIME,
                        ExifInterface.TAG_SUBSEC_TIME_ORIGINAL, ExifInterface.TAG_SUBSEC_TIME_DIGITIZED,
                        ExifInterface.TAG_USER_COMMENT, ExifInterface.TAG_WHITE_BALANCE
                )

                val attributes = HashMap<String, Any>()
                for (tag in tags) {
                    // Tags the file does not carry are skipped, so the map only holds tags that
                    // have a value.
                    val value = exif.getAttribute(tag) ?: continue
                    attributes[tag] = value
                }
                // latLong is null when the file has no usable position, and then neither
                // coordinate key is added; the hemisphere stays readable through the REF tags
                // listed above.
                exif.latLong?.also { latLong ->
                    // Coordinates are returned as absolute values.
                    attributes[ExifInterface.TAG_GPS_LATITUDE] = abs(latLong[0])
                    attributes[ExifInterface.TAG_GPS_LONGITUDE] = abs(latLong[1])
                }

                result.success(attributes)
            }
            "getAttribute" -> {
                val id = call.argument<Int>("id")
                val tag = call.argument<String>("tag")
                if (id == null || tag == null) {
                    result.error("BAD_ARGUMENTS", "Bad arguments were given to this method.", null)
                    return
                }

                val exif = exifById[id]
                if (exif == null) {
                    result.error("NOT_FOUND", "Exif with given id was not found in memory", null)
                    return
                }

                // Same coordinate handling as getAttributes: a decimal value without sign, or null
                // when there is no position.
                if (tag == ExifInterface.TAG_GPS_LATITUDE) {
                    result.success(exif.latLong?.let { abs(it[0]) })
                } else if (tag == ExifInterface.TAG_GPS_LONGITUDE) {
                    result.success(exif.latLong?.let { abs(it[1]) })
                } else {
                    // Any other tag returns its raw string, or null when it is not set.
                    result.success(exif.getAttribute(tag))
                }
            }
            "setAttributes" -> {
                val id = call.argument<Int>("id")
                val values = call.argument<Map<String, Any?>>("values")
                if (id == null || values == null) {
                    result.error("BAD_ARGUMENTS", "Bad arguments were given to this method.", null)
                    return
                }

                val exif = exifById[id]
                if (exif == null) {
                    result.error("NOT_FOUND", "Exif with given id was not found in memory", null)
                    return
                }

                // Changes are only written to the file by saveAttributes; applyAttributes alone
                // changes just the in-memory object.
                applyAttributes(exif, values)
                exif.saveAttributes()
                result.success(null)
            }
            "setAttribute" -> {
                val id = call.argument<Int>("id")
                val tag = call.argument<String>("tag")
                // Here the value must be a String, while setAttributes also accepts a Double for
                // the GPS coordinates.
                val value = call.argument<String>("value")
                if (id == null || tag == null || value == null) {
                    result.error("BAD_ARGUMENTS", "Bad arguments were given to this method.", null)
                    return
                }

                val exif = exifById[id]
                if (exif == null) {
                    result.error("NOT_FOUND", "Exif with given id was not found in memory", null)
                    return
                }

                // Wrapping the single pair in a map sends it through the same GPS handling as
                // setAttributes.
                applyAttributes(exif, mapOf(Pair(tag, value)))
                exif.saveAttributes()
                result.success(null)
            }
            "close" -> {
                val id = call.argument<Int>("id")
                if (id == null) {
                    result.error("BAD_ARGUMENTS", "Bad arguments were given to this method.", null)
                    return
                }

                // Removing an id that is not in the map does nothing and still reports success.
                exifById.remove(id)
                result.success(null)
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    /**
     * If either GPS key is present, both coordinates are written together through setLatLong,
     * taking the missing one from the file's current position. For example, values {GPSLatitude:
     * "48.1"} with a stored position of (10.0, 20.0) gives setLatLong(48.1, 20.0). With no stored
     * position and only one key given, the other resolves to null and hits the exception branch.
     */
    private fun applyAttributes(exif: ExifInterface, values: Map<String, Any?>) {
        if (values.containsKey(ExifInterface.TAG_GPS_LATITUDE) || values.containsKey(ExifInterface.TAG_GPS_LONGITUDE)) {
            val lat = values[ExifInterface.TAG_GPS_LATITUDE] ?: exif.latLong?.get(0)
            val lng = values[ExifInterface.TAG_GPS_LONGITUDE] ?: exif.latLong?.get(1)
            exif.setLatLong(
                    when (lat) {
                        is String -> {
                            lat.toDouble()
                        }
                        is Double -> {
                            lat
                        }
                        else -> {
                            // Any other type ends up here, including an Int such as a whole number
                            // sent from Dart.
                            throw NumberFormatException("Invalid GPSLatitude value given. Must be of type Double or String.");
                        }
                    },
                    when (lng) {
                        is String -> {
                            lng.toDouble()
                        }
                        is Double -> {
                            lng
                        }
                        else -> {
                            throw NumberFormatException("Invalid GPSLongitude value given. Must be of type Double or String.");
                        }
                    }
            )
        }
        // The GPS keys were handled above and are skipped so they are not written again as raw
        // strings; every other value must be a non-null String, or the cast throws.
        for ((tag, value) in values) {
            if (tag != ExifInterface.TAG_GPS_LATITUDE && tag != ExifInterface.TAG_GPS_LONGITUDE) {
                exif.setAttribute(tag, value as String)
            }
        }
    }
}
