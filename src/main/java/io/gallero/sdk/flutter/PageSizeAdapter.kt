/*
 * Converts a page size between a JSON object with numeric width and height members and a Page.Size
 * for Gson. Numbers are read as doubles truncated to Int and written back as doubles.
 */
package io.gallero.sdk.flutter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

import io.gallero.sdk.persistence.Page

class PageSizeAdapter : TypeAdapter<Page.Size>() {
    override fun read(reader: JsonReader?): Page.Size {
        reader?.beginObject()
        // A missing field keeps Int.MAX_VALUE, so {"height": 600} yields width Int.MAX_VALUE and
        // height 600.
        var width = Int.MAX_VALUE
        var height = Int.MAX_VALUE
        while (reader?.hasNext() == true) {
            // toInt truncates toward zero, so 599.7 reads as 599.
            when (reader.nextName()) {
                "width" -> width = reader.nextDouble().toInt()
                "height" -> height = reader.nextDouble().toInt()
            }
        }
        reader?.endObject()
        return Page.Size(width = width, height = height)
    }

    override fun write(writer: JsonWriter?, value: Page.Size) {
        writer?.beginObject()
        // The Int fields are widened to doubles, so a width of 800 is written as 800.0.
        writer?.name("width")?.value(value.width.toDouble())
        writer?.name("height")?.value(value.height.toDouble())
        writer?.endObject()
    }
}
