/*
 * Holds the texts, colors and display maps that a generic document view draws from, mostly as
 * mutable properties so a configuration can be adjusted after it is built. prepareDefault
 * assembles one from a Context: strings come from resources, colors are resolved through the
 * current theme's attributes by getColor, and the field and document display maps are copied from
 * ModelConstants. Callers can then replace texts or colors, or edit the copied maps, without
 * touching the shared constants.
 */
package io.gallero.sdk.ui.view.genericdocument.list

import android.content.Context
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import io.gallero.genericdocument.entity.DocumentProperties
import io.gallero.genericdocument.entity.FieldProperties
import io.gallero.genericdocument.entity.ModelConstants
import io.gallero.sdk.ui.genericdocument.R

/**
 * Both display maps are keyed by string and default to empty HashMaps when not passed, while
 * excludedFields has no default and must always be supplied.
 */
data class GenericDocumentViewConfiguration(
    var scanBackSideTitle: String,
    var scanFrontSideTitle: String,
    var startScanningTitle: String,
    var scannedEverythingTitle: String,
    var confidenceValue: String,
    var fieldsCountText: String,
    var imageTitle: String,
    var noDataTitle: String,
    @ColorInt var primaryColor: Int,
    @ColorInt var fieldsCountTextColor: Int,
    @ColorInt var fieldConfidenceHighColor: Int,
    @ColorInt var fieldConfidenceModerateColor: Int,
    @ColorInt var fieldConfidenceLowColor: Int,
    @ColorInt var fieldConfidenceTextColor: Int,
    @ColorInt var tipTextColor: Int,
    @ColorInt var tipBackgroundColor: Int,
    val fieldsDisplayMap: MutableMap<String, FieldProperties> = HashMap(),
    val documentDisplayMap: MutableMap<String, DocumentProperties> = HashMap(),
    var excludedFields: Set<String>,
) {
    companion object {
        // Resolves a color theme attribute to its color value
        private fun getColor(context: Context, @AttrRes colorAttr: Int): Int {
            // A one-element attribute array means index 0 of the styled attributes is exactly this
            // attribute.
            val attrs = intArrayOf(colorAttr)
            val ta = context.obtainStyledAttributes(attrs)
            val resourceId = try {
                // Returns 0 when the theme does not define the attribute, so every attribute
                // passed here must be set in the theme for the following color lookup to find a
                // resource.
                ta.getResourceId(0, 0)
            } finally {
                // Recycling in finally returns the TypedArray even if reading the resource id
                // throws.
                ta.recycle()
            }
            // The attribute is resolved to a resource id first and then to a color int, so it must
            // point at a color resource.
            return ContextCompat.getColor(context, resourceId)
        }

        fun prepareDefault(context: Context): GenericDocumentViewConfiguration = GenericDocumentViewConfiguration(
            scanBackSideTitle = context.getString(R.string.generic_document_scan_back_side_title),
            scanFrontSideTitle = context.getString(R.string.generic_document_scan_front_side_title),
            startScanningTitle = context.getString(R.string.generic_document_start_scanning_title),
            scannedEverythingTitle = context.getString(R.string.generic_document_scanned_everything),
            confidenceValue = context.getString(R.string.generic_document_confidence_value),
            fieldsCountText = context.getString(R.string.generic_document_fields_count),
            imageTitle = context.getString(R.string.generic_document_image_title),
            noDataTitle = context.getString(R.string.generic_document_no_data_title),
            primaryColor = getColor(context, R.attr.details_color_primary),
            fieldsCountTextColor = getColor(context, R.attr.generic_document_fields_count_text_color),
            fieldConfidenceHighColor = getColor(context, R.attr.generic_document_field_confidence_high_color),
            fieldConfidenceModerateColor = getColor(context, R.attr.generic_document_field_confidence_moderate_color),
            fieldConfidenceLowColor = getColor(context, R.attr.generic_document_field_confidence_low_color),
            fieldConfidenceTextColor = getColor(context, R.attr.generic_document_field_confidence_text_color),
            tipTextColor = getColor(context, R.attr.generic_document_field_tip_text_color),
            tipBackgroundColor = getColor(context, R.attr.generic_document_field_tip_background_color),
            fieldsDisplayMap = HashMap(ModelConstants.fieldProps),
            documentDisplayMap = HashMap(ModelConstants.docProps),
            excludedFields = emptySet(),
        )
    }
}
