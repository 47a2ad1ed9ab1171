/*
 * Works in two steps. open turns an asset into a reader for the caller to parse. merge then lays
 * user values onto the parsed defaults in place, nested objects included.
 */
package assets

import android.content.Context
import java.io.Reader

/**
 * Reads the default screen configurations from the app's assets and lays custom values over them.
 */
object AssetJsonReader {

    /**
     * Opens the asset [fileName] as UTF-8 text; the caller closes the reader.
     * @throws java.io.IOException when the asset is missing.
     */
    fun open(context: Context, fileName: String): Reader =
        context.assets.open(fileName).bufferedReader(Charsets.UTF_8)

    /**
     * Writes every entry of [source] into [destination] (the parsed defaults). Where both hold a
     * JSON object under the same key, the objects are merged key by key; other values replace the
     * default.
     */
    @Suppress("UNCHECKED_CAST")
    fun merge(source: Map<String, Any?>?, destination: Map<String, Any?>) {
        // Casts instead of copying, so the destination must be a mutable map and is changed in
        // place.
        val target = destination as MutableMap<String, Any?>
        // A null source leaves the defaults as they are.
        source?.forEach { (key, value) ->
            val current = target[key]
            if (value is Map<*, *> && current is Map<*, *>) {
                // For example, defaults {a: {x: 1, y: 2}} with source {a: {y: 3}} become {a: {x:
                // 1, y: 3}}.
                merge(value as Map<String, Any?>, current as Map<String, Any?>)
            } else {
                // A null or list value in the source replaces the default wholesale.
                target[key] = value
            }
        }
    }
}
