/*
 * Builds the Gson used for screen configurations, with a type adapter that reads and writes
 * JsonColor values as hex strings.
 */
package io.gallero.sdk.ui.configuration.json

import android.graphics.Color
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Gson set up for the screen configurations: colours are "#RRGGBB"/"#AARRGGBB" strings, enums
 * their constant names.
 */
object GsonHelper {

    /**
     * nullSafe makes JSON null read as a null JsonColor and a null colour write as JSON null, so
     * the adapter never sees null.
     */
    fun prepareGson(): Gson = GsonBuilder()
        .registerTypeAdapter(JsonColor::class.java, JsonColorAdapter().nullSafe())
        .create()

    private class JsonColorAdapter : TypeAdapter<JsonColor>() {

        override fun write(out: JsonWriter, value: JsonColor) {
            // Always eight hex digits with alpha first: 0xFF112233 becomes "#FF112233".
            out.value(String.format("#%08X", value.argb))
        }

        override fun read(reader: JsonReader): JsonColor {
            // Numbers or objects are rejected rather than taken as raw ARGB ints.
            if (reader.peek() != JsonToken.STRING) {
                throw JsonParseException("Colour expected as \"#RRGGBB\" or \"#AARRGGBB\" at ${reader.path}")
            }
            val text = reader.nextString()
            return try {
                // Color.parseColor accepts both hex lengths and turns its IllegalArgumentException
                // into a JsonParseException with the JSON path.
                JsonColor(Color.parseColor(text))
            } catch (e: IllegalArgumentException) {
                throw JsonParseException("Unknown colour \"$text\" at ${reader.path}", e)
            }
        }
    }
}
