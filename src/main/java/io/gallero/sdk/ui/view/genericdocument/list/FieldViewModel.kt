package io.gallero.sdk.ui.view.genericdocument.list

import io.gallero.genericdocument.entity.Field

/**
 * A list row of the field type that carries one recognised field.
 */
class FieldViewModel(
    val field: Field,
) : GenericDocumentListViewModel(
    type = GenericDocumentListViewType.FIELD
)
