/*
 * The constant ordinals serve as RecyclerView view types in the field adapter.
 */
package io.gallero.sdk.ui.view.genericdocument.list

/**
 * The row kinds of the field list: a document's section header, or one of its fields.
 */
enum class GenericDocumentListViewType {
    SECTION,
    FIELD
}
