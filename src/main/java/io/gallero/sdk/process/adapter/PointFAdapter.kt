/*
 * Gson adapter that writes a PointF as a two-element JSON array [x, y]; for example, (1.5, 2)
 * becomes [1.5,2.0].
 */
package io.gallero.sdk.process.adapter

import android.graphics.PointF
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class PointFAdapter : TypeAdapter<PointF>() {
    /**
     * Reads exactly two numbers. Coordinates are widened to double on write and narrowed back to
     * float on read.
     */
    override fun read(reader: JsonReader): PointF {
        reader.beginArray()
        val point = PointF(reader.nextDouble().toFloat(), reader.nextDouble().toFloat())
        reader.endArray()
        return point
    }

    override fun write(out: JsonWriter, point: PointF) {
        out.beginArray().value(point.x.toDouble()).value(point.y.toDouble()).endArray()
    }

}
