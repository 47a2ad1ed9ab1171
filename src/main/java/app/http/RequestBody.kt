package app.http

import app.buffer.BufferedSink
import app.buffer.BufferedSource
import app.http.MediaType.Companion.toMediaTypeOrNull
import app.text.Charsets
import app.util.Util

abstract class RequestBody {

    abstract fun contentType(): MediaType?

    open fun contentLength(): Long = -1L

    abstract fun writeTo(sink: BufferedSink)

    /**
     * Returns true if this request body is one-shot, that is, it can be written only once.
     * By default, a request body is not one-shot.
     */
    open fun isOneShot(): Boolean = false

    /**
     * Returns true if this request body is duplex.
     *
     * By default, a request body is not duplex.
     */
    open fun isDuplex(): Boolean = false

    companion object {
        /** Returns a new request body that transmits this. */
        fun BufferedSource.toRequestBody(
            contentType: MediaType?
        ): RequestBody {
            return object : RequestBody() {
                override fun contentType() = contentType
                /**
                 * The length is taken from the source each time it is asked, not fixed when the
                 * body is created.
                 */
                override fun contentLength() = size()
                override fun isOneShot() = true
                override fun writeTo(sink: BufferedSink) {
                    sink.writeAll(this@toRequestBody)
                }
            }
        }

        /**
         * Returns a new request body that transmits this. Without a charset in [contentType],
         * UTF-8 is used and added to the content type.
         */
        fun String.toRequestBody(contentType: MediaType?): RequestBody {
            var charset = Charsets.UTF_8
            var finalContentType = contentType
            // Without a charset, "text/plain" becomes "text/plain; charset=utf-8". If that string
            // does not parse, the content type becomes null.
            if (contentType != null) {
                val resolved = contentType.charset()
                if (resolved == null) {
                    finalContentType =
                        "$contentType; charset=utf-8".toMediaTypeOrNull()
                } else {
                    // A charset declared in the content type is used for encoding instead of
                    // UTF-8.
                    charset = resolved
                }
            }
            // The content length is the encoded byte count, not the character count: "é" is 2
            // bytes in UTF-8.
            val bytes = toByteArray(charset)
            return bytes.toRequestBody(finalContentType, 0, bytes.size)
        }

        /** Returns a new request body that transmits this. */
        @JvmOverloads
        fun ByteArray.toRequestBody(
            contentType: MediaType? = null,
            offset: Int = 0,
            byteCount: Int = size
        ): RequestBody {
            // A bad range fails here at creation rather than later in writeTo.
            Util.checkOffsetAndCount(size.toLong(), offset.toLong(), byteCount.toLong())
            return object : RequestBody() {
                override fun contentType() = contentType
                override fun contentLength() = byteCount.toLong()
                override fun writeTo(sink: BufferedSink) {
                    // The array is held by reference, so changes made to it before writeTo are
                    // what gets sent.
                    sink.write(this@toRequestBody, offset, byteCount)
                }
            }
        }

        @JvmStatic
        fun create(
            contentType: MediaType? ,
            content: BufferedSource,
        ): RequestBody {
            return content.toRequestBody(contentType)
        }

        @JvmStatic
        @JvmOverloads
        fun createFromBytes(
            contentType: MediaType? ,
            content: ByteArray,
            offset: Int = 0,
            byteCount: Int = content.size
        ): RequestBody {
            return content.toRequestBody(contentType, offset, byteCount)
        }
    }
}
