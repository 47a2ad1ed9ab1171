/*
 * Writes TIFF output through native code, either from Bitmaps or from source file paths. The
 * result goes to a target file, returning a Boolean, or to an in-memory ByteArray. Each public
 * method first turns Files into path strings, then calls a private external function inside
 * runDisposing. That call passes the pointer runDisposing supplies, together with the
 * TIFFWriterParameters.
 */
package io.gallero.tiffwriter

import android.graphics.Bitmap
import disposable.NativeDisposable
import io.gallero.tiffwriter.model.TIFFWriterParameters
import java.io.File

class NativeTIFFWriter : NativeDisposable() {

    private external fun writeTIFF(
        nativePtr: Long,
        bitmaps: Array<Bitmap>,
        targetFilePath: String,
        parameters: TIFFWriterParameters
    ): Boolean

    private external fun writeTIFFFromFilePaths(
        nativePtr: Long,
        sourceFilePaths: Array<String>,
        targetFilePath: String,
        parameters: TIFFWriterParameters
    ): Boolean

    private external fun writeTIFFToBuffer(
        nativePtr: Long,
        bitmaps: Array<Bitmap>,
        parameters: TIFFWriterParameters
    ): ByteArray

    private external fun writeTIFFFromFilePathsToBuffer(
        nativePtr: Long,
        sourceFilePaths: Array<String>,
        parameters: TIFFWriterParameters
    ): ByteArray


    /**
     * Takes no arguments, unlike the recognizer, so every setting travels with each call in
     * TIFFWriterParameters.
     */
    override external fun ctor(): Long

    override external fun dtor(tiffWriterPtr: Long)


    /**
     * Paths are mapped before entering runDisposing, so inside the lambda this is the
     * List<String>. It is then converted to the Array<String> that the native signature expects.
     */
    fun writeTIFFFromFiles(sourceFiles: List<File>, targetFile: File, parameters: TIFFWriterParameters): Boolean =
        sourceFiles.map { it.path }.run {
            runDisposing { selfPtr ->
                writeTIFFFromFilePaths(
                    selfPtr,
                    this.toTypedArray(),
                    targetFile.path,
                    parameters
                )
            }
        }

    fun writeTIFFFromImages(images: Array<Bitmap>, targetFile: File, parameters: TIFFWriterParameters): Boolean =
        runDisposing { selfPtr ->
            writeTIFF(selfPtr, images, targetFile.path, parameters)
        }


    /**
     * These overloads have no target file and return the encoded bytes instead of a success flag.
     */
    fun writeTIFFFromImages(images: Array<Bitmap>, parameters: TIFFWriterParameters) : ByteArray =
        runDisposing { selfPtr ->
            writeTIFFToBuffer(selfPtr, images, parameters)
        }

    fun writeTIFFFromFiles(sourceFiles: List<File>, parameters: TIFFWriterParameters) : ByteArray =
        sourceFiles.map { it.path }.run {
            runDisposing { selfPtr ->
                writeTIFFFromFilePathsToBuffer(
                    selfPtr,
                    this.toTypedArray(),
                    parameters
                )
            }
        }
}
