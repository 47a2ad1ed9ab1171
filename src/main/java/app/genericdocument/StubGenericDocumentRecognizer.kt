/*
 * No-op GenericDocumentRecognizer. Its three settings keep whatever is assigned, but nothing here
 * reads them, scan always returns null, and clear does nothing.
 */
package app.genericdocument

import android.graphics.Rect
import genericdocument.GenericDocumentRecognitionResult
import genericdocument.GenericDocumentRecognizer
import io.gallero.genericdocument.entity.RootDocumentType

/**
 * The recognizer handed out when ID card and driver licence recognition are not licensed: it keeps
 * the settings and recognizes nothing.
 */
class StubGenericDocumentRecognizer : GenericDocumentRecognizer {

    override var acceptedSharpnessScore: Float = 0f

    override var excludedFieldTypes: Set<String> = setOf()

    /**
     * Starts from the interface's default document types.
     */
    override var acceptedDocumentTypes: List<RootDocumentType> = GenericDocumentRecognizer.defaultDocumentTypes

    override fun scan(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect?,
        shouldRecognize: Boolean
    ): GenericDocumentRecognitionResult? = null

    override fun clear() {}
}
