/*
 * Supplies a quad spanning clip space from -1 to 1 on both axes and draws it in one glDrawArrays
 * call between two GL error checks.
 */
package app.render

import android.opengl.GLES20
import app.buffer.allocateFloatBuffer
import java.nio.FloatBuffer
import gl.GlUtil
import graphics.drawMode

open class FullScreenQuad : XyGeometry() {


    override var buffer: FloatBuffer

    companion object {
        @Deprecated("Do not use QUAD_VERTICES.")
        val QUAD_VERTICES = floatArrayOf(
             -1.0f, -1.0f,
             1.0f, -1.0f,
             -1.0f, 1.0f,
             1.0f, 1.0f
        )
    }

    init {
        buffer = allocateFloatBuffer(QUAD_VERTICES.size).apply {
            put(QUAD_VERTICES)
            // clear resets the position to zero after put, so reads and computeBounds start at the
            // first vertex.
            clear()
        }
    }

    override fun draw() {
        GlUtil.checkGlError("glDrawArrays start")
        GLES20.glDrawArrays(drawMode(), 0, vertexCount)
        GlUtil.checkGlError("glDrawArrays end")
    }
}
