/*
 * Encrypts and decrypts files with AES in CBC mode with PKCS5 padding, using a key derived once
 * from the password by PBKDF2 when the processor is built. Every read, write, copy and image
 * method goes through the two stream openers. Each opener builds a fresh Cipher from that key and
 * the fixed 16-byte IV, so files read back only with the same password, salt, iteration count and
 * key size. Only NoSuchAlgorithmException is caught and logged; other crypto and I/O errors reach
 * the caller.
 */
package io.gallero.sdk.persistence.fileio

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import io.gallero.sdk.exceptions.crypto.EncryptionArgumentsException
import io.gallero.sdk.exceptions.crypto.SourceFileDoesNotExistException
import logging.AppLogger
import utils.copyTo
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.NoSuchAlgorithmException
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

class AESEncryptedFileIOProcessor(
    password: String,
    val encrypterMode: AESEncrypterMode = AESEncrypterMode.AES256

): FileIOProcessor  {
    companion object {
        const val DEFAULT_KEY_GENERATION_ALGORITHM = "PBKDF2WithHmacSHA1"
        const val DEFAULT_KEY_ALGORITHM = "AES"
        const val DEFAULT_ENCRYPTION_ALGORITHM = "AES/CBC/PKCS5Padding"

        /**
         * Key sizes are in bytes; deriveKey multiplies them by 8 because PBEKeySpec takes its key
         * length in bits.
         */
        const val kCCKeySizeAES128 = 16
        const val kCCKeySizeAES256 = 32
    }
    override val useEncryption: Boolean = true

    // Getters hand out copies so the stored bytes can't be changed from outside
    val initializationVector: ByteArray = "EXAMPLE_SALT_16B".toByteArray()
        get() = field.copyOf()
    val salt: ByteArray = "EXAMPLE_SALT_16B".toByteArray()
        get() = field.copyOf()
    val iterationCount = 5000
    /**
     * Property initializers run in declaration order, so key must stay below salt and
     * iterationCount, which deriveKey reads. It is null when the PBKDF2 algorithm is unavailable.
     */
    val key: SecretKey? = deriveKey(password)

    /**
     * This runs after key has been derived. CBC needs an IV of exactly one 16-byte AES block, and
     * Cipher.init would reject any other length.
     */
    init {
        if (initializationVector.size != 16) {
            throw EncryptionArgumentsException("AESEncryptedImageFileIOProcessor: initialization vector length must be 16.")
        }
    }

    fun deriveKey(password: String): SecretKey? {
        try {
            val chars: CharArray = password.toCharArray()
            val spec = PBEKeySpec(
                chars,
                salt,
                iterationCount,
                encrypterMode.keySize * 8
            )
            val keyFactory: SecretKeyFactory = SecretKeyFactory.getInstance(DEFAULT_KEY_GENERATION_ALGORITHM)
            val keyBytes = keyFactory.generateSecret(spec).encoded
            return SecretKeySpec(keyBytes, DEFAULT_KEY_ALGORITHM)
        } catch (e: NoSuchAlgorithmException) {
            AppLogger.logger.logException(e)
        }
        return null
    }

    override fun copyRaw(encryptedSource: File, destination: File) {
        if (!encryptedSource.exists()) {
            throw IOException("Source file does not exist")
        }

        try {
            val inputStream = openFileInputStream(encryptedSource)
            // Decrypts while copying, so destination receives plaintext. A missing source raises
            // IOException before any cipher is built.
            inputStream.copyTo(destination)
        } catch (e: NoSuchAlgorithmException) {
            AppLogger.logger.logException(e)
        }
    }

    override fun openFileInputStream(sourceFile: File): InputStream {
        val inputFile = FileInputStream(sourceFile)
        val ivParams = IvParameterSpec(initializationVector)
        val cipher = Cipher.getInstance(DEFAULT_ENCRYPTION_ALGORITHM)
        cipher.init(Cipher.DECRYPT_MODE, key, ivParams)
        return CipherInputStream(inputFile, cipher)
    }

    override fun openFileOutputStream(destinationFile: File): OutputStream {
        val outputFile = FileOutputStream(destinationFile)
        val ivParams = IvParameterSpec(initializationVector)
        val cipher = Cipher.getInstance(DEFAULT_ENCRYPTION_ALGORITHM)
        cipher.init(Cipher.ENCRYPT_MODE, key, ivParams)
        // Each stream gets its own Cipher, since a Cipher carries the state of a single pass and
        // cannot be shared between open streams.
        return CipherOutputStream(outputFile, cipher)
    }

    override fun read(encryptedSource: File): ByteArray? {
        if (!encryptedSource.exists()) {
            throw SourceFileDoesNotExistException()
        }

        try {
            val inputStream = openFileInputStream(encryptedSource)
            // use closes the decrypting stream even when reading fails. The padding is stripped,
            // so the result has the length that was originally written.
            return inputStream.use { it.readBytes() }
        } catch (e: NoSuchAlgorithmException) {
            AppLogger.logger.logException(e)
        }
        return null
    }

    override fun readImage(encryptedSource: File, options: BitmapFactory.Options?): Bitmap? {
        val sourceUri = Uri.fromFile(encryptedSource)
        return readImage(sourceUri, options)
    }

    override fun write(byteArray: ByteArray, destination: File) {
        if (destination.exists()) {
            destination.delete()
        }

        try {
            val outputStream = openFileOutputStream(destination)
            // With PKCS5 padding the stored file grows to the next multiple of 16: 100 bytes are
            // stored as 112, and 32 bytes as 48, because a full padding block is added.
            outputStream.write(byteArray)
            outputStream.flush()
            // close runs the cipher's final step. Without it the last block and its padding are
            // never written, and read would fail on the truncated file.
            outputStream.close()
        } catch (e: NoSuchAlgorithmException) {
            AppLogger.logger.logException(e)
        }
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

        // The bitmap is compressed fully into memory first, because write encrypts a whole byte
        // array in one pass.
        ByteArrayOutputStream().use {
            bitmap.compress(compressFormat, quality, it)
            val byteArray = it.toByteArray()
            write(byteArray, destination)
        }
    }

    override fun readImage(encryptedSourceUri: Uri, options: BitmapFactory.Options?): Bitmap? {
        val inputFile = File(encryptedSourceUri.path)
        if (!inputFile.exists()) {
            throw SourceFileDoesNotExistException()
        }

        try {
            val inputStream = openFileInputStream(inputFile)
            // BitmapFactory reads straight from the decrypting stream and returns null if the
            // plaintext is not a decodable image.
            val bitmap = inputStream.use { BitmapFactory.decodeStream(it, null, options) }
            return bitmap
        } catch (e: NoSuchAlgorithmException) {
            AppLogger.logger.logException(e)
        }
        return null
    }

    enum class AESEncrypterMode(val keySize: Int) {
        AES128(kCCKeySizeAES128),
        AES256(kCCKeySizeAES256)
    }
}
