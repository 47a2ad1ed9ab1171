/*
 * Allocates direct buffers in the platform's native byte order, with sizes given in elements
 * rather than bytes.
 */
package app.buffer

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

inline fun allocateByteBuffer(count: Int): ByteBuffer =
        ByteBuffer
                .allocateDirect(count * Byte.SIZE_BYTES)
                .order(ByteOrder.nativeOrder())
                .apply {
                    limit(capacity())
                }

/**
 * The count is in floats, so 10 floats request 40 bytes from allocateByteBuffer.
 */
inline fun allocateFloatBuffer(count: Int): FloatBuffer =
        allocateByteBuffer(count * Float.SIZE_BYTES)
                .asFloatBuffer()
