/*
 * Binds the rows of the recognised-document list to two holder kinds, one per
 * GenericDocumentListViewType, and lets ListAdapter diff each submitted list. Every bind reads the
 * current configuration from the supplied lambda, which provides the labels, the image title, the
 * confidence format and all colours. A field row takes its label from the configuration's field
 * map and shows either an image or text. It then tints a confidence icon by that field's own
 * confidence.
 */
package io.gallero.sdk.ui.view.genericdocument.list

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import io.gallero.genericdocument.entity.CommonFieldType
import io.gallero.sdk.ui.genericdocument.databinding.GalleroSdkGenericDocumentFieldItemBinding
import io.gallero.sdk.ui.genericdocument.databinding.GalleroSdkGenericDocumentSectionItemBinding
import kotlin.math.roundToInt

/**
 * Shows the field list's rows: section headers and fields (display name from the configuration,
 * the recognised text or image, and the confidence tinted as the list's average is).
 */
class GenericDocumentFieldItemAdapter(
    context: Context,
    private val configuration: () -> GenericDocumentViewConfiguration,
) : ListAdapter<GenericDocumentListViewModel, RecyclerView.ViewHolder>(GenericDocumentListDiffCallback()) {

    /**
     * Created once from the constructor's context and reused for every holder.
     */
    private val inflater = LayoutInflater.from(context)

    private class SectionHolder(val binding: GalleroSdkGenericDocumentSectionItemBinding) : RecyclerView.ViewHolder(binding.root)
    private class FieldHolder(val binding: GalleroSdkGenericDocumentFieldItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * The enum ordinal serves as the view type; onCreateViewHolder turns it back with
     * values()[viewType], so both sides stay in step if the constants are reordered.
     */
    override fun getItemViewType(position: Int): Int = getItem(position).type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (GenericDocumentListViewType.values()[viewType]) {
            GenericDocumentListViewType.SECTION -> SectionHolder(GalleroSdkGenericDocumentSectionItemBinding.inflate(inflater, parent, false))
            GenericDocumentListViewType.FIELD -> FieldHolder(GalleroSdkGenericDocumentFieldItemBinding.inflate(inflater, parent, false))
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Fetched on every bind, so a changed configuration appears once the rows are rebound.
        val config = configuration()
        // Each branch casts the holder to the kind created for the item's type; a FieldViewModel
        // always has type FIELD, so it always receives a FieldHolder.
        when (val item = getItem(position)) {
            is SectionViewModel -> (holder as SectionHolder).binding.genericDocumentFieldValue.apply {
                text = item.header
                setTextColor(config.primaryColor)
            }
            is FieldViewModel -> with((holder as FieldHolder).binding) {
                val field = item.field
                // Looked up by the field type's normalizedName; when there is no entry, the raw
                // type name is shown.
                genericDocumentFieldType.text =
                    config.fieldsDisplayMap[field.type.normalizedName]?.defaultDisplayText ?: field.type.name
                // Only Photo and Signature fields count as images.
                val isImage = field.type.commonType in listOf(CommonFieldType.Photo, CommonFieldType.Signature)
                genericDocumentFieldImage.setImageBitmap(field.image)
                // The bitmap is always set but shown only for an image field that has one;
                // visibility is set on every bind, so a reused row never keeps an old state.
                genericDocumentFieldImage.visibility = if (isImage && field.image != null) View.VISIBLE else View.GONE
                // Image fields show imageTitle instead of a value; a text field without a value
                // shows an empty string.
                genericDocumentFieldValue.text = if (isImage) config.imageTitle else field.value?.text ?: ""
                genericDocumentFieldValue.setTextColor(config.primaryColor)
                val confidence = field.value?.confidence
                // The confidence row is hidden when the field has no value or the value has no
                // confidence.
                genericDocumentFieldConfidenceLayout.visibility = if (confidence != null) View.VISIBLE else View.GONE
                if (confidence != null) {
                    // Confidence is a fraction, so 0.874 becomes 87.
                    val percent = (100 * confidence).roundToInt()
                    // With a template such as "%d%%" the text becomes "87%"; if formatting throws,
                    // the bare number "87" is shown instead.
                    genericDocumentFieldConfidence.text = try {
                        String.format(config.confidenceValue, percent)
                    } catch (t: Throwable) {
                        percent.toString()
                    }
                    genericDocumentFieldConfidence.setTextColor(config.fieldConfidenceTextColor)
                    genericDocumentFieldConfidenceImage.imageTintList = ColorStateList.valueOf(
                        when {
                            confidence > .9 -> config.fieldConfidenceHighColor
                            confidence > .5 -> config.fieldConfidenceModerateColor
                            else -> config.fieldConfidenceLowColor
                        }
                    )
                }
            }
        }
    }
}
