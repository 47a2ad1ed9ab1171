/*
 * Declares a file access contract of stream openers plus whole-file read, write and copy, whose
 * members match those the plain and AES processors override. useEncryption tells callers which
 * kind they hold. Callers can read and write the same way either way, since encryption and
 * decryption happen inside the streams.
 */
package io.gallero.sdk.persistence.fileio

import java.io.File
import java.io.InputStream
import java.io.OutputStream

interface BaseFileIOProcessor {
    /**
     * If processor is using encryption
     */
    val useEncryption: Boolean
    /**
     * Copy encrypted data file to "raw" file (without encryption)
     * If not encrypted -> just copy the file to the specified destination
     *
     * @param source Source encrypted file
     * @param destination Destination file
     * @throws SourceFileDoesNotExistException if the source does not exist
     * @throws NoSuchPaddingException if padding scheme is not available in system
     */
    fun copyRaw(source: File, destination: File)

    /**
     * Open file `InputStream` with (possible) on-the-fly decryption
     *
     * @param sourceFile The source encrypted(not encrypted) file
     * @return A `InputStream` that reads and decrypts the sourceFile if needed
     * @throws NoSuchAlgorithmException if decryption algorithm is not available in system
     * @throws NoSuchPaddingException if decryption padding scheme is not available in system
     * @throws InvalidAlgorithmParameterException if decryption parameters are invalid
     * @throws InvalidKeyException if decryption key is invalid
     */
    fun openFileInputStream(sourceFile: File): InputStream

    /**
     * Open file `OutputStream` with (possible) on-the-fly encryption
     *
     * @param destinationFile The output file
     * @return A stream that encrypts (if needed) the data and then writes it to the `outputFile`
     * @throws NoSuchAlgorithmException if encryption algorithm is not available in system
     * @throws NoSuchPaddingException if encryption padding scheme is not available in system
     */
   fun openFileOutputStream(destinationFile: File): OutputStream

    /**
     * Read data from source file (with (possible) on-the-fly decryption)
     * @param source The source file
     * @return Byte array of data
     * @throws SourceFileDoesNotExistException if the source file does not exists
     */
    fun read(source: File): ByteArray?
    /**
     * Save byte array to destination file (using (possible) on-the-fly encryption)
     * @param byteArray The byte array data to write
     * @param destination The destination output file
     */
    fun write(byteArray: ByteArray, destination: File)

}
