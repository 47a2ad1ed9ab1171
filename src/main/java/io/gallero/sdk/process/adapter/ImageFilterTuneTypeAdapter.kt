/*
 * Gson adapter that serializes a tune type as its integer code and reads it back by looking the
 * code up with getByCode.
 */
package io.gallero.sdk.process.adapter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import io.gallero.sdk.process.ImageFilterTuneType

class ImageFilterTuneTypeAdapter : TypeAdapter<ImageFilterTuneType>() {
    override fun read(reader: JsonReader): ImageFilterTuneType {
        return ImageFilterTuneType.getByCode(reader.nextInt())
    }

    override fun write(out: JsonWriter, imageFilterTuneType: ImageFilterTuneType) {
        out.value(imageFilterTuneType.code.toLong())
    }
}
