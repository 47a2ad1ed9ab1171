/*
 * Base for drawable vertex buffers, where vertexCount and stride follow from coordsPerVertex. For
 * example, two floats per vertex give an 8-byte stride, and an 8-float buffer holds four vertices.
 */
package app.render

import java.nio.FloatBuffer
import gl.GlDrawable
import gl.GlUtil
import graphics.cloneArray

abstract class Geometry : GlDrawable() {
    val vertices = cloneArray(GlUtil.IDENTITY_MATRIX)
    var offset: Int = 0

    abstract val buffer: FloatBuffer

    open val vertexCount: Int
        get() = buffer.limit() / coordsPerVertex

    abstract val coordsPerVertex: Int

    open val stride: Int
        get() = coordsPerVertex * (java.lang.Float.SIZE / java.lang.Byte.SIZE)

    abstract fun draw()
}
