/*
 * Plain file access with no encryption. Each method maps directly onto kotlin.io file helpers or
 * BitmapFactory, so the files it writes can be read by any reader and its streams need no cipher
 * step.
 */
package io.gallero.sdk.persistence.fileio

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import io.gallero.sdk.exceptions.crypto.SourceFileDoesNotExistException
import io.gallero.sdk.util.log.Logger
import logging.AppLogger
import java.io.File
import java.io.InputStream
import java.io.OutputStream

class DefaultFileIOProcessor(val context: Context): FileIOProcessor {
    /**
     * Always false; the private setter keeps outside code from switching it.
     */
    override var useEncryption = false
        private set
    private val logger: Logger = AppLogger.logger

    override fun copyRaw(source: File, destination: File) {
        if (!source.exists()) {
            throw SourceFileDoesNotExistException()
        }
        // overwrite = true replaces an existing destination; without it, copyTo would throw
        // FileAlreadyExistsException.
        source.copyTo(destination, overwrite = true)
    }

    override fun openFileInputStream(sourceFile: File): InputStream {
        return sourceFile.inputStream()
    }

    override fun openFileOutputStream(destinationFile: File): OutputStream {
        return destinationFile.outputStream()
    }

    override fun read(source: File): ByteArray {
        if (!source.exists()) {
            throw SourceFileDoesNotExistException()
        }
        // Loads the whole file into memory.
        return source.readBytes()
    }

    override fun readImage(source: File, options: BitmapFactory.Options?): Bitmap? {
        val sourceUri = Uri.fromFile(source)
        return readImage(sourceUri, options)
    }

    override fun write(byteArray: ByteArray, destination: File) {
        if (destination.exists()) {
            destination.delete()
        }
        destination.writeBytes(byteArray)
    }

    override fun writeImage(
        bitmap: Bitmap,
        compressFormat: Bitmap.CompressFormat,
        quality: Int,
        destination: File
    ) {
        if (destination.exists()) {
            destination.delete()
        }

        // Compresses straight into the file, unlike the AES processor, which buffers in memory
        // before encrypting; use closes the stream.
        destination.outputStream().use {
            bitmap.compress(compressFormat, quality, it);
        }
    }

    override fun readImage(sourceUri: Uri, options: BitmapFactory.Options?): Bitmap? {
        val inputFile = File(sourceUri.path)

        if (!inputFile.exists()) {
            throw SourceFileDoesNotExistException()
        }

        // Existence is checked first so that a missing file throws instead of decodeFile quietly
        // returning null, which decodeFile still does for undecodable data.
        return BitmapFactory.decodeFile(sourceUri.path, options)
    }
}
