package props

import io.gallero.genericdocument.entity.DocumentProperties

/**
 * One entry of a document-properties table: the document type key with its display name.
 */
fun documentProperty(displayName: String, typeKey: String): Pair<String, DocumentProperties> =
    typeKey to DocumentProperties(displayName)
