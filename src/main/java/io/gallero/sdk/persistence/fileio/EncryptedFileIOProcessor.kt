/*
 * Reads and writes files through androidx EncryptedFile streams that all use one AES-256-GCM
 * MasterKey, built when the processor is created, so content is encrypted on disk and plain in
 * memory. copyRaw, read and both readImage overloads first check that the source exists and throw
 * SourceFileDoesNotExistException if it does not. writeImage compresses a bitmap and passes the
 * bytes to write, which removes any existing destination before it opens encrypted output.
 */
package io.gallero.sdk.persistence.fileio

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import androidx.security.crypto.EncryptedFile
import androidx.security.crypto.MasterKey

import io.gallero.sdk.exceptions.crypto.SourceFileDoesNotExistException

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.io.OutputStream

import fileutils.copyStreamToFile

class EncryptedFileIOProcessor(val context: Context) : FileIOProcessor {

    override val useEncryption: Boolean = true

    /**
     * Built once and shared by every EncryptedFile below, so data written by one call can be
     * decrypted by the others.
     */
    private val mainKey = MasterKey.Builder(context)
        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        .build()

    override fun copyRaw(encryptedSource: File, destination: File) {
        if (!encryptedSource.exists()) {
            throw SourceFileDoesNotExistException()
        }
        copyStreamToFile(openFileInputStream(encryptedSource), destination)
    }

    /**
     * The decrypting stream is buffered, and the caller owns it and must close it.
     */
    override fun openFileInputStream(sourceFile: File): InputStream =
        BufferedInputStream(EncryptedFile.Builder(
                context,
                sourceFile,
                mainKey,
                EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB
        ).build().openFileInput())

    override fun openFileOutputStream(destinationFile: File): OutputStream =
        EncryptedFile.Builder(
                context,
                destinationFile,
                mainKey,
                EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB
        ).build().openFileOutput()

    override fun read(source: File): ByteArray {
        if (!source.exists()) {
            throw SourceFileDoesNotExistException()
        }
        // readBytes loads the whole decrypted file into memory, and use closes the stream even if
        // reading fails.
        return openFileInputStream(File(source.path)).use { it.readBytes() }
    }

    /**
     * Converts the file to a file Uri and delegates, so both overloads share one existence check.
     */
    override fun readImage(source: File, options: BitmapFactory.Options?) = readImage(Uri.fromFile(source), options)

    override fun write(byteArray: ByteArray, destination: File) {
        // The delete is needed because EncryptedFile will not open output for a file that already
        // exists.
        if (destination.exists()) {
            destination.delete()
        }
        val outputStream = openFileOutputStream(destination)
        outputStream.write(byteArray)
        outputStream.flush()
        outputStream.close()
    }

    override fun writeImage(bitmap: Bitmap, compressFormat: Bitmap.CompressFormat, quality: Int, destination: File) {
        ByteArrayOutputStream().use {
            bitmap.compress(compressFormat, quality, it)
            val imageByteArray = it.toByteArray()
            write(imageByteArray, destination)
        }
    }

    /**
     * Returns null when BitmapFactory cannot decode the data, or when options request bounds only.
     */
    override fun readImage(sourceUri: Uri, options: BitmapFactory.Options?): Bitmap? {
        if (!File(sourceUri.path).exists()) {
            throw SourceFileDoesNotExistException()
        }
        return openFileInputStream(File(sourceUri.path)).use {
            BitmapFactory.decodeStream(it, null, options)
        }
    }
}
