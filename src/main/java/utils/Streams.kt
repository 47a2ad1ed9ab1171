/*
 * Copies an input stream into a file, truncating the file first, and closes both streams even when
 * copying fails.
 */
package utils

import java.io.File
import java.io.InputStream

/** Writes the whole stream to [destination] (replacing it) and closes the stream. */
fun InputStream.copyTo(destination: File) {
    use { input -> destination.outputStream().use { input.copyTo(it) } }
}
