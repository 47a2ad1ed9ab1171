/*
 * Records whether encoding or decoding a camera image failed; UNKNOWN is used when the thrower
 * gives neither.
 */
package io.gallero.sdk.exceptions.camera

/**
 * Thrown when a camera image cannot be encoded or decoded.
 */
class CodecFailedException(
    message: String,
    val failureType: FailureType = FailureType.UNKNOWN
) : Exception(message) {

    enum class FailureType {
        ENCODE_FAILED,
        DECODE_FAILED,
        UNKNOWN
    }
}
