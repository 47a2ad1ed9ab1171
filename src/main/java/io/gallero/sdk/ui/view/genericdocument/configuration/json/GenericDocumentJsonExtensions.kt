/*
 * Converts between the SDK's document-type and field-display-state enums and their JSON
 * configuration counterparts, with one when expression per direction. Document types map one to
 * one, except that RootDocumentType.MRZ has no JSON counterpart, so toJson throws for it. Display
 * states map one to one both ways, so a round trip returns the starting value.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration.json

import io.gallero.genericdocument.entity.FieldProperties
import io.gallero.genericdocument.entity.RootDocumentType

internal fun RootDocumentType.toJson(): JsonGenericDocumentType {
    return when (this) {
        RootDocumentType.DeIdCardFront -> JsonGenericDocumentType.DE_ID_CARD_FRONT
        RootDocumentType.DeIdCardBack -> JsonGenericDocumentType.DE_ID_CARD_BACK
        RootDocumentType.DePassport -> JsonGenericDocumentType.DE_PASSPORT
        RootDocumentType.DeDriverLicenseFront -> JsonGenericDocumentType.DE_DRIVER_LICENSE_FRONT
        RootDocumentType.DeDriverLicenseBack -> JsonGenericDocumentType.DE_DRIVER_LICENSE_BACK
        // Callers that convert an arbitrary RootDocumentType must filter out MRZ first or catch
        // IllegalArgumentException.
        RootDocumentType.MRZ -> throw IllegalArgumentException("MRZ type is not supported in GenericDocumentRecognizerConfiguration")
    }
}

fun JsonGenericDocumentType.toSdk(): RootDocumentType {
    // The when has no else branch, so if a JsonGenericDocumentType constant is added, this stops
    // compiling until the new constant is mapped.
    return when (this) {
        JsonGenericDocumentType.DE_ID_CARD_FRONT -> RootDocumentType.DeIdCardFront
        JsonGenericDocumentType.DE_ID_CARD_BACK -> RootDocumentType.DeIdCardBack
        JsonGenericDocumentType.DE_PASSPORT -> RootDocumentType.DePassport
        JsonGenericDocumentType.DE_DRIVER_LICENSE_FRONT -> RootDocumentType.DeDriverLicenseFront
        JsonGenericDocumentType.DE_DRIVER_LICENSE_BACK -> RootDocumentType.DeDriverLicenseBack
    }
}

internal fun JsonFieldDisplayState.toSdk(): FieldProperties.DisplayState {
    return when (this) {
        JsonFieldDisplayState.HIDDEN -> FieldProperties.DisplayState.Hidden
        JsonFieldDisplayState.VISIBLE_IF_NOT_EMPTY -> FieldProperties.DisplayState.VisibleIfNotEmpty
        JsonFieldDisplayState.ALWAYS_VISIBLE -> FieldProperties.DisplayState.AlwaysVisible
    }
}

internal fun FieldProperties.DisplayState.toJson(): JsonFieldDisplayState = when (this) {
    FieldProperties.DisplayState.Hidden -> JsonFieldDisplayState.HIDDEN
    FieldProperties.DisplayState.VisibleIfNotEmpty -> JsonFieldDisplayState.VISIBLE_IF_NOT_EMPTY
    FieldProperties.DisplayState.AlwaysVisible -> JsonFieldDisplayState.ALWAYS_VISIBLE
}
