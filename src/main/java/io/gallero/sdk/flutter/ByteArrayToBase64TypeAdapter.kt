/*
 * A Gson adapter, registered for ByteArray in the plugin's shared Gson, that turns bytes into a
 * single Base64 string and back.
 */
package io.gallero.sdk.flutter

import android.util.Base64
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Writes byte arrays as Base64 strings (no line breaks) and reads them back; null stays null.
 */
class ByteArrayToBase64TypeAdapter : TypeAdapter<ByteArray>() {
    override fun write(writer: JsonWriter, value: ByteArray?) {
        if (value == null) {
            writer.nullValue()
        } else {
            // NO_WRAP keeps the result on one line; for example, bytes 1, 2 and 3 give AQID.
            writer.value(Base64.encodeToString(value, Base64.NO_WRAP))
        }
    }

    override fun read(reader: JsonReader): ByteArray? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // A string that is not valid Base64 makes decode throw IllegalArgumentException.
        return Base64.decode(reader.nextString(), Base64.NO_WRAP)
    }
}
