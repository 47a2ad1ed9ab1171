/*
 * Converts a size between a JSON object with numeric width and height members and a Size value for
 * Gson. Reading takes each number as a double truncated to Int, and writing emits both fields as
 * doubles.
 */
package io.gallero.sdk.flutter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

import io.gallero.sdk.persistence.PageStorageProcessor

class PageProcessorSizeAdapter : TypeAdapter<PageStorageProcessor.Configuration.Size>() {
    override fun read(reader: JsonReader?): PageStorageProcessor.Configuration.Size {
        reader?.beginObject()
        // A field absent from the object stays Int.MAX_VALUE, so {"width": 800} reads as width 800
        // and height Int.MAX_VALUE.
        var width = Int.MAX_VALUE
        var height = Int.MAX_VALUE
        while (reader?.hasNext() == true) {
            // nextDouble also reads whole numbers, and toInt truncates toward zero, so 799.9
            // becomes 799.
            when (reader.nextName()) {
                "width" -> width = reader.nextDouble().toInt()
                "height" -> height = reader.nextDouble().toInt()
            }
        }
        reader?.endObject()
        return PageStorageProcessor.Configuration.Size(width = width, height = height)
    }

    override fun write(writer: JsonWriter?, size: PageStorageProcessor.Configuration.Size?) {
        writer?.beginObject()
        // Both values go out as doubles, so a width of 800 is written as 800.0.
        writer?.name("width")?.value(size?.width?.toDouble())
        writer?.name("height")?.value(size?.height?.toDouble())
        writer?.endObject()
    }
}
