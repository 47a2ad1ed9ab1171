/*
 * Reports which optional properties of each configuration object are set, as lists of
 * parameter-name enum constants, so a consumer can visit only the parameters that were given. Each
 * getIterator passes listOfNotNull one if per property, pairing each non-null property with its
 * enum constant in a fixed order. A null property produces a null argument, which listOfNotNull
 * drops. The JvmName annotation fixes the Java-facing class that these top-level functions compile
 * into, so Java callers use GenericDocumentRecognizerJsonConfigurationKt rather than a name
 * derived from this file's name.
 */
@file:JvmName("GenericDocumentRecognizerJsonConfigurationKt")

package io.gallero.sdk.ui.view.genericdocument.configuration.json

/**
 * The result has at most 45 entries, one for each GenericDocumentRecognizerParameter constant, and
 * is never null. For example, a configuration with only version and flashEnabled set yields
 * [Version, FlashEnabled], and one with nothing set yields an empty list. The if chain follows the
 * enum's declaration order, so the entries come out in ordinal order.
 */
internal fun GenericDocumentRecognizerJsonConfiguration.getIterator(): List<GenericDocumentRecognizerParameter> {
    // listOfNotNull keeps the remaining entries in argument order. Only null is tested, so any
    // non-null value, even an explicit false or an empty value, counts as set and is listed.
    return listOfNotNull(
        if (version != null) GenericDocumentRecognizerParameter.Version else null,
        if (screen != null) GenericDocumentRecognizerParameter.Screen else null,
        if (flashEnabled != null) GenericDocumentRecognizerParameter.FlashEnabled else null,
        if (orientationLockMode != null) GenericDocumentRecognizerParameter.OrientationLockMode else null,
        if (cameraModule != null) GenericDocumentRecognizerParameter.CameraModule else null,
        if (topBarBackgroundColor != null) GenericDocumentRecognizerParameter.TopBarBackgroundColor else null,
        if (topBarButtonsActiveColor != null) GenericDocumentRecognizerParameter.TopBarButtonsActiveColor else null,
        if (topBarButtonsInactiveColor != null) GenericDocumentRecognizerParameter.TopBarButtonsInactiveColor else null,
        if (cameraOverlayColor != null) GenericDocumentRecognizerParameter.CameraOverlayColor else null,
        if (finderLineColor != null) GenericDocumentRecognizerParameter.FinderLineColor else null,
        if (finderLineWidth != null) GenericDocumentRecognizerParameter.FinderLineWidth else null,
        if (fieldsCountTextColor != null) GenericDocumentRecognizerParameter.FieldsCountTextColor else null,
        if (fieldConfidenceHighColor != null) GenericDocumentRecognizerParameter.FieldConfidenceHighColor else null,
        if (fieldConfidenceModerateColor != null) GenericDocumentRecognizerParameter.FieldConfidenceModerateColor else null,
        if (fieldConfidenceLowColor != null) GenericDocumentRecognizerParameter.FieldConfidenceLowColor else null,
        if (fieldConfidenceTextColor != null) GenericDocumentRecognizerParameter.FieldConfidenceTextColor else null,
        if (tipTextColor != null) GenericDocumentRecognizerParameter.TipTextColor else null,
        if (tipBackgroundColor != null) GenericDocumentRecognizerParameter.TipBackgroundColor else null,
        if (detailsBackgroundColor != null) GenericDocumentRecognizerParameter.DetailsBackgroundColor else null,
        if (detailsPrimaryColor != null) GenericDocumentRecognizerParameter.DetailsPrimaryColor else null,
        if (detailsActionColor != null) GenericDocumentRecognizerParameter.DetailsActionColor else null,
        if (cancelButtonTitle != null) GenericDocumentRecognizerParameter.CancelButtonTitle else null,
        if (clearButtonTitle != null) GenericDocumentRecognizerParameter.ClearButtonTitle else null,
        if (submitButtonTitle != null) GenericDocumentRecognizerParameter.SubmitButtonTitle else null,
        if (fieldsCountText != null) GenericDocumentRecognizerParameter.FieldsCountText else null,
        if (confidenceValue != null) GenericDocumentRecognizerParameter.ConfidenceValue else null,
        if (scanBackSideTitle != null) GenericDocumentRecognizerParameter.ScanBackSideTitle else null,
        if (scanFrontSideTitle != null) GenericDocumentRecognizerParameter.ScanFrontSideTitle else null,
        if (startScanningTitle != null) GenericDocumentRecognizerParameter.StartScanningTitle else null,
        if (scannedEverythingTitle != null) GenericDocumentRecognizerParameter.ScannedEverythingTitle else null,
        if (enableCameraButtonTitle != null) GenericDocumentRecognizerParameter.EnableCameraButtonTitle else null,
        if (enableCameraExplanationText != null) GenericDocumentRecognizerParameter.EnableCameraExplanationText else null,
        if (imageTitle != null) GenericDocumentRecognizerParameter.ImageTitle else null,
        if (noDataTitle != null) GenericDocumentRecognizerParameter.NoDataTitle else null,
        if (acceptedDocumentTypes != null) GenericDocumentRecognizerParameter.AcceptedDocumentTypes else null,
        if (sharpnessAcceptanceFactor != null) GenericDocumentRecognizerParameter.SharpnessAcceptanceFactor else null,
        if (fieldsDisplayConfiguration != null) GenericDocumentRecognizerParameter.FieldsDisplayConfiguration else null,
        if (documentsDisplayConfiguration != null) GenericDocumentRecognizerParameter.DocumentsDisplayConfiguration else null,
        if (excludedFieldTypes != null) GenericDocumentRecognizerParameter.ExcludedFieldTypes else null,
        if (flashButtonHidden != null) GenericDocumentRecognizerParameter.FlashButtonHidden else null,
        if (flashButtonTitle != null) GenericDocumentRecognizerParameter.FlashButtonTitle else null,
        if (useButtonsAllCaps != null) GenericDocumentRecognizerParameter.UseButtonsAllCaps else null,
        if (replaceCancelButtonWithIcon != null) GenericDocumentRecognizerParameter.ReplaceCancelButtonWithIcon else null,
        if (cameraPreviewMode != null) GenericDocumentRecognizerParameter.CameraPreviewMode else null,
        if (touchToFocusEnabled != null) GenericDocumentRecognizerParameter.TouchToFocusEnabled else null
    )
}

/**
 * The result has up to three entries, in the order NormalizedFieldName, DefaultDisplayText,
 * DefaultDisplayState. For example, a configuration in which only defaultDisplayState is non-null
 * yields [DefaultDisplayState].
 */
internal fun JsonFieldsDisplayConfiguration.getIterator(): List<FieldsDisplayConfigurationParameter> {
    return listOfNotNull(
        if (normalizedFieldName != null) FieldsDisplayConfigurationParameter.NormalizedFieldName else null,
        if (defaultDisplayText != null) FieldsDisplayConfigurationParameter.DefaultDisplayText else null,
        if (defaultDisplayState != null) FieldsDisplayConfigurationParameter.DefaultDisplayState else null,
    )
}

/**
 * JsonDocumentsDisplayConfiguration declares both properties as non-null String, so the list holds
 * both constants, with NormalizedDocumentName first.
 */
internal fun JsonDocumentsDisplayConfiguration.getIterator(): List<DocumentsDisplayConfigurationParameter> {
    return listOfNotNull(
        if (normalizedDocumentName != null) DocumentsDisplayConfigurationParameter.NormalizedDocumentName else null,
        if (defaultDisplayText != null) DocumentsDisplayConfigurationParameter.DefaultDisplayText else null
    )
}
