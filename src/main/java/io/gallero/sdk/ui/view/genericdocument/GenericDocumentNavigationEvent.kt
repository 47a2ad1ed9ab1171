/*
 * Defines the navigation event emitted when generic document scanning ends, carrying the wrapped
 * scanned document results.
 */
package io.gallero.sdk.ui.view.genericdocument

import io.gallero.genericdocument.entity.GenericDocument
import io.gallero.sdk.ui.result.ResultWrapper
import io.gallero.sdk.ui.utils.Event

sealed class GenericDocumentNavigationEvent : Event {

    data class DocumentScanningFinished(val resultDocumentIds: List<ResultWrapper<GenericDocument>>) : GenericDocumentNavigationEvent()
}
