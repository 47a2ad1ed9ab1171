package io.gallero.barcodescanner.model.SEPA

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * Data class, which represents single field within barcode specific data format.
 *
 * @property type field type.
 * @property value field value.
 */
@Parcelize
data class SEPADocumentField(var type: SEPADocumentFieldType = SEPADocumentFieldType.ServiceTag, var value: String = "") :
    Parcelable
