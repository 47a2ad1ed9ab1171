/*
 * DiffUtil item callback that tells a RecyclerView adapter which rows of a generic document list
 * match and which changed. Two rows never match unless their type values are equal. Field rows are
 * identified by their field type and section rows by their header. Photo and signature fields
 * compare content by image, other fields by value text and confidence.
 */
package io.gallero.sdk.ui.view.genericdocument.list

import androidx.recyclerview.widget.DiffUtil
import io.gallero.genericdocument.entity.CommonFieldType

internal class GenericDocumentListDiffCallback : DiffUtil.ItemCallback<GenericDocumentListViewModel>() {

    override fun areContentsTheSame(
        oldItem: GenericDocumentListViewModel,
        newItem: GenericDocumentListViewModel,
    ): Boolean {
        // Checked first, so the casts below only run when both items report the same type.
        if (oldItem.type != newItem.type) {
            return false
        }
        return when (oldItem) {
            is FieldViewModel -> {
                val newItem = newItem as FieldViewModel
                if (listOf(CommonFieldType.Photo, CommonFieldType.Signature)
                        .contains(oldItem.field.type.commonType)
                ) {
                    // A null old image makes the result false, so such a row always counts as
                    // changed.
                    oldItem.field.image?.sameAs(newItem.field.image) ?: false
                } else {
                    oldItem.field.value?.text == newItem.field.value?.text &&
                            oldItem.field.value?.confidence == newItem.field.value?.confidence
                }
            }
            is SectionViewModel -> {
                val newItem = newItem as SectionViewModel
                oldItem.header == newItem.header
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    override fun areItemsTheSame(
        oldItem: GenericDocumentListViewModel,
        newItem: GenericDocumentListViewModel,
    ): Boolean {
        if (oldItem.type != newItem.type) {
            return false
        }
        return when (oldItem) {
            is FieldViewModel -> {
                val newItem = newItem as FieldViewModel
                // Only the field type is compared, so two fields of one type in the same list
                // count as the same item.
                oldItem.field.type == newItem.field.type
            }
            is SectionViewModel -> {
                val newItem = newItem as SectionViewModel
                oldItem.header == newItem.header
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

}
