/*
 * Lists which parameters of a VinScannerJsonConfiguration are set, as VinScannerParameter entries
 * in a fixed order. Each property is tested for null and yields either its enum constant or null,
 * and filterNotNull then drops the unset ones. The list order is the order of the listOf entries,
 * which here follows the declaration order of VinScannerParameter.
 */
package io.gallero.sdk.ui.view.vin.configuration.json

/**
 * A computed getter, so the list is rebuilt from the current property values on every read. For
 * example, with only version and flashEnabled set the result is [Version, FlashEnabled], and with
 * nothing set it is empty. A configuration property without a line here never appears in the list,
 * even when it is set.
 */
val VinScannerJsonConfiguration.iterator: List<VinScannerParameter>
    get() =
        listOf(
            if (this.version != null) VinScannerParameter.Version else null,
            if (this.screen != null) VinScannerParameter.Screen else null,
            if (this.cameraModule != null) VinScannerParameter.CameraModule else null,
            if (this.cameraOverlayColor != null) VinScannerParameter.CameraOverlayColor else null,
            if (this.cancelButtonTitle != null) VinScannerParameter.CancelButtonTitle else null,
            if (this.enableCameraButtonTitle != null) VinScannerParameter.EnableCameraButtonTitle else null,
            if (this.enableCameraExplanationText != null) VinScannerParameter.EnableCameraExplanationText else null,
            if (this.finderLineColor != null) VinScannerParameter.FinderLineColor else null,
            if (this.finderLineWidth != null) VinScannerParameter.FinderLineWidth else null,
            if (this.finderTextHintColor != null) VinScannerParameter.FinderTextHintColor else null,
            if (this.flashEnabled != null) VinScannerParameter.FlashEnabled else null,
            if (this.orientationLockMode != null) VinScannerParameter.OrientationLockMode else null,
            if (this.topBarBackgroundColor != null) VinScannerParameter.TopBarBackgroundColor else null,
            if (this.topBarButtonsActiveColor != null) VinScannerParameter.TopBarButtonsActiveColor else null,
            if (this.topBarButtonsInactiveColor != null) VinScannerParameter.TopBarButtonsInactiveColor else null,
            if (this.minimumNumberOfRequiredFramesWithEqualRecognitionResult != null) VinScannerParameter.MinimumNumberOfRequiredFramesWithEqualRecognitionResult else null,
            if (this.maximumNumberOfAccumulatedFrames != null) VinScannerParameter.MaximumNumberOfAccumulatedFrames else null,
            if (this.ocrResolutionLimit != null) VinScannerParameter.OcrResolutionLimit else null,
            if (this.useButtonsAllCaps != null) VinScannerParameter.UseButtonsAllCaps else null,
            if (this.replaceCancelButtonWithIcon != null) VinScannerParameter.ReplaceCancelButtonWithIcon else null,
            if (this.cameraPreviewMode != null) VinScannerParameter.CameraPreviewMode else null,
            if (this.touchToFocusEnabled != null) VinScannerParameter.TouchToFocusEnabled else null,
            if (this.aspectRatio != null) VinScannerParameter.AspectRatio else null,
            if (this.guidanceText != null) VinScannerParameter.GuidanceText else null,
            if (this.significantShakeDelay != null) VinScannerParameter.SignificantShakeDelay else null,
        ).filterNotNull()
