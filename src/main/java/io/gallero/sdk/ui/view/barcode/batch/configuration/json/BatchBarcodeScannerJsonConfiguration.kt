package io.gallero.sdk.ui.view.barcode.batch.configuration.json

/**
 * Lists the parameters that are set in this configuration.
 */
internal fun BatchBarcodeScannerJsonConfiguration.getIterator(): List<BatchBarcodeScannerParameter> {
    // Each set property yields a parameter object that carries no value, only which setting is
    // present. The value itself must still be read from this configuration. Because let only
    // checks for null, a property set to false, zero or an empty string is still listed. A
    // property left null is skipped, so an all-null configuration gives an empty list. The entries
    // keep the order written here, and each parameter appears at most once because each property
    // is checked once. A property added to the configuration does not appear in this list until a
    // matching line is added here. Nothing in this function checks values against ranges; a zoom
    // range, text length or timeout passes through exactly as it was set.
    return listOfNotNull(
        version?.let { BatchBarcodeScannerParameter.Version },
        screen?.let { BatchBarcodeScannerParameter.Screen },
        acceptedDocumentFormats?.let { BatchBarcodeScannerParameter.AcceptedDocumentFormats },
        barcodesExtensionFilter?.let { BatchBarcodeScannerParameter.BarcodesExtensionFilter },
        cameraOverlayColor?.let { BatchBarcodeScannerParameter.CameraOverlayColor },
        cameraModule?.let { BatchBarcodeScannerParameter.CameraModule },
        cameraZoomFactor?.let { BatchBarcodeScannerParameter.CameraZoomFactor },
        cameraZoomRange?.let { BatchBarcodeScannerParameter.CameraZoomRange },
        cancelButtonTitle?.let { BatchBarcodeScannerParameter.CancelButtonTitle },
        engineMode?.let { BatchBarcodeScannerParameter.EngineMode },
        finderLineColor?.let { BatchBarcodeScannerParameter.FinderLineColor },
        finderLineWidth?.let { BatchBarcodeScannerParameter.FinderLineWidth },
        finderTextHint?.let { BatchBarcodeScannerParameter.FinderTextHint },
        finderTextHintColor?.let { BatchBarcodeScannerParameter.FinderTextHintColor },
        finderAspectRatio?.let { BatchBarcodeScannerParameter.FinderAspectRatio },
        flashEnabled?.let { BatchBarcodeScannerParameter.FlashEnabled },
        touchToFocusEnabled?.let { BatchBarcodeScannerParameter.TouchToFocusEnabled },
        orientationLockMode?.let { BatchBarcodeScannerParameter.OrientationLockMode },
        minimumTextLength?.let { BatchBarcodeScannerParameter.MinimumTextLength },
        maximumTextLength?.let { BatchBarcodeScannerParameter.MaximumTextLength },
        minimum1DBarcodesQuietZone?.let { BatchBarcodeScannerParameter.Minimum1DBarcodesQuietZone },
        minFocusDistanceLock?.let { BatchBarcodeScannerParameter.MinFocusDistanceLock },
        stripCheckDigits?.let { BatchBarcodeScannerParameter.StripCheckDigits },
        successBeepEnabled?.let { BatchBarcodeScannerParameter.SuccessBeepEnabled },
        topBarBackgroundColor?.let { BatchBarcodeScannerParameter.TopBarBackgroundColor },
        topBarButtonsColor?.let { BatchBarcodeScannerParameter.TopBarButtonsColor },
        topBarButtonsInactiveColor?.let { BatchBarcodeScannerParameter.TopBarButtonsInactiveColor },
        barcodeFormats?.let { BatchBarcodeScannerParameter.BarcodeFormats },
        useButtonsAllCaps?.let { BatchBarcodeScannerParameter.UseButtonsAllCaps },
        gs1HandlingMode?.let { BatchBarcodeScannerParameter.Gs1HandlingMode },
        msiPlesseyChecksumAlgorithm?.let { BatchBarcodeScannerParameter.MsiPlesseyChecksumAlgorithm },
        lowPowerMode?.let { BatchBarcodeScannerParameter.LowPowerMode },
        barcodesCountText?.let { BatchBarcodeScannerParameter.BarcodesCountText },
        barcodesCountTextColor?.let { BatchBarcodeScannerParameter.BarcodesCountTextColor },
        clearButtonTitle?.let { BatchBarcodeScannerParameter.ClearButtonTitle },
        detailsActionColor?.let { BatchBarcodeScannerParameter.DetailsActionColor },
        detailsBackgroundColor?.let { BatchBarcodeScannerParameter.DetailsBackgroundColor },
        detailsPrimaryColor?.let { BatchBarcodeScannerParameter.DetailsPrimaryColor },
        enableCameraButtonTitle?.let { BatchBarcodeScannerParameter.EnableCameraButtonTitle },
        enableCameraExplanationText?.let { BatchBarcodeScannerParameter.EnableCameraExplanationText },
        fetchingStateText?.let { BatchBarcodeScannerParameter.FetchingStateText },
        noBarcodesTitle?.let { BatchBarcodeScannerParameter.NoBarcodesTitle },
        submitButtonTitle?.let { BatchBarcodeScannerParameter.SubmitButtonTitle },
        codeDensity?.let { BatchBarcodeScannerParameter.CodeDensity },
        replaceCancelButtonWithIcon?.let { BatchBarcodeScannerParameter.ReplaceCancelButtonWithIcon },
        cameraPreviewMode?.let { BatchBarcodeScannerParameter.CameraPreviewMode },
        autoCancelTimeout?.let { BatchBarcodeScannerParameter.AutoCancelTimeout },
        initialScanDelay?.let { BatchBarcodeScannerParameter.InitialScanDelay },
        viewFinderEnabled?.let { BatchBarcodeScannerParameter.ViewFinderEnabled },
        overlayConfiguration?.let { BatchBarcodeScannerParameter.OverlayConfiguration }
    )
}
