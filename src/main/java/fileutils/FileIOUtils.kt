/*
 * Copies a stream into a file; use closes both streams even when the copy throws partway through.
 */
package fileutils

import java.io.File
import java.io.InputStream

/** Writes the whole stream to [destination] (replacing it) and closes the stream. */
fun copyStreamToFile(input: InputStream, destination: File) {
    input.use { source -> destination.outputStream().use { source.copyTo(it) } }
}
