/*
 * List item of SECTION type carrying only a header string.
 */
package io.gallero.sdk.ui.view.genericdocument.list

class SectionViewModel(
    val header: String,
) : GenericDocumentListViewModel(
    type = GenericDocumentListViewType.SECTION
) {
}
