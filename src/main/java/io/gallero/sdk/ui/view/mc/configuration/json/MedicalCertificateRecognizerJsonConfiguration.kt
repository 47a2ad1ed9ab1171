package io.gallero.sdk.ui.view.mc.configuration.json

/**
 * Lists one parameter per non-null property, in the fixed order of this listOfNotNull call, so an
 * empty configuration yields an empty list. Only presence is reported here; the value itself is
 * not carried.
 */
fun MedicalCertificateRecognizerJsonConfiguration.getIterator(): List<MedicalCertificateRecognizerParameter> {
    return listOfNotNull(
            version?.let { MedicalCertificateRecognizerParameter.Version },
            screen?.let { MedicalCertificateRecognizerParameter.Screen },
            cameraModule?.let { MedicalCertificateRecognizerParameter.CameraModule },
            cameraOverlayColor?.let { MedicalCertificateRecognizerParameter.CameraOverlayColor },
            cancelButtonTitle?.let { MedicalCertificateRecognizerParameter.CancelButtonTitle },
            enableCameraButtonTitle?.let { MedicalCertificateRecognizerParameter.EnableCameraButtonTitle },
            enableCameraExplanationText?.let { MedicalCertificateRecognizerParameter.EnableCameraExplanationText },
            finderLineColor?.let { MedicalCertificateRecognizerParameter.FinderLineColor },
            finderLineWidth?.let { MedicalCertificateRecognizerParameter.FinderLineWidth },
            flashEnabled?.let { MedicalCertificateRecognizerParameter.FlashEnabled },
            orientationLockMode?.let { MedicalCertificateRecognizerParameter.OrientationLockMode },
            topBarBackgroundColor?.let { MedicalCertificateRecognizerParameter.TopBarBackgroundColor },
            topBarButtonsActiveColor?.let { MedicalCertificateRecognizerParameter.TopBarButtonsActiveColor },
            topBarButtonsInactiveColor?.let { MedicalCertificateRecognizerParameter.TopBarButtonsInactiveColor },
            useButtonsAllCaps?.let { MedicalCertificateRecognizerParameter.UseButtonsAllCaps },
            userGuidanceBackgroundColor?.let { MedicalCertificateRecognizerParameter.UserGuidanceBackgroundColor },
            userGuidanceTextColor?.let { MedicalCertificateRecognizerParameter.UserGuidanceTextColor },
            recognizePatientInfo?.let { MedicalCertificateRecognizerParameter.RecognizePatientInfo },
            returnCroppedDocumentImage?.let { MedicalCertificateRecognizerParameter.ReturnCroppedDocumentImage },
            errorDialogTitle?.let { MedicalCertificateRecognizerParameter.ErrorDialogTitle },
            errorDialogAccentColor?.let { MedicalCertificateRecognizerParameter.ErrorDialogAccentColor },
            errorDialogMessage?.let { MedicalCertificateRecognizerParameter.ErrorDialogMessage },
            errorDialogOkButton?.let { MedicalCertificateRecognizerParameter.ErrorDialogOkButton },
            errorDialogOkButtonFilled?.let { MedicalCertificateRecognizerParameter.ErrorDialogOkButtonFilled },
            errorDialogOkButtonFilledTextColor?.let { MedicalCertificateRecognizerParameter.ErrorDialogOkButtonFilledTextColor },
            showFinderOverlay?.let { MedicalCertificateRecognizerParameter.ShowFinderOverlay },
            userGuidanceStrings?.let { MedicalCertificateRecognizerParameter.UserGuidanceStrings },
            cameraPreviewMode?.let { MedicalCertificateRecognizerParameter.CameraPreviewMode },
            touchToFocusEnabled?.let { MedicalCertificateRecognizerParameter.TouchToFocusEnabled }
    )
}

/**
 * Returns the guidance entries whose string is non-null, in declaration order; for example, only
 * scanning and paused set gives [Scanning, Paused].
 */
fun JsonMedicalCertificateUserGuidanceStrings.getIterator(): List<MedicalCertificateUserGuidanceStringsParameter> {
    return listOfNotNull(
            startScanning?.let { MedicalCertificateUserGuidanceStringsParameter.StartScanning },
            scanning?.let { MedicalCertificateUserGuidanceStringsParameter.Scanning },
            energySaving?.let { MedicalCertificateUserGuidanceStringsParameter.EnergySaving },
            capturing?.let { MedicalCertificateUserGuidanceStringsParameter.Capturing },
            processing?.let { MedicalCertificateUserGuidanceStringsParameter.Processing },
            paused?.let { MedicalCertificateUserGuidanceStringsParameter.Paused }
    )
}
