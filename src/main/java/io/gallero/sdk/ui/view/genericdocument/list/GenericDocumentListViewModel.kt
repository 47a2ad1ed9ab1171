/*
 * Sealed base type whose subclasses must supply a GenericDocumentListViewType.
 */
package io.gallero.sdk.ui.view.genericdocument.list

sealed class GenericDocumentListViewModel(
    val type: GenericDocumentListViewType
)
