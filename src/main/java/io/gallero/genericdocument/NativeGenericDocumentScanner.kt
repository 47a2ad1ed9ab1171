/*
 * Wraps a native document-scanner handle built from a tessdata path and a frame-accumulation flag,
 * and sends scans of bitmaps, JPEG bytes or NV21 frames to JNI functions that return a
 * GenericDocumentScanResult. Every public method is @Synchronized on the instance and reaches
 * native code only through runDisposing, which supplies the pointer. Each setter first stores its
 * option in a Kotlin field and then pushes it to native code. configureNative replays whichever of
 * those fields are non-null, so settings held on the Kotlin side can be applied again to a native
 * instance.
 */
package io.gallero.genericdocument

import android.graphics.Bitmap
import android.graphics.Rect
import disposable.NativeDisposable
import io.gallero.genericdocument.entity.GenericDocumentScanResult

class NativeGenericDocumentScanner(
    @JvmField val tessDataPath: String,
    @JvmField val accumulateFrames: Boolean
) : NativeDisposable() {

    // region External functions
    private external fun ctor(tessDataPath: String, accumulateFrames: Boolean): Long
    override external fun dtor(nativePtr: Long)

    private external fun setAcceptedDocumentTypesNative(
        nativePtr: Long,
        documentTypes: List<GenericDocumentScanResult.DocumentType>
    )

    private external fun setAcceptedSharpnessScoreNative(nativePtr: Long, score: Float)

    private external fun setExcludedFieldTypesNative(nativePtr: Long, fieldTypes: List<String>)

    private external fun clearNative(nativePtr: Long)
    // endregion External functions

    @JvmField
    var acceptedDocumentTypes: List<GenericDocumentScanResult.DocumentType>? = null
    @JvmField
    var acceptedSharpnessScore: Float? = null
    @JvmField
    var excludedFieldTypes: Set<String>? = null

    /**
     * Holds the same instance lock as the scan methods, so a clear can never run in the middle of
     * a native scan on this object.
     */
    @Synchronized
    fun clear() {
        runDisposing { nativePtr ->
            clearNative(nativePtr)
        }
    }

    /**
     * Gives the base class a new native handle, built from the two constructor arguments passed
     * unchanged.
     */
    override fun ctor(): Long = ctor(tessDataPath, accumulateFrames)

    /**
     * The nativePtr argument is not used here. Each non-null value goes back through its public
     * setter, which rewrites the same field and reaches native code through runDisposing. The
     * replay order is sharpness, then document types, then excluded field types.
     */
    override fun configureNative(nativePtr: Long) {
        acceptedSharpnessScore?.let {
            setAcceptedSharpnessScore(it)
        }

        acceptedDocumentTypes?.let {
            setAcceptedDocumentTypes(it)
        }

        excludedFieldTypes?.let { excludedFieldTypes ->
            setExcludedFieldTypes(excludedFieldTypes)
        }
    }

    /**
     * shouldRecognize and orientation are passed straight through. The result object is built
     * entirely on the native side.
     */
    @Synchronized
    fun scanBitmap(bitmap: Bitmap, shouldRecognize: Boolean, orientation: Int): GenericDocumentScanResult {
        return runDisposing { nativePtr ->
            jniScanBitmap(
                nativePtr = nativePtr,
                bitmap = bitmap,
                shouldRecognize = shouldRecognize,
                orientation = orientation
            )
        }
    }

    private external fun jniScanBitmap(
            nativePtr: Long,
            bitmap: Bitmap,
            shouldRecognize: Boolean,
            orientation: Int
    ): GenericDocumentScanResult

    @Synchronized
    fun scanJpeg(jpeg: ByteArray, shouldRecognize: Boolean, orientation: Int): GenericDocumentScanResult {
        return runDisposing { nativePtr ->
            jniScanJpeg(
                nativePtr = nativePtr,
                jpeg = jpeg,
                shouldRecognize = shouldRecognize,
                orientation = orientation
            )
        }
    }

    private external fun jniScanJpeg(
        nativePtr: Long,
        jpeg: ByteArray,
        shouldRecognize: Boolean,
        orientation: Int
    ): GenericDocumentScanResult

    /**
     * orientation defaults to 0 and finderRect to null, but shouldRecognize has no default and
     * comes last. A Kotlin caller that relies on the defaults must therefore pass shouldRecognize
     * by name, for example scanNv21(data, 640, 480, shouldRecognize = true).
     */
    @Synchronized
    fun scanNv21(
            nv21: ByteArray,
            width: Int,
            height: Int,
            orientation: Int = 0,
            finderRect: Rect? = null,
            shouldRecognize: Boolean
    ): GenericDocumentScanResult {
        return runDisposing { nativePtr ->
            jniScanNv21(
                nativePtr = nativePtr,
                nv21 = nv21,
                width = width,
                height = height,
                orientation = orientation,
                finderRect = finderRect,
                shouldRecognize = shouldRecognize
            )
        }
    }

    private external fun jniScanNv21(
            nativePtr: Long,
            nv21: ByteArray,
            width: Int,
            height: Int,
            orientation: Int,
            finderRect: Rect?,
            shouldRecognize: Boolean
    ): GenericDocumentScanResult

    /**
     * The field is written before the native call, so the value is kept for configureNative even
     * if the native call throws.
     */
    @Synchronized
    fun setAcceptedDocumentTypes(documentTypes: List<GenericDocumentScanResult.DocumentType>) {
        acceptedDocumentTypes = documentTypes

        runDisposing { nativePtr ->
            setAcceptedDocumentTypesNative(nativePtr, documentTypes)
        }
    }

    @Synchronized
    fun setAcceptedSharpnessScore(score: Float) {
        acceptedSharpnessScore = score

        runDisposing { nativePtr ->
            setAcceptedSharpnessScoreNative(
                    nativePtr,
                    score
            )
        }
    }

    /**
     * The set is turned into a list because the native signature takes a List. Since the source is
     * a Set, that list never holds duplicates.
     */
    @Synchronized
    fun setExcludedFieldTypes(fieldTypes: Set<String>) {
        excludedFieldTypes = fieldTypes

        runDisposing { nativePtr ->
            setExcludedFieldTypesNative(
                    nativePtr,
                    fieldTypes.toList()
            )
        }
    }
}
