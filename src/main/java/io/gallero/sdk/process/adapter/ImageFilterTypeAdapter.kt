/*
 * Gson adapter that stores a filter type as its numeric code and restores it through getByCode, so
 * the JSON holds a plain number.
 */
package io.gallero.sdk.process.adapter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import io.gallero.sdk.process.ImageFilterType

class ImageFilterTypeAdapter : TypeAdapter<ImageFilterType>() {
    override fun write(out: JsonWriter, imageFilterType: ImageFilterType) {
        out.value(imageFilterType.code.toLong())
    }

    override fun read(reader: JsonReader): ImageFilterType {
        return ImageFilterType.getByCode(reader.nextInt())
    }
}
