package io.gallero.barcodescanner.model.VCard

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * Class, which represents single field within barcode specific data format.
 *
 * @property type field type.
 * @property typeModifiers modifiers of the field type.
 * @property values list of field values.
 * @property rawText Raw, unprocessed and unformatted string data from decoded barcode.
 */
@Parcelize
class VCardDocumentField(
    var type: VCardDocumentFieldType = VCardDocumentFieldType.Custom,
    var typeModifiers: List<String> = emptyList(),
    var values: List<String> = emptyList(),
    var rawText: String? = null
) : Parcelable
