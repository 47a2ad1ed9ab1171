/*
 * Extensions include the leading dot, so they are appended directly to file names.
 */
package io.gallero.sdk.persistence

/**
 * Format of the stored page images; [formatExtension] is appended to the file names.
 */
enum class CameraImageFormat(val formatExtension: String) {
    JPG(".jpg"),
    PNG(".png"),
}
