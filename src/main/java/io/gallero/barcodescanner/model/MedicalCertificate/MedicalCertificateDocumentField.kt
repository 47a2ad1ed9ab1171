package io.gallero.barcodescanner.model.MedicalCertificate

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * Data class, which represents single field within barcode specific data format.
 *
 * @property type field type, if known.
 * @property value field value.
 */
@Parcelize
data class MedicalCertificateDocumentField(
    var type: MedicalCertificateDocumentFieldType? = null,
    var value: String = ""
) :
    Parcelable
